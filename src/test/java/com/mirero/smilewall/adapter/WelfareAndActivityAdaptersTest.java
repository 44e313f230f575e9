/*
 * Builds each adapter directly on an AboutActivity host and a bare ListView parent, gives it items
 * and checks the rows that getView returns, so no screen or server takes part. Rows are bound
 * again into a view made for another position, which checks that binding sets every field and
 * visibility afresh rather than only adding to what a reused row already shows. List-changing
 * calls take a boolean, and the tests pin down how many items and in what order each adapter holds
 * after a sequence of such calls.
 */
package com.mirero.smilewall.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.AboutActivity;
import com.mirero.smilewall.bean.mode.entity.PublicWelfareActivitySimple;
import com.mirero.smilewall.bean.mode.entity.TeamRankingSimple;
import com.mirero.smilewall.bean.mode.res.PersonalActivitiesRes.ActivityResItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The adapters that no screen uses yet: their rows show their items. */
@RunWith(RobolectricTestRunner.class)
public class WelfareAndActivityAdaptersTest {

    /**
     * Built and set up once per test instance as the context that inflates rows and the host for
     * the parent list.
     */
    private final AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
    private final ListView parent = new ListView(host);

    /**
     * Reads a row's TextView by id; a view of another type under that id throws
     * ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void personalActivitiesAppendOrReplaceTheirRows() {
        ActivityResItem walk = new ActivityResItem();
        walk.title = "公益徒步";
        walk.content = "周六上午";
        walk.image = new String[] {"http://127.0.0.1:1/walk.png"};
        PersonalActivitiesAdapter adapter = new PersonalActivitiesAdapter(host, new ArrayList<>(Arrays.asList(walk)));
        ActivityResItem read = new ActivityResItem();
        read.title = "读书会";
        // With true the items are appended: one existing plus one new makes 2, and the new item
        // sits at position 1.
        adapter.update(new ArrayList<>(Arrays.asList(read)), true);
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, parent);
        assertEquals("读书会", text(row, R.id.title));
        // Binding position 0 into the row made for position 1 returns that same view with its
        // title and content overwritten.
        assertSame(row, adapter.getView(0, row, parent));
        assertEquals("公益徒步", text(row, R.id.title));
        assertEquals("周六上午", text(row, R.id.content));

        // With false the list is replaced, leaving only the one item passed.
        adapter.update(new ArrayList<>(Arrays.asList(read)), false);
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void welfareActivityRowsShowTheInviteOnlyWhenThereIsOneAndReportTheirActivity() {
        PublicWelfareActivitySimple invited = new PublicWelfareActivitySimple();
        invited.title = "爱心捐书";
        invited.endtime = "2026-12-31";
        invited.image = new ArrayList<>(Arrays.asList("http://127.0.0.1:1/books.png"));
        invited.username = "李四";
        invited.usertime = "12-01";
        PublicWelfareActivitySimple plain = new PublicWelfareActivitySimple();
        plain.title = "植树";
        plain.image = invited.image;
        PublicWelfareActivityListAdapter adapter = new PublicWelfareActivityListAdapter(host);
        adapter.addItem(new ArrayList<>(Arrays.asList(plain)), false);
        // After both calls the adapter holds exactly the two items of this second call, in its
        // order, not the item from the first call as well.
        adapter.addItem(new ArrayList<>(Arrays.asList(invited, plain)), true);
        assertEquals(2, adapter.getCount());
        PublicWelfareActivitySimple[] clicked = new PublicWelfareActivitySimple[1];
        // The listener writes into a one-slot array because a lambda can only capture effectively
        // final locals.
        adapter.setOnActivityClickListener(activity -> clicked[0] = activity);

        View row = adapter.getView(0, null, parent);
        assertEquals("爱心捐书", text(row, R.id.tv_title));
        assertEquals("2026-12-31", text(row, R.id.tv_date));
        // The invite strip shows for the item with an inviter name and time, which fill the text
        // as name, time, then the invite phrase.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_request).getVisibility());
        assertEquals("李四 12-01 邀请你参加", text(row, R.id.tv_request_content));
        // Reusing the invited item's row for the plain one must hide the strip again, so binding
        // sets the strip's visibility in both cases.
        row = adapter.getView(1, row, parent);
        assertEquals("植树", text(row, R.id.tv_title));
        assertEquals(View.GONE, row.findViewById(R.id.ll_request).getVisibility());
        // The detail button reports the item bound to that row, here the plain one at position 1.
        row.findViewById(R.id.bt_show_des).performClick();
        assertSame(plain, clicked[0]);
    }

    @Test
    public void teamRankingBadgesTheFirstThreeRows() {
        ArrayList<TeamRankingSimple> teams = new ArrayList<>();
        for (String name : new String[] {"王五", "孙七", "周八", "赵六"}) {
            TeamRankingSimple team = new TeamRankingSimple();
            team.username = name;
            team.pernum = "3";
            team.moneysum = "200.00";
            teams.add(team);
        }
        PublicWelfareActivityTeamRankingAdapter adapter = new PublicWelfareActivityTeamRankingAdapter(host);
        // All four teams carry the same numbers, so only the position decides the badge.
        adapter.addItem(teams, true);
        int[] badges = {R.drawable.red_one, R.drawable.red_two, R.drawable.red_three};
        View row = null;
        // One row is recycled through positions 0 to 2, each expected to show the first, second or
        // third place drawable, matched by the resource id Robolectric records for the drawable.
        for (int i = 0; i < 3; i++) {
            row = adapter.getView(i, row, parent);
            assertEquals(teams.get(i).username, text(row, R.id.tv_launch_name));
            assertEquals(badges[i], shadowOf(((ImageView) row.findViewById(R.id.iv_top)).getDrawable()).getCreatedFromResId());
        }
        // The fourth row, reusing a view that showed a badge, hides the badge as INVISIBLE, which
        // keeps its space in the layout.
        row = adapter.getView(3, row, parent);
        assertEquals("赵六", text(row, R.id.tv_launch_name));
        assertEquals("3", text(row, R.id.tv_person_count));
        assertEquals("200.00", text(row, R.id.tv_money_count));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_top).getVisibility());
    }
}
