/*
 * Head-picture cropper that keeps all of CropPicActivity's loading and cropping and changes only
 * the step after saving. It always returns the path with its own result code and closes, so no
 * upload screen opens and extra_need_crop_back plays no part.
 */
package com.mirero.smilewall.activity.smilewall;

import android.content.Intent;

import com.mirero.smilewall.AppContext;

/**
 * 裁剪头像: 与{@link CropPicActivity}相同, 保存后以结果码 {@link #RESULT_CODE_PHOTO} 把路径返回给
 * PersonalInfoEditActivity
 */
public class CropPicPersonActivity extends CropPicActivity {

	public static final int RESULT_CODE_PHOTO = 8;

	@Override
	protected void onPictureSaved(String path) {
		Intent data = new Intent();
		data.putExtra(AppContext.TAG_PHOTO_PATH, path);
		setResult(RESULT_CODE_PHOTO, data);
		finish();
	}
}
