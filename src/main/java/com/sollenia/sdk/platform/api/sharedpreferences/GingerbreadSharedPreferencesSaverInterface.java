/*
 * Saves SharedPreferences edits with apply in the async methods, which updates the in-memory
 * values at once and writes to disk in the background. The sync methods still use commit and
 * return its result. The backup variants call BackupManager.dataChanged after saving, and a null
 * argument throws NullPointerException.
 */
package com.sollenia.sdk.platform.api.sharedpreferences;

import android.annotation.TargetApi;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;

@TargetApi(9)
public class GingerbreadSharedPreferencesSaverInterface implements SharedPreferencesSaverInterface {

    @Override
    public boolean syncSave(SharedPreferences.Editor editor) {
        if (editor == null) {
            throw new NullPointerException();
        }
        return editor.commit();
    }


    @Override
    public boolean syncSaveWithBackup(Context ctx, SharedPreferences.Editor editor) {
        if (ctx == null || editor == null) {
            throw new NullPointerException();
        }
        boolean ret = editor.commit();
        BackupManager backManager = new BackupManager(ctx);
        backManager.dataChanged();
        return ret;
    }

    @Override
    public void asyncSave(SharedPreferences.Editor editor) {
        if (editor == null) {
            throw new NullPointerException();
        }
        editor.apply();
    }

    @Override
    public void asyncSaveWithBackup(Context ctx, SharedPreferences.Editor editor) {
        if (ctx == null || editor == null) {
            throw new NullPointerException();
        }
        // The backup request is made right after apply returns, so the disk write may still be
        // pending at that moment.
        editor.apply();
        BackupManager backManager = new BackupManager(ctx);
        backManager.dataChanged();
    }
}
