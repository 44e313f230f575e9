package com.mirero.smilewall.pay.wechatpay;

/**
 * 服务器下发的微信支付密钥(SplashActivity 解密后用 Gson 解析)，由 AppContext.updatePayKeys 保存。
 * 字段名与服务器的 JSON 一致。
 */
public class WechatPayArguments {
    public String appkey;
    public String appsecret;
    public String parinerid;
    public String partinerkey;
}
