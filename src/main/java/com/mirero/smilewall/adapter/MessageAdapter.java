/*
 * Shows message rows of four kinds (comment, invitation, system and community). Each row's type
 * string decides which fields of the shared MessageResp.Message fill the name, time and content
 * views. update either appends a page to the current list or adopts a new list by reference, and
 * getCount and getItem treat a missing list as empty. Avatars load through the image loader and
 * default options held by the application object.
 */
package com.mirero.smilewall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.res.MessageResp;
import com.mirero.smilewall.util.common.CommunityUtils;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

    private Context context;

    private AppContext app;

    private ArrayList<MessageResp.Message> dataList;

    public MessageAdapter(Context context) {
        this.context = context;
        // The application context must be an AppContext, or this cast throws ClassCastException.
        this.app = (AppContext) context.getApplicationContext();
    }

    public void update(ArrayList<MessageResp.Message> data, boolean append) {
        // Appending needs an existing list; a first call with append true falls through and adopts
        // the given list. Replacing calls notifyDataSetInvalidated and appending calls
        // notifyDataSetChanged. The adopted list is kept by reference, so later appends also grow
        // the list the caller first passed in.
        if (append && dataList != null) {
            dataList.addAll(data);
            notifyDataSetChanged();
        } else {
            this.dataList = data;
            notifyDataSetInvalidated();
        }
    }

    public ArrayList<MessageResp.Message> getCurrentDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public MessageResp.Message getItem(int position) {
        // Returns null for a position at or past the end instead of throwing; a negative position
        // still reaches get and throws IndexOutOfBoundsException.
        return dataList != null && dataList.size() > position ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.layout_message_item_invitation, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.date = (TextView) convertView.findViewById(R.id.tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.divider = convertView.findViewById(R.id.view_line);
            holder.details = (RelativeLayout) convertView.findViewById(R.id.rlyt_detail);
            holder.detailIcon = (ImageView) convertView.findViewById(R.id.iv_detail_icon);
            holder.detailContent = (TextView) convertView.findViewById(R.id.iv_detail_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageResp.Message msg = dataList.get(position);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
        // The avatar load starts for every message type; for system messages it is cancelled below
        // and replaced by a fixed icon.
        app.imageLoader.displayImage(msg.headpic, holder.icon, app.imageLoaderDefaultOptions);
        // The last row's divider spans the full width, while every other divider is inset 50dp,
        // converted to pixels on each call.
        if (position == getCount() - 1) {
            params.leftMargin = 0;
        } else {
            params.leftMargin = CommunityUtils.dip2px(context, 50);
        }
        // type is trimmed before each comparison, so spaces around the server value still match,
        // and it must be non-null here.
        if (MessageResp.MESSAGE_TYPE_COMMENT.equals(msg.type.trim())) {
            holder.details.setVisibility(View.GONE);
            holder.name.setText(msg.sendname);
            holder.date.setText(msg.addtime);
            holder.content.setText(msg.content);
        } else if (MessageResp.MESSAGE_TYPE_INVITATION.equals(msg.type.trim())) {// 邀请消息
            holder.details.setVisibility(View.VISIBLE);
            holder.name.setText(msg.realname);
            holder.date.setText(msg.invtime);
            holder.content.setText(msg.speech);
            holder.detailContent.setText(msg.title);
        } else if (MessageResp.MESSAGE_TYPE_SYSTEM.equals(msg.type.trim())) {// 系统消息
            // Cancelling first keeps the avatar load started above from overwriting the fixed
            // system icon when it completes.
            app.imageLoader.cancelDisplayTask(holder.icon);
            holder.icon.setImageResource(R.drawable.message_system_icon);
            holder.details.setVisibility(View.GONE);
            holder.name.setText(msg.caption);
            holder.date.setText(msg.addtime);
            holder.content.setText(msg.title);
        } else if (MessageResp.MESSAGE_TYPE_COMMUNITY.equals(msg.type.trim())) {
            holder.details.setVisibility(View.GONE);
            holder.name.setText(msg.sendname);
            holder.date.setText(msg.addtime);
            holder.content.setText(msg.content);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView date;
        private TextView content;
        private View divider;
        private RelativeLayout details;
        private ImageView detailIcon;
        private TextView detailContent;
    }

    public interface OnActivityClickListener {
        void onClick();
    }
}
