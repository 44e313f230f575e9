/*
 * Carries lottery outcomes posted from LotteryActivity's request callbacks to the thread that owns
 * this handler and invokes the activity's result methods there. The activity is held through a
 * weak reference, and any message that arrives after it has been reclaimed is dropped.
 */
package com.mirero.smilewall.activity;

import android.os.Handler;
import android.os.Message;

import com.mirero.smilewall.bean.mode.res.LotteryResp;

import java.lang.ref.WeakReference;

/**
 * 摇奖服务UI处理
 */
class LotteryUiHandler extends Handler {
    static final int MSG_ON_SHAKE_RESULT_SUCCESS = 0;
    static final int MSG_ON_SHAKE_RESULT_ERROR = 1;
    private WeakReference<LotteryActivity> ref;

    LotteryUiHandler(LotteryActivity activity) {
        ref = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        LotteryActivity activity = ref.get();
        if (activity != null) {
            switch (msg.what) {
                case MSG_ON_SHAKE_RESULT_SUCCESS: {
                    // msg.obj must hold a LotteryResult; a null one makes onShakeResult show the
                    // generic failure.
                    activity.onShakeResult((LotteryResp.LotteryResult)msg.obj);
                }
                break;
                case MSG_ON_SHAKE_RESULT_ERROR: {
                    activity.onShakeError(null);
                }
                break;
            }
        }
    }
}
