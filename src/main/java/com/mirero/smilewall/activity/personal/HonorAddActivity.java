/*
 * Lets the user record an honor with a photo, title, place, date and optional speech, then posts
 * it to the server. Picking a photo makes a small preview and starts a background thread that
 * turns the image into a Base64 string, with the volatile isRunning flag set for as long as that
 * runs. On submit, validate() builds the HonorAdd entity, and submitWork() waits on a worker
 * thread until isRunning clears. It then messages the main-thread handler, which attaches the
 * Base64 image and sends the request.
 */
package com.mirero.smilewall.activity.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.CalendarActivity;
import com.mirero.smilewall.bean.mode.entity.HonorAdd;
import com.mirero.smilewall.bean.mode.res.HonorAddRes;
import com.mirero.smilewall.dialog.PhotoDialog;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.util.common.CommunityUtils;
import com.mirero.smilewall.util.common.Log;
import com.mirero.smilewall.util.ui.ImageUtils;

import java.io.File;

import com.android.volley.VolleyError;

/**
 * 添加荣誉activity 界面
 * 
 */
public class HonorAddActivity extends BaseActivity {
	
	private final String TAG = "HonorAddActivity";
	// 界面空间
	private LinearLayout ll_honor_time;
	private TextView tv_honor_time;
	private EditText et_title, et_location, et_speech;
	private ImageView iv_add_pic;
	private final int REQUEST_CODE_CALENDAR = 100;

	private HonorAdd honorAdd;
	private String date;
	/**
	 * Preview size in pixels, worked out once in initData from 65dip and 60dip so it matches the
	 * screen density.
	 */
	private int pxOf65Dip, pxOf60Dip;
	private final int WHAT_SUBMIT = 1;
	private Uri imageUri;
	private String imageBase64Code;
	/**
	 * Volatile so the submit thread's polling loop sees the value written by the encoding thread.
	 */
	private volatile boolean isRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_add_honor;
	}

	@Override
	protected void initView() {
		initNavigationBar("添加荣誉");
		// 初始化控件
		ll_honor_time = (LinearLayout) findViewById(R.id.ll_honor_time);
		tv_honor_time = (TextView) findViewById(R.id.tv_honor_time);
		et_title = (EditText) findViewById(R.id.et_title);
		iv_add_pic = (ImageView) findViewById(R.id.iv_add_pic);
		et_location = (EditText) findViewById(R.id.et_location);
		et_speech = (EditText) findViewById(R.id.et_speech);
	}

	@Override
	protected void initData() {
		pxOf65Dip = CommunityUtils.dip2px(activity, 65);
		pxOf60Dip = CommunityUtils.dip2px(activity, 60);
		// The date defaults to today until the calendar screen returns another one.
		date = CommunityUtils.getCurDateStr();
		tv_honor_time.setText(date);
	}

	@Override
	protected void setListener() {
		// 无需监听事件 全部使用clickListener
	}

	@Override
	protected void onClick(int vId) {
		switch (vId) {
		case R.id.iv_add_pic:// 添加图片
			new PhotoDialog(activity).show();
			break;
		case R.id.ll_honor_time:// 时间选择、弹出时间选择界面控件
			Intent intent = new Intent(this, CalendarActivity.class);
			startActivityForResult(intent, REQUEST_CODE_CALENDAR);
			break;
		case R.id.bt_submit:// 提交荣誉内容
			boolean isOk = validate();
			if (isOk) {
				submitWork();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 提交更改后的荣誉内容
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_SUBMIT:
				// The image is attached only now, after the encoder has finished, and not in
				// validate().
				honorAdd.image = imageBase64Code;
				showLoadingDialog();
				executeRequest(RequestApi.getHonorAddRequest(honorAdd,
						new AbsTypedRequestListener<HonorAddRes>(HonorAddRes.class) {
							@Override
							public void onSuccess(HonorAddRes response) {
								dismissLoadingDialog();
								if (response.isOk()) {
									showToast("添加成功");
									finish();
								} else {
									dealFailMsgByDialog("添加失败", response, false);
								}
							}

							@Override
							public void onError(VolleyError error) {
								dismissLoadingDialog();
								dealErrorMsgByDialog("添加失败", error, false);
							}
						}));
				break;
			}
		};
	};

	private void submitWork() {
		new Thread() {
			@Override
			public void run() {
				// Polls every 500 ms; if encoding takes 1.2 s, the loop sleeps about three times
				// before posting WHAT_SUBMIT.
				while (isRunning) {
					SystemClock.sleep(500);
				}
				handler.sendEmptyMessage(WHAT_SUBMIT);
			}
		}.start();
	}

	private boolean validate() {
		boolean isOk = false;
		// The loop runs once and uses break as an early exit. The first failed check shows its
		// dialog and leaves isOk false.
		while (true) {
			// imageUri is set only after a preview bitmap was made, so this check means a photo
			// was loaded successfully.
			if (imageUri == null) {
				showConfirmDialog("请添加图片");
				break;
			}
			String title = et_title.getText().toString().trim();
			if (TextUtils.isEmpty(title)) {
				showConfirmDialog("请填写荣誉主题");
				et_title.requestFocus();
				break;
			}
			// The entity is rebuilt on every attempt, so values from an earlier failed validation
			// don't carry over.
			honorAdd = new HonorAdd();
			honorAdd.title = title;
			String location = et_location.getText().toString().trim();
			if (TextUtils.isEmpty(location)) {
				showConfirmDialog("请填写地点");
				et_location.requestFocus();
				break;
			}
			honorAdd.site = location;
			honorAdd.dates = date;
			// Integer.valueOf throws NumberFormatException if the login uid is not numeric.
			honorAdd.uid = Integer.valueOf(getLoginUser().uid);
			// The speech is optional and is sent untrimmed, even when empty.
			honorAdd.speech = et_speech.getText().toString();
			isOk = true;
			break;
		}

		return isOk;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 相机进行处理图片
				// Request code 1 reads the photo from the fixed AppContext.TEMP_PHOTO path instead
				// of from the returned intent.
				Uri uriPhoto = Uri.fromFile(new File(AppContext.TEMP_PHOTO));
				dealImage(uriPhoto);
				break;

			case 2:// 相册进行处理图片
				Uri uriPic = data.getData();
				dealImage(uriPic);
				break;

			case REQUEST_CODE_CALENDAR:// 日程添加请求码
				String value = data.getStringExtra("extra_calendar_date");
				// Updates both the stored date sent with the honor and the visible label.
				tv_honor_time.setText(date = value);
				break;
			}
		}

	}

	/**
	 * 处理图片
	 * 
	 */
	private void dealImage(final Uri uri) {
		if (uri != null) {
			try {
				// Makes only the small preview; the upload copy is encoded separately in
				// image2Base64.
				Bitmap bitmap = ImageUtils.compressImage(activity, uri, pxOf65Dip, pxOf60Dip);
				if (bitmap != null) {
					Log.log(TAG, "图片生成成功！");
					// Set before the thread starts, so a submit tapped right away still waits even
					// if image2Base64 has not begun yet.
					isRunning = true;
					new Thread() {
						@Override
						public void run() {
							image2Base64(uri);
						}
					}.start();
					HonorAddActivity.this.imageUri = uri;
					iv_add_pic.setImageBitmap(bitmap);
				}
			} catch (Exception e) {
				Log.log(TAG, e);
			}
		}
	}

	/**
	 * 图片转换为字节码
	 * 
	 */
	private void image2Base64(Uri uri) {
		// If encoding throws, imageBase64Code keeps its earlier value, which is null the first
		// time.
		isRunning = true;
		try {
			// 限制图片大小为480px
			imageBase64Code = ImageUtils.compressImage2Base64(activity, uri, 480);
			Log.log(TAG, "图片转换字节码成功！");
		} catch (Exception e) {
			Log.log(TAG, e);
		}
		// Cleared after the try/catch, so a waiting submit is released even when encoding fails.
		isRunning = false;
	}

}
