/*
 * Base receiver with helpers that read the result flag, error message and action extras
 * AbsCommunityModel puts on its broadcasts. For a null intent each returns false or null.
 */
package com.mirero.smilewall.net.model;

import android.content.BroadcastReceiver;
import android.content.Intent;

/**
 * model的请求结果广播接收器
 */
public abstract class CommunityBroadcastReceiver extends BroadcastReceiver {
	
	protected boolean isRequestSuccess(Intent it) {
		// A missing flag counts as failure.
		return it != null ? it.getBooleanExtra(AbsCommunityModel.BROADCAST_KEY_RESULT, false) : false;
	}
	
	protected String getRequestErrorMessage(Intent it) {
		return it == null ? null : it.getStringExtra(AbsCommunityModel.BROADCAST_KEY_RESULT_MESSAGE);
	}
	
	protected String getBroadcastAction(Intent it) {
		return it == null ? null : it.getStringExtra(AbsCommunityModel.BROADCAST_KEY_ACTION);
	}

}
