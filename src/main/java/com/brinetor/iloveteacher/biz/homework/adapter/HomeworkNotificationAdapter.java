/*
 * List adapter showing each homework notice as one item_biz_message row. The title is the class
 * name and content joined by a full-width colon, and the date is createtime as sent. The list is
 * kept by reference, so callers change it and then call notifyDataSetChanged.
 */
package com.brinetor.iloveteacher.biz.homework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.question.homework.model.HomeworkMsgResponse;

import java.util.List;

/**
 * The homework notices: the class, the notice and when it was sent.
 */
public class HomeworkNotificationAdapter extends BaseAdapter {
    final Context context;
    /**
     * Read on every getCount and getView call, so a null list fails at first use.
     */
    final List<HomeworkMsgResponse.Data> notices;

    public HomeworkNotificationAdapter(Context context, List<HomeworkMsgResponse.Data> notices) {
        this.context = context;
        this.notices = notices;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only their two texts are overwritten. Example: class "A"
        // with content "B" shows "A：B".
        View view = convertView != null ? convertView : View.inflate(context, R.layout.item_biz_message, null);
        HomeworkMsgResponse.Data notice = notices.get(position);
        ((TextView) view.findViewById(R.id.message_title)).setText(notice.getClassname() + "：" + notice.getContent());
        ((TextView) view.findViewById(R.id.message_date)).setText(notice.getCreatetime());
        return view;
    }
}
