/*
 * Lists the user's purchased classes in a RecyclerView with swipe-to-reveal rows. Each row shows
 * the name, a new-chapters flag, reading progress, validity, live status, an expiry badge and
 * pinned state. Tapping a row opens playback or course detail, and the revealed actions call
 * ClassActionListener to delete, pin or unpin. Two lists track open rows, and opening one row
 * closes the others. Read counts come from ClassRecordDatabase, and PrefUtils keeps the chapter
 * count seen on the last tap.
 */
package com.brinetor.course.live.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.classrecord.ClassRecordDatabase;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.widgets.SwipeLayout;
import com.brinetor.course.R;
import com.brinetor.course.live.bean.MyClass;
import com.brinetor.course.playback.PlaybackListActivity;
import com.brinetor.course.purchased.MyCourseDetailActivity;
import com.dinuscxj.progressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyClassAdapter extends RecyclerView.Adapter<MyClassAdapter.ItemViewHolder> {
    private List<MyClass.Data.ClassList> classes;
    private Activity activity;
    /**
     * Delete and pin actions are wired only when this is set before rows are bound.
     */
    private ClassActionListener listener;
    /**
     * Positions of rows whose swipe menu is open, added on open and removed on close.
     */
    private ArrayList<Integer> openPositions = new ArrayList<>();
    /**
     * Swipe layouts currently open, closed whenever another row starts to open.
     */
    private ArrayList<SwipeLayout> openSwipeLayouts = new ArrayList<>();
    ClassRecordDatabase recordManager;

    private PrefUtils prefUtils;

    public MyClassAdapter(List<MyClass.Data.ClassList> data, Activity mContext) {
        classes = data;
        activity = mContext;
        recordManager = ClassRecordDatabase.getInstance(mContext);
        prefUtils = new PrefUtils(mContext);
    }

    @Override
    public int getItemCount() {
        if (classes != null) return classes.size();
        return 0;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final MyClass.Data.ClassList item = classes.get(position);

        // The count stored on the last tap is compared with the current chapter count. For
        // example, stored 10 with 12 chapters now shows the new-chapters flag, while 0 (never
        // opened) or an unchanged count hides it.
        int classItemCount = prefUtils.getCourseItemCount(item.classid);
        if (classItemCount > 0 && classItemCount < item.v_chapter_num) {
            holder.newClassFlag.setVisibility(View.VISIBLE);
        } else {
            holder.newClassFlag.setVisibility(View.INVISIBLE);
        }

        // Pinned state sets both the pinned marker and the pin button's icon.
        if (item.getTopstate() == 1) {
            holder.topFlagView.setVisibility(View.VISIBLE);
            holder.moveTopImage.setImageResource(R.drawable.icon_course_no_istop);
        } else {
            holder.topFlagView.setVisibility(View.INVISIBLE);
            holder.moveTopImage.setImageResource(R.drawable.icon_course_istop);
        }

        holder.classNameText.setText(item.classname);

        if (item.v_chapter_num > 0) {
            holder.progressPart.setVisibility(View.VISIBLE);
            holder.progressBar.setMax(item.v_chapter_num);
            // Read chapters are counted from records for this class and the current user; if the
            // lookup throws, the count stays 0.
            int totalHadRead = 0;
            try {
                String uid = AppCtx.getInstance().getPrefUtils().getUserId();
                totalHadRead = recordManager.getRecordsByCourse(item.classid, uid).size();
            } catch (Exception e) {
                e.printStackTrace();
            }


            holder.progressBar.setProgress(totalHadRead);
            // Percent is truncated: 3 of 7 chapters gives 42. Any reading at all shows at least 1,
            // so 1 of 200 chapters gives 1 rather than 0.
            float progress = (float) totalHadRead / item.v_chapter_num;
            int progressValue = (int) (progress * 100);

            if (progressValue == 0 && totalHadRead > 0) {
                progressValue = 1;
            }
            holder.progressText.setText(String.valueOf(progressValue));

        } else {
            holder.progressPart.setVisibility(View.INVISIBLE);
            holder.progressBar.setProgress(0);
            holder.progressText.setText("0");
        }

        // Appends a "%" sized at 12dp to the number set just above; the number is set fresh on
        // every bind, so the sign is never doubled.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append((SpannableString) holder.progressText.getText());
        SpannableString ss1 = new SpannableString("%");
        ss1.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ss1);
        holder.progressText.setText(ssb);

        holder.classTimeText.setText("有效期：" + item.validtime);

        // A live_type outside 0 to 4 leaves the text as set by an earlier bind of this holder.
        switch (item.live_type) {
            case 0://视频
                holder.nextClassTimeText.setText("视频");
                break;
            case 1://回放
                holder.nextClassTimeText.setText("回放");
                break;
            case 2://直播
                holder.nextClassTimeText.setText("直播中");
                break;
            case 3://今日直播
                holder.nextClassTimeText.setText("今日直播:" + item.live_text);
                break;
            case 4://下次直播
                holder.nextClassTimeText.setText("下次直播:" + item.live_text);
                break;
        }

        /*****************************
         * 剩余有效期 <=0 显示已过期，<=30 显示即将过期
         *************************/
        int validRemainTime = item.validremain;
        if (validRemainTime <= 0) {
            holder.expireFlagImage.setVisibility(View.VISIBLE);
            holder.expireFlagImage.setImageResource(R.drawable.overdue);
        } else if (validRemainTime <= 30) {
            holder.expireFlagImage.setVisibility(View.VISIBLE);
            holder.expireFlagImage.setImageResource(R.drawable.expire_immediately);
        } else {
            holder.expireFlagImage.setVisibility(View.INVISIBLE);
        }

        holder.myClassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存课程信息
                prefUtils.setCourseItemCount(item.classid, item.v_chapter_num);

                String roomtype = item.roomtype;
                // Room type "5" opens the playback list; any other value, including null, opens
                // course detail with the class name.
                if (roomtype != null && roomtype.equals("5")) {
                    Intent intent = new Intent(activity, PlaybackListActivity.class);
                    intent.putExtra("classid", item.classid);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, MyCourseDetailActivity.class);
                    intent.putExtra("classid", item.classid);
                    intent.putExtra("bigclassname", item.classname);
                    activity.startActivity(intent);
                }
            }
        });

        String amount = item.price;
        // The delete action is shown only when the price parses to exactly 0. An unparsable price
        // keeps the default 1.0 and hides it, and a null price leaves the visibility from any
        // earlier bind.
        if (amount != null) {
            float f = 1.0f;
            try {
                f = Float.parseFloat(amount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (f == 0.0f) {
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                holder.deleteView.setVisibility(View.GONE);
            }
        }

        if (listener != null) {
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeleteClass(item.classid, position);
                }
            });

            holder.moveTopImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle reads item.top, while the marker and icon above read
                    // getTopstate().
                    if (item.top == 1) {
                        listener.onCancelTop(item.classid);
                    } else {
                        listener.onSetTop(item);
                    }
                }
            });
        }

        if (openPositions.contains(position)) {
            holder.swipeLayout.open();
        } else {
           holder.swipeLayout.close();
        }

        // The listener keeps the position from this bind. onStartOpen closes every recorded open
        // layout, so at most one menu is meant to stay open at a time.
        holder.swipeLayout.setOnSwipeStateChangeListener(new SwipeLayout.SwipeStateListener() {
            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {
                Iterator<SwipeLayout>iterator = openSwipeLayouts.iterator();
                while (iterator.hasNext()){
                    SwipeLayout item = iterator.next();
                    item.closeQuietly();
                }
            }

            @Override
            public void onOpened(SwipeLayout swipeLayout) {
                openPositions.add(position);
                openSwipeLayouts.add(swipeLayout);
            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {

            }

            @Override
            public void onClosed(SwipeLayout swipeLayout) {
                // Boxing to Integer makes this remove(Object), dropping the value rather than the
                // element at that index.
                openPositions.remove(Integer.valueOf(position));
                openSwipeLayouts.remove(swipeLayout);
            }
        });

        holder.swipeLayout.close();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.course_item_myvideo, viewGroup, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        View myClassView;
        View topFlagView;
        TextView classNameText;
        TextView classTimeText;
        TextView nextClassTimeText;
        View newClassFlag;
        View progressPart;
        CircleProgressBar progressBar;
        TextView progressText;
        ImageView expireFlagImage;
        ImageView moveTopImage;
        View deleteView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipelayout);
            myClassView = itemView.findViewById(R.id.my_class);
            topFlagView = itemView.findViewById(R.id.is_top);
            classNameText = (TextView) itemView.findViewById(R.id.tv_classname);
            classTimeText = (TextView) itemView.findViewById(R.id.tv_classtime);
            nextClassTimeText = (TextView) itemView.findViewById(R.id.tv_next_class_time);
            newClassFlag = itemView.findViewById(R.id.new_class);
            progressPart = itemView.findViewById(R.id.progress_part);
            progressBar = (CircleProgressBar) itemView.findViewById(R.id.progress);
            progressText = (TextView) itemView.findViewById(R.id.tv_progress);
            expireFlagImage = (ImageView) itemView.findViewById(R.id.expire_immediately_flag);
            moveTopImage = (ImageView) itemView.findViewById(R.id.move_class_top);
            deleteView = itemView.findViewById(R.id.delete_class);
        }
    }

    /**
     * Callbacks for the swipe-menu actions; delete also receives the row position from the bind
     * that set up the click.
     */
    public interface ClassActionListener {
        void onDeleteClass(String classId, int position);

        void onSetTop(MyClass.Data.ClassList classItem);

        void onCancelTop(String classId);
    }

    public void setActionListener(ClassActionListener mListener) {
        listener = mListener;
    }
}
