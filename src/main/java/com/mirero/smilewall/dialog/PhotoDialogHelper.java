/*
 * Builds the camera and gallery Intents; the caller starts them itself.
 */
package com.mirero.smilewall.dialog;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照与从相册选图的Intent
 */
public class PhotoDialogHelper {

	/**
	 * @param file 照片存放的文件
	 */
	public static Intent getTakePhotoIntent(File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full picture into this file instead of returning a small
		// thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	public static Intent getCheckPicIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Limits the pick to images in external media.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}
}
