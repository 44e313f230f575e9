/*
 * Confirms an identity found by the phone screen and binds it to the stored user. onCreate reads
 * the four extras put by RtxShenfenValidationActivity, initData loads the user saved in KVUtil
 * under the current uid, and onResume copies name, unit and mobile into the fields. The sure
 * button sends that user's uid and rtx_username to doRtxaffirmReq, and status 0 copies the details
 * into the user, saves it and routes onward. Back asks for confirmation before finishing.
 */
package com.mirero.smilewall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.entity.UserBean;
import com.mirero.smilewall.net.AbsRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.util.KVUtil;
import android.text.TextUtils;
import com.mirero.smilewall.util.ui.DialogUtilsT;

import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.VolleyError;

public class RtxValidationActivity extends BaseActivity implements OnClickListener {
	private AppContext appContext;
	private EditText id_et_name, id_et_rtx_user, id_et_phone;
	private Button id_btn_sure;
	/**
	 * Kept so the anonymous listeners can refer to this screen.
	 */
	private Activity activity = this;
	private UserBean user;
	
	private DialogUtilsT showCanle, showGotoCheck;
	private String rtx_username = "", name = "", mobile = "", unit="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (AppContext) getApplication();
		appContext.addUserCenterActivity(activity);
		initNavigationBar("万达员工身份验证");
		// getExtras() is read without a null check, so this screen must be started with the extras
		// set, as the phone screen does.
		rtx_username = getIntent().getExtras().getString("rtx_username");
		name = getIntent().getExtras().getString("name");
		mobile = getIntent().getExtras().getString("mobile");
		unit = getIntent().getExtras().getString("unit");
		isNeedLogin = false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register_rtx_validation;
	}

	@Override
	protected void initView() {
		id_et_name = (EditText) findViewById(R.id.id_et_name);
		id_et_rtx_user = (EditText) findViewById(R.id.id_et_rtx_user);
		id_et_phone = (EditText) findViewById(R.id.id_et_phone);
		id_btn_sure = (Button) findViewById(R.id.id_btn_sure);
	}

	@Override
	protected void initData() {	
		user = KVUtil.getInstance(this).getUser(
				KVUtil.getInstance(this).getUid());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so any edits to the fields are replaced with the values from the
		// intent; unit goes into the id_et_rtx_user field, and rtx_username is never displayed.
		id_et_name.setText(name);
		id_et_rtx_user.setText(unit);
		id_et_phone.setText(mobile);
	}
	
	@Override
	protected void setListener() {
		id_btn_sure.setOnClickListener(this);
	}
	
	private void doRtxBind() {
		showLoadingDialog();
		Request<?> request = RequestApi.doRtxaffirmReq(user.uid, rtx_username,
				new AbsRequestListener() {

					@Override
					public void onSuccess(String response) {
						dismissLoadingDialog();
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = jsonObject.getInt("status");
							// On status 0, name, mobile and unit from the intent overwrite the
							// user's fields, and the user is saved under the current uid. Then it
							// finishes when user_pic_status is 3, calls doLoginInBackgroud when a
							// head picture exists, and otherwise opens MustUploadSmileActivity
							// while leaving this screen open.
							if (status == 0) {
								user.realname = name;
 						        user.phonenumber = mobile;
 						        user.unit = unit;
								user.setLogin(true);
							
								KVUtil.getInstance(activity)
										.saveUser(
												KVUtil.getInstance(activity)
														.getUid(), user);
								if(app.user_pic_status == 3) {
									RtxValidationActivity.this.finish();
								} else {
									if (!TextUtils
											.isEmpty(RtxValidationActivity.this.user.headpic)) {
										doLoginInBackgroud();
									} else {
										Intent intent = new Intent(activity,
												MustUploadSmileActivity.class);
										startActivity(intent);
									}
								}
							} else {
								// Any other status shows the server's msg text.
								String msg = jsonObject.getString("msg");
								showToast(msg);
							}
						} catch (Exception e) {

						}

					}

					@Override
					public void onError(VolleyError error) {
						error.printStackTrace();
						dismissLoadingDialog();
					}
				});

		this.executeRequest(request);
	}
	private void showCanleSure() {
		View dialog = LayoutInflater.from(activity).inflate(R.layout.dialog_canlesure, null);
		this.showCanle = new DialogUtilsT();
		showCanle.displayDialogNone1(activity, dialog, Gravity.CENTER);
		dialog.findViewById(R.id.bt_queding).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showCanle.dismissDialog();
				activity.finish();
			}
		});
		
		dialog.findViewById(R.id.bt_quxiao).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showCanle.dismissDialog();
			}
		});
		
		
	}
	/**
	 * Back works as on the phone screen: it toggles the exit dialog and always consumes the key.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(showCanle != null && showCanle.isShowDialog()) {
				showCanle.dismissDialog();
			} 
			else {
				 showCanleSure();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			showCanleSure();
			break;
		case R.id.id_btn_sure:
			doRtxBind();
			break;
		}

	}
}
