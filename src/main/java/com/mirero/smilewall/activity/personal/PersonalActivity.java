/*
 * Personal-centre screen that puts a single PersonalInfoFragment in FrameLayout1 and forwards
 * clicks and activity results to it. It reloads the fragment's data on resume when the shared
 * AppContext flag isNeedPersionUpdateView is set. This activity clears the flag when it creates a
 * fresh fragment and before each reload, so each setting of the flag causes at most one reload
 * here.
 */
package com.mirero.smilewall.activity.personal;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.fragment.PersonalInfoFragment;

/**
 * 个人中心(NavigatorActivity的INFO标签页), 内容是{@link PersonalInfoFragment}
 */
public class PersonalActivity extends BaseActivity {

	/** 裁剪后的新头像文件路径, 由PersonalInfoFragment读写 */
	public String headerPath;
	/** 当前选图是否用于修改头像, 由PersonalInfoFragment读写 */
	public boolean isHeaderSelected = false;

	private PersonalInfoFragment infoFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_personal;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void initData() {
		FragmentManager fm = getSupportFragmentManager();
		// 重建时使用恢复的Fragment
		infoFragment = (PersonalInfoFragment) fm.findFragmentById(R.id.FrameLayout1);
		if (infoFragment == null) {
			infoFragment = new PersonalInfoFragment();
			// 新建的Fragment自己会加载个人信息
			app.isNeedPersionUpdateView = false;
			fm.beginTransaction().add(R.id.FrameLayout1, infoFragment).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 上传笑脸或头像后需要重新加载个人信息
		if (app.isNeedPersionUpdateView) {
			app.isNeedPersionUpdateView = false;
			// infoFragment is assigned in initData, so this relies on initData having run before
			// onResume.
			infoFragment.requestData();
		}
	}

	/** 布局中以android:onClick指向本Activity的点击(设置按钮ibtn_setting)交给Fragment处理 */
	@Override
	public void onClick(View v) {
		// Forwarded without checking the view id, so every click that reaches this method is
		// handled by the fragment.
		infoFragment.onClick(v);
	}

	/**
	 * 拍照(1), 图库(2), 裁剪头像(168), 个性签名(4001)都是以本Activity启动的, 结果交给Fragment处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		infoFragment.onActivityResult(requestCode, resultCode, data);
	}
}
