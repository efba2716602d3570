/*
 * Backs an expandable list in which each group is a column (GroupBean) and each child is one of
 * its classes from getClass_list(). getGroupView shows the cover image, title, first author, like
 * count, and a read count that is shortened to units of 万 above 10000. It also shows an expand or
 * collapse hint chosen from isExpanded. getChildView picks a top, middle or bottom background from
 * the child's position, and colours the class whose id matches AudioPlayer's current audio id. A
 * tap on a child opens SectionsDetailActivity with that class id. Both views reuse convertView and
 * keep their looked-up widgets in a holder stored as the view's tag.
 */
package com.brinetor.column.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.column.R;
import com.brinetor.column.model.Class_list;
import com.brinetor.column.model.GroupBean;
import com.brinetor.column.service.AudioPlayer;
import com.brinetor.column.ui.acitvity.SectionsDetailActivity;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Scanner;

/**
 * 栏目的适配器
 */
public class LookExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Column data read on every call; the adapter keeps the list reference it was given, so
     * changes to that list show once the list view is notified.
     */
    private List<GroupBean> groups;
    private Context context;

    public LookExpandableAdapter(List<GroupBean> groups , Context context) {
        this.groups = groups;
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the same Class_list item that getChildView binds at this position.
        return this.groups.get(groupPosition).getClass_list().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are their positions within the group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;

        // A row is inflated only when there is no recycled view; the holder is then stored as the
        // tag so later binds of this view skip the findViewById lookups.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.column_look_child_item, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        final Class_list classItem = groups.get(groupPosition).getClass_list().get(childPosition);

        // setBackground(Drawable) exists from API 16 onward, so on older devices this block is
        // skipped and rows keep the layout's own background and white line.
        if (Build.VERSION.SDK_INT >= 16) {

            // The first child gets the top shape with no white line, and the last child gets the
            // bottom shape with the line shown; the last index is getChildrenCount() - 1, e.g. 3
            // with four children. All others get the middle shape. A group with one child takes
            // the top branch because position 0 is tested first.
            if (childPosition == 0) {

                holder.whiteLine.setVisibility(View.GONE);
                holder.childLayout.setBackground(context.getResources().
                        getDrawable(R.drawable.bg_shape_column_childitem_top));

            } else if (groups.get(groupPosition).getChildrenCount() - 1 == childPosition) {

                holder.whiteLine.setVisibility(View.VISIBLE);
                holder.childLayout.setBackground(context.getResources().
                        getDrawable(R.drawable.bg_shape_column_childitem_end));

            } else {

                holder.whiteLine.setVisibility(View.GONE);
                holder.childLayout.setBackground(context.getResources().
                        getDrawable(R.drawable.bg_shape_column_childitem_middle));
            }

        }

        holder.timeView.setText(classItem.getCreated_time());

        int id = classItem.getId();

        // getCurrentAudioId() is narrowed to int before comparing with the class id; both branches
        // set colours because a recycled row may still carry the highlight from another class.
        if ( (int) AudioPlayer.getCurrentAudioId() == id) {

            holder.titleView
                    .setTextColor(context.getResources().getColor(R.color.theme));
            holder.timeView
                    .setTextColor(context.getResources().getColor(R.color.theme));

        } else {
            holder.titleView
                    .setTextColor(context.getResources().getColor(R.color.txt_default));

            holder.timeView
                    .setTextColor(context.getResources().getColor(R.color.txt_default));
        }

        holder.titleView.setText(classItem.getTitle());

        // The listener is replaced on each bind, so it captures the class item of this position
        // rather than the one the recycled view showed before.
        holder.childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context ,
                        SectionsDetailActivity.class);

                intent.putExtra("class_id", classItem.getId());

                context.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from the group's own getChildrenCount(), which getChildView also
        // uses to find the last row.
        return groups.get(groupPosition).getChildrenCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder holder = null;

        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.column_look_group_item, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.topDivider = convertView.findViewById(R.id.top_divider);

        final GroupBean group          = (GroupBean) getGroup(groupPosition);
        final GroupViewHolder holder_1 = holder;

        // Only the first group hides its top divider, so dividers appear between groups but not
        // above the first one.
        if (groupPosition == 0) {
            holder.topDivider.setVisibility(View.GONE);
        } else {
            holder.topDivider.setVisibility(View.VISIBLE);
        }

        // A placeholder is shown first and the view is tagged with this group's image URL. The
        // response handler below applies the bitmap only while the tag still equals this URL, so
        // an image arriving after the view was recycled for another group is dropped.
        holder.modelImageView.setImageResource(com.brinetor.base.R.drawable.z_icon_book_small);
        holder.modelImageView.setTag(group.getModule_img());

        // 设置该组图片
        ImageRequestManager.getInstance().loadImageWithListener(group.getModule_img(), new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                holder_1.modelImageView
                        .setImageResource(com.brinetor.base.R.drawable.z_icon_book_small);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (((String) (holder_1.modelImageView.getTag()))
                        .equals(group.getModule_img()))
                    holder_1.modelImageView
                            .setImageBitmap(response.getBitmap());
            }
        });

        // Collapsed groups clear the toggle background and show "点击展开"; expanded groups use the
        // gray picture drawable and "点击收起".
        if (!isExpanded) {
            holder.toggleView
            .setBackgroundDrawable(null);
            holder.toggleView.setText("点击展开");
        } else {
            holder.toggleView
            .setBackgroundResource(R.drawable.z_icon_picture_gray);
            holder.toggleView.setText("点击收起");
        }

        holder.modelTitleView
                .setText(group.getModule_title());

        // Only the first entry of the author array is shown.
        holder.authorView
                .setText(group.getAuthor()[0]);

        holder.likeView.setText("" + group.getLike_num());

        // The int view count is read back as a long through Scanner; any exception falls back to
        // the raw count followed by "人阅读".
        try {

            int num = group.getView_num();

            long readCount = new Scanner(num + "").nextLong();

            // Counts above 10000 are divided by 10000 and formatted with one decimal: 12345 gives
            // 1.2345, shown as "1.2万人阅读". Exactly 10000 stays "10000人阅读".
            if (readCount > 10000) { // 栏目观看人数大于一万时

                DecimalFormat df = new DecimalFormat("#.0");

                double v = readCount / 10000.0;

                holder.readView.setText(df.format(v) + "万人阅读");

            } else {
                holder.readView
                        .setText(readCount + "人阅读");
            }

        } catch (Exception e) {
            holder.readView
                    .setText(group.getView_num() + "人阅读");
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Declares ids stable; the ids given are the group and child positions from getGroupId and
        // getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Widget cache for one group row, built once per inflated view.
     */
    private class GroupViewHolder {
        View topDivider;
        LinearLayout goodLayout;
        TextView toggleView;
        TextView modelTitleView;
        TextView authorView;
        TextView readView;
        TextView likeView;
        ImageView modelImageView;

        GroupViewHolder(View itemView) {

            topDivider = itemView.findViewById(R.id.top_divider);

            goodLayout = (LinearLayout) itemView
                    .findViewById(R.id.ll_good);

            toggleView = (TextView) itemView
                    .findViewById(R.id.tv_toogle);

            modelTitleView = (TextView) itemView
                    .findViewById(R.id.tv_modeltitle);

            authorView = (TextView) itemView
                    .findViewById(R.id.tv_author);

            readView = (TextView) itemView
                    .findViewById(R.id.tv_read);

            likeView = (TextView) itemView
                    .findViewById(R.id.tv_like);

            modelImageView = (ImageView) itemView
                    .findViewById(R.id.iv_modelimg);
        }
    }

    /**
     * Widget cache for one child row; childLayout takes both the background shape and the click
     * listener.
     */
    private class ChildViewHolder {
        View whiteLine;
        RelativeLayout childLayout;
        TextView titleView;
        TextView timeView;

        ChildViewHolder(View itemView) {

            whiteLine = itemView
                    .findViewById(R.id.view_column_whiteline);

            childLayout = (RelativeLayout) itemView
                    .findViewById(R.id.ll_childmain);

            titleView = (TextView) itemView
                    .findViewById(R.id.tv_childtitle);

            timeView = (TextView) itemView
                    .findViewById(R.id.tv_childtime);
        }
    }

}
