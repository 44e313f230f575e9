/*
 * Lists the activities the logged-in user has joined. It fetches them by uid on startup behind a
 * loading dialog and hands the response to MyEventAdapter. Tapping an item opens its web page if
 * it has a URL, or the welfare home screen if it has none. A failed request only closes the
 * dialog.
 */
package com.mirero.smilewall.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.WebViewActivity;
import com.mirero.smilewall.activity.welfare.WelfareHomeActivity;
import com.mirero.smilewall.adapter.MyEventAdapter;
import com.mirero.smilewall.bean.mode.res.PersonalEventRes;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * 我的活动
 */
public class MyEventActivity extends BaseActivity {

	private TextView tvNo;
	private ListView eventListView;
	private MyEventAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.personal_info_fragment_event;
	}

	@Override
	protected void initView() {
		tvNo = (TextView) findViewById(R.id.tv_no_record_event);
		eventListView = (ListView) findViewById(R.id.lv_personal_event);
		adapter = new MyEventAdapter(this, app);
	}

	@Override
	protected void setListener() {
		eventListView.setOnItemClickListener(lvListener);
	}

	@Override
	protected void initData() {
		eventListView.setAdapter(adapter);
		requestData();

	}

	private void requestData() {
		showLoadingDialog();
		Request<?> request = RequestApi.getMyActivity(app.user.uid, new AbsTypedRequestListener<PersonalEventRes>(
				PersonalEventRes.class) {

			@Override
			public void onSuccess(PersonalEventRes response) {
				dismissLoadingDialog();
				// The whole response goes to the adapter, which holds the list the click listener
				// later reads.
				adapter.update(response);
			}

			@Override
			public void onError(VolleyError error) {
				dismissLoadingDialog();
			}
		});
		executeRequest(request);
	}

	@Override
	protected void onClick(int vId) {
		super.onClick(vId);
		switch (vId) {
		case R.id.ibtn_back:
			finish();
			break;
		}
	}

	AdapterView.OnItemClickListener lvListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Here the position is used directly as the adapter list index, with no offset.
			PersonalEventRes.MyActivityListItem mli = adapter.getList().get(position);
			
			Intent intent = null;
			// An empty or null urlsite falls back to the welfare home screen.
			if (TextUtils.isEmpty(mli.urlsite))
				intent = new Intent(MyEventActivity.this, WelfareHomeActivity.class);
			else {
				intent = new Intent(MyEventActivity.this, WebViewActivity.class);
				intent.putExtra("url", mli.urlsite);
			}
			startActivity(intent);
			
		}
	};

}
