package com.sollenia.sdk.platform.api.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 提供相关接口，支持SharedPreferences的保存。<br/>
 * syncSave，syncSaveWithBackup为同步保存，asyncSave，asyncSaveWithBackup为异步保存（仅9以上API支持，9以下仍然为同步保存）
 */
public interface SharedPreferencesSaverInterface {

    /**
     * 同步保存sharedPreferences
     *
     * @param editor Editor
     */
    boolean syncSave(SharedPreferences.Editor editor);

    /**
     * 同步保存sharedPreferences，并支持backUp（仅8以上Api基于backup提供支持）
     *
     * @param ctx    Context
     * @param editor Editor
     */
    boolean syncSaveWithBackup(Context ctx, SharedPreferences.Editor editor);

    /**
     * 异步保存sharedPreferences（仅9以上Api提供支持，9以下同步保存）
     *
     * @param editor Editor
     */
    void asyncSave(SharedPreferences.Editor editor);

    /**
     * 异步保存sharedPreferences并支持backUp（仅9以上api提供支持，9以下同步保存）
     *
     * @param ctx    Context
     * @param editor Editor
     */
    void asyncSaveWithBackup(Context ctx, SharedPreferences.Editor editor);
}
