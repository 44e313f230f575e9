/*
 * Builds the personal-info page: the name, department and phone come from the cached app.user, and
 * the signature, the avatar and the donation summary come from network requests started by
 * requestData. Each row is built from the static detailsArray and carries its PersonalInfoDetail
 * as the view tag, so onClick hands row taps to that detail's action. Changing the avatar runs
 * across activities: a tap opens PhotoDialog, and a camera result (code 1) or gallery result (code
 * 2) goes to CropPicActivity with code 168. The crop result then goes through submitHeader and
 * uploadHead. That flow shares isHeaderSelected and headerPath with the host PersonalActivity, and
 * its upload writes the new URL back into app.user and KVUtil.
 */
package com.mirero.smilewall.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.BaseFragment;
import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.SettingActivity;
import com.mirero.smilewall.activity.WebViewActivity;
import com.mirero.smilewall.activity.personal.HobbyActivity;
import com.mirero.smilewall.activity.personal.MyEventActivity;
import com.mirero.smilewall.activity.personal.PersonalActivity;
import com.mirero.smilewall.activity.personal.SignatureActivity;
import com.mirero.smilewall.activity.personal.WinRecordActivity;
import com.mirero.smilewall.activity.smilewall.CropPicActivity;
import com.mirero.smilewall.activity.welfare.WelfareDonationSuccessActivity;
import com.mirero.smilewall.bean.entity.HobbyBean;
import com.mirero.smilewall.bean.mode.entity.DonationCountInfo;
import com.mirero.smilewall.bean.mode.entity.PersonalInfoResponse;
import com.mirero.smilewall.bean.mode.entity.PersonalUploadHeadRequ;
import com.mirero.smilewall.bean.mode.entity.PersonalUploadHeadResp;
import com.mirero.smilewall.bean.mode.entity.PersonalUploadUserResponse;
import com.mirero.smilewall.bean.mode.entity.PersonalUploadUserRequest;
import com.mirero.smilewall.bean.mode.res.PublicWelfareActivityIntroduceRes;
import com.mirero.smilewall.dialog.PhotoDialog;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.util.KVUtil;
import com.mirero.smilewall.util.common.LogUtil;
import com.mirero.smilewall.activity.PersonalInfoEditActivity;
import com.mirero.smilewall.util.ui.ToastUtil;

import java.io.File;
import java.util.ArrayList;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Needs its containing activity to be a PersonalActivity, because initAttrs casts it and the
 * avatar flow keeps its state there.
 */
public class PersonalInfoFragment extends BaseFragment {

	// **************************conditions of status the
	// page*********************************

	/** 个性签名修改Activity请求码 */
	public static final int ACTIVITY_REQUEST_CODE_INDIVIDUALITY_SIGNATURE = 4001;
	/** 兴趣爱好Activity请求码 */
	public static final int ACTIVITY_REQUEST_CODE_HOBBY_LIST = 4002;

	/** 兴趣爱好Activity所需要key值 */
	public static final String ACTIVITY_KEY_HOBBY_LIST = "hobbyList";

	/** 结果码所带数据是否需要刷新 */
	public static final String ACTIVITY_RESULT_KEY_DATA_UPDATE = "isDataUpdate";
	// *************************************************************************************

	private static final String TAG = "PersonalInfoFragment";
	/**
	 * Taken once in initAttrs and sent with every getPersonalImage request, so repeated refreshes
	 * of the same fragment send the same value.
	 */
	private String time;

	private ImageView ivAvatar;// 头像
	private TextView tvName;// 姓名
	private TextView tvDept;// 部门
	private TextView tvPhone;// 电话
	private TextView tvIndivSign;// 个性签名
	@Deprecated
	private ArrayList<HobbyBean> hobbyList = new ArrayList<HobbyBean>();
	@Deprecated
	private String newSignature = null;// 新的签名
	@Deprecated
	private boolean isHobbyListLoaded = true;

	/**
	 * Set once an avatar is shown from the cached headpic, so that the server image in
	 * requestImageAndStatus does not replace it; no shown code resets it to false.
	 */
	private boolean isAvatarLoaded = false;

	private LinearLayout llytInfoItemsContainner;

	/**
	 * Filled by submitHeader just before uploadHead reads it, so the two must run in that order.
	 */
	private PersonalUploadHeadRequ headEntity;

	private PersonalUploadUserRequest user;

	/**
	 * Holds the last response whose data was non-null; a failed or empty response leaves the
	 * previous value.
	 */
	private PersonalInfoResponse info;

	/**
	 * Same object as containnerActivity; isHeaderSelected and headerPath on it carry the avatar
	 * choice through the crop round trip.
	 */
	private PersonalActivity personalActivity;
	
	/** 封装个人信息单个item的数据结构 */
	static class PersonalInfoDetail {
		/**
		 * action picks the screen to open from this value; PHONE has no branch there, so tapping
		 * it can never start anything.
		 */
		enum Type {
			PHONE, // 手机(手机号不能点)
			INDIVIDUALITY_SIGNATIURE, // 个性签名
			WELFARE_AUTHENTICATION, // 爱心证书
			LOTTERY_RECORD, // 我的福袋
			FORUM, // 我的社区
			ACTIVITY, // 我的活动
			HOBBY, // 兴趣爱好
		}

		/**
		 * Left true for every type except PHONE, which the constructor switches off.
		 */
		private boolean clickable = true;
		private int iconId;
		private String title;
		private Type type;

		/**
		 * @param iconId
		 *            左边图标
		 * @param title
		 *            标题
		 * @param type
		 *            点击item所要进行的操作
		 */
		public PersonalInfoDetail(int iconId, String title, Type type) {
			super();
			this.iconId = iconId;
			this.title = title;
			this.type = type;

			if (type == Type.PHONE) {
				clickable = false;
			}
		}

		/**
		 * 执行点击信息项后相应的动作
		 * 
		 * @param app
		 *            {@link AppContext}
		 * @param ctx
		 *            {@link Context}
		 * @param objs
		 *            附加参数, 个性签名需要请求码及当前签名(以{@link Activity#startActivityForResult(Intent, int)
		 *            }方式启动{@link Activity})
		 */
		public void action(AppContext app, Context ctx, Object... objs) {

			// it stays null for PHONE, and for WELFARE_AUTHENTICATION when no donation info
			// exists, so nothing is started in those cases.
			Intent it = null;
			boolean startForResult = false;

			// This branch reads objs[0] as the Integer request code and objs[1] as a String, so
			// calling it with fewer than two extra arguments throws
			// ArrayIndexOutOfBoundsException.
			if (type == Type.INDIVIDUALITY_SIGNATIURE) {

				String indivSign = (String) objs[1];
				it = new Intent(ctx, SignatureActivity.class);
				it.putExtra("singanature", indivSign);

				startForResult = true;

			} else if (type == Type.WELFARE_AUTHENTICATION) {
				// Depends on requestWelfareData having filled donationCountInfo; a tap before that
				// response arrives, or after a failed one, only shows the toast.
				if (app.welfareData.donationCountInfo != null) {
					it = new Intent(ctx, WelfareDonationSuccessActivity.class);
					it.putExtra("mode", true);
				} else {
					ToastUtil.getSingleToast(ctx).setText("未能成功获取该用户的捐赠信息")
							.show();
				}

			} else if (type == Type.LOTTERY_RECORD) {
				it = new Intent(ctx, WinRecordActivity.class);

			} else if (type == Type.FORUM) {
				it = new Intent(ctx, WebViewActivity.class);
				it.putExtra("url",
						"http://community.example/bbs/mine");

			} else if (type == Type.ACTIVITY) {
				it = new Intent(ctx, MyEventActivity.class);

			} else if (type == Type.HOBBY) {
				it = new Intent(ctx, HobbyActivity.class);
				startForResult = false;
			}

			if (it != null) {

				// The result of startActivityForResult reaches this Activity's onActivityResult;
				// if ctx is not an Activity the screen still opens, but no result comes back.
				if (startForResult && ctx instanceof Activity) {// 带跳转

					((Activity) ctx).startActivityForResult(it,
							(Integer) (objs[0]));

				} else {
					ctx.startActivity(it);// 不带跳转
				}
			}

		}
	}

	/**
	 * The order of the array is the order of the rows on screen. PHONE and
	 * INDIVIDUALITY_SIGNATIURE have empty titles because their title views are later filled with
	 * the phone number and the signature.
	 */
	static PersonalInfoDetail[] detailsArray = {
			new PersonalInfoDetail(R.drawable.personal_info_phone, "",
					PersonalInfoDetail.Type.PHONE),
			new PersonalInfoDetail(R.drawable.personal_info_status, "",
					PersonalInfoDetail.Type.INDIVIDUALITY_SIGNATIURE),
			new PersonalInfoDetail(R.drawable.personal_info_record, "爱心证书",
					PersonalInfoDetail.Type.WELFARE_AUTHENTICATION),
			new PersonalInfoDetail(R.drawable.personal_info_trophy, "我的福袋",
					PersonalInfoDetail.Type.LOTTERY_RECORD),
			new PersonalInfoDetail(R.drawable.personal_info_forum, "我的社区", PersonalInfoDetail.Type.FORUM),
			new PersonalInfoDetail(R.drawable.personal_info_event, "我的活动", PersonalInfoDetail.Type.ACTIVITY),
			new PersonalInfoDetail(R.drawable.personal_info_hobbies, "兴趣爱好",
					PersonalInfoDetail.Type.HOBBY), };

	@Override
	protected void initAttrs(Bundle arguments, Bundle savedInstanceState) {

		time = String.valueOf(System.currentTimeMillis());// 获取一个时间戳
		// Throws ClassCastException if the host is not a PersonalActivity.
		personalActivity = ((PersonalActivity) containnerActivity);// 得到修改头像需要的数据
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_personal_info_new;
	}

	@Override
	protected void findViews(View rootView) {
		ivAvatar = (ImageView) findViewById(R.id.iv_personal_avatar);
		tvName = (TextView) findViewById(R.id.tv_personal_name);
		tvDept = (TextView) findViewById(R.id.tv_personal_depart);
		llytInfoItemsContainner = (LinearLayout) findViewById(R.id.llyt_items_containner);

		// Must run before requestData, because it is the only place that assigns tvPhone and
		// tvIndivSign, which loadCacheUserData and requestImageAndStatus write to.
		initInfoItems();

	}

	@Override
	protected void init(Bundle arguments, Bundle savedInstanceState) {

		ivAvatar.setOnClickListener(this);

		requestData();
	}

	/**
	 * <p>
	 * 初始化个人信息各条目内容(图标, 标题)
	 * </p>
	 * <p>
	 * 仅在 {@link #findViews(View)}中被调用
	 * </p>
	 */
	private void initInfoItems() {
		// The fragment's own inflater is used for every row built below.
		LayoutInflater inflater = getLayoutInflater(null);
		// 通过LayoutInflater解析的时候没有一点展示待解析的根布局或其他华容器布局中，所以传入的rootView为null

		for (PersonalInfoDetail detail : detailsArray) {

			// With a null parent, the item root's own layout_ attributes are dropped, and addView
			// gives it the container's default layout params.
			View root = inflater.inflate(
					R.layout.layout_personal_home_list_item, null, false);// 没有一点展示待解析的根布局或其他华容器布局中

			((TextView) root.findViewById(R.id.tv_title)).setText(detail.title);// 设置标题文字
			((ImageView) root.findViewById(R.id.iv_icon))
					.setImageResource(detail.iconId);// 左边小图标

			// Rows that can't be clicked hide the arrow with INVISIBLE, not GONE, so their text
			// stays lined up with the clickable rows.
			if (detail.clickable) {
				root.setOnClickListener(this);
			} else {
				root.setClickable(false);
				root.findViewById(R.id.iv_details).setVisibility(View.INVISIBLE);
			}

			// The tv_title views of these two rows are kept so that their text can later be
			// replaced with live data.
			if (detail.type == PersonalInfoDetail.Type.PHONE) {
				tvPhone = ((TextView) root.findViewById(R.id.tv_title));
			} else if (detail.type == PersonalInfoDetail.Type.INDIVIDUALITY_SIGNATIURE) {
				tvIndivSign = ((TextView) root.findViewById(R.id.tv_title));
			}

			// onClick reads this tag to find the row's detail; the avatar view has no tag, so its
			// tap skips that path.
			root.setTag(detail);// 将实体类置入Tag, 以待解析

			llytInfoItemsContainner.addView(root);// 将处理后条目添加进父容器
		}
	}

	public void requestData() {

		LogUtil.d(TAG, "request data");

		// With no logged-in user, no request starts and the page keeps its empty fields.
		if (app.user != null) {
			// Only requestImageAndStatus dismisses this dialog, on success or error; the welfare
			// request never touches it.
			showLoadingDialog();
			// 加载本地姓名部门等信息
			loadCacheUserData();
			// 个人信息(个性签名, 头像)
			requestImageAndStatus();
			// 福利数据(爱心证书)
			requestWelfareData(app.user.uid);
		} else {
			showMsgByToast("数据未能加载", false);
		}
	}
	

	/** 加载本地{@link AppContext#user}等信息(头像, 姓名) 
	 * @see com.mirero.smilewall.AppContext#user */
	private void loadCacheUserData() {

		tvName.setText(app.user.realname);
		tvDept.setText(app.user.unit);
		Log.d("app.user.phonenumber", "==" + app.user.phonenumber);
		// 电话
		tvPhone.setText(app.decrypt(app.user.phonenumber));

		// An empty headpic leaves isAvatarLoaded false, so the server image from
		// requestImageAndStatus may fill the avatar later.
		if (!TextUtils.isEmpty(app.user.headpic)) {
			imageLoader.displayImage(app.user.headpic, this.ivAvatar,
					imageOptions);
			isAvatarLoaded = true;
		}

	}

	/**
	 * <p>
	 * 上传头像
	 * </p>
	 * <p>
	 * called in {@link #onActivityResult(int, int, Intent)}
	 * </p>
	 */
	private void submitHeader() {
		headEntity = new PersonalUploadHeadRequ();
		headEntity.uid = app.user.uid;
		// 将图片装为Bitmap, 转换成字符串之后赋值个上传数据长实例
		headEntity.pic = PersonalInfoEditActivity.imgToBase64(BitmapFactory
				.decodeFile(personalActivity.headerPath));
		uploadHead(); // 上传

	}

	/**
	 * 判断福利相关数据是否为空
	 * 
	 * @return 是否为空
	 */
	public boolean isWelfareDataEmpty() {
		return app.welfareData.donationCountInfo == null;// 未形成捐赠记录情况
	}

	/***
	 * <h1>请求福利历史记录信息(爱心徽章)</h1>
	 * <p>
	 * called in {@link #requestData()}<br>
	 * request : uid, actid <br>
	 * response : goodsnum, pergood, version(存为peoplenum), donornum
	 * <br>
	 * 
	 * @param uid
	 *            认购人的UID
	 */
	private void requestWelfareData(String uid) {

		Request<?> request = RequestApi.getIntroduce(uid, app.user.actid,
				new AbsTypedRequestListener<PublicWelfareActivityIntroduceRes>(
						PublicWelfareActivityIntroduceRes.class) {

					@Override
					public void onSuccess(
							PublicWelfareActivityIntroduceRes response) {
						// A response that is null or not OK is dropped without any message, and
						// the empty onError also stays silent, so the welfare row then answers
						// taps with its toast.
						if (response == null || !response.isOk()) {
							return;
						}

						// It is filled only while empty, so the first good response stays in
						// app.welfareData and later responses do not refresh it. peoplenum is
						// copied from version, and donornum is stored as a String.
						if (app.welfareData.donationCountInfo == null) {
							if (response.data != null) {
								app.welfareData.donationCountInfo = new DonationCountInfo();
								app.welfareData.donationCountInfo.goodsnum = response.data.goodsnum;
								app.welfareData.donationCountInfo.pergood = response.data.pergood;
								app.welfareData.donationCountInfo.peoplenum = response.data.version;
								app.welfareData.donationCountInfo.donornum = String
										.valueOf(response.data.donornum);
							}
						}
					}

					@Override
					public void onError(VolleyError error) {
					}
				});
		executeRequest(request);
	}

	@Override
	public void onClick(View v) {
		
		Intent target = null;
		
		// Row views match neither case and fall through to the tag lookup below; the avatar case
		// leaves target null as well, but its view carries no tag.
		switch (v.getId()) {
		case R.id.ibtn_setting:
			target = new Intent(context, SettingActivity.class);
			break;
		case R.id.iv_personal_avatar:
			personalActivity.isHeaderSelected = true;
			// 如果是头像编辑, 首先显示一个选择图片的dialog
			new PhotoDialog(containnerActivity).show();
			break;
		default:
			break;
		}

		if (target != null) {
			startActivity(target);
		}

		else {
			// 用于获取控件所带信息
			PersonalInfoDetail detail = (PersonalInfoDetail) v.getTag();
			if (detail != null) {
				// Passes the request code and the current text as objs[0] and objs[1], which
				// matches what that branch of action reads.
				if (PersonalInfoDetail.Type.INDIVIDUALITY_SIGNATIURE == detail.type) {
					detail.action(app, getActivity(),
							ACTIVITY_REQUEST_CODE_INDIVIDUALITY_SIGNATURE,
							tvIndivSign.getText());
				} else {
					detail.action(app, getActivity());
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent;

		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {// 成功
			switch (requestCode) {
			// The camera is expected to have written to AppContext.TEMP_PHOTO; that file is
			// cropped with flag "1".
			case 1:// 启动拍照
				startCrop(Uri.fromFile(new File(AppContext.TEMP_PHOTO)));
				break;
			case 2:// 从图库选择
				// Gallery picks use flag "2" when a Uri is present; otherwise the returned extras
				// are copied into the crop intent and no flag is set.
				if (data != null) {
					// 在这个判断加一步，因为在有的版本中获取不到数据
					Uri uri = data.getData();
					if (uri != null) {
						intent = new Intent(context, CropPicActivity.class);
						intent.setData(uri);
						intent.putExtra("flag", "2");
						jump2Crop(intent);
					} else {
						// uri为空的处理办法
						Bundle bundle = data.getExtras();
						intent = new Intent(context, CropPicActivity.class);
						intent.putExtras(bundle);
						jump2Crop(intent);
					}
				}
				break;
			// Uploads only when the crop returned a path and the avatar tap set isHeaderSelected,
			// so a crop started for another purpose does not change the avatar.
			case 168:// 截取头像
				if (data != null) {
					String newPhotoPath = data.getStringExtra("photo_path");
					if (!TextUtils.isEmpty(newPhotoPath)
							&& personalActivity.isHeaderSelected) {
						personalActivity.headerPath = newPhotoPath;
						submitHeader();
					}
				}
				break;
			case ACTIVITY_REQUEST_CODE_INDIVIDUALITY_SIGNATURE:
				dealAsIndivSignChanged(data);
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * 修改签名后返回新的签名并更新界面<br>
	 * 
	 * @see #onActivityResult(int, int, Intent)
	 */
	private void dealAsIndivSignChanged(Intent data) {
		// The text changes only when the result carries isDataUpdate=true and the new signature
		// differs from what is shown, so an unchanged or missing value leaves the view as it is.
		if (data != null
				&& data.getBooleanExtra(ACTIVITY_RESULT_KEY_DATA_UPDATE, false)) {// 获得个性签名
			String newSignature = data.getStringExtra("singanature");
			if (newSignature != null
					&& !newSignature.equals(tvIndivSign.getText())) {
				// 个性签名更新
				tvIndivSign.setText(newSignature);
			}
		}
	}

	private void startCrop(Uri uri) {
		Intent intent = new Intent(context, CropPicActivity.class);
		intent.setData(uri);
		intent.putExtra("flag", "1");
		jump2Crop(intent);
	}

	/**
	 * Started from the containing activity with code 168, so the crop result reaches that
	 * activity's onActivityResult; extra_need_crop_back is set on both the camera and gallery
	 * paths.
	 */
	private void jump2Crop(Intent intent) {
		intent.putExtra("extra_need_crop_back", true);
		containnerActivity.startActivityForResult(intent, 168);
	}

	@Override
	protected void finish(Bundle state) {

	}

	/**
	 * Sends the user field to setPersonalStatus; only the success path shows a toast.
	 */
	private void SetUser() {
		showLoadingDialog();
		Request<?> request = RequestApi.setPersonalStatus(user,
				new AbsTypedRequestListener<PersonalUploadUserResponse>(
						PersonalUploadUserResponse.class) {
					@Override
					public void onSuccess(PersonalUploadUserResponse response) {
						showMsgByToast("修改成功", false);
						System.out.println("更新成功");
					}

					@Override
					public void onError(VolleyError error) {
						System.out.println("更新失败");
					}
				});
		executeRequest(request);
	}

	/**
	 * <p>
	 * 请求当前用户的个人信息（头像及个性签名）
	 * </p>
	 * <p>
	 * called in {@link #requestData()}
	 * </p>
	 */
	private void requestImageAndStatus() {
		// A second showLoadingDialog call on top of the one in requestData; both callbacks below
		// dismiss it.
		showLoadingDialog();
		final Request<?> request = RequestApi.getPersonalImage(app.user.uid,
				time, new AbsTypedRequestListener<PersonalInfoResponse>(
						PersonalInfoResponse.class) {
					@Override
					public void onSuccess(PersonalInfoResponse response) {
						if (response != null) {

							if (response.data != null) {
								info = response;
								// The server signature always replaces the title text, but the
								// avatar is set only when nothing has been loaded yet.
								tvIndivSign.setText(info.data.greetings);// 个性签名
								
								// 头像
								if (!isAvatarLoaded) {
									if (!TextUtils.isEmpty(info.data.img)) {
										imageLoader.displayImage(info.data.img,
												ivAvatar,
												app.imageLoaderRoundOptions);
										isAvatarLoaded = true;
									}
								}
							}
						}

						dismissLoadingDialog();
					}

					@Override
					public void onError(VolleyError error) {
						dismissLoadingDialog();
					}
				});
		executeRequest(request);
	}

	/**
	 * 上传头像
	 */
	private void uploadHead() {
		showLoadingDialog();
		Request<?> request = RequestApi.setPersonalHead(headEntity,
				new AbsTypedRequestListener<PersonalUploadHeadResp>(
						PersonalUploadHeadResp.class) {
					@Override
					public void onSuccess(PersonalUploadHeadResp response) {

						// Any of the three failures closes the dialog and shows a toast built from
						// the response, which may be null.
						if (response == null || !response.isOk() || response.data == null) {
							dismissLoadingDialog();
							dealFailMsgByToast("上传头像失败", response, false);
							return;
						}
						// The new URL is written into the shared app.user, saved under the stored
						// uid, and flagged through isNeedPersionUpdateView so that other screens
						// can refresh.
						app.user.headpic = response.data.headpic;// 保存用户新的头像的URL
						// 保存用户信息
						KVUtil.getInstance(containnerActivity).saveUser(
								KVUtil.getInstance(context).getUid(),
								app.user);
						app.isNeedPersionUpdateView = true;
						// headerPath is always set before submitHeader runs, so in the shown flow
						// this check passes and the avatar is reloaded from the new URL.
						if (personalActivity.headerPath != null) {
							imageLoader.displayImage(app.user.headpic,
									ivAvatar, imageOptions);// 更新用户头像
							showMsgByToast("更新头像成功", false);
						}

						dismissLoadingDialog();
					}

					@Override
					public void onError(VolleyError error) {
						System.out.println("上传头像失败");
						dealErrorMsgByToast("上传头像失败", error, false);

						dismissLoadingDialog();
					}
				});
		executeRequest(request);

	}

}
