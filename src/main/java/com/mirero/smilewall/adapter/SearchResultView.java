/*
 * Builds one search result row as a custom LinearLayout. The constructor inflates the layout into
 * this view, and setData fills in the avatar, real name, unit and a count from a
 * UserInfoCommonEntity. The avatar loads with the loader and options the caller passes.
 */
package com.mirero.smilewall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.entity.UserInfoCommonEntity;

public class SearchResultView extends LinearLayout {
	
	private Context mContext;
	private ImageView imageView_head;
	private TextView textView_name;
	private TextView textView_department;
	private TextView textView_num;
	private UserInfoCommonEntity mPerson;
	private LinearLayout ll_tag;
	
	public SearchResultView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	
	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.item_search_result, this);
		imageView_head = (ImageView) findViewById(R.id.iv_icon);
		textView_name = (TextView) findViewById(R.id.tv_user_name);
		textView_department = (TextView) findViewById(R.id.tv_dept_message);
		textView_num = (TextView) findViewById(R.id.tv_click_like);
		ll_tag = (LinearLayout) findViewById(R.id.ll_tag);
	}
	
	public void setData(UserInfoCommonEntity bean, ImageLoader imageLoader, DisplayImageOptions options, int position) {
		this.mPerson = bean;
		imageLoader.displayImage(mPerson.img, imageView_head, options);
		textView_name.setText(bean.realname);
		textView_department.setText(bean.unit);
		// Concatenating with an empty string turns num into text before it reaches setText.
		textView_num.setText(bean.num + "");
		
		// The tag strip shows only for position 0. The else branch hides it for every other
		// position.
		if(position == 0) {
			ll_tag.setVisibility(View.VISIBLE);
		} else {
			ll_tag.setVisibility(View.GONE);
		}
	}

}
