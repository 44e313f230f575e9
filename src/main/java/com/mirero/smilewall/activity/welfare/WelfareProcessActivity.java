/*
 * Shows the progress entries of one welfare activity in a list. initAttrs reads the activity id
 * from the launching intent and builds the adapter. initView finds the list, and initData sets a
 * header image, attaches the adapter and sends one network request. The response replaces the
 * adapter's rows only when it is non-null and reports ok, and an error just closes the loading
 * dialog. Tapping an image inside a row comes back through onImageClick, which opens the image
 * pager with that row's paths.
 */
package com.mirero.smilewall.activity.welfare;

import android.content.Intent;
import android.widget.ListView;

import com.mirero.smilewall.R;
import com.mirero.smilewall.adapter.PublicWelfareActivityProgressAdapter;
import com.mirero.smilewall.bean.mode.res.PublicWelfareActivityProcessRes;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;

import java.util.ArrayList;

import com.android.volley.Request;
import com.android.volley.VolleyError;

public class WelfareProcessActivity extends WelfareBaseActivity implements PublicWelfareActivityProgressAdapter.OnProcessItemImageClickListener {

    private ListView lvContent;

    private PublicWelfareActivityProgressAdapter adapter;

	/** 活动Id */
	private String actid = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_welfare_team_ranking;
    }

    @Override
    protected void initAttrs() {
        super.initAttrs();

		// getStringExtra yields null when the caller put no "extra_act_id", and that null is then
		// passed into the request as is.
		actid = getIntent().getStringExtra("extra_act_id");

        // Passing this registers the activity as the adapter's row image-click listener, which is
        // how onImageClick receives taps.
        adapter = new PublicWelfareActivityProgressAdapter(activity, this);
    }

    @Override
    protected void initView() {
        super.initView();

        initNavigationBar("最新进展");

        lvContent = (ListView) findViewById(R.id.lv_content);
    }

    @Override
    protected void initData() {
        super.initData();

        ArrayList<Integer> imageIdList = new ArrayList<Integer>();
		imageIdList.add(R.drawable.welfare_home_head_pic);
        updateImageViewByResource(imageIdList);

        // The adapter is attached before refresh because the response callback only calls
        // adapter.update and relies on the list already showing it.
        lvContent.setAdapter(adapter);

        refresh(true);
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    @Override
    protected void onClick(int vId) {

    }

    @Override
    public void onImageClick(ArrayList<String> imgPath) {
        Intent it = new Intent(this, WelfareImagesPagerActivity.class);
        // The path list is handed over unchanged under the "image_path" key.
        it.putStringArrayListExtra("image_path", imgPath);
        startActivity(it);
    }

	private void refresh(boolean needLoadingDialog){
		// Both callbacks below dismiss this dialog, so it closes whether the request succeeds or
		// fails.
		showLoadingDialog();

		Request<?> req = RequestApi.getActivityProcessRequest(actid, new AbsTypedRequestListener<PublicWelfareActivityProcessRes>(PublicWelfareActivityProcessRes.class) {
			@Override
			public void onSuccess(
					PublicWelfareActivityProcessRes response) {
				dismissLoadingDialog();

				if(response != null && response.isOk()){
					adapter.update(response.data);
				}
			}

			@Override
			public void onError(VolleyError error) {
				dismissLoadingDialog();
			}
		});

		executeRequest(req);
	}
}
