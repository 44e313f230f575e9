/*
 * Saves SharedPreferences edits on every API level with commit, which writes to disk before
 * returning, even in the async methods. The backup variants then call BackupManager.dataChanged to
 * ask for a backup of the app's data. A null argument throws NullPointerException before anything
 * is written.
 */
package com.sollenia.sdk.platform.api.sharedpreferences;

import android.annotation.SuppressLint;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;

public class DefaultSharedPreferencesSaverInterface implements SharedPreferencesSaverInterface {

    @SuppressLint("CommitPrefEdits")
    @Override
    public boolean syncSave(SharedPreferences.Editor editor) {
        if (editor == null) {
            throw new NullPointerException();
        }
        return editor.commit();
    }


    @SuppressLint("CommitPrefEdits")
    @Override
    public boolean syncSaveWithBackup(Context ctx, SharedPreferences.Editor editor) {
        if (ctx == null || editor == null) {
            throw new NullPointerException();
        }
        // The commit runs before the backup request so the backup follows data already on disk,
        // and only the commit result is returned because dataChanged returns nothing.
        boolean ret = editor.commit();
        BackupManager backManager = new BackupManager(ctx);
        backManager.dataChanged();
        return ret;
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void asyncSave(SharedPreferences.Editor editor) {
        if (editor == null) {
            throw new NullPointerException();
        }
        // The commit result is dropped here, so callers cannot tell whether the write failed.
        editor.commit();
    }


    @SuppressLint("CommitPrefEdits")
    @Override
    public void asyncSaveWithBackup(Context ctx, SharedPreferences.Editor editor) {
        if (ctx == null || editor == null) {
            throw new NullPointerException();
        }
        editor.commit();
        BackupManager backManager = new BackupManager(ctx);
        backManager.dataChanged();
    }
}
