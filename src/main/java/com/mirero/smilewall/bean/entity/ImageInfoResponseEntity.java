/*
 * Response type that adds an ImageInfoBean in data, with a getter, a setter and a toString that
 * prints it.
 */
package com.mirero.smilewall.bean.entity;

import com.mirero.smilewall.bean.mode.res.ResponseBase;

public class ImageInfoResponseEntity extends ResponseBase {
	public ImageInfoBean data;

	public ImageInfoBean getData() {
		return data;
	}

	public void setData(ImageInfoBean data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ImageInfoResponseEntity [data=" + data + "]";
	}
    
}
