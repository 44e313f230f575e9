/*
 * Lists the user entries passed in the "data" extra and opens SinglePicActivity for a tapped row;
 * the back image finishes the screen. initData builds the adapter only when the extra is present,
 * so a missing list leaves the view empty and taps do nothing.
 */
package com.mirero.smilewall.activity.smilewall;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.adapter.ShakeResultsAdapter;
import com.mirero.smilewall.bean.entity.UserInfoCommonEntity;

import java.util.ArrayList;

public class ShakeResultsActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView mBack;
	private ListView mListView;
	private ArrayList<UserInfoCommonEntity> userInfoCommonEntities;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_shake_results;
	}

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.id_shake_results);
		mBack = (ImageView) findViewById(R.id.id_back);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// The extra is cast unchecked, so the sender must put an ArrayList of
			// UserInfoCommonEntity under "data".
			userInfoCommonEntities = (ArrayList<UserInfoCommonEntity>) intent
					.getSerializableExtra("data");
			if (userInfoCommonEntities != null) {
				ShakeResultsAdapter adapter = new ShakeResultsAdapter(this,
						userInfoCommonEntities);
				mListView.setAdapter(adapter);
			}
		}

	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The entry comes from the same list the adapter was built with, taken at the
				// tapped position.
				if (userInfoCommonEntities != null) {
					Intent intent = new Intent(ShakeResultsActivity.this,
							SinglePicActivity.class);
					intent.putExtra("user", userInfoCommonEntities.get(position));
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// setListener registers this listener only on the back image, so other ids fall through to
		// the default case.
		switch (v.getId()) {
		case R.id.id_back:
			finish();
			break;

		default:
			break;
		}

	}

}
