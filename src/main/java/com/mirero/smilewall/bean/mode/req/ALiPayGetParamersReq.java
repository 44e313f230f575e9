/*
 * Request for payment parameters. Every field is a string, including total_fee and goodsnum, so
 * amounts travel as text that the caller formats.
 */
package com.mirero.smilewall.bean.mode.req;

/**
 * 支付宝获取参数
 * 
 * 
 */
public class ALiPayGetParamersReq {
    // 用户UID
    public String uid;
    // 支付宝支付商家名称
    public String subject;
    // 支付内容参数
    public String body;
    // 支付参数
    public String total_fee;
    // 购买数量
    public String goodsnum;
    // 活动ID
    public String actid;

    public ALiPayGetParamersReq(){

    }
    
}
