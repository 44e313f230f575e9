/*
 * Holds uid, actid, invid and status, all strings and null until set.
 */
package com.mirero.smilewall.bean.mode.req;

public class DealInviteReq {
     public String uid;
     public String actid;
     public String invid;
     public String status;
    
}
