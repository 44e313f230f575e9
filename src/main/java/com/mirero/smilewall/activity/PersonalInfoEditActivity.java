/*
 * Lets the user edit a profile: initData fills name, unit, decrypted phone, greeting and avatar
 * from the UserBean and FullSmileBean intent extras, then loads the user's hobbies from the server
 * into the grid. Tapping the avatar opens PhotoPersonDialog; camera or gallery results arrive in
 * onActivityResult, go through CropPicPersonActivity, and the cropped file is shown and kept as a
 * bitmap in mPhoto. Tapping the hobby row opens HobbyActivity with the shared hobbyBeans list,
 * whose result replaces that list. Save copies the fields into both mUserBean and the
 * UploadUserInfoReq, sends it through RequestApi.editUserInfoReq, and on success stores the user
 * locally and closes.
 */
package com.mirero.smilewall.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.personal.HobbyActivity;
import com.mirero.smilewall.activity.smilewall.CropPicPersonActivity;
import com.mirero.smilewall.adapter.HobbyAdapter;
import com.mirero.smilewall.bean.entity.HobbyBean;
import com.mirero.smilewall.bean.entity.ImageInfoResponseEntity;
import com.mirero.smilewall.bean.entity.UserBean;
import com.mirero.smilewall.bean.mode.entity.FullSmileBean;
import com.mirero.smilewall.bean.mode.req.UploadUserInfoReq;
import com.mirero.smilewall.bean.mode.res.ResponseBase;
import com.mirero.smilewall.dialog.PhotoPersonDialog;
import com.mirero.smilewall.net.AbsRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.util.KVUtil;
import com.mirero.smilewall.util.ui.DialogUtilsT;
import com.mirero.smilewall.view.HobbyGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * 编辑个人信息
 *
 */
public class PersonalInfoEditActivity extends BaseActivity {

	/**
	 * Request codes are matched in onActivityResult; crop requests use 8 instead, and their result
	 * is recognized by result code rather than request code.
	 */
	public static final int INTENT_REQUEST_TAKE_PHOTO = 1;// 拍照
	public static final int INTENT_REQUEST_CHECK_PIC = 2;// 照片
	public static final int INTENT_REQUEST_EDIT = 3;// 编辑

	private TextView mEtRealName, mEtDepartName, mEtidPhone;// 真实姓名、部门、电话
	private EditText mEtPersonalSignature;// 输入个性感言
	private ImageView mIvSmile;// 微笑圈
	private ImageView mIvAvatar;// 头像
	private LinearLayout mLlHobbyComment;// 兴趣爱好
	private HobbyGridView gvHobby;// 兴趣爱好
	private TextView btnSave;
	private ImageButton btnBack;

	private HobbyAdapter hobbyAdapter;

	private ArrayList<HobbyBean> hobbyBeans = new ArrayList<HobbyBean>();
	/**
	 * Cropped avatar bitmap, set only when the image loader finishes loading the crop file, so a
	 * save before that sends no image.
	 */
	private Bitmap mPhoto;

	private HobbyBean hobbyBean;
	private ImageInfoResponseEntity responseEntity;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsyuanxing;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private String path;

	/**
	 * Gates whether the avatar is Base64-encoded into the save request.
	 */
	private boolean changed = false;

	/**
	 * Request body built up across initData, the hobby result and the save click.
	 */
	private UploadUserInfoReq userEditBean;

	private UserBean mUserBean;
	private FullSmileBean mAvatarBean;

	private DialogUtilsT cancelDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_personal_info_eidt;
	}

	@Override
	protected void initView() {
		mEtRealName = (TextView) findViewById(R.id.id_personal_edit_input_name);
		mEtDepartName = (TextView) findViewById(R.id.id_personal_edit_input_depart_name);
		mEtidPhone = (TextView) findViewById(R.id.id_personal_edit_input_depart_phone);
		mEtPersonalSignature = (EditText) findViewById(R.id.id_personal_edit_input_depart_qianming);
		mIvSmile = (ImageView) findViewById(R.id.iv_head);
		mIvAvatar = (ImageView) findViewById(R.id.personal_img);
		mLlHobbyComment = (LinearLayout) findViewById(R.id.iv_edit_personal_hobby);
		gvHobby = (HobbyGridView) findViewById(R.id.column_edit);
		hobbyAdapter = new HobbyAdapter(this, hobbyBeans);
		gvHobby.setAdapter(hobbyAdapter);
		// The grid is display-only; hobbies are changed through the row click that opens
		// HobbyActivity.
		gvHobby.setEnabled(false);

		btnSave = (TextView) findViewById(R.id.id_save);
		btnBack = (ImageButton) findViewById(R.id.id_back);
	}

	@Override
	protected void initData() {
		this.userEditBean = new UploadUserInfoReq();

		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.def_img_150)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();

		// A 200-pixel corner radius makes avatars up to about 400 pixels across appear round.
		this.optionsyuanxing = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.df_head_01).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(200)).build();

		Intent intent = getIntent();
		if (intent != null) {
			mUserBean = (UserBean) intent
					.getSerializableExtra("personal_user_bean");
			mAvatarBean = (FullSmileBean) intent
					.getSerializableExtra("personal_avatar_bean");
		}

		if (mUserBean != null) {
			mEtRealName.setText(mUserBean.realname);
			mEtDepartName.setText(mUserBean.unit);
			// The phone number is kept encrypted in the bean and decrypted only for display; save
			// encrypts the edited text again.
			mEtidPhone.setText(app.decrypt(mUserBean.phonenumber));

			String name = mUserBean.realname;
			String phone = mUserBean.phonenumber;
			String company = mUserBean.unit;
			String feel = mUserBean.message;

			String uid = mUserBean.uid;
			List<HobbyBean> hobbys = mUserBean.getHobby();

			// User 信息
			this.userEditBean.uid = uid;
			this.userEditBean.realname = name;
			// Stays the encrypted value until the save click overwrites it.
			this.userEditBean.phonenumber = phone;
			this.userEditBean.unit = company;
		}

		if (mAvatarBean != null) {
			String imgUrl = mAvatarBean.getImg();

			mEtPersonalSignature.setText(mAvatarBean.getGreetings());

			// The same remote avatar fills both the header image and the tappable smile image.
			imageLoader.displayImage(imgUrl, mIvAvatar, optionsyuanxing);
			imageLoader.displayImage(imgUrl, mIvSmile, optionsyuanxing);
		}

		// Dereferences mUserBean.uid, so it needs the personal_user_bean extra to be present.
		getUserHobbyInfo();
	}

	@Override
	protected void setListener() {

		//取消
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows a confirm dialog instead of closing at once, so edits are not dropped by a
				// single tap.
				showCancelSure();
			}
		});
		
				//编辑头像
				mIvSmile.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						PhotoPersonDialog personDialog= new PhotoPersonDialog(PersonalInfoEditActivity.this);
						personDialog.show();
					}
				});
				//编辑兴趣爱好
				mLlHobbyComment.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(PersonalInfoEditActivity.this,HobbyActivity.class);
						
						// Passes the current list so HobbyActivity can preselect it; the result
						// returns under INTENT_REQUEST_EDIT.
						intent.putExtra("resultType", HobbyActivity.RESULT_TYPE_RETURN_ONLY);
						intent.putExtra("hobbyResult", hobbyBeans);
						startActivityForResult(intent, INTENT_REQUEST_EDIT);
					}
				});

				btnSave.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String name = mEtRealName.getText().toString();
						String company = mEtDepartName.getText().toString();
						// Encrypted before being stored, so mUserBean and the request both carry
						// the encrypted form, matching what initData decrypted.
						String phone = app.encrypt(mEtidPhone.getText().toString());
						String feeling = mEtPersonalSignature.getText().toString();

						// mUserBean is updated before the request so the success path can save it
						// to KVUtil directly.
						mUserBean.realname = name;
						mUserBean.unit = company;
						mUserBean.phonenumber = phone;
						mUserBean.message = feeling;

						if (mPhoto != null) {
							// The image is sent only when a crop bitmap exists and an activity
							// result set changed; otherwise image stays unset and the server
							// receives no new avatar.
							if (changed)
								userEditBean.image = imgToBase64(mPhoto);
						}

						userEditBean.realname = name;
						userEditBean.phonenumber = phone;
						userEditBean.unit = company;
						userEditBean.message = feeling;
						userEditBean.hobby = hobbyBeans;

						if (mUserBean != null) {
							showLoadingDialog();
							Request request = RequestApi.editUserInfoReq(
									userEditBean, new AbsRequestListener() {

										@Override
										public void onSuccess(String response) {
											dismissLoadingDialog();
											// The body is parsed as ResponseBase; isOk decides
											// between finishing and showing the server's msg.
											ResponseBase responseEntity = new Gson()
													.fromJson(response,
															ResponseBase.class);
											if (responseEntity.isOk()) {
												showToast("修改成功");
												// Persists the edited user under its uid, including
												// the new hobby list set by the hobby result.
												KVUtil.getInstance(
														getBaseContext())
														.saveUser(
																mUserBean.uid,
																mUserBean);
												// Only a successful save closes the page; on failure
												// the user stays with their edits.
												activity.finish();
											} else
												showToast(responseEntity.msg);
										}

										@Override
										public void onError(VolleyError error) {
											dismissLoadingDialog();
											error.printStackTrace();
											showToast("修改失败");
										}
									});
							executeRequest(request);
						}
					}
				});

	}

	private void showCancelSure() {
		// Builds a confirm dialog from a layout; its two buttons are wired after display because
		// the view already exists.
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_canlesure,
				null);
		cancelDialog = new DialogUtilsT();
		cancelDialog.displayDialogNone(activity, view,
				Gravity.CENTER);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_for_us);
		tvTitle.setText("是否放弃编辑");

		view.findViewById(R.id.bt_queding).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Confirming leaves without sending anything, discarding all edits.
						activity.finish();
					}
				});

		view.findViewById(R.id.bt_quxiao).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						cancelDialog.dismissDialog();
					}
				});
	}
	
	/**
	 * Compresses the bitmap to PNG, which ignores the quality value, and Base64-encodes the bytes
	 * with DEFAULT flags, which insert line breaks. Returns null for a null bitmap or when
	 * compression or encoding throws.
	 */
	public static String imgToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = null;
		String result = null;
		if (null != bitmap) {
			try {
				out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				byte[] bytes = out.toByteArray();
				result = Base64.encodeToString(bytes, Base64.DEFAULT);
			} catch (Exception e) {
				// 编码失败时返回 null
			} finally {
				try {
					if (out != null) {
						out.flush();
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode != INTENT_REQUEST_EDIT) {
			// This is set on every RESULT_OK but the hobby page's (handled below), including a
			// camera or gallery pick that is later abandoned in the crop page.
			changed = true;
			Bundle extras;
			Uri uri;
			switch (requestCode) {
			case INTENT_REQUEST_TAKE_PHOTO:// 拍照
				// The camera result is read from the fixed file AppContext.TEMP_PHOTO rather than
				// from data.
				startCrop(Uri.fromFile(new File(AppContext.TEMP_PHOTO)));
				break;
			case INTENT_REQUEST_CHECK_PIC:// 图库选择
				if (data != null) {
					uri = data.getData();
					// Gallery picks that return a uri are cropped with flag 2, while camera shots
					// use flag 1 through startCrop(Uri).
					if (uri != null) {// 有 uri 时直接交给裁剪页面
						Intent intent = new Intent(PersonalInfoEditActivity.this, CropPicPersonActivity.class);
						intent.setData(uri);
						intent.putExtra("flag", "2");
						startActivityForResult(intent, 8);
					} else {// 没有 uri 时传递返回的 extras
						extras = data.getExtras();
						// Some pickers return the image in extras instead of a uri; those extras
						// are forwarded unchanged to the crop page.
						startCrop(extras);
					}
				}
				break;
			}
		}else if (resultCode == CropPicPersonActivity.RESULT_CODE_PHOTO) {
			path = data.getStringExtra("photo_path");
			if(path!=null){
				// 头像显示
				ImageLoader.getInstance().displayImage("file://"+path, mIvSmile, options,	new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
	
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
	
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						// Only a completed load fills mPhoto; failed or cancelled loads leave the
						// previous bitmap in place.
						mPhoto = loadedImage;
					}
	
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}
		}else if (requestCode == INTENT_REQUEST_EDIT && data != null) {
			// Reached for the hobby request with any result code other than RESULT_OK and
			// RESULT_CODE_PHOTO, as long as data is present.
			List<HobbyBean> back_hobbyBeans = (List<HobbyBean>) data
					.getSerializableExtra("hobbyResult");
			if (back_hobbyBeans != null) {
				// A non-empty result replaces the current list; an empty one clears nothing, and
				// adding it changes nothing, so the old hobbies remain.
				if(back_hobbyBeans.size() > 0) {
					hobbyBeans.clear();
				}
				hobbyBeans.addAll(back_hobbyBeans);
				// The adapter and mUserBean share this list, so the grid refresh and the later
				// save both see the new hobbies.
				mUserBean.setHobby(hobbyBeans);
				hobbyAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 获取用户兴趣爱好并显示
	 */
	private void getUserHobbyInfo() {
		// The loading dialog is dismissed on every path below: success, non-zero status, parse
		// exception and network error.
		showLoadingDialog();
		Request request = RequestApi.getUserHobbyReq(mUserBean.uid,
				new AbsRequestListener() {

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int reqcode = jsonObject.getInt("status");

							// A status of 0 means success; each element of data must have id and
							// name, and is appended to the adapter as a new HobbyBean.
							if (reqcode == 0) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jo = jsonArray.getJSONObject(i);
									hobbyBean = new HobbyBean();
									hobbyBean.id = jo.getString("id");
									hobbyBean.name = jo.getString("name");
									hobbyAdapter.addItem(hobbyBean);
								}
								dismissLoadingDialog();
							} else {
								dismissLoadingDialog();
							}
						} catch (Exception e) {
							// A malformed element stops the loop, but hobbies already appended
							// stay in the grid.
							dismissLoadingDialog();
						}
					}

					@Override
					public void onError(VolleyError error) {
						dismissLoadingDialog();
					}
				});
		executeRequest(request);
	}

	private void startCrop(Uri uri) {
		Intent intent = new Intent(PersonalInfoEditActivity.this,CropPicPersonActivity.class);
		intent.setData(uri);
		intent.putExtra("flag", "1");
		// The crop page always returns under request code 8; its result is told apart by
		// CropPicPersonActivity.RESULT_CODE_PHOTO.
		startActivityForResult(intent, 8);
	}

	private void startCrop(Bundle extras) {
		Intent intent = new Intent(PersonalInfoEditActivity.this,CropPicPersonActivity.class);
		// 将返回的 extras 交给裁剪页面
		intent.putExtras(extras);

		startActivityForResult(intent, 8);
	}
}
