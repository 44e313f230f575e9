/*
 * Drives the smile wall through the shared WallSteps helpers on a Robolectric-run app, each test
 * with its own AppRun made in setUp and closed in tearDown. The first test logs in, checks the
 * wall's grid order and opens one photo to read its header row. The second adds 47 photos to the
 * server's store before the wall is opened, so that paging can be seen: 48 rows first, 50 after a
 * pull up, 48 again after a pull down.
 */
package com.mirero.smilewall;

import static com.mirero.smilewall.WallSteps.grid;
import static com.mirero.smilewall.WallSteps.names;
import static com.mirero.smilewall.WallSteps.row;
import static com.mirero.smilewall.WallSteps.text;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.iss.view.pulltorefresh.PullToRefreshGridView;
import com.mirero.smilewall.activity.smilewall.SinglePicActivity;
import com.mirero.smilewall.activity.smilewall.SmileWallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The smile wall: everyone's photo, newest first, 48 a page; a tap opens the photo. */
@RunWith(RobolectricTestRunner.class)
public class WallTest {

    /**
     * Made anew before each test and closed after it.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.close();
    }

    @Test
    public void wallShowsEveryonesPhotoAndOpensOne() {
        SmileWallActivity wall = WallSteps.openWall(run, "zhangsan", "123456");
        // Grid order is the adapter's order, newest first; names skips any adapter item that is
        // not a user entity.
        assertEquals(Arrays.asList("孙七", "周八", "张三"), names(grid(wall)));

        SinglePicActivity photo = WallSteps.openPhoto(run, wall, "孙七");
        // Row 0 of the photo's list is the photo itself with its owner's details, per
        // WallSteps.row.
        assertEquals("孙七", text(row(photo, 0), R.id.tv_user_name));
        assertEquals("市场部", text(row(photo, 0), R.id.tv_dept_message));
        assertEquals("笑一笑十年少", text(row(photo, 0), R.id.tv_personal_message));
    }

    @Test
    public void pullUpLoadsTheNextPageAndPullDownTheFirstAgain() {
        // 47 more photos, older than the seed's: 50 on the wall
        for (int i = 0; i < 47; i++) {
            JsonObject photo = new JsonObject();
            // imgid and uid run 100 to 146; addtime falls by one per photo, so i = 0 is the newest
            // of the added ones and i = 46 gets 1699999954.
            photo.addProperty("imgid", String.valueOf(100 + i));
            photo.addProperty("uid", String.valueOf(100 + i));
            photo.addProperty("img", run.server.url() + "/files/smile_1.png");
            photo.addProperty("greetings", "");
            photo.addProperty("addtime", String.valueOf(1700000000 - i));
            photo.addProperty("num", "0");
            run.server.store.table("photos").add(photo);
        }
        SmileWallActivity wall = WallSteps.openWall(run, "zhangsan", "123456");
        // 3 seeded plus 47 added makes 50 photos, and the first page stops at 48.
        assertEquals(48, grid(wall).getAdapter().getCount());
        PullToRefreshGridView pullable = (PullToRefreshGridView) wall.findViewById(R.id.gridView);

        // false pulls up past the last row; page two holds the remaining 50 - 48 = 2 photos,
        // appended.
        WallSteps.pull(run, pullable, false);
        run.waitFor(() -> grid(wall).getAdapter().getCount() == 50);
        // Pulling down reloads only the first page, so the count drops back to 48 and the newest
        // photo heads it again.
        WallSteps.pull(run, pullable, true);
        run.waitFor(() -> grid(wall).getAdapter().getCount() == 48);
        assertEquals("孙七", names(grid(wall)).get(0));
    }
}
