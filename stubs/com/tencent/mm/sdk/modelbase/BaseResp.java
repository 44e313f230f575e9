// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: the answer
// WeChat gives to a request; errCode 0 is success.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;

    /** The command type of the request answered (5 is pay). */
    public abstract int getType();
}
