// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: a request
// the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** The command type of this request (5 is pay). */
    public abstract int getType();
}
