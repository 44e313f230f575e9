/*
 * Tests hobby editing from the personal centre, and the profile editor opened directly with an
 * Intent. That Intent carries the logged-in user and a FullSmileBean built from photo 1. The names
 * helper lists a grid's HobbyBean names in adapter order, and tap clicks a cell found by name.
 * openHobbies waits for the hobby screen with its guide dialog closed. stored reads the
 * userHobbies table back, so each test compares what the screen shows with what the server kept.
 */
package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirero.smilewall.activity.PersonalInfoEditActivity;
import com.mirero.smilewall.activity.personal.HobbyActivity;
import com.mirero.smilewall.activity.personal.PersonalActivity;
import com.mirero.smilewall.activity.smilewall.CropPicPersonActivity;
import com.mirero.smilewall.bean.entity.HobbyBean;
import com.mirero.smilewall.bean.mode.entity.FullSmileBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** Hobbies from the personal centre, and the profile editor (reached by intent). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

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
    public void hobbiesMoveBetweenTheGridsAndAtLeastOneIsStored() {
        PersonalActivity personal = PersonalTest.open(run, "zhangsan", "123456");
        PersonalTest.row(personal, PersonalTest.ROW_HOBBIES).performClick();
        HobbyActivity hobbies = openHobbies();
        GridView selected = (GridView) hobbies.findViewById(R.id.gv_selected_hobbies);
        GridView selectable = (GridView) hobbies.findViewById(R.id.gv_selectable_hobbies);
        // the catalogue less his own
        assertEquals(List.of("阅读", "羽毛球"), names(selected));
        assertEquals(List.of("摄影", "跑步", "旅行", "音乐"), names(selectable));

        // Both selected hobbies are removed before confirming, which must be refused with the
        // at-least-one toast.
        tap(selected, "阅读");
        tap(selected, "羽毛球");
        run.click(hobbies, R.id.id_ok);
        assertEquals("至少选择一个兴趣", AppRun.lastToast());

        // Tapping a selectable hobby moves it into the selected grid. A removed hobby can be
        // picked again, and tap order decides the order in the selected grid.
        tap(selectable, "摄影");
        tap(selectable, "羽毛球");
        assertEquals(List.of("摄影", "羽毛球"), names(selected));
        run.click(hobbies, R.id.id_ok);
        run.waitForDialog(R.id.tv_message, "更新成功");
        // The success dialog's left button closes the hobby screen. The stored set for uid 1 is
        // then exactly the two picked hobbies, in that order.
        AppRun.lastDialog().findViewById(R.id.bt_left).performClick();
        assertTrue(hobbies.isFinishing());
        assertEquals(List.of("摄影", "羽毛球"), stored("1"));
    }

    @Test
    public void profileEditorSavesPictureHobbiesAndSignatureAndAsksBeforeLeaving() throws IOException {
        run.login("zhangsan", "123456");
        JsonObject photo = run.server.store.find("photos", "imgid", "1");
        // The editor takes its avatar from a FullSmileBean extra, so one is filled from photo 1's
        // img and greetings fields.
        FullSmileBean smile = new FullSmileBean();
        smile.img = Store.str(photo, "img");
        smile.greetings = Store.str(photo, "greetings");
        Intent intent = new Intent(run.app, PersonalInfoEditActivity.class)
                .putExtra("personal_user_bean", run.app.user).putExtra("personal_avatar_bean", smile);
        PersonalInfoEditActivity edit = run.start(intent, PersonalInfoEditActivity.class);
        GridView grid = (GridView) edit.findViewById(R.id.column_edit);
        // Hobbies load asynchronously, and the grid holds uid 1's two hobbies once they arrive.
        run.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("13800000001", AppRun.text(edit, R.id.id_personal_edit_input_depart_phone));
        assertEquals("每天都要开心", AppRun.text(edit, R.id.id_personal_edit_input_depart_qianming));

        // leaving asks first; he stays
        run.click(edit, R.id.id_back);
        assertEquals("是否放弃编辑", AppRun.dialogText(R.id.tv_for_us));
        // bt_quxiao cancels the discard prompt and leaves the editor open with its data.
        AppRun.lastDialog().findViewById(R.id.bt_quxiao).performClick();

        // a new smile from the gallery
        run.click(edit, R.id.iv_head);
        AppRun.lastDialog().findViewById(R.id.button_check).performClick();
        // button_check starts the gallery picker. The test answers it itself by writing a picture
        // file and feeding its Uri back as the activity result, then confirms the crop screen.
        Intent gallery = run.waitForStart();
        File picked = new File(run.app.getCacheDir(), "picked.png");
        PersonalTest.writePicture(picked);
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        run.click(run.next(CropPicPersonActivity.class), R.id.button_confirm);
        // Hands the crop screen's result to the editor, whose head image must then show the new
        // picture.
        run.returnResult();
        run.waitForPicture((ImageView) edit.findViewById(R.id.iv_head));

        // one more hobby
        run.click(edit, R.id.iv_edit_personal_hobby);
        HobbyActivity hobbies = openHobbies();
        tap((GridView) hobbies.findViewById(R.id.gv_selectable_hobbies), "跑步");
        run.click(hobbies, R.id.id_ok);
        // The hobby screen's result appends the new hobby after the two the editor already had,
        // giving 3 items with it at index 2.
        run.returnResult();
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("跑步", ((HobbyBean) grid.getAdapter().getItem(2)).name);

        run.type(edit, R.id.id_personal_edit_input_depart_qianming, "换个新笑脸");
        run.click(edit, R.id.id_save);
        // After saving, the store holds every change. The hobby list grows to three, the signature
        // is updated, and the phone number is unchanged. The picture becomes photo row imgid 4,
        // owned by uid 1, with the signature as its greeting.
        run.waitFor(edit::isFinishing);
        assertEquals("修改成功", AppRun.lastToast());
        assertEquals(List.of("阅读", "羽毛球", "跑步"), stored("1"));
        JsonObject user = run.server.store.find("users", "uid", "1");
        assertEquals("换个新笑脸", Store.str(user, "message"));
        assertEquals("13800000001", Store.str(user, "phonenumber"));
        // the new picture is his smile photo, the signature its greeting
        JsonObject newPhoto = run.server.store.find("photos", "imgid", "4");
        assertEquals("1", Store.str(newPhoto, "uid"));
        assertEquals("换个新笑脸", Store.str(newPhoto, "greetings"));
    }

    /** The hobby screen the app opened, once its guide is closed and both lists have come. */
    private HobbyActivity openHobbies() {
        // Any showing dialog that has a button_ok counts as the guide and is closed. The method
        // then waits until the last dialog is hidden, so later clicks reach the hobby screen.
        HobbyActivity hobbies = run.next(HobbyActivity.class);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.button_ok) != null) {
                dialog.findViewById(R.id.button_ok).performClick();
            }
        }
        run.waitFor(() -> !AppRun.lastDialog().isShowing());
        return hobbies;
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((HobbyBean) grid.getAdapter().getItem(i)).name);
        }
        return names;
    }

    /** Taps the hobby's cell, as the grid shows it. */
    private void tap(GridView grid, String name) {
        int position = names(grid).indexOf(name);
        // performItemClick is given the cell view the adapter builds for that position. run.idle
        // then lets the app move the hobby between grids before the next names read.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        run.idle();
    }

    private List<String> stored(String uid) {
        List<String> names = new ArrayList<>();
        for (JsonElement row : run.server.store.table("userHobbies")) {
            // Keeps every userHobbies row for the uid, in table order.
            if (uid.equals(Store.str(row.getAsJsonObject(), "uid"))) {
                names.add(Store.str(row.getAsJsonObject(), "name"));
            }
        }
        return names;
    }
}
