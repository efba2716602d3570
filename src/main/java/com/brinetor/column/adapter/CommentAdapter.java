/*
 * Shows comments in a RecyclerView. Each row has an avatar, author, time, text, like count and
 * state, up to three attached images, a nested list of replies and a line naming the users who
 * liked it. Like taps go to the CommentContorlUtil given at construction, and add-comment and
 * reply taps go to an optional OnCommentActionListener. Binding with a non-empty payload list
 * takes a partial path that refreshes only the like state, the sub-area visibility and the
 * liked-by line, keeping the images, replies and click handlers from the last full bind. Image
 * taps open ShowImgActivity with the original image addresses.
 */
package com.brinetor.column.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.model.CommentBackBean;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.ImageLoadUtils;
import com.brinetor.base.view.ShowImgActivity;
import com.brinetor.base.widgets.CenteredImageSpan;
import com.brinetor.base.widgets.RoundImageView;
import com.brinetor.base.widgets.FullListView;
import com.brinetor.column.R;
import com.brinetor.column.model.CommentItemModel;
import com.brinetor.column.util.CommentContorlUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String CHANGE_LIKE_ACTION = "changelike";//点赞或者取消点赞
    public static final String ADD_COMMENT_ACTION = "addcomment";//添加评论
    public static final String DELETE_COMMENT_ACTION = "deletecomment";//删除评论

    private Context context;
    private List<CommentItemModel> comments;
    private CommentContorlUtil likeUtil;
    private OnCommentActionListener listener;

    /**
     * Widest a single attached image may be, in pixels: the screen width minus 100dp.
     */
    private int commentWidth;
    /**
     * Side length of each square thumbnail when a comment has two or three images.
     */
    private int imageSize;

    public CommentAdapter(Context mcontext, List<CommentItemModel> commentModels, CommentContorlUtil addOrCancleLikeUtil) {
        context = mcontext;
        comments = commentModels;
        likeUtil = addOrCancleLikeUtil;
        // Worked example, assuming dip2px turns 100dp into 300px and 120dp into 360px: on a
        // 1080px-wide screen commentWidth is 1080 - 300 = 780 and imageSize is (1080 - 360) / 3 =
        // 240. This leaves room for the 10dp gaps between three thumbnails.
        commentWidth = mcontext.getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(mcontext, 100);
        imageSize = (mcontext.getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(mcontext, 120)) / 3;
    }

    /**
     * Makes a tap on a thumbnail open the image viewer. With one image, its original address alone
     * goes under "info" and no position is sent. With several, all original addresses are joined
     * by commas and the tapped index is added; images a, b, c tapped at the second give "a,b,c"
     * and position 1.
     */
    private void bindImageClick(View view, final List<CommentBackBean.ImageItem> images, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShowImgActivity.class);
                if (images.size() == 1) {
                    intent.putExtra("info", images.get(0).ori);
                } else {
                    String s = "";
                    for (int i = 0; i < images.size(); i++) {
                        if (i > 0) {
                            s += ",";
                        }
                        s += images.get(i).ori;
                    }
                    intent.putExtra("info", s);
                    intent.putExtra("position", position);
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * Rebinds every row from the list passed to the constructor.
     */
    public void refresh(List<CommentItemModel> commentModels) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The comment list must be non-null; its size is the row count.
        return comments.size();
    }

    public void setOnCommentListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, final int position, List<Object> payloads) {
        final CommentViewHolder holder = (CommentViewHolder) viewholder;
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            CommentItemModel item = comments.get(position);
            if (item != null) {
                // An isliked of 0 means not liked and any other value means liked. Icon and colour
                // are both set because holders are reused.
                if (item.isliked == 0) {
                    holder.likeCount.setTextColor(context.getResources().getColor(R.color.txt_gray_class));
                    holder.likeIcon.setImageResource(R.drawable.z_icon_candianzan);
                } else {
                    holder.likeIcon.setImageResource(R.drawable.z_icon_fabulous_orange);
                    holder.likeCount.setTextColor(context.getResources().getColor(R.color.bg_batchdelete));
                }
                holder.likeCount.setText(item.like_num);
                final List<CommentItemModel.LikeUser> like_users = item.like_users;
                final ArrayList<CommentItemModel> reply_list = item.reply_list;
                // The sub-area is hidden only when both lists are null, so an empty but non-null
                // list still leaves it visible. The divider appears only when both lists have
                // entries.
                if (like_users == null && reply_list == null) {
                    holder.subPart.setVisibility(View.GONE);
                } else {
                    holder.subPart.setVisibility(View.VISIBLE);
                    if (like_users != null && like_users.size() > 0 && reply_list != null && reply_list.size() > 0) {
                        holder.subDivider.setVisibility(View.VISIBLE);
                    } else {
                        holder.subDivider.setVisibility(View.GONE);
                    }
                }

                //显示评论点赞列表数据
                if (like_users != null && like_users.size() > 0) {
                    holder.likeUsers.setVisibility(View.VISIBLE);

                    // The prefix is seven characters ("like" plus three spaces) so the icon span
                    // below can cover it exactly. Nicknames follow, each with a trailing comma.
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append("like   ");
                    for (CommentItemModel.LikeUser user : like_users) {
                        builder.append(user.nk).append(",");
                    }
                    // The list is non-empty here, so the builder always ends in a comma, which is
                    // removed.
                    builder.delete(builder.length() - 1, builder.length());
                    Drawable drawable = context.getResources().getDrawable(R.drawable.like);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    // Span 0 to 7 covers the whole prefix, so the centred like icon is drawn in
                    // place of that text.
                    builder.setSpan(new CenteredImageSpan(context, drawable), 0, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    holder.likeUsers.setText(builder);
                } else {
                    holder.likeUsers.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.column_item_comments, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, final int position) {
        final CommentViewHolder holder = (CommentViewHolder) viewholder;
        final CommentItemModel item = comments.get(position);
        if (item != null) {
            holder.content.setText(item.content);
            holder.content.setTag((Integer) position);
            holder.likeCount.setText(item.like_num);
            holder.peopleName.setText(item.created_name);
            holder.createTime.setText(item.created_time);
            if (item.isliked == 0) {
                holder.likeCount.setTextColor(context.getResources().getColor(R.color.txt_gray_class));
                holder.likeIcon.setImageResource(R.drawable.z_icon_candianzan);
            } else {
                holder.likeIcon.setImageResource(R.drawable.z_icon_fabulous_orange);
                holder.likeCount.setTextColor(context.getResources().getColor(R.color.bg_batchdelete));
            }
            ImageLoadUtils.loadImage(context, holder.avatar, item.created_headimgurl);
            final List<CommentBackBean.ImageItem> images = item.images;
            // A recycled holder may still hold thumbnails from another comment, so the container
            // is emptied before any are added.
            holder.imageContainer.removeAllViews();
            // Images appear only for one to three entries; a null, empty or longer list hides the
            // container.
            if (images != null && images.size() > 0 && images.size() <= 3) {
                holder.imageContainer.setVisibility(View.VISIBLE);
                if (images.size() == 1) {
                    ImageView imageview = new RoundImageView(context);

                    // The single image uses its own width converted from dp, capped at
                    // commentWidth, while its height wraps the content. At a factor of 3, a w of
                    // 300 becomes 900px and is cut to 780 on the 1080px screen above.
                    int imageWidth = DensityUtils.dip2px(context, images.get(0).w);

                    LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(commentWidth < imageWidth ? commentWidth : imageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageview.setLayoutParams(lp);
                    ImageLoadUtils.loadImage(context, imageview, images.get(0).lt);
                    holder.imageContainer.addView(imageview);
                    bindImageClick(imageview, images, 0);
                } else {
                    for (int i = 0; i < images.size(); i++) {
                        ImageView imageview = new ImageView(context);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageSize, imageSize);
                        // Every thumbnail after the first gets a 10dp left margin, spacing them
                        // across the row.
                        if (i > 0) lp.setMargins(DensityUtils.dip2px(context, 10), 0, 0, 0);
                        imageview.setLayoutParams(lp);
                        ImageLoadUtils.loadImage(context, imageview, images.get(i).lt);
                        holder.imageContainer.addView(imageview);
                        bindImageClick(imageview, images, i);
                    }
                }

            } else {
                holder.imageContainer.setVisibility(View.GONE);
            }

            //点击点赞按钮事件
            holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A comment with isliked 1 is unliked; any other value is liked. The id must
                    // parse as an int, and the position passed is the one captured at bind time.
                    if (item.isliked == 1) {
                        //就是点赞 所以我就取消点赞
                        likeUtil.unlikeCommentAt(Integer.parseInt(item.id), item, position);
                    } else {
                        likeUtil.likeCommentAt(Integer.parseInt(item.id), item, position);
                    }
                }
            });
            // Does the same toggle as the icon, so the count text also works as a like button.
            holder.likeCount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (item.isliked == 1) {
                        //就是点赞 所以我就取消点赞
                        likeUtil.unlikeCommentAt(Integer.parseInt(item.id), item, position);
                    } else {
                        likeUtil.likeCommentAt(Integer.parseInt(item.id), item, position);
                    }
                }
            });
            //点击添加评论的事件
            holder.addCommentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener registered the tap does nothing.
                    if (listener != null) {

                        listener.onCommentClick(position, item);
                    }
                }
            });

            final List<CommentItemModel.LikeUser> like_users = item.like_users;
            final ArrayList<CommentItemModel> reply_list = item.reply_list;
            // These visibility rules repeat the payload path and must stay the same there, or a
            // partial rebind would show a different layout than a full bind.
            if (like_users == null && reply_list == null) {
                holder.subPart.setVisibility(View.GONE);
            } else {
                holder.subPart.setVisibility(View.VISIBLE);
                if (like_users != null && like_users.size() > 0 && reply_list != null && reply_list.size() > 0) {
                    holder.subDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.subDivider.setVisibility(View.GONE);
                }
            }

            //显示评论列表
            if (reply_list != null && reply_list.size() > 0) {
                // Each full bind gives the nested list a new CommentListAdapter over the replies,
                // together with the parent comment id parsed as an int.
                holder.replyList.setVisibility(View.VISIBLE);
                holder.replyList.setAdapter(new CommentListAdapter(context, reply_list, Integer.parseInt(item.id)));
                holder.replyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if (listener != null) {
                            // Reports the parent row position, the reply index and the reply read
                            // from item.reply_list at the time of the tap.
                            listener.onReplyClick(position, i, item.reply_list.get(i));
                        }
                    }
                });
            } else {
                holder.replyList.setVisibility(View.GONE);
            }

            //显示评论点赞列表数据
            if (like_users != null && like_users.size() > 0) {
                holder.likeUsers.setVisibility(View.VISIBLE);

                SpannableStringBuilder builder = new SpannableStringBuilder();
                // For liked-by users A and B the text becomes "like   A,B," and the deletion below
                // trims it to "like   A,B".
                builder.append("like   ");
                for (CommentItemModel.LikeUser user : like_users) {
                    builder.append(user.nk).append(",");
                }
                builder.delete(builder.length() - 1, builder.length());
                Drawable drawable = context.getResources().getDrawable(R.drawable.like);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // The span covers characters 0 to 7, exactly the "like" word and its three spaces,
                // so the icon replaces them.
                builder.setSpan(new CenteredImageSpan(context, drawable), 0, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.likeUsers.setText(builder);
            } else {
                holder.likeUsers.setVisibility(View.GONE);
            }
        }

    }

    private class CommentViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView content;
        public TextView peopleName;
        public TextView likeCount;
        public ImageView likeIcon;
        public ImageView addCommentIcon;
        public TextView createTime;
        public LinearLayout imageContainer;
        public FullListView replyList;

        public LinearLayout subPart;
        public View subDivider;
        public TextView likeUsers;


        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.user_icon);
            peopleName = (TextView) itemView.findViewById(R.id.tv_comment_people);
            likeCount = (TextView) itemView.findViewById(R.id.tv_comment_number);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_good);
            addCommentIcon = (ImageView) itemView.findViewById(R.id.add_comment);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            createTime = (TextView) itemView.findViewById(R.id.tv_creattime);
            imageContainer = (LinearLayout) itemView.findViewById(R.id.img_container);

            subPart = (LinearLayout) itemView.findViewById(R.id.sub_part);
            subDivider = itemView.findViewById(R.id.sublist_divider);
            likeUsers = (TextView) itemView.findViewById(R.id.like_users);

            replyList = (FullListView) itemView.findViewById(R.id.grid_comments);

        }
    }

    /**
     * onCommentClick fires from the add-comment icon with the row position and its comment.
     * onReplyClick fires from a tap on a nested reply with the parent position, the reply index
     * and the reply.
     */
    public interface OnCommentActionListener {
        void onCommentClick(int position, CommentItemModel commentItem);

        void onReplyClick(int position, int replyPosition, CommentItemModel commentItem);
    }
}
