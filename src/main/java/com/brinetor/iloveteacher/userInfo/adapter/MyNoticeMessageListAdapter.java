/*
 * Shows notices as rows with a title and a creation date, and opens a screen for the notice's
 * source id when a row is tapped. The type string given to the constructor applies to every row
 * and picks the target. "2" opens a live classroom, "5" opens MokaoDetailActivity with the id
 * under "id", and "6" opens HomeworkListActivity with it under "classid". Any other type makes
 * taps do nothing.
 */
package com.brinetor.iloveteacher.userInfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.course.live.utils.LiveRoomLauncher;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.userInfo.bean.NoticeMessageList;
import com.brinetor.question.exam.MokaoDetailActivity;
import com.brinetor.question.homework.HomeworkListActivity;

import java.util.List;

/**
 * 消息通知列表适配器
 *
 */
public class MyNoticeMessageListAdapter extends BaseAdapter {
    private List<NoticeMessageList.DataItem> data;
    private Context context;
    /**
     * The same value applies to every row. It must not be null when a row is tapped, since a
     * switch on a null String throws NullPointerException.
     */
    private String type;


    public MyNoticeMessageListAdapter(Context context, List<NoticeMessageList.DataItem> data, String type) {
        this.context = context;
        this.data = data;
        this.type = type;
    }

    @Override
    public int getCount() {
        if (data != null)
            return data.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (data != null)
            return data.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Returns the row index as the id, or 0 when no list was given.
        if (data != null)
            return position;
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View mConvertView;
        final NoticeViewHolder holder;
        // Inflates and wires the row layout only for a new view; recycled views take their holder
        // from the tag.
        if (convertView == null) {
            holder = new NoticeViewHolder();
            mConvertView = View.inflate(context, R.layout.item_list_notice_message_list, null);
            holder.title = (TextView) mConvertView.findViewById(R.id.txt_title);
            holder.date = (TextView) mConvertView.findViewById(R.id.txt_date);
            holder.mainLayout = (LinearLayout) mConvertView.findViewById(R.id.ll_message_main);
            mConvertView.setTag(holder);
        } else {
            mConvertView = convertView;
            holder = (NoticeViewHolder) mConvertView.getTag();
        }
        // Captured as final so each row's click listener opens the item bound to that row.
        final NoticeMessageList.DataItem item = data.get(position);
        holder.title.setText(item.getTitle());
        holder.date.setText(item.getCreatedate());
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String switch compares with equals, so the type must match "2", "5" or "6"
                // exactly; other values fall through with no action.
                switch (type) {
                    case "2":
                        LiveRoomLauncher.openClassRoom(context, item.getSourceid());
                        break;
                    case "5": {
                        Intent intent = new Intent(context, MokaoDetailActivity.class);
                        intent.putExtra("id", item.getSourceid());
                        context.startActivity(intent);
                        break;
                    }
                    case "6": {
                        Intent intent = new Intent(context, HomeworkListActivity.class);
                        intent.putExtra("classid", item.getSourceid());
                        context.startActivity(intent);
                        break;
                    }
                }
            }
        });
        return mConvertView;
    }

    /**
     * Caches a row's title, date and clickable container so recycled views skip findViewById.
     */
    class NoticeViewHolder {
        TextView title;
        TextView date;
        LinearLayout mainLayout;
    }

}
