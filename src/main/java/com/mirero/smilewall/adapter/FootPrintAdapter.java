/*
 * Feeds a sticky-header list with footprint entries grouped by year. Each row is a dot or image on
 * a timeline with an optional date and description. getHeaderView shows the entry's year, and
 * getHeaderId turns that year string into the id that decides where a new header starts. addItem
 * appends entries, or replaces them when clear is true, and clearItem empties the list; all of
 * these notify the list. Dot sizes are converted from dp once in the constructor and reused by
 * getView.
 */
package com.mirero.smilewall.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.entity.FootPrintSimple;
import com.mirero.smilewall.util.common.CommunityUtils;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 足迹adapter
 */
public class FootPrintAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private BaseActivity act;

    private ArrayList<FootPrintSimple> list;

    /**
     * Pixel sizes for the large footprint image (70dp) and the small dot (11dp), computed once so
     * getView does no conversion per row.
     */
    private int dip70px;
    private int dip11px;

    public FootPrintAdapter(BaseActivity act) {
        this.act = act;
        list = new ArrayList<FootPrintSimple>();

        dip70px = CommunityUtils.dip2px(act, 70.0F);
        dip11px = CommunityUtils.dip2px(act, 11.0F);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItem(ArrayList<FootPrintSimple> list, boolean clear) {
        if (clear) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItem() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderChild holder;
        // The tag check keeps a recycled view that carries another holder type, such as a header
        // holder, from being cast to ViewHolderChild; such a view is discarded and a fresh row is
        // inflated.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolderChild)) {
            holder = new ViewHolderChild();
            convertView = View.inflate(act, R.layout.item_foot_print_child,
                    null);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.ll_des_bg = (LinearLayout) convertView.findViewById(R.id.ll_des_bg);
            holder.v_top_line = convertView.findViewById(R.id.v_top_line);
            holder.rl_des = (RelativeLayout) convertView.findViewById(R.id.rl_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderChild) convertView.getTag();
        }
        FootPrintSimple fps = list.get(position);
        // 设置小点尺寸
        ViewGroup.LayoutParams lp = holder.iv_image.getLayoutParams();
        // If the inflated image has no layout params, start from an 11dp square; the branch below
        // sets the final size either way.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(dip11px, dip11px);
        }
        // Only the second row (position 1) gets the 70dp footprint image, and every other row,
        // position 0 included, gets the 11dp dot. Both branches set the size, because a recycled
        // view still carries the size from its previous row.
        if (position == 1) {
            lp.height = lp.width = dip70px;
            holder.iv_image.setImageResource(R.drawable.iv_foot_img);
        } else {
            lp.height = lp.width = dip11px;
            holder.iv_image.setImageResource(R.drawable.iv_foot_point);
        }
        holder.iv_image.setLayoutParams(lp);

        // An entry whose description is null or empty shows only its dot. The description box is
        // removed, the top line hidden and both texts cleared, so a recycled row shows no stale
        // date or text.
        if (TextUtils.isEmpty(fps.des)) {
            holder.v_top_line.setVisibility(View.INVISIBLE);
            holder.ll_des_bg.setVisibility(View.GONE);
            holder.tv_des.setText("");
            holder.tv_date.setText("");
        } else {
            holder.ll_des_bg.setVisibility(View.VISIBLE);
            holder.v_top_line.setVisibility(View.VISIBLE);
            holder.tv_date.setText(fps.date);
            holder.tv_des.setText(fps.des);
        }
        return convertView;
    }

    class ViewHolderChild {
        TextView tv_date;
        TextView tv_des;
        ImageView iv_image;
        LinearLayout ll_des_bg;
        View v_top_line;
        RelativeLayout rl_des;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ViewHolderHeader holder;
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolderHeader)) {
            holder = new ViewHolderHeader();
            convertView = View.inflate(act, R.layout.item_foot_print_header, null);
            holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderHeader) convertView.getTag();
        }
        // The header text is the year of the entry at this position; all rows that share a header
        // id carry the same year.
        holder.tv_year.setText(list.get(position).year);
        return convertView;
    }

    class ViewHolderHeader {
        TextView tv_year;
    }

    @Override
    public long getHeaderId(int position) {
        // Integer.valueOf throws NumberFormatException when year is null or not a decimal integer.
        // Consecutive entries with the same year get the same id and so share one header; for
        // example "2015" gives id 2015.
        return Integer.valueOf(list.get(position).year);
    }

}
