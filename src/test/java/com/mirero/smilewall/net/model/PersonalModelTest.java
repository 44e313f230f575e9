/*
 * Exercises PersonalModel against the AppRun test server by listening to the broadcasts it sends
 * when each request finishes. setUp clears both SharedPreferences stores that AbsCommunityModel
 * keeps across tests, then registers one receiver for the four personal actions, which records
 * each broadcast as a line of action, success flag and error message. await polls until a given
 * number of lines exist and returns the newest one. Each request takes a request object and a
 * boolean, and the obtain methods read back the model's answer once its broadcast has come.
 */
package com.mirero.smilewall.net.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.JsonObject;
import com.mirero.smilewall.AppRun;
import com.mirero.smilewall.bean.entity.HobbyBean;
import com.mirero.smilewall.util.AESCrypt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import backend.Store;

/** The model layer: each PersonalModel request reaches the server, its answer is kept a minute and broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PersonalModelTest {

    private AppRun run;
    private PersonalModel model;
    /** What a caller's receiver reads of each result: action, success, error message. */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        model = new PersonalModel();
        // the model's store outlives a test: start with nothing kept
        AbsCommunityModel.lastUpdateTimeSP.edit().clear().commit();
        AbsCommunityModel.resultSP.edit().clear().commit();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {PersonalModel.BROADCAST_PERSONAL_INFO, PersonalModel.BROADCAST_PERSONAL_HOBBY_LIST,
                PersonalModel.BROADCAST_PERSONAL_UPLOAD_HEAD, PersonalModel.BROADCAST_PERSONAL_UPLOAD_INFO}) {
            filter.addAction(action);
        }
        // Registered on the app context so it hears the model's broadcasts; the three helpers come
        // from CommunityBroadcastReceiver and read the action, success flag and error message out
        // of the intent.
        run.app.registerReceiver(new CommunityBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent it) {
                // A success carries a null message, so its line reads action, true, null.
                results.add(getBroadcastAction(it) + " " + isRequestSuccess(it) + " " + getRequestErrorMessage(it));
            }
        }, filter);
    }

    @After
    public void tearDown() {
        run.close();
    }

    /**
     * count is the running total within a test and is 1-based, so each call passes one more than
     * the last rather than the number one request produces.
     */
    private String await(int count) {
        run.waitFor(() -> results.size() == count);
        return results.get(count - 1);
    }

    @Test
    public void hobbyListIsFetchedThenServedFromTheCacheForAMinute() {
        PersonalModel.HobbyListReq req = new PersonalModel.HobbyListReq();
        req.uid = "1";
        model.requestHobbyList(req, true);
        assertEquals(PersonalModel.BROADCAST_PERSONAL_HOBBY_LIST + " true null", await(1));
        // Counting userhobby calls in the server log shows whether a request actually went out or
        // was answered from the kept result.
        assertEquals(1, run.server.calls.stream().filter(c -> c.equals("/app/api/userhobby")).count());
        List<String> names = new ArrayList<>();
        for (HobbyBean hobby : model.obtainHobbyList().data) {
            names.add(hobby.name);
        }
        assertEquals(Arrays.asList("阅读", "羽毛球"), names);

        // within the minute the cached answer is announced and nothing is sent
        model.requestHobbyList(req, true);
        assertEquals(PersonalModel.BROADCAST_PERSONAL_HOBBY_LIST + " true null", await(2));
        assertEquals(1, run.server.calls.stream().filter(c -> c.equals("/app/api/userhobby")).count());

        // a minute later it is asked again
        AbsCommunityModel.lastUpdateTimeSP.edit().putLong(PersonalModel.BROADCAST_PERSONAL_HOBBY_LIST,
                System.currentTimeMillis() - AbsCommunityModel.TIME_OUT_LENGTH).commit();
        // The timestamp was set back by exactly TIME_OUT_LENGTH under the action's own name, which
        // the model then treats as expired, so it asks the server again.
        model.requestHobbyList(req, true);
        await(3);
        assertEquals(2, run.server.calls.stream().filter(c -> c.equals("/app/api/userhobby")).count());
    }

    @Test
    public void uploadsReachTheServerAndAFailureKeepsTheLastAnswer() throws Exception {
        JsonObject user = run.server.store.find("users", "uid", "1");
        PersonalModel.UploadInfoReq info = new PersonalModel.UploadInfoReq();
        info.uid = "1";
        info.sex = 1;
        info.realname = Store.str(user, "realname");
        info.message = "新的签名";
        info.unit = Store.str(user, "unit");
        info.image = Store.str(user, "image");
        // The phone number goes up encrypted with AESCrypt and is later found in plain form in the
        // user row.
        info.phonenumber = new AESCrypt().encrypt("13900000001");
        HobbyBean photography = new HobbyBean();
        photography.id = "3";
        photography.name = "摄影";
        info.hobby = Arrays.asList(photography);
        model.requestUploadInfo(info, false);
        assertEquals(PersonalModel.BROADCAST_PERSONAL_UPLOAD_INFO + " true null", await(1));
        assertTrue(model.obtainUploadInfoResp().isOk());
        // user was looked up before the upload, and the new value shows through that same
        // JsonObject, so the server changed the row in place.
        assertEquals("13900000001", Store.str(user, "phonenumber"));

        PersonalModel.HobbyListReq hobbies = new PersonalModel.HobbyListReq();
        hobbies.uid = "1";
        // After the upload of a single hobby, the list holds only that hobby, so uploading
        // replaces the user's hobbies rather than adding to them.
        model.requestHobbyList(hobbies, false);
        await(2);
        assertEquals("摄影", model.obtainHobbyList().data.get(0).name);
        assertEquals(1, model.obtainHobbyList().data.size());

        PersonalModel.PersonalInfoReq photo = new PersonalModel.PersonalInfoReq();
        photo.uid = "1";
        model.requestPersonalInfo(photo, false);
        await(3);
        // The uploaded message comes back in the personal info as its greetings field.
        assertEquals("新的签名", model.obtainPersonalInfoResp().data.greetings);

        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        PersonalModel.UploadHeadReq head = new PersonalModel.UploadHeadReq();
        head.uid = "1";
        // The picture is sent as Base64 text; the server keeps the decoded bytes under the last
        // path segment of the returned headpic URL.
        head.pic = android.util.Base64.encodeToString(picture, android.util.Base64.DEFAULT);
        model.requestUploadHead(head, false);
        await(4);
        String headpic = model.obtainUploadHeadResult().data.headpic;
        assertEquals(headpic, Store.str(user, "headpic"));
        assertArrayEquals(picture, run.server.store.files.get(headpic.substring(headpic.lastIndexOf('/') + 1)));

        // with the server gone the failure is announced and the last answer stays
        run.server.stop();
        model.requestPersonalInfo(photo, false);
        assertTrue(await(5).startsWith(PersonalModel.BROADCAST_PERSONAL_INFO + " false "));
        assertEquals("新的签名", model.obtainPersonalInfoResp().data.greetings);
    }

    @Test
    public void aSignatureWithQuotesIsStoredAsTyped() throws Exception {
        JsonObject user = run.server.store.find("users", "uid", "1");
        PersonalModel.UploadInfoReq info = new PersonalModel.UploadInfoReq();
        info.uid = "1";
        info.realname = Store.str(user, "realname");
        info.message = "每天都说\"早上好\"";
        info.unit = Store.str(user, "unit");
        info.image = Store.str(user, "image");
        info.phonenumber = new AESCrypt().encrypt("13900000001");
        // An empty hobby list is sent, not null, and sex keeps its default.
        info.hobby = new ArrayList<>();
        model.requestUploadInfo(info, false);
        assertEquals(PersonalModel.BROADCAST_PERSONAL_UPLOAD_INFO + " true null", await(1));
        assertEquals("每天都说\"早上好\"", Store.str(user, "message"));
    }
}
