package com.mirero.smilewall;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshGridView;
import com.mirero.smilewall.activity.HomeActivity;
import com.mirero.smilewall.activity.smilewall.SinglePicActivity;
import com.mirero.smilewall.activity.smilewall.SmileWallActivity;
import com.mirero.smilewall.bean.entity.UserInfoCommonEntity;

import java.util.ArrayList;
import java.util.List;

/** Steps the smile-wall tests share: the wall, its menu, pulling a list, a photo's rows. */
final class WallSteps {

    private WallSteps() {
    }

    /** Logs in and opens the smile wall from the home grid, waiting for its photos. */
    static SmileWallActivity openWall(AppRun run, String username, String password) {
        HomeActivity home = run.home(username, password);
        home.findViewById(0).performClick();
        SmileWallActivity wall = run.next(SmileWallActivity.class);
        run.waitFor(() -> grid(wall).getAdapter().getCount() > 0);
        return wall;
    }

    static GridView grid(SmileWallActivity wall) {
        return ((PullToRefreshGridView) wall.findViewById(R.id.gridView)).getRefreshableView();
    }

    /** Taps the photo of the named colleague on the wall. */
    static SinglePicActivity openPhoto(AppRun run, SmileWallActivity wall, String name) {
        tap(grid(wall), name);
        return run.next(SinglePicActivity.class);
    }

    /** Opens the wall's menu and taps one of its items. */
    static void menu(AppRun run, SmileWallActivity wall, int item) {
        run.click(wall, R.id.ib_more);
        shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        run.idle();
    }

    /** A finger pull past the top (down) or the bottom (up) edge of a list. */
    static void pull(AppRun run, PullToRefreshBase<?> list, boolean down) {
        AbsListView view = (AbsListView) list.getRefreshableView();
        view.setSelection(down ? 0 : view.getCount() - 1);
        run.idle();
        float[] ys = down ? new float[] {100, 150, 400} : new float[] {400, 350, 100};
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, ys[1], 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, ys[2], 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, ys[2], 0));
        run.idle();
    }

    /** The colleagues on a list's rows, in order. */
    static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof UserInfoCommonEntity) {
                names.add(((UserInfoCommonEntity) adapter.getItem(i)).realname);
            }
        }
        return names;
    }

    /** The colleague's row on a list. */
    static UserInfoCommonEntity item(AdapterView<?> list, String name) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof UserInfoCommonEntity && name.equals(((UserInfoCommonEntity) item).realname)) {
                return (UserInfoCommonEntity) item;
            }
        }
        throw new AssertionError(name + " is not among " + names(list));
    }

    /** Taps the colleague's row on a list. */
    static void tap(AdapterView<?> list, String name) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == item(list, name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
    }

    /** Row `position` of a photo's list: 0 the photo, 1 its likers, then the comments. */
    static View row(SinglePicActivity photo, int position) {
        ListView list = (ListView) photo.findViewById(R.id.listView);
        return list.getAdapter().getView(position, null, list);
    }

    static int comments(SinglePicActivity photo) {
        ListView list = (ListView) photo.findViewById(R.id.listView);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
