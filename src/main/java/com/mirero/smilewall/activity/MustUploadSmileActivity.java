/*
 * Asks the user to upload a face photo. A button opens PhotoDialog, and camera or gallery results
 * (request codes 1 and 2) are forwarded to CropPicActivity under request code 19562. When the crop
 * returns OK, or the user presses the skip button, doNext either logs in in the background or
 * opens the main screen, depending on app.user_pic_status. The back key is swallowed, so the user
 * leaves only through skip or the crop flow.
 */
package com.mirero.smilewall.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.smilewall.CropPicActivity;
import com.mirero.smilewall.dialog.PhotoDialog;

import java.io.File;

/**
 * 上传笑脸的页面
 */
public class MustUploadSmileActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// isNeedLogin is cleared only after super.onCreate returns, so any check of it inside the
		// base onCreate still sees the earlier value.
		app.addUserCenterActivity(activity);
		isNeedLogin = false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_must_upload_smile;
	}

	@Override
	protected void initView() {
		// 初始化标题
		initNavigationBar("请上传笑脸");

		// 初始化右边按钮
		initNavigationRightButton("跳过", null);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onClick(int vId) {
		switch (vId) {
		case R.id.btn_next:
			PhotoDialog mPhotoDialog = new PhotoDialog(activity);
			mPhotoDialog.show();
			break;
		case R.id.bt_right:
			doNext();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored and the user stays on this screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// For a camera result, the image is taken from the fixed file
				// AppContext.TEMP_PHOTO rather than from the returned intent, and it is tagged
				// with flag "1".
				Intent cameraIntent = new Intent();
				cameraIntent.setData(Uri.fromFile(new File(
						AppContext.TEMP_PHOTO)));
				cameraIntent.putExtra("flag", "1");
				startCrop(cameraIntent);
				break;
			case 2:
				// For a gallery result, the returned URI is used when present. Otherwise all
				// returned extras are copied over, and no flag is added.
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						Intent galleryIntent = new Intent();
						galleryIntent.setData(uri);
						galleryIntent.putExtra("flag", "2");
						startCrop(galleryIntent);
					} else {
						Bundle bundle = data.getExtras();
						Intent galleryIntent = new Intent();
						galleryIntent.putExtras(bundle);
						startCrop(galleryIntent);
					}
				}
				break;
			case 19562:
				// Statuses 0, 1 and 2 all go to doNext; any other value leaves the user on this
				// screen.
				switch (app.user_pic_status) {
				case 0:
					doNext();
					break;
				case 1:
					doNext();
					break;
				case 2:
					doNext();
					break;
				}
				break;
			}
		}
	}

	/**
	 * 下一步或者结束
	 */
	private void doNext() {

		// Status 0 takes the background login path; any other status opens the main screen.
		if (app.user_pic_status == 0) {
			doLoginInBackgroud();
		} else {
			startMain();
		}
	}

	private void startCrop(Intent data) {
		// IS_NO_EDITTEXT is set before the crop screen opens, and its result comes back through
		// onActivityResult under code 19562.
		app.IS_NO_EDITTEXT = true;
		data.setClass(activity, CropPicActivity.class);
		startActivityForResult(data, 19562);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and never reaches the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
