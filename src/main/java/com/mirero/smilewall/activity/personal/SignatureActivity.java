/*
 * Edits the user's personal signature and uploads it as part of a full profile update. The old
 * signature comes in through the launching intent. Saving is refused when the text is unchanged;
 * otherwise the current user's profile fields are copied into a request along with the new text.
 * Success returns the text and an isDataUpdate flag to the caller as the result. Failure offers to
 * resubmit or close.
 */
package com.mirero.smilewall.activity.personal;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.entity.PersonalUploadUserResponse;
import com.mirero.smilewall.bean.mode.entity.PersonalUploadUserRequest;
import com.mirero.smilewall.dialog.CustomAlertDialog;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Uses its own click listeners on the back and save buttons and handles them in onClick(View).
 */
public class SignatureActivity extends BaseActivity {

	public static final String EXTRA_KEY_INDIVIDUALITY_SIGNATURE = "singanature";
	public static final String EXTRA_KEY_UPLOAD_INFO_BEAN = "uploadInfo";
	public static final String TAG = "SignatureActivity";
	private ImageButton ibtn_back;
	private TextView tv_title;
	private EditText meEditText;
	private Button person_btn_save;
	private String lastSign;
	private PersonalUploadUserRequest userInfo;

	@Override
	protected int getLayoutId() {
		return R.layout.personal_update_status;
	}

	private void submitUserInfo() {
		String newSignature = meEditText.getText().toString();
		// No request is sent when the text matches the signature the screen was opened with.
		if (isSignatureSame(newSignature)) {
			showConfirmDialog("个性签名未做修改");
		} else {
			userInfo = new PersonalUploadUserRequest();
			// The other profile fields are copied from the current user so the update carries the
			// whole profile, not just the message.
			userInfo.image = app.user.image;
			userInfo.uid = app.user.uid;
			userInfo.sex = app.user.sex;
			userInfo.realname = app.user.realname;
			userInfo.phonenumber = app.user.phonenumber;
			userInfo.message = newSignature;
			requestSetUser();
		}
	}

	private boolean isSignatureSame(String newSign) {
		// When no signature was passed in, lastSign is null and any text counts as changed,
		// including an empty one.
		return lastSign != null && lastSign.equals(newSign);
	}

	@Override
	protected void initAttrs() {
		super.initAttrs();
	}

	@Override
	protected void initView() {
		ibtn_back = (ImageButton) findViewById(R.id.person_ibtn_setting);
		person_btn_save = (Button) findViewById(R.id.person_btn_edit);
		tv_title = (TextView) findViewById(R.id.tv_title);
		meEditText = (EditText) findViewById(R.id.et_update_status);
	}

	@Override
	protected void setListener() {
		ibtn_back.setOnClickListener(this);
		person_btn_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.person_ibtn_setting:
			finish();
			break;
		case R.id.person_btn_edit:
			submitUserInfo();
			break;
		}

	}

	@Override
	protected void initData() {
		ibtn_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		person_btn_save.setVisibility(View.VISIBLE);
		tv_title.setText("更改签名");
		if (getIntent() != null) {
			// lastSign stays null if the caller put no signature extra.
			lastSign = getIntent().getStringExtra(EXTRA_KEY_INDIVIDUALITY_SIGNATURE);
			meEditText.setText(lastSign);
		} else {
			meEditText.setText("");
		}
	}

	private void requestSetUser() {
		showLoadingDialog();
		Request<?> request = RequestApi.setPersonalStatus(userInfo,
				new AbsTypedRequestListener<PersonalUploadUserResponse>(PersonalUploadUserResponse.class) {

					@Override
					public void onSuccess(PersonalUploadUserResponse response) {
						dismissLoadingDialog();
						// Success is reported without checking the response body.
						showUploadSuccessDialog();
					}

					@Override
					public void onError(VolleyError error) {
						dismissLoadingDialog();
						showUploadFailedDialog();
					}
				});

		executeRequest(request);

	}

	private void showUploadSuccessDialog() {
		showConfirmDialog("更新结果", "更新成功", new CustomAlertDialog.DialogButtonClickListener() {

			@Override
			public void positiveButtonClick() {
				// The launching intent is reused as the result, with the extra replaced by the
				// submitted text.
				Intent intent = getIntent();
				intent.putExtra(EXTRA_KEY_INDIVIDUALITY_SIGNATURE, meEditText.getText().toString());
				// The flag is true when the text now in the box differs from the signature passed
				// in at launch.
				if (isSignatureSame(meEditText.getText().toString())) {
					intent.putExtra("isDataUpdate", false);
				} else {
					intent.putExtra("isDataUpdate", true);
				}
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void neutralButtonClick() {
			}

			@Override
			public void negativeButtonClick() {
			}
		});

	}

	private void showUploadFailedDialog() {
		showAlertDialog("更新结果", "更新不成功,是否重新尝试",
				new String[] { "重新提交", "取消" }, new CustomAlertDialog.DialogButtonClickListener() {

					@Override
					public void positiveButtonClick() {// 重新提交
						// A retry rebuilds the request from the current text, so edits made in
						// between are included.
						submitUserInfo();
					}

					@Override
					public void neutralButtonClick() {
					}

					@Override
					public void negativeButtonClick() {// 取消
						finish();
					}
				});

	}

}
