/*
 * Screen that shows the version name after "V " and closes when id_back is tapped; it is filled
 * through the BaseActivity hooks getLayoutId, initView, setListener and initData.
 */
package com.mirero.smilewall.activity;

import android.widget.TextView;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.util.common.CommunityUtils;

/**
 * 关于: 显示当前版本
 */
public class AboutActivity extends BaseActivity {

	private TextView versionTv;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected void initView() {
		versionTv = (TextView) findViewById(R.id.tv_version);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.id_back).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		versionTv.setText("V " + CommunityUtils.getVersionName());
	}

	@Override
	protected void onClick(int vId) {
		if (vId == R.id.id_back) {
			finish();
		}
	}
}
