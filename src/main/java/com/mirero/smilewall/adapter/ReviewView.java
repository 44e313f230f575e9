/*
 * Builds one reply line as a custom LinearLayout. The constructor inflates the item layout into
 * this view, and setData fills in the sender and receiver text, a formatted time and the content
 * from a ReviewBean.
 */
package com.mirero.smilewall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.entity.ReviewBean;
import com.mirero.smilewall.util.TimeUtil;

import java.text.SimpleDateFormat;

public class ReviewView extends LinearLayout {
	
	private Context mContext;
	private TextView textView_name;
	private TextView textView_time;
	private TextView textView_review;
	private ReviewBean mBean;
	SimpleDateFormat sp = new SimpleDateFormat ("yyyy-MM-dd hh:mm");  
	
	public ReviewView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	
	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.item_review, this);
		textView_name = (TextView) findViewById(R.id.tv_user_name);
		textView_time = (TextView) findViewById(R.id.textView_time);
		textView_review = (TextView) findViewById(R.id.textView_review);
	}
	
	public void setData(ReviewBean bean) {
		this.mBean = bean;
		textView_name.setText(mBean.send_name + " 回复 " + mBean.receive_name);
		// create_time holds seconds as a string and is scaled to milliseconds, so "120" becomes
		// 120000. A non-numeric value makes Long.parseLong throw NumberFormatException.
		String dataStr = TimeUtil.getCommentSubmitTime(Long.parseLong(mBean.create_time)*1000);
		textView_time.setText(dataStr);
		textView_review.setText(bean.content);
	}
	
	

}
