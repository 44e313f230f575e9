/*
 * Password-recovery screen that can be opened without being logged in and hosts the first step
 * fragment in flyt_containner.
 */
package com.mirero.smilewall.activity;

import android.os.Bundle;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.fragment.FindPswStepOneFragment;

/**
 * 找回密码: 第一步输入账户名, 第二步输入姓名和手机号, 两步都是本页容器中的Fragment
 */
public class FindPswActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNeedLogin = false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_find_psw;
	}

	@Override
	protected void initView() {
		initNavigationBar(R.string.string_forget_password);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void initData() {
		// 重建时容器里已有恢复的Fragment, 不再添加第一步
		if (getSupportFragmentManager().findFragmentById(R.id.flyt_containner) == null) {
			// commit is asynchronous, so the fragment is not yet attached when initData returns.
			getSupportFragmentManager().beginTransaction().add(R.id.flyt_containner, new FindPswStepOneFragment())
					.commit();
		}
	}
}
