/*
 * Feeds chat messages to a list view. getView inflates a row layout once, caches its three text
 * views in a ViewHolder stored as the row's tag, and refills them from the ChatBean at each
 * position. The constructor keeps the caller's list reference, so the owner must call
 * notifyDataSetChanged after changing that list for the rows to refresh.
 */
package com.lanberio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duobei.dbysdk.R;
import com.lanberio.bean.ChatBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天列表：发送人、时间与内容，老师（角色 1）的消息用醒目的颜色
 */
public class ChatAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChatBean> chatList;
    /**
     * One formatter is shared by all rows and shows only the time of day in the device locale; new
     * Date treats each timestamp as epoch milliseconds.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public ChatAdapter(Context context, List<ChatBean> chatList) {
        this.context = context;
        this.chatList = chatList;
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so the list view shows no rows instead of failing.
        return chatList == null ? 0 : chatList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows arrive with a holder already in their tag, so only fresh rows pay for
        // inflation and the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dby_item_chat, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_chat_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_chat_time);
            holder.msg = (TextView) convertView.findViewById(R.id.tv_chat_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatBean chat = chatList.get(position);
        holder.name.setText(chat.getUsername());
        // Role 1 gets red and any other role, including unknown values, gets teal; the color is
        // set on every bind because a recycled row keeps its previous one.
        holder.name.setTextColor(chat.getRole() == 1 ? Color.parseColor("#F44336") : Color.parseColor("#2DB7A4"));
        holder.time.setText(timeFormat.format(new Date(chat.getTimestamp())));
        holder.msg.setText(chat.getMsg());
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView time;
        TextView msg;
    }
}
