/*
 * Lays a flat list of SmileJoinActivity items out as rows of lineContentSize images, with one list
 * row per group and at most maxLine rows. addItem fills the shared list and recomputes len, which
 * getCount returns. getView maps each row position to list indices starting at position times
 * lineContentSize and loads each image through Universal Image Loader. Tapping an image passes its
 * item to the listener given to setOnSmileClickListener, if one is set.
 */
package com.mirero.smilewall.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.entity.SmileJoinActivity;
import com.mirero.smilewall.util.common.CommunityUtils;

import java.util.ArrayList;

public class SmileWallMultipleAdapter extends BaseAdapter {

	private int lineContentSize;
	private int maxLine;
	/**
	 * Row height in pixels, the screen width divided by lineContentSize; a 1080 px width with 6
	 * per row gives 180.
	 */
	private int viewWidth;
	private BaseActivity act;
	private int itemRes;
	private int len;
	private String packageName;
	private ArrayList<SmileJoinActivity> list;
	private OnSmileWallClickListener onClickListener;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public SmileWallMultipleAdapter(BaseActivity act) {
		// Defaults are six images per row and at most five rows, laid out with item_smile_wall_6.
		this(act,6,5,R.layout.item_smile_wall_6);
	}

	public SmileWallMultipleAdapter(BaseActivity act, int lineContentSize,
			int maxLine, int itemRes) {
		super();
		this.act = act;
		this.lineContentSize = lineContentSize;
		this.maxLine = maxLine;
		this.itemRes = itemRes;
		viewWidth = CommunityUtils.getScreenWidthPX(act) / lineContentSize;
		list = new ArrayList<SmileJoinActivity>();
		packageName = act.getPackageName();
		
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageOnFail(R.drawable.def_img_100)
		.showImageOnLoading(R.drawable.def_img_100)
		.considerExifParams(true)
		.build();
	}
	
	public void setOnSmileClickListener (OnSmileWallClickListener onClickListener){
		this.onClickListener = onClickListener;
	}

	public void addItem(ArrayList<SmileJoinActivity> list, boolean isClear) {
		if(isClear){
			this.list.clear();
		}
		this.list.addAll(list);
		// 行数按全部数据计算，最多 maxLine 行
		len = this.list.size() / lineContentSize;
		len += ((this.list.size() % lineContentSize == 0) ? 0 : 1);
		len = len > maxLine ? maxLine : len;
		notifyDataSetChanged();
	}
	
	public void removeItem(){
		list.clear();
		len = 0;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return len;
	}

	/**
	 * A row holds several items, so no single item is returned and every id is 0.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A missing tag means the view holds no ViewHolder, so a fresh row is built.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(act, itemRes, null);
			holder = new ViewHolder();
			holder.headers = new ImageView[lineContentSize];
			for (int i = 0; i < lineContentSize; i++) {
				// Cell ids follow iv_01, iv_02 and so on, so the itemRes layout must define one
				// such ImageView for each index up to lineContentSize.
				int ivId = act.getResources().getIdentifier(
						"iv_0" + String.valueOf(i + 1), "id",
						packageName);
				holder.headers[i] = (ImageView) convertView.findViewById(ivId);
			}
			convertView.setTag(holder);
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
			// A view inflated with no parent carries no layout params, so new ones are made with
			// full width and viewWidth height.
			if(lp == null){
				lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,viewWidth);
			} else {
				lp.height = viewWidth;
			}
			convertView.setLayoutParams(lp);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Row 2 with 6 per row reads indices 12 to 17. Any index at or past list.size() leaves its
		// cell INVISIBLE, which keeps its space so the filled cells stay in their columns.
		for (int i = 0, k = position * lineContentSize, dataCount = list.size(); i < lineContentSize; i++,k++) {
			if(k < dataCount){
				holder.headers[i].setVisibility(View.VISIBLE);
				final SmileJoinActivity sja = list.get(k);
				imageLoader.displayImage(sja.image, holder.headers[i], options);
				// The listener is set again on every bind so a recycled cell reports its current
				// item. The null check lets rows bind before any listener is set.
				holder.headers[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(onClickListener != null){
							onClickListener.onClick(sja);
						}
					}
				});
			} else {
				holder.headers[i].setVisibility(View.INVISIBLE);
			}
		}
		
		return convertView;
	}

	class ViewHolder {
	    ImageView[] headers;
	}
	
	public interface OnSmileWallClickListener {
		void onClick(SmileJoinActivity sja);
	}
	
}
