/*
 * Shows the user's messages as swipeable rows with a title, a date and a dot for unread ones.
 * Tapping a row opens My_Message_Detail, and the row's delete button goes through confirmDelete,
 * which removes the row once the server accepts the delete. selectedPositions and openLayouts are
 * filled and emptied by the swipe listener bound in getView, so that opening one row first closes
 * the others. markAllRead changes the held items in memory only and does not redraw the list.
 */
package com.brinetor.iloveteacher.userInfo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.SmsResponse;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.widgets.SwipeLayout;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.userInfo.activity.My_Message_Detail;
import com.brinetor.iloveteacher.userInfo.bean.My_Message_Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知列表适配器
 *
 */
public class MyListViewAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference, so removals in confirmDelete also change the list the
     * caller passed in.
     */
    private List<My_Message_Bean.Data> data;
    private Activity activity;

    /**
     * Asks for confirmation, then posts the message id to the delete endpoint. On code 200 the row
     * of that id is dropped locally and the list redrawn; on 201 only a toast is shown. Other
     * codes and errors give the user no feedback.
     */
    public void confirmDelete(final String id, final int position) {
        // The flag is cleared by both dialog buttons before any request is sent. So it only stops
        // a second tap from stacking a second dialog, not a second request.
        if(deleting)return;
        deleting = true;
        DialogUtil.showCustomDialog(activity, "确定删除？", "取消", "确定", new DialogUtil.OnClickLeftListener() {
            @Override
            public void onClickLeft() {
                DialogUtil.dismissTopDialog();
                deleting = false;
            }
        }, new DialogUtil.OnClickRightListener() {
            @Override
            public void onClickRight() {
                DialogUtil.dismissTopDialog();
                deleting = false;
                new HttpRequest(ApiEndpoints.newsDeleteUrl).post(activity, SmsResponse.class, new String[][]{
                        {"id", id}
                }, new ResultCallback<SmsResponse>() {
                    @Override
                    public void callback(SmsResponse smsResponse) {
                        // Only 200 and 201 are handled; any other code leaves the list unchanged
                        // and shows nothing.
                        if (smsResponse.getCode() == 200) {
                            ToastUtils.showToastMessage(activity, "删除成功");
                            // Removal is by id, since earlier removals may have shifted the
                            // indices by the time the response arrives.
                            for (int i = 0; i < data.size(); i++) {
                                if (id.equals(data.get(i).id)) {
                                    data.remove(i);
                                    break;
                                }
                            }
                            // Needed after the removal; otherwise the list view keeps showing the
                            // removed row.
                            notifyDataSetChanged();
                        } else if (smsResponse.getCode() == 201) {
                            ToastUtils.showToastMessage(activity, "删除失败");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Failures are only logged, so the row stays and the user sees no message.
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    /**
     * Positions of rows whose SwipeLayout is open and the open SwipeLayout views themselves, both
     * kept by the swipe listener in getView.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    private ArrayList<SwipeLayout> openLayouts = new ArrayList<>();

    public MyListViewAdapter(List<My_Message_Bean.Data> data, Activity activity) {
        this.data = data;
        this.activity = activity;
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
        // The id is just the row index, so it changes for later rows whenever a row is deleted.
        if (data != null)
            return position;
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View mConvertView ;
        final MessageViewHolder holder;
        // Inflates and looks up the child views only for a new row view. Recycled views reuse the
        // holder stored in their tag.
        if (convertView == null) {
            holder = new MessageViewHolder();
            mConvertView = View.inflate(activity, R.layout.item_my_message, null);
            holder.title = (TextView) mConvertView.findViewById(R.id.tv_title);
            holder.time = (TextView) mConvertView.findViewById(R.id.tv_time);
            holder.dot = (ImageView) mConvertView.findViewById(R.id.iv_message_dot);
            holder.swipeLayout = (SwipeLayout) mConvertView.findViewById(R.id.swipelayout);
            holder.deleteButton = (TextView) mConvertView.findViewById(R.id.tv_delete_small);
            holder.mainLayout = (LinearLayout) mConvertView.findViewById(R.id.ll_message_main);
            mConvertView.setTag(holder);
        } else {
            mConvertView = convertView ;
            holder = (MessageViewHolder) mConvertView.getTag();
        }

        final My_Message_Bean.Data message = data.get(position);
        final String title = message.title;
        String createdate = message.createdate;
        String status = message.status;// 0未读，1已读
        holder.title.setText(title);
        holder.time.setText(createdate);
        // Only status "0" shows the dot; null or any other value hides it with INVISIBLE, which
        // keeps its space in the row layout.
        if (status != null && status.equals("0")) {
            holder.dot.setVisibility(View.VISIBLE);
        } else {
            holder.dot.setVisibility(View.INVISIBLE);
        }

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击消息列表子条目，保存当前子条目对应的下标
                PrefsHelper.putBoolean2(activity, "message_position" + position, false);
                Intent intent = new Intent(activity, My_Message_Detail.class);
                // Reads the list again at click time through the captured position rather than the
                // bound message object.
                intent.putExtra("messageid", data.get(position).id);
                intent.putExtra("sourceid", data.get(position).sourceid);
                activity.startActivity(intent);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the id captured when the row was bound, which confirmDelete uses to find
                // the row after the response.
                confirmDelete(message.id, position);
            }
        });
        // A recycled view may carry another row's swipe state, so it is reset from
        // selectedPositions for this position.
        if (selectedPositions.contains(position)) {
            holder.swipeLayout.open();
        } else {
            holder.swipeLayout.close();
        }
        holder.swipeLayout.setOnSwipeStateChangeListener(new SwipeLayout.OnSwipeStateChangeListener() {
            @Override
            public void onStartClose(SwipeLayout swipeLayout) {
            }

            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {
                // 关闭所有已打开的条目
                for (SwipeLayout s : openLayouts) {
                    s.smoothClose();
                }
            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {
                // Integer.valueOf makes this call List.remove(Object), removing the value equal to
                // position; a plain int would call remove(int) and drop whatever entry is at that
                // index.
                selectedPositions.remove(Integer.valueOf(position));
                openLayouts.remove(swipeLayout);
            }

            @Override
            public void onOpen(SwipeLayout swipeLayout) {
                // 记录每次打开的position
                selectedPositions.add(position);
                openLayouts.add(swipeLayout);
            }
        });
        holder.swipeLayout.close();
        return mConvertView;
    }

    /*
	 * 把所有还是未读状态的消息，暂时改成已读 （储存在内存中，不插入数据库）
	 */
    public void markAllRead() {
        // Sets status "1" on every item, so the next redraw hides every dot.
        for (int i = 0; i < data.size(); i++) {
            data.get(i).status = "1";
        }
    }

    /**
     * Caches the row's child views in the row view's tag so getView avoids repeated findViewById
     * calls.
     */
    class MessageViewHolder {
        TextView title;
        TextView deleteButton;
        TextView time;
        ImageView dot;
        SwipeLayout swipeLayout;
        LinearLayout mainLayout;
    }
    private boolean deleting;
}
