/*
 * Compound view that inflates item_face_top into itself and shows one user's avatar, real name,
 * unit and count. The constructor inflates the layout and looks up the four child views, so
 * setData can be called any time after construction. setData keeps the entity, fills the texts and
 * loads the avatar through the ImageLoader and options the caller supplies.
 */
package com.mirero.smilewall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.entity.UserInfoCommonEntity;

public class FaceTopView extends LinearLayout {
	private UserInfoCommonEntity mPerson;

	private ImageView imageView_head;
	private TextView textView_name;
	private TextView textView_department;
	private TextView textView_num;
	private Context mContext;

	public FaceTopView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		// Inflating with this view as root attaches the layout's children directly to this
		// LinearLayout, which is why the findViewById calls below search this view.
		LayoutInflater.from(mContext).inflate(R.layout.item_face_top, this);
		imageView_head = (ImageView) findViewById(R.id.iv_icon);
		textView_name = (TextView) findViewById(R.id.tv_user_name);
		textView_department = (TextView) findViewById(R.id.tv_dept_message);
		textView_num = (TextView) findViewById(R.id.tv_click_like);
	}

	public void setData(UserInfoCommonEntity bean, ImageLoader imageLoader,
			DisplayImageOptions options) {
		mPerson = bean;
		imageLoader.displayImage(mPerson.img, imageView_head, options);
		textView_name.setText(mPerson.realname);
		textView_department.setText(mPerson.unit);
		textView_num.setText(mPerson.num);
	}
}
