/*
 * RecyclerView adapter for the replies under one comment, binding author, text, time, like state
 * and an optional reply target for each CommentItemModel. Like, unlike and delete taps go to the
 * shared CommentContorlUtil with the reply's numeric id and its current adapter position. Taps on
 * the reply area go to the onClickCommentItemListener. Payload rebinds reuse bindLike, the same
 * helper the full bind calls.
 */
package com.brinetor.column.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.column.R;
import com.brinetor.column.adapter.ViewHolder.AllCommentsViewHolder;
import com.brinetor.column.model.CommentItemModel;
import com.brinetor.column.util.CommentContorlUtil;

import java.util.List;

/**
 * 评论详情页的全部回复：点赞、回复，自己的回复可删除。带 "changelike" 的刷新只重画点赞部分。
 */
public class AllCommentAdapter extends RecyclerView.Adapter<AllCommentsViewHolder> {

    private Context context;
    private List<CommentItemModel> replies;
    private CommentContorlUtil controlUtil;
    /**
     * Id of the comment being viewed; replies whose reply_id equals it are direct replies and get
     * no reply prefix.
     */
    private String commentId;
    private onClickCommentItemListener itemListener;

    public AllCommentAdapter(Context context, List<CommentItemModel> replies, CommentContorlUtil controlUtil, String commentId) {
        this.context = context;
        this.replies = replies;
        this.controlUtil = controlUtil;
        this.commentId = commentId;
    }

    public void setOnClickCommentItemListener(onClickCommentItemListener listener) {
        this.itemListener = listener;
    }

    public void updateData(List<CommentItemModel> replies) {
        // Swaps the list reference and redraws every row; no diff is computed.
        this.replies = replies;
        notifyDataSetChanged();
    }

    @Override
    public AllCommentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AllCommentsViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.column_item_all_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(AllCommentsViewHolder holder, int position, List<Object> payloads) {
        // Any non-empty payload, not only one specific value, takes the like-only path and leaves
        // text and listeners as previously bound.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindLike(holder, replies.get(position));
        }
    }

    @Override
    public void onBindViewHolder(final AllCommentsViewHolder holder, int position) {
        final CommentItemModel item = replies.get(position);
        holder.commentPeople.setText(item.created_name);
        holder.content.setText(item.content);
        holder.createTime.setText(item.created_time);
        holder.gridComments.setVisibility(View.GONE);
        // 回复的是别人的回复时标出被回复的人
        if (item.reply_name != null && !commentId.equals(item.reply_id)) {
            holder.replayText.setVisibility(View.VISIBLE);
            // E.g. with commentId "12", reply_id "12" hides this prefix, while reply_id "30" with
            // a reply_name shows it.
            holder.replayText.setText("回复 " + item.reply_name + ":");
        } else {
            // Both branches set visibility because recycled holders would otherwise keep the
            // previous row's state.
            holder.replayText.setVisibility(View.GONE);
        }
        bindLike(holder, item);
        holder.goodIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isliked is read when tapped, not when bound, so the action follows the item's
                // state at that moment.
                if (item.isliked == 1) {
                    // The position is taken at tap time because it can shift after inserts or
                    // deletes; Integer.parseInt throws if id is not numeric.
                    controlUtil.unlikeCommentAt(Integer.parseInt(item.id), item, holder.getAdapterPosition());
                } else {
                    controlUtil.likeCommentAt(Integer.parseInt(item.id), item, holder.getAdapterPosition());
                }
            }
        });
        // One listener is shared by the reply button and the whole comment body.
        View.OnClickListener reply = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onClickCommentItem(item);
                }
            }
        };
        holder.replay.setOnClickListener(reply);
        holder.commentMain.setOnClickListener(reply);
        // Only the user's own replies get the delete control.
        if (item.is_mine == 1) {
            holder.commentReplay.setVisibility(View.VISIBLE);
            holder.commentReplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controlUtil.confirmDelete(Integer.parseInt(item.id), holder.getAdapterPosition());
                }
            });
        } else {
            holder.commentReplay.setVisibility(View.GONE);
        }
    }

    private void bindLike(AllCommentsViewHolder holder, CommentItemModel item) {
        // Called by both bind paths, so notifyItemChanged with a payload redraws just the count,
        // icon and colour.
        holder.commentNumber.setText(item.like_num);
        if (item.isliked == 1) {
            holder.goodIcon.setImageResource(R.drawable.z_icon_fabulous_orange);
            holder.commentNumber.setTextColor(context.getResources().getColor(R.color.bg_batchdelete));
        } else {
            holder.goodIcon.setImageResource(R.drawable.z_icon_candianzan);
            holder.commentNumber.setTextColor(context.getResources().getColor(R.color.txt_gray_class));
        }
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    public interface onClickCommentItemListener {
        void onClickCommentItem(CommentItemModel commentReplyBean);
    }
}
