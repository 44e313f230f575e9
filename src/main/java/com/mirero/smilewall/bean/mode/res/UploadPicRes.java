/*
 * Response whose data field holds one UploadPicResEntity object.
 */
package com.mirero.smilewall.bean.mode.res;

import com.mirero.smilewall.bean.mode.entity.UploadPicResEntity;

/**
 * 图片上传的返回字段
 */
public class UploadPicRes extends ResponseBase {
	public UploadPicResEntity data;
}
