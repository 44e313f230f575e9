package com.mirero.smilewall.bean.mode.req;

/**
 * 找回密码实体
 * 
 * 
 */
public class FindPswReq {
    // 用户名
    public String username;
    // 手机号码
    public String mobile;
    //验证码
    public String real;
}
