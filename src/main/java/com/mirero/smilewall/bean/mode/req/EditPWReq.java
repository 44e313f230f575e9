/*
 * Holds uid, passwd and newpasswd as plain strings; nothing here checks them.
 */
package com.mirero.smilewall.bean.mode.req;

public class EditPWReq {
	public String uid;
	public String passwd;
	public String newpasswd;

}
