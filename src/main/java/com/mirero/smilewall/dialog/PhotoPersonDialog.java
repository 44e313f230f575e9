/*
 * Avatar menu for the personal-info edit screen, with take-photo, pick-picture and cancel buttons.
 * It takes a PersonalInfoEditActivity, starts the camera or picture picker on it and uses that
 * activity's INTENT_REQUEST_TAKE_PHOTO and INTENT_REQUEST_CHECK_PIC codes, so each result reaches
 * that activity's onActivityResult. Each choice, including cancel, dismisses the dialog.
 */
package com.mirero.smilewall.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.PersonalInfoEditActivity;
import com.mirero.smilewall.util.SDCardUtil;

import java.io.File;
import java.io.IOException;

/**
 * 修改个人信息界面时使用的头像dialog
 *
 */
public class PhotoPersonDialog extends AbsDialog implements View.OnClickListener {

	private PersonalInfoEditActivity mContext;

	public PhotoPersonDialog(PersonalInfoEditActivity context) {
		super(context, R.style.dialog_menu);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_photo, null);
		setContentView(view);
		setWidthRate(1);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		// Touching outside the dialog closes it, in addition to the cancel button.
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.button_photo).setOnClickListener(this);
		findViewById(R.id.button_check).setOnClickListener(this);
		findViewById(R.id.button_cancel).setOnClickListener(this);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_cancel:
			dismiss();
			break;
		case R.id.button_photo:
			// Storage must be writable: the folders and an empty file at AppContext.TEMP_PHOTO are
			// created before the camera intent is built from that file, and if creation fails the
			// error is printed and the camera is started anyway.
			if (SDCardUtil.isSDCardCanWrite()) {
				// 调用系统相机
				File file = new File(AppContext.TEMP_PHOTO);
				// 在指定路径下创建文件
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						System.out.println("failure create file");
					}
				}
				Intent intent = PhotoDialogHelper.getTakePhotoIntent(file);
				// The request code lets PersonalInfoEditActivity tell a camera result from a
				// picked picture.
				mContext.startActivityForResult(intent, PersonalInfoEditActivity.INTENT_REQUEST_TAKE_PHOTO);
			} else {
				Toast.makeText(mContext, "sd卡不可用", Toast.LENGTH_SHORT).show();
			}
			dismiss();
			break;
		case R.id.button_check:
			Intent intent;
			// A missing picker app raises ActivityNotFoundException, which is swallowed so the
			// dismiss below still runs.
			try {
				intent = PhotoDialogHelper.getCheckPicIntent();
				mContext.startActivityForResult(intent, PersonalInfoEditActivity.INTENT_REQUEST_CHECK_PIC);
			} catch (ActivityNotFoundException e) {
			}
			dismiss();
			break;
		}
	}
}
