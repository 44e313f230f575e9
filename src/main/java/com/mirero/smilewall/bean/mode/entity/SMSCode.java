package com.mirero.smilewall.bean.mode.entity;

/**
 * 验证码实体
 * 
 * 
 */
public class SMSCode {
    // 验证码
    public String verify;
}
