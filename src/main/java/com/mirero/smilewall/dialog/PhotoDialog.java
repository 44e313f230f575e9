/*
 * Bottom menu for changing an avatar: one button starts the camera, one opens a picture picker and
 * one cancels. Clicks go through onClick, which starts the chosen activity on the passed
 * BaseActivity so its result returns there with request code 1 for a photo or 2 for a picked
 * picture, and every choice then dismisses the dialog.
 */
package com.mirero.smilewall.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.util.SDCardUtil;

import java.io.File;
import java.io.IOException;

/**
 *修改头像弹窗
 * 
 */
public class PhotoDialog extends AbsDialog implements View.OnClickListener {
	
	private BaseActivity act;

	public PhotoDialog(BaseActivity act) {
		super(act, R.style.dialog_menu);
		this.act = act;
		View view = View.inflate(act, R.layout.dialog_photo, null);
		setContentView(view);
		setWidthRate(1);
	}
	
	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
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
			// The camera starts only when SDCardUtil reports writable storage; the parent folders
			// and an empty file at AppContext.TEMP_PHOTO are made first so the photo intent has a
			// target, and a failed create is only logged before the intent still goes out.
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
				act.startActivityForResult(intent, 1);
			} else {
				Toast.makeText(act, "sd卡不可用", Toast.LENGTH_SHORT).show();
			}
			dismiss();
			break;
		case R.id.button_check:
			Intent intent;
			// If no app can handle the picker intent, the ActivityNotFoundException is ignored and
			// the dialog still closes.
			try {
				intent = PhotoDialogHelper.getCheckPicIntent();
				act.startActivityForResult(intent, 2);
			} catch (ActivityNotFoundException e) {
			}
			dismiss();
			break;
		}
	}
}
