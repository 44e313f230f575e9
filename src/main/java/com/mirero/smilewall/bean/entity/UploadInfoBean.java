/*
 * Holds the values sent along with an uploaded photo; every field is a string except sex, which is
 * an int.
 */
package com.mirero.smilewall.bean.entity;

public class UploadInfoBean {
    /**
     * 用户id
     */
    public String uid;
    /**
     * 真实姓名
     */
    public String realname;
    /**
     * 微笑语
     */
    public String message;
    /**
     * 部门
     */
    public  String unit;
    /**
     * 上传图片url
     */
    public  String image;
    /**
     * 性别
     */
    public int sex;
}
