// Stand-in for the Umeng analytics SDK (MobclickAgent), which no registry serves: there is no
// Umeng server, so the calls are recorded here for tests to read.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

    /** Page sessions in order: "onResume <activity class>" and "onPause <activity class>". */
    public static final List<String> sessions = Collections.synchronizedList(new ArrayList<String>());
    /** Throwables given to reportError, oldest first. */
    public static final List<Throwable> reportedErrors = Collections.synchronizedList(new ArrayList<Throwable>());

    public static void onResume(Context context) {
        sessions.add("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        sessions.add("onPause " + context.getClass().getName());
    }

    public static void reportError(Context context, Throwable error) {
        reportedErrors.add(error);
    }
}
