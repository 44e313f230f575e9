/*
 * Shows welfare type images in an adapter view. update swaps in a new WelfareTypeEntity only when
 * it is non-null and reports isOk, then invalidates the data set. Each view is a bare ImageView
 * filled from its entry's img_path through the AppContext's shared image loader and large-image
 * options.
 */
package com.mirero.smilewall.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.bean.entity.WelfareTypeEntity;

public class WelfareTypeAdapter extends BaseAdapter {

	private Context mContext;
	private WelfareTypeEntity entity;
	private AppContext app;
	
	public WelfareTypeAdapter(Context mContext,AppContext app) {
		super();
		this.mContext = mContext;
		this.app = app;
	}
	
	
	public void update(WelfareTypeEntity resp){
		if(resp != null && resp.isOk()){
			entity = resp;
			this.notifyDataSetInvalidated();
		}
	}
	
	@Override
	public int getCount() {
		// The count stays 0 until an entity with a data list arrives, so getItem and getView are
		// not reached before then.
		return entity==null || entity.data == null?0:entity.data.size();
	}

	@Override
	public WelfareTypeEntity.ActivityListItem getItem(int position) {
		return entity.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)convertView = new ImageView(mContext);
		Log.d("asd", "="+entity.data.get(position).img_path);
		app.imageLoader.displayImage(entity.data.get(position).img_path, (ImageView) convertView, app.imageLoaderLargeOptions);
		return convertView;
	}

}
