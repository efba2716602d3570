/*
 * Lists replies to the user's comments, followed by one footer row for paging. getItemCount adds
 * one to the reply count, and getItemViewType makes the last position the footer.
 * onCreateViewHolder builds either a ReplayViewHolder or a FooterViewHolder, and onBindViewHolder
 * branches on the holder class. Each reply row shows the replier's name in the theme colour before
 * the reply text, the user's own comment beneath, the like count and the time, and opens
 * CommentDetailsActivity on tap. setFooterState switches the footer between loading, no-more and
 * load-more texts and redraws.
 */
package com.brinetor.column.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.column.R;
import com.brinetor.column.model.MyReplaybean;
import com.brinetor.column.ui.acitvity.CommentDetailsActivity;

import java.util.List;

/**
 * 回复我的评论列表的Adapter
 */
public class ReplayMeAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context                 context;
    private List<MyReplaybean.Data> comments;
    /**
     * Current footer state, one of the STATE_ values; it starts as ready to load more.
     */
    int                             footerState = STATE_LOAD_MORE;
    public static final int         TYPE_ITEM = 0;
    /**
     * TYPE_ values are view types and STATE_ values are footer states; TYPE_FOOTER and
     * STATE_LOADING share the value 1 but are never compared with each other.
     */
    public static final int         TYPE_FOOTER = 1;        //说明是带有Footer的  加载底部保存的状态
    public static final int         STATE_LOADING=1;  //正在加载
    public static final int         STATE_NO_MORE=2;  //无更多数据
    public static final int         STATE_LOAD_MORE=3;    //准备就绪  等待加载更多

    public ReplayMeAdapter(Context context, List<MyReplaybean.Data> list) {
        this.context = context;
        this.comments = list;
    }

    public void updateComments(List<MyReplaybean.Data> commentModels) {
        // Only redraws; rows are read from the list given to the constructor.
        notifyDataSetChanged();
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With 3 replies this returns 4: positions 0 to 2 are replies and 3 is the footer. An
        // empty list still gives the footer alone, and a null list gives nothing.
        return comments!=null? comments.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position + 1 == getItemCount()) {   //最后一个，应该加载Footer
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ReplayViewHolder){
            ReplayViewHolder viewHolder=(ReplayViewHolder)holder;
            final MyReplaybean.Data comment = comments.get(position);
            viewHolder.commentCountView.setText(comment.like_num);
            viewHolder.timeView.setText(comment.created_time);
            // The text is the replier name, then "回复我：", then the content; only the name, from 0
            // to its length, gets the theme colour. Any exception here, such as a null
            // created_name, is caught and printed so the rest of the row still binds.
            try {
                SpannableString spannableString = new SpannableString(comment.created_name+"回复我："+comment.content );
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme)), 0, comment.created_name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                viewHolder.contentView.setText( spannableString);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                // Colours the five characters of the "我的评论：" prefix; a null my_comment throws here
                // and is caught in the same way.
                SpannableString spannableString = new SpannableString("我的评论："+comment.my_comment.content );
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme)), 0,  5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                viewHolder.myCommentView.setText( spannableString );
            }catch (Exception e){
                e.printStackTrace();
            }

            // The source type depends on which id is missing: no class_id gives "article",
            // otherwise no article_id gives "class". With both ids present it stays null and is
            // passed as null in "from".
            String rowSourceType = null;
            if(comment.class_id == null){
                rowSourceType = "article";
            }else if(comment.article_id == null){
                rowSourceType = "class";
            }
            final String from = rowSourceType;

            viewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, CommentDetailsActivity.class);
                    intent.putExtra("comment_id",comment.cid);
                    intent.putExtra("from", from);
                    context.startActivity(intent);
                }
            });

        }else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;

            // The footer sits at position 0 only when there are no replies; its views are cleared
            // first, then the switch below sets them for the current footerState.
            if (position == 0) {
                footerHolder.progressBar.setVisibility(View.GONE);
                footerHolder.line1View.setVisibility(View.GONE);
                footerHolder.line2View.setVisibility(View.GONE);
                footerHolder.footerText.setText("");
            }

            switch (footerState) {
                case STATE_LOADING:
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.line1View.setVisibility(View.GONE);
                    footerHolder.line2View.setVisibility(View.GONE);
                    footerHolder.footerText.setText("正在加载...");
                    break;

                case STATE_NO_MORE:
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.line1View.setVisibility(View.VISIBLE);
                    footerHolder.line2View.setVisibility(View.VISIBLE);
                    footerHolder.footerText.setText("没有更多了");
                    footerHolder.footerText .setTextColor(context.getResources().getColor(R.color.txt_gray));
                    break;

                case STATE_LOAD_MORE:
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.line1View.setVisibility(View.GONE);
                    footerHolder.line2View.setVisibility(View.GONE);
                    footerHolder.footerText.setText("上拉加载更多");
                    break;

                // Any unknown state renders like STATE_NO_MORE.
                default:
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.line1View.setVisibility(View.VISIBLE);
                    footerHolder.line2View.setVisibility(View.VISIBLE);
                    footerHolder.footerText.setText("没有更多了");
                    footerHolder.footerText .setTextColor(context.getResources().getColor(R.color.txt_gray));
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        // The view type from getItemViewType decides the layout; no other type is produced, so the
        // holder is never left null.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.column_item_myreply,parent,false);
            holder = new ReplayViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.column_loadmore_footer,parent,false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    /**
     * 评论内容的ViewHolder
     */
    private class ReplayViewHolder extends RecyclerView.ViewHolder {
        /**
         * The whole row, used as the click target.
         */
        public View itemRoot;
        public  TextView contentView;
        public  TextView timeView;
        public  ImageView goodIcon;
        public  TextView commentCountView;
        public  TextView myCommentView;

        private ReplayViewHolder(View view) {
            super(view);
            itemRoot =view;
            contentView = (TextView) view .findViewById(R.id.tv_content);
            timeView = (TextView) view .findViewById(R.id.tv_time);
            goodIcon = (ImageView) view .findViewById(R.id.iv_good);
            commentCountView = (TextView) view .findViewById(R.id.tv_comment_number);
            myCommentView = (TextView) view .findViewById(R.id.tv_minecomment);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private  TextView footerText;
        private  TextView line1View ;
        private  TextView line2View ;
        private  ProgressBar progressBar;
        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            footerText = (TextView) itemView.findViewById(R.id.foot_view_item_tv);
            line1View = (TextView) itemView.findViewById(R.id.tv_line1);
            line2View = (TextView) itemView.findViewById(R.id.tv_line2);
        }
    }

}
