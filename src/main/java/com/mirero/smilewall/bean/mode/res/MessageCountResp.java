/*
 * Response that carries the message count as a string, not a number.
 */
package com.mirero.smilewall.bean.mode.res;

public class MessageCountResp extends ResponseBase {
    public String count;
}
