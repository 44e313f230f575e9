/*
 * Backs a list of user search results. Callers push UserInfoCommonEntity items in with addItem,
 * which can replace or extend the current ones, and every change calls notifyDataSetChanged so the
 * list view re-reads getCount and getView. Each row loads the user's picture through the shared
 * Universal Image Loader with this adapter's options and fills name, unit and count text. The
 * first row also shows a tag block.
 */
package com.mirero.smilewall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.entity.UserInfoCommonEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<UserInfoCommonEntity> beanList = null;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public SearchResultAdapter(Context context) {
		super();
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 使用DisplayImageOption.Builder()创建DisplayImageOptions

		options = new DisplayImageOptions.Builder()
				// 设置图片下载期间显示的图片
				.showImageOnLoading(R.drawable.def_img_150)
				// 设置缓存在内存中
				.cacheInMemory(true)
				// 设置缓存在SD卡中
				.cacheOnDisk(true)
				// 调用此方法，UNiversalImageLoad自适应图片的方向（即图片横向或者竖向）
				.considerExifParams(true)
				// 通过build()方法创建DisplayImageOptions实例对象
				.build();
		
		// Created here so that addItem, getCount and getItem never meet a null list.
		beanList = new ArrayList<UserInfoCommonEntity>();
	}
	
	/**
	 * With isClear true the new items replace the old ones; with false they are appended after the
	 * existing ones.
	 */
	public void addItem(List<UserInfoCommonEntity> list,boolean isClear){
		if(isClear){
			beanList.clear();
		}
		
		beanList.addAll(list);
		this.notifyDataSetChanged();
	}
	
	public void addItem(UserInfoCommonEntity bean,boolean isClear){
		if(isClear){
			beanList.clear();
		}
		
		beanList.add(bean);
		this.notifyDataSetChanged();
	}

	public void removeItem(){
		if(beanList != null){
			beanList.clear();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return beanList.size();
	}

	@Override
	public UserInfoCommonEntity getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is the row id, so ids shift when items are cleared or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row from item_search_result instead of reusing convertView.
		convertView = mInflater.inflate(R.layout.item_search_result, null);
		
		ImageView imageView_head = (ImageView) convertView.findViewById(R.id.iv_icon);
		TextView textView_name = (TextView) convertView.findViewById(R.id.tv_user_name);
		TextView textView_department = (TextView) convertView.findViewById(R.id.tv_dept_message);
		TextView textView_num = (TextView) convertView.findViewById(R.id.tv_click_like);
		LinearLayout ll_tag = (LinearLayout)convertView.findViewById(R.id.ll_tag);
		
		imageLoader.displayImage(getItem(position).img, imageView_head, options);
		// StringBuilder.append turns each value into text, numbers included; a null field shows as
		// the text null.
		textView_name.setText(new StringBuilder().append(getItem(position).realname).toString());
		textView_department.setText(new StringBuilder().append(getItem(position).unit).toString());
		textView_num.setText(new StringBuilder().append(getItem(position).num).toString());
		
		// Only the first row shows ll_tag; GONE on the others also frees the space it would take.
		if(position == 0){
			ll_tag.setVisibility(View.VISIBLE);
		} else {
			ll_tag.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
