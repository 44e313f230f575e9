package com.mirero.smilewall.bean.mode.req;

/**
 * 获取验证码接口实体
 */
public class SendSMSCodeReq {
    /**
     * 手机号码
     */
    public String mobile;
    /**
     * 签名
     */
    public String sign;
}
