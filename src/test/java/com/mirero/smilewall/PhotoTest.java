/*
 * Exercises the single-photo screen, opened either from the smile wall or from a message. It
 * checks the screen's list rows, liking, commenting and replying, and sharing through the
 * OnekeyShare hooks. In that list, row 0 is the photo header, row 1 the likers line, and later
 * rows are comments. The private helpers count server requests by path, drive the share dialog,
 * and fetch the last message row kept for a user. Together they let assertions check what the app
 * sent as well as what it shows.
 */
package com.mirero.smilewall;

import static com.mirero.smilewall.WallSteps.comments;
import static com.mirero.smilewall.WallSteps.grid;
import static com.mirero.smilewall.WallSteps.row;
import static com.mirero.smilewall.WallSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirero.smilewall.activity.smilewall.SinglePicActivity;
import com.mirero.smilewall.activity.smilewall.SmileWallActivity;
import com.mirero.smilewall.util.TimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

/** One photo: its likers and comments, liking it, commenting and replying, sharing it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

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
    public void photoShowsItsLikersAndCommentsAlsoFromAMessage() {
        SmileWallActivity wall = WallSteps.openWall(run, "zhangsan", "123456");
        SinglePicActivity photo = WallSteps.openPhoto(run, wall, "张三");
        View head = row(photo, 0);
        assertEquals("张三", text(head, R.id.tv_user_name));
        assertEquals("每天都要开心", text(head, R.id.tv_personal_message));
        assertEquals("1", text(head, R.id.tv_click_like));
        // The expected date comes from the same TimeUtil call on the photo's stored millisecond
        // timestamp, not from a fixed string.
        assertEquals(TimeUtil.getYearMonthAndDay(1765000000000L), text(head, R.id.textView_time));
        // Likers and comments load after the header, so their rows are polled rather than read at
        // once.
        run.waitFor(() -> "李四".equals(text(row(photo, 1), R.id.textView_like)));
        run.waitFor(() -> comments(photo) == 1);
        assertEquals("李四 回复 张三", text(row(photo, 2), R.id.tv_user_name));
        assertEquals("笑得真好看", text(row(photo, 2), R.id.textView_review));

        // a comment in the message list opens the user's own photo
        SinglePicActivity fromMessage = run.start(new Intent(run.app, SinglePicActivity.class)
                .putExtra("sendid", "1").putExtra("msg", "message"), SinglePicActivity.class);
        // An Intent with sendid 1 and msg set to "message" makes the screen fetch uid 1's photo
        // from the server instead of taking it from the wall. Its comment list fills once that
        // fetch returns.
        run.waitFor(() -> comments(fromMessage) == 1);
        assertEquals("张三", text(row(fromMessage, 0), R.id.tv_user_name));
    }

    @Test
    public void aPhotoFromAMessageThatCannotBeFetchedSaysSoAndCloses() {
        run.home("zhangsan", "123456");
        // With the server stopped, the message-driven fetch fails. The screen shows the
        // network-error toast and finishes itself, which the test waits for.
        run.server.stop();
        SinglePicActivity fromMessage = run.start(new Intent(run.app, SinglePicActivity.class)
                .putExtra("sendid", "1").putExtra("msg", "message"), SinglePicActivity.class);
        run.waitFor(fromMessage::isFinishing);
        assertEquals("网络异常，请重试。", AppRun.lastToast());
    }

    @Test
    public void likeCountsOnceADayAndTheWallReloads() {
        SmileWallActivity wall = WallSteps.openWall(run, "zhangsan", "123456");
        SinglePicActivity photo = WallSteps.openPhoto(run, wall, "孙七");
        View like = row(photo, 0).findViewById(R.id.tv_click_like);
        assertEquals("0", text(row(photo, 0), R.id.tv_click_like));

        like.performClick();
        run.waitFor(() -> "张三".equals(text(row(photo, 1), R.id.textView_like)));
        assertEquals("1", text(row(photo, 0), R.id.tv_click_like));
        assertEquals("1", run.server.store.find("photos", "imgid", "2").get("num").getAsString());

        // A second tap the same day only shows the toast and sends no second like request, so the
        // like path stays at exactly one call.
        like.performClick();
        assertEquals("已经赞过了！一天只能赞一次", AppRun.lastToast());
        assertEquals(1, calls("/app/api/like"));

        // The userlist count is taken before going back. The later wait therefore proves the wall
        // fetched its list again and now shows a like count of 1 for that photo.
        int lists = calls("/app/api/userlist");
        run.click(photo, R.id.imageButton_back);
        // Hands the closed photo screen's result back to the wall before the wall is polled.
        run.returnResult();
        run.waitFor(() -> calls("/app/api/userlist") > lists && "1".equals(WallSteps.item(grid(wall), "孙七").num));
    }

    @Test
    public void commentGoesToTheOwnerAndAReplyToTheCommenter() {
        SmileWallActivity wall = WallSteps.openWall(run, "sunqi", "111111");
        SinglePicActivity photo = WallSteps.openPhoto(run, wall, "张三");
        run.waitFor(() -> comments(photo) == 1);
        EditText box = (EditText) photo.findViewById(R.id.edtv_leave_msg);

        box.setText("笑容很灿烂");
        run.click(photo, R.id.button_send);
        run.waitFor(() -> comments(photo) == 2);
        // A new comment appears at row 2, directly under the likers row, and pushes the older
        // comment down.
        assertEquals("孙七 回复 张三", text(row(photo, 2), R.id.tv_user_name));

        // a tap on 李四's comment (now the second) replies to 李四
        ((ListView) photo.findViewById(R.id.listView)).performItemClick(null, 3, 3);
        assertEquals("回复李四", box.getHint().toString());
        box.setText("同意");
        run.click(photo, R.id.button_send);
        run.waitFor(() -> comments(photo) == 3);
        assertEquals("孙七 回复 李四", text(row(photo, 2), R.id.tv_user_name));
        assertEquals("同意", text(row(photo, 2), R.id.textView_review));
        // The reply's review row is stored with type 2, while the message for the plain comment to
        // the owner carries type 1.
        assertEquals("2", run.server.store.find("reviews", "content", "同意").get("type").getAsString());

        // uid 1 owns the photo and uid 2 wrote the older comment, so each receives a message row
        // holding what was sent to them.
        JsonObject toOwner = message("1");
        assertEquals("1", toOwner.get("type").getAsString());
        assertEquals("孙七", toOwner.get("sendname").getAsString());
        assertEquals("笑容很灿烂", toOwner.get("content").getAsString());
        assertEquals("同意", message("2").get("content").getAsString());
    }

    @Test
    public void photoIsSharedToMomentsWechatAndQQ() {
        SmileWallActivity wall = WallSteps.openWall(run, "zhangsan", "123456");
        SinglePicActivity photo = WallSteps.openPhoto(run, wall, "张三");
        ImageView picture = (ImageView) row(photo, 0).findViewById(R.id.imageView_img);
        // Each share must carry image data, so the picture has to finish loading before the share
        // dialog is used.
        run.waitForPicture(picture);
        // All three platforms are expected to get this same detail link, built from img_id 1.
        String link = "http://share.example/mobile/praise/details/img_id/1";

        Platform.ShareParams moments = share(photo, R.id.shared_pengyou, "WechatMoments");
        assertEquals("每天都要开心", moments.getTitle());
        assertEquals("每天都要开心", moments.getText());
        assertEquals(link, moments.getUrl());
        assertNotNull(moments.getImageData());

        Platform.ShareParams wechat = share(photo, R.id.shared_weixin, "Wechat");
        assertEquals("每天都要开心", wechat.getTitle());
        assertEquals(link, wechat.getUrl());
        assertNotNull(wechat.getImageData());

        Platform.ShareParams qq = share(photo, R.id.shared_qq, "QQ");
        assertEquals("每天都要开心", qq.getText());
        assertEquals(link, qq.getTitleUrl());
        assertNotNull(qq.getImageData());

        // the picture stays in the image loader's memory for the next opening
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        run.click(photo, R.id.imageButton_back);
        run.returnResult();
        assertFalse(shown.isRecycled());
    }

    /**
     * Opens the share dialog, taps one platform's button, and checks the platform name the
     * OnekeyShare hook recorded. It then returns the recorded params; each call reads them right
     * after its own click.
     */
    private Platform.ShareParams share(SinglePicActivity photo, int platform, String name) {
        run.click(photo, R.id.imageButton_share);
        AppRun.lastDialog().findViewById(platform).performClick();
        assertEquals(name, OnekeyShare.lastPlatform);
        return OnekeyShare.lastShare;
    }

    private int calls(String path) {
        // Counts the recorded server requests that equal path exactly.
        return (int) run.server.calls.stream().filter(path::equals).count();
    }

    /** The last message the stand-in holds for the user. */
    private JsonObject message(String uid) {
        // Scans the whole messages table and keeps the last matching row in table order, so when a
        // uid has several messages the latest added wins. Finding none fails the test with the uid
        // in the text.
        JsonObject last = null;
        for (JsonElement row : run.server.store.table("messages")) {
            if (uid.equals(row.getAsJsonObject().get("uid").getAsString())) {
                last = row.getAsJsonObject();
            }
        }
        assertNotNull("no message for " + uid, last);
        return last;
    }
}
