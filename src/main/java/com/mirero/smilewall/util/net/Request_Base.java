/*
 * Marker type with no methods; ConnectUtils.post(Request_Base, String) turns any implementation's
 * fields into the JSON request body with Gson.
 */
package com.mirero.smilewall.util.net;

public interface Request_Base {
}
