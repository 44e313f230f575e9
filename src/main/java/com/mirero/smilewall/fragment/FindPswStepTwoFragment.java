/*
 * Second step of password recovery: takes the account name from step one, collects a real name and
 * mobile number, and submits them for verification. initAttrs reads the name from the "user"
 * argument and findViews wires the submit button. onClick validates the input, shows a loading
 * dialog and calls findPsw. The mobile number is encrypted through app before it goes into the
 * request, while the real name is sent as typed. Both callbacks dismiss the loading dialog. An ok
 * response opens a dialog whose button closes the whole activity; anything else shows an error
 * dialog.
 */
package com.mirero.smilewall.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.smilewall.BaseFragment;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.req.FindPswReq;
import com.mirero.smilewall.bean.mode.res.ResponseBase;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * 找回密码，第二步，输入姓名，手机号
 */
public class FindPswStepTwoFragment extends BaseFragment {

    private EditText realName;
    private EditText phone;
    private Button commit;
    /**
     * Stays null when the fragment has no arguments or no "user" key, and is then sent as null.
     */
    private String userStr;

    @Override
    public void onClick(View v) {
        if (v == commit) {
            final String realNameStr = realName.getText().toString()
                    .trim();
            final String phoneStr = phone.getText().toString()
                    .trim();
            if (TextUtils.isEmpty(realNameStr)) {
                showToastMsg("请输入姓名", Toast.LENGTH_LONG);
                return;
            }
            // Needs exactly 11 digits: "1380013800" (10) is rejected, as is any letter. An empty
            // string passes the digit check but fails the length check.
            if (!TextUtils.isDigitsOnly(phoneStr) || phoneStr.length() != 11) {
                showToastMsg("请输入合法手机号码", Toast.LENGTH_LONG);
                return;
            }

            // Shown only after validation passes, so the early returns never leave a loading
            // dialog open.
            showLoadingDialog();

            findPsw(realNameStr, phoneStr);
        }
    }

    private void findPsw(String realNameStr, final String phoneStr) {
        FindPswReq req = new FindPswReq();
        // Only the mobile number is encrypted. phoneStr stays plain because the success dialog
        // displays it.
        req.mobile = app.encrypt(phoneStr);
        req.real = realNameStr;
        req.username = userStr;
        Request<?> request = RequestApi.getFindPswRequest(req, new AbsTypedRequestListener<ResponseBase>(ResponseBase.class) {

            @Override
            public void onSuccess(ResponseBase response) {
                dismissLoadingDialog();

                // A null response is handled as a name or number mismatch.
                if (response != null && response.isOk()) {
                    showRequestMsg(phoneStr);
                } else {
                    showMsgByDialog("姓名或手机号有误", "您可以登录员工自助系统修改手机号或告知人力部门帮您更新手机号", false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                dealErrorMsgByDialog("未通过验证", error, false);
            }
        });
        containnerActivity.executeRequest(request);
    }

    private void showRequestMsg(String phone) {
        final Dialog dialog = new Dialog(getActivity(), R.style.simple_dialog);
        View dialogView = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_custom_alerat, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // The dialog layout is stretched to fill the window before it is shown.
        dialog.setContentView(dialogView, params);
        dialog.show();

        TextView msgTv = (TextView) dialogView.findViewById(R.id.tv_message);
        // The message area shows the plain mobile number that was submitted.
        msgTv.setText(phone);

        Button btn = (Button) dialogView.findViewById(R.id.bt_left);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Finishes the host activity, ending the whole recovery flow instead of returning
                // to step one.
                getActivity().finish();
            }
        });
    }

    @Override
    protected void initAttrs(Bundle arguments, Bundle savedInstanceState) {
        // Without this guard a fragment created with no arguments would fail here.
        if (arguments != null) {
            userStr = arguments.getString("user");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_findpwd_step2;
    }

    @Override
    protected void findViews(View rootView) {
        realName = (EditText) findViewById(R.id.activity_findpwd_step2_edt_name);
        phone = (EditText) findViewById(R.id.activity_findpwd_step2_edt_phonenumber);
        commit = (Button) findViewById(R.id.activity_findpwd_step2_btn_commit);
        commit.setOnClickListener(this);
    }

    @Override
    protected void init(Bundle arguments, Bundle savedInstanceState) {

    }

    @Override
    protected void finish(Bundle savedInstanceState) {

    }

}
