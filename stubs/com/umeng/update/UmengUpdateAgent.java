// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent), which no registry serves:
// there is no Umeng server, so every check reports "no update" to the listener.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static UmengUpdateListener listener;

    /** Whether a found update pops up its own dialog; no update is ever found here. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    /** Back to the default check settings; the stand-in has none that matter. */
    public static void setDefault() {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /**
     * Checks for a new version. The answer comes later on the main thread, as a server's would, to
     * the listener set by then: UpdateStatus.No with no update info.
     */
    public static void forceUpdate(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(UpdateStatus.No, null);
                }
            }
        });
    }
}
