package com.mirero.smilewall.bean.mode.entity;

/**
 * 上传图片结果实体
 * 
 * 
 */
public class UploadPicResEntity {
    // 图片ID
    public String pic;
    // 头像地址
    public String headpic;
}
