/*
 * Response that keeps ResponseBase's members and adds data, a nested holder of pic and headpic
 * strings.
 */
package com.mirero.smilewall.bean.mode.entity;

import com.mirero.smilewall.bean.mode.res.ResponseBase;

import java.io.Serializable;

public class PersonalUploadHeadResp extends ResponseBase implements Serializable {
	public UploadHeadEntity data;
	public static class UploadHeadEntity {
		public String pic;
		public String headpic;
	}
}
