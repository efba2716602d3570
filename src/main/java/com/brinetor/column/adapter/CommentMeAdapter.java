/*
 * Lists the user's own comments in a RecyclerView, with one extra footer row after them. Each
 * comment row shows its source title, like count, text and time. A tap opens either the section
 * detail or the news detail screen, depending on which id the comment carries. The footer's look
 * follows footerState, which setFooterState changes before rebinding the whole list. refresh
 * rebinds after the list has been changed in place.
 */
package com.brinetor.column.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.column.R;
import com.brinetor.column.model.CommentItemModel;
import com.brinetor.column.ui.acitvity.NewsDetailActivity;
import com.brinetor.column.ui.acitvity.SectionsDetailActivity;
import com.brinetor.column.util.CommentContorlUtil;

import java.util.List;

public class CommentMeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String CHANGE_LIKE_ACTION = "changelike";//点赞或者取消点赞

    private Context context;
    private List<CommentItemModel> comments;
    private CommentContorlUtil likeUtil;

    /**
     * View types: every position but the last is a comment, and the last is the footer.
     */
    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_FOOTER = 1;

    /**
     * Footer states. The initial state shows the pull-to-load hint, and values other than these
     * three are drawn like STATE_NO_MORE.
     */
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_PULL_TO_LOAD = 3;
    int footerState = STATE_PULL_TO_LOAD;

    public CommentMeAdapter(Context context, List<CommentItemModel> list, CommentContorlUtil addOrCancleLikeUtil) {
        this.context = context;
        this.comments = list;
        likeUtil = addOrCancleLikeUtil;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setFooterState(int state) {
        footerState = state;
        notifyDataSetChanged();
    }

    /**
     * A null list gives no rows at all, not even the footer. An empty list gives only the footer,
     * at position 0.
     */
    @Override
    public int getItemCount() {
        //这里加1是因为增加了底部刷新布局
        return comments != null ? comments.size() + 1 : 0;
    }

    /**
     * The footer is found by being last: with 5 comments the count is 6, and position 5 is the
     * footer.
     */
    @Override
    public int getItemViewType(int position) {
        //到达列表底部 显示脚布局
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_COMMENT;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder class, chosen in onCreateViewHolder from the view type, decides which branch
        // binds the row.
        if (holder instanceof CommentMeViewHolder) {
            final CommentMeViewHolder commentHolder = (CommentMeViewHolder) holder;
            final CommentItemModel item = comments.get(position);
            // Wraps class_title in 《 》 and appends a colon.
            commentHolder.titleText.setText("《" + item.class_title + "》:");
            commentHolder.likeCount.setText(item.like_num);
            commentHolder.contentText.setText(item.content);
            commentHolder.timeText.setText(item.created_time);

            commentHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // class_id takes precedence when both ids are present and must parse as an
                    // int. article_id is passed on as its string. With neither id set, the tap
                    // does nothing.
                    if (item.class_id != null) {
                        Intent intent = new Intent(context, SectionsDetailActivity.class);
                        intent.putExtra("class_id", Integer.parseInt(item.class_id));
                        context.startActivity(intent);
                    } else if (item.article_id != null) {
                        Intent intent = new Intent(context, NewsDetailActivity.class);
                        intent.putExtra("newsid", item.article_id);
                        context.startActivity(intent);
                    }
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // Position 0 means there are no comments and the footer is the only row. Its parts are
            // cleared first, then the switch sets them for the current state.
            if (position == 0) {
                footerHolder.progressBar.setVisibility(View.GONE);
                footerHolder.line1.setVisibility(View.GONE);
                footerHolder.line2.setVisibility(View.GONE);
                footerHolder.footerText.setText("");
            }
            // Each case sets the progress bar, both lines and the text together, so the footer
            // matches the current state even when the holder is reused.
            switch (footerState) {
                case STATE_LOADING:
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.line1.setVisibility(View.GONE);
                    footerHolder.line2.setVisibility(View.GONE);
                    footerHolder.footerText.setText("正在加载...");
                    break;
                case STATE_NO_MORE:
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.line1.setVisibility(View.VISIBLE);
                    footerHolder.line2.setVisibility(View.VISIBLE);
                    footerHolder.footerText.setText("没有更多了");
                    footerHolder.footerText.setTextColor(context.getResources().getColor(R.color.txt_gray));
                    break;
                case STATE_PULL_TO_LOAD:
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.line1.setVisibility(View.GONE);
                    footerHolder.line2.setVisibility(View.GONE);
                    footerHolder.footerText.setText("上拉加载更多");
                    break;
                default:
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.line1.setVisibility(View.VISIBLE);
                    footerHolder.line2.setVisibility(View.VISIBLE);
                    footerHolder.footerText.setText("没有更多了");
                    footerHolder.footerText.setTextColor(context.getResources().getColor(R.color.txt_gray));
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the stored context; any view type other than the two constants yields
        // null.
        if (viewType == TYPE_COMMENT) {
            View view = LayoutInflater.from(context).inflate(R.layout.column_item_mycomment, parent, false);
            return new CommentMeViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.column_loadmore_footer, parent, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    private class CommentMeViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public LinearLayout mainLayout;
        public TextView titleText;
        public TextView contentText;
        public TextView timeText;
        public ImageView likeIcon;
        public TextView likeCount;

        public CommentMeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            mainLayout = (LinearLayout) itemView.findViewById(R.id.ll_commentmain);
            titleText = (TextView) itemView.findViewById(R.id.tv_comment_title);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_good);
            likeCount = (TextView) itemView.findViewById(R.id.tv_comment_number);
        }
    }

    /**
     * line1 and line2 flank the footer text and are shown only for STATE_NO_MORE and unknown
     * states.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private TextView footerText;
        private TextView line1;
        private TextView line2;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            footerText = (TextView) itemView.findViewById(R.id.foot_view_item_tv);
            line1 = (TextView) itemView.findViewById(R.id.tv_line1);
            line2 = (TextView) itemView.findViewById(R.id.tv_line2);
        }
    }
}
