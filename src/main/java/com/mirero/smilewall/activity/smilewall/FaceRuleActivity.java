/*
 * Static screen that shows the ranking rules layout; its only behaviour is closing when
 * imageButton_back is tapped.
 */
package com.mirero.smilewall.activity.smilewall;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;

/**
 * 笑脸排行榜规则说明
 */
public class FaceRuleActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_rule;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void setListener() {
		findViewById(R.id.imageButton_back).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onClick(int vId) {
		if (vId == R.id.imageButton_back) {
			finish();
		}
	}
}
