package com.mirero.smilewall.bean.mode.req;

/**
 * 手机绑定实体
 * 
 * 
 */
public class MobileBoundReq {
    //用户uid 
    public String uid;
    // 手机号码
    public String mobile;
    /**
     * Declared explicitly because the two-argument constructor removes the implicit default one.
     */
    public MobileBoundReq(){
        
    }
    /**
     * @param uid 用户的uid 
     * @param mobile 手机号码
     */
    public MobileBoundReq(String uid, String mobile) {
        super();
        this.uid = uid;
        this.mobile = mobile;
    }
    

}
