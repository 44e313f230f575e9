/*
 * Broadcast receiver that, when the package name taken from the intent's data URI equals the app's
 * own package name, sets a boolean first-use flag to true in a private SharedPreferences file.
 * Every broadcast it receives is logged with its package name, whether or not it matches.
 */
package com.mirero.smilewall.util.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ReplacedAPPReceiver extends BroadcastReceiver
{
    private SharedPreferences sp;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The scheme-specific part of the data URI is taken as the package name and compared
        // exactly.
        String packageName = intent.getData().getSchemeSpecificPart();
        if (packageName.equals("com.mirero.smilewall"))
        {
            sp = context.getSharedPreferences("wanda_share_preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("isFirstUse2_0_0", true);
            // commit writes synchronously, so the flag is stored before onReceive returns.
            editor.commit();
            android.util.Log.d("ReplacedAPPReceiver", "true");
        }
        android.util.Log.d("ReplacedAPPReceiver", "2" + packageName);
    }

}
