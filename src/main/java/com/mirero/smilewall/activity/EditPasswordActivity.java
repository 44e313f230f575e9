/*
 * Lets the logged-in user change the password. A click on the edit button runs validate, which
 * checks the three fields in a fixed order and shows the first failing message in a dialog. On
 * success validate fills req with MD5 digests of the old and new passwords plus the user id. Only
 * when it returns true does requestData send req and report the result in a dialog.
 */
package com.mirero.smilewall.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.req.EditPWReq;
import com.mirero.smilewall.bean.mode.res.ResponseBase;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.util.common.CommunityUtils;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * 修改密码页面
 */
public class EditPasswordActivity extends BaseActivity {
	private EditText mEtOldPW;
	private EditText mEtNewPW;
	private EditText mEtConfirmPW;
	/**
	 * Rebuilt at the start of every validate call, so each attempt starts from an empty request;
	 * requestData reads it only after validate returned true.
	 */
	private EditPWReq req;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_pw;
	}

	@Override
	protected void initView() {
		mEtOldPW = (EditText) findViewById(R.id.et_old_pw);
		mEtNewPW = (EditText) findViewById(R.id.et_new_pw);
		mEtConfirmPW = (EditText) findViewById(R.id.et_confirm_pw);
		initNavigationBar("修改密码");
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
		case R.id.btn_edit:
			// validate fills req as a side effect, so it has to run before requestData.
			if (validate()) {
				requestData();
			}
			break;
		default:
			break;
		}
	}

	// 请求修改
	private void requestData() {
		showLoadingDialog();
		Request<?> request = RequestApi.getEditPWRequest(req,
				new AbsTypedRequestListener<ResponseBase>(ResponseBase.class) {
					@Override
					public void onSuccess(ResponseBase response) {
						dismissLoadingDialog();
						// A null response and one whose isOk is false are both treated as failure
						// and passed on unchanged to the fail dialog.
						if (response != null && response.isOk()) {
							showConfirmFinishDialog("修改密码成功！");
						} else {
							dealFailMsgByDialog("修改密码失败！", response, false);
						}
					}

					@Override
					public void onError(VolleyError error) {
						dismissLoadingDialog();
						dealErrorMsgByDialog("修改密码失败！", error, false);
					}
				});
		executeRequest(request);
	}

	// 检验输入信息
	private boolean validate() {
		req = new EditPWReq();
		// Inputs are trimmed before the checks, so " 12345 " counts as 5 characters and fails the
		// 6-character minimum.
		String old = mEtOldPW.getText().toString().trim();
		// 原密码
		if (TextUtils.isEmpty(old)) {
			showConfirmDialog("请输入原密码！");
		} else if (old.length() < 6) {
			showConfirmDialog("原密码长度不能少于6位！");
		}

		else {
			// The old password is hashed as soon as it passes, before the new-password checks; if
			// a later check fails the method still returns false.
			req.passwd = CommunityUtils.encryptByMD5(old);

			String newPW = mEtNewPW.getText().toString().trim();
			String confirmPW = mEtConfirmPW.getText().toString().trim();
			// 新密码
			if (TextUtils.isEmpty(newPW)) {
				showConfirmDialog("请输入新密码！");
			}
			// 新密码确认
			else if (TextUtils.isEmpty(confirmPW)) {
				showConfirmDialog("请输入确认密码！");
			}
			// 新密码长度
			else if (newPW.length() < 6) {
				showConfirmDialog("新密码长度不能少于6位！");
			}
			// 两次输入的新密码不一致
			else if (!newPW.equals(confirmPW)) {
				showConfirmDialog("两次输入的密码不一致！");
			}
			// 是否与原密码重复
			else if (old.equals(newPW)) {
				showConfirmDialog("新密码与原密码相同！");
			} else {
				// Reached only when every check above passed; the new password is hashed the same
				// way as the old one.
				req.newpasswd = CommunityUtils.encryptByMD5(newPW);
				req.uid = getLoginUser().uid;
				return true;
			}
		}
		// Every failing branch ends here after showing its dialog.
		return false;
	}
}
