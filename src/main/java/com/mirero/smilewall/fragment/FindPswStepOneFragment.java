/*
 * First step of password recovery: reads an account name, asks the server whether it exists, and
 * on success moves to the second step. findViews binds the button and text field and routes clicks
 * to onClick, which refuses blank input before calling verifyName. The request runs through the
 * host activity. An ok response replaces this fragment with FindPswStepTwoFragment, passing the
 * name under the key "user"; any other outcome shows a dialog.
 */
package com.mirero.smilewall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mirero.smilewall.BaseFragment;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.res.ResponseBase;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * 忘记密码，第一步，输入账户名
 */
public class FindPswStepOneFragment extends BaseFragment {

    private Button btn;
    private EditText nameEt;

    @Override
    public void onClick(View v) {
        // Only the bound button starts verification; other views routed here are ignored.
        if (v == btn) {
            String user = nameEt.getText().toString()
                    .trim();
            // Input is trimmed first, so whitespace-only names count as empty and no request is
            // sent.
            if (TextUtils.isEmpty(user)) {
                showToastMsg("请输入账户名", Toast.LENGTH_SHORT);
                return;
            }
            verifyName(user);
        }
    }

    private void verifyName(String user) {
        Request<?> request = RequestApi.getVerifyUserNameRequest(user, new AbsTypedRequestListener<ResponseBase>(ResponseBase.class) {

            @Override
            public void onSuccess(ResponseBase response) {
                // A null response is handled the same as a non-ok one, as an unknown user name.
                if (response != null && response.isOk()) {
                    Fragment target = new FindPswStepTwoFragment();
                    Bundle bun = new Bundle();
                    // The key "user" must match the one FindPswStepTwoFragment.initAttrs reads.
                    bun.putString("user", user);
                    target.setArguments(bun);
                    replaceFragment(target);
                } else {
                    showMsgByDialog("您输入的用户名不存在", false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                dealErrorMsgByDialog("未通过验证", error, false);
            }
        });
        containnerActivity.executeRequest(request);
    }

    @Override
    protected void initAttrs(Bundle arguments, Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_findpwd_step1;
    }

    @Override
    protected void findViews(View rootView) {
        btn = (Button) findViewById(R.id.activity_findpwd_step1_btn_login);
        nameEt = (EditText) findViewById(R.id.activity_findpwd_step1_edt_acount);
        // Clicks reach onClick only after this listener is set.
        btn.setOnClickListener(this);
    }

    @Override
    protected void init(Bundle arguments, Bundle savedInstanceState) {
        

    }

    @Override
    protected void finish(Bundle savedInstanceState) {
        System.out.println();
    }

}
