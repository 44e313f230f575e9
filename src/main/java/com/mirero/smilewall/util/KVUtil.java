/*
 * Persists the current user id and Java-serialized objects in one private SharedPreferences file
 * through a single shared instance. getInstance must first be called with a non-null context,
 * since it opens the file and editor, held in static fields, that every other method uses.
 * saveSerializableObj stores an object as Base64 text of its serialized bytes under a lower-cased
 * key, getSerializableObj reverses that, and the user and shake-result methods wrap both with
 * fixed keys.
 */
package com.mirero.smilewall.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirero.smilewall.bean.entity.UserBean;
import com.mirero.smilewall.bean.entity.UserInfoCommonEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

public class KVUtil {
    /**
     * Store curr user id
     */
    private static final String KEY_USER_ID = "key_user_id";
    private static final String PREFS_KEY_SHAKE_RESULT = "prefs_key_shake_result";

    /**
     * Built during class initialization while mContext is still null, so the constructor opens
     * nothing; getInstance opens the preferences.
     */
    private static KVUtil kvUtil = new KVUtil();
    private String shakeCacheResults;
    private static Context mContext = null;

    private static SharedPreferences sharedPreferences = null;
    private static SharedPreferences.Editor saveEditor = null;

    /**
     * Replaces the stored context on every call but opens the preferences only on the first call
     * with a non-null context; later contexts do not change the file or editor.
     */
    public static KVUtil getInstance(Context context){
        mContext = context;
        if(sharedPreferences == null && mContext!=null){
            sharedPreferences = mContext.getSharedPreferences("wanda_share_preference",
                    Context.MODE_PRIVATE);
            saveEditor = sharedPreferences.edit();
        }
        return kvUtil;
    }

    private KVUtil() {
        if(mContext!=null){
            sharedPreferences = mContext.getSharedPreferences("wanda_share_preference",
                    Context.MODE_PRIVATE);
            saveEditor = sharedPreferences.edit();
        }
    }

    public String getUid() {
        // Returns an empty string when no id has been saved.
        return sharedPreferences.getString(KEY_USER_ID, "");
    }

    public void saveUid(String uid) {
        saveEditor.putString(KEY_USER_ID, uid);
        saveEditor.commit();
    }

    public void saveUser(String uid,UserBean user){
        saveSerializableObj("wd"+uid, user);
    }

    public UserBean getUser(String uid){
        return (UserBean) getSerializableObj("wd"+uid);
    }

    public void removeUser() {
        // Targets only the uid currently saved by saveUid, building the same lower-cased 'wd' plus
        // uid key that saveUser writes through saveSerializableObj.
        saveEditor.remove(("wd"+getUid()).toLowerCase());
        saveEditor.commit();
    }

    public void saveShakeResults(ArrayList<UserInfoCommonEntity> data) {
        saveSerializableObj(PREFS_KEY_SHAKE_RESULT, data);
    }

    public ArrayList<UserInfoCommonEntity> getShakeResults() {
        return (ArrayList<UserInfoCommonEntity>) getSerializableObj(PREFS_KEY_SHAKE_RESULT);
    }

    public void clearShakeResults() {
        saveEditor.remove(PREFS_KEY_SHAKE_RESULT);
        saveEditor.commit();
    }

    // Serializes the object, encodes it as Base64 and stores it under the lower-cased key
    public void saveSerializableObj(String key, Object value) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // The value and everything it references must be Serializable; otherwise the exception
            // is only printed and nothing is stored.
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            oos.flush();
            // Closing the stream flushes every serialized byte into baos before it is encoded.
            oos.close();

            String strData = new String (Base64.encodeBase64(baos.toByteArray()));
            saveEditor.putString(key.toLowerCase(), strData);
            saveEditor.commit();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public Object getSerializableObj(String _key) {
        String key = _key.toLowerCase();
        String objectInfo = sharedPreferences.getString(key, null);
        Object obj = null;
        if (objectInfo == null) {
            return obj;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(Base64
                .decodeBase64(objectInfo.getBytes()));
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            // If decoding fails the exception is only printed and null is returned, which getUser
            // and getShakeResults pass on to their callers.
            obj = ois.readObject();
            ois.close();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                bais.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return obj;
    }

}
