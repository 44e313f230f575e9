/*
 * Shows a local photo named by the "photo_path" extra and uploads it with an optional description
 * and the logged-in user's profile fields. The image loader callback stores the decoded bitmap in
 * mPhoto, and the send button does nothing until that has happened. A successful response must
 * carry a picture address. If the user has no head picture yet, that address becomes the headpic
 * and is saved to app state and KVUtil. The screen then flags the personal view for update and
 * finishes with RESULT_OK.
 */
package com.mirero.smilewall.activity.smilewall;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.entity.UploadInfoBean;
import com.mirero.smilewall.bean.entity.UserBean;
import com.mirero.smilewall.bean.mode.res.UploadPicRes;
import com.mirero.smilewall.net.AbsRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.net.WandaRequest;
import com.mirero.smilewall.util.KVUtil;
import android.text.TextUtils;
import com.mirero.smilewall.activity.PersonalInfoEditActivity;

import com.android.volley.VolleyError;

/**
 * 上传图片界面
 * 发送图片 返回图片地址 头像为空时设为头像
 */
public class UploadPicActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Stays null until the image loader reports completion, and sendPhoto ignores clicks while it
	 * is null.
	 */
	private Bitmap mPhoto;	
	private EditText editText_desc;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_upload_pic;
	}

	@Override
	protected void initView() {
		editText_desc = (EditText)this.findViewById(R.id.editText_desc);
		// The flag is used once: hiding the field resets it to false, so a later launch shows the
		// field again unless the flag is set anew.
		if(app.IS_NO_EDITTEXT){// 不显示描述输入框
			editText_desc.setVisibility(View.GONE);
			app.IS_NO_EDITTEXT = false;
		}
	}

	@Override
	protected void initData() {
		String path = getIntent().getStringExtra("photo_path");
		
		final ImageView photo = (ImageView) findViewById(R.id.imageView_photo);
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.def_img_300).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		ImageLoader.getInstance().displayImage("file:///" + path, photo, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Only the completion callback fills mPhoto. On failure or cancel it stays null
				// and sending has no effect.
				mPhoto = loadedImage;
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}

	@Override
	protected void setListener() {
		findViewById(R.id.button_send).setOnClickListener(this);
		findViewById(R.id.imageButton_back).setOnClickListener(this);
	}
	
	/** 发送图片 **/
	private void sendPhoto(){
		if(mPhoto != null){
			UserBean user = getLoginUser();
			if(user == null){
				showToast("请先登录");
			}else{
				showLoadingDialog();
				UploadInfoBean bean = new UploadInfoBean();
				// The bitmap goes into the request as Base64 text.
				bean.image = PersonalInfoEditActivity.imgToBase64(mPhoto);
				bean.message = editText_desc.getText().toString();
				bean.realname = user.realname;
				bean.unit = user.unit;
				bean.uid = user.uid;
				bean.sex = Integer.valueOf(user.sex);
				
				WandaRequest request = RequestApi.getUploadReq(bean, new AbsRequestListener() {
					@Override
					public void onSuccess(String result) {
						dismissLoadingDialog();
						UploadPicRes res = null;
						// Parse errors are swallowed, so res stays null and the failure toast is
						// shown.
						try {
							res = new Gson().fromJson(result, UploadPicRes.class);
						} catch (Exception e) {
						}
						// Success needs a parsed response, isOk() and a non-empty data.pic.
						if (res != null && res.isOk() && !TextUtils.isEmpty(res.data.pic)) {
							UserBean user = getLoginUser();
							// An existing head picture is kept. Only an empty one is replaced by
							// the uploaded picture's address.
							if(TextUtils.isEmpty(user.headpic)){
								user.headpic = res.data.pic;//保存头像
								app.user = user;
								// The updated user is stored under the uid KVUtil already holds.
								KVUtil.getInstance(activity).saveUser(KVUtil.getInstance(activity).getUid(), user);
							}
							showToast("上传成功");
							// Marks the personal view as needing an update.
							app.isNeedPersionUpdateView = true;
							setResult(RESULT_OK);
							finish();
						} else {
							showToast("上传失败");
						}
					}
					
					@Override
					public void onError(VolleyError error) {
						dismissLoadingDialog();
						showToast("上传失败");
					}
				});
				executeRequest(request);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton_back:
			this.finish();
			break;
		case R.id.button_send:
			sendPhoto();
			break;
		}
	}
}
