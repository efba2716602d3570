/*
 * Binds a list of comments into rows of item_situation_detail_comment, each showing author, floor
 * number, an optional quoted reply, a like count and an options menu. Host code fills the list
 * through addComment, addComments or replaceComments, and reads getLastCommentId to page further.
 * Each bind wires click handlers. For a live comment these toggle the like through CommentApi and
 * update the model in place; for a comment whose status parses above zero they only show a deleted
 * notice. Reply and delete/report choices go to listeners set by the host, and a tap reaches
 * nothing until the matching setter has run.
 */
package com.brinetor.iloveteacher.home.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.model.BaseResponse;
import com.brinetor.base.utils.ImageLoadUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.home.comment.CommentApi;
import com.brinetor.iloveteacher.home.model.SituationCommentItem;

import java.util.ArrayList;
import java.util.List;

public class LiveDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final static int TYPE_COMMENT = 1;
    public final static int TYPE_REPLY = 2;
    private Context context;

    /**
     * Backing list in display order: addComment puts new comments at index 0, and paged ones are
     * appended at the end.
     */
    private List<SituationCommentItem> comments = new ArrayList<SituationCommentItem>();
    private OnReplyClickListener replyListener;
    private OnOptionSelectedListener optionListener;
    private OnCommentAddedListener addListener;

    public LiveDetailAdapter(Context context) {
        this.context = context;
        init();
    }

    private void init() {

    }

    /**
     * Fills one row from comments[position]. Every listener and colour is reassigned on each bind,
     * because a recycled holder still carries the previous comment's handlers and state.
     */
    private void bindComment(final CommentHolder holder, int position) {
        final SituationCommentItem comment = comments.get(position);
        ImageLoadUtils.load(context, holder.avatar, comment.created_headimgurl);
        holder.name.setText(comment.created_nickname);
        holder.date.setText(comment.created_time);
        holder.floor.setText(comment.num + "楼");
        holder.content.setText(comment.content);
        // A null reply_content marks a top-level comment, so the quoted block is hidden. The
        // explicit GONE is needed because a recycled row may have shown a reply before.
        if (comment.reply_content == null) {//no reply comment
            holder.replyPart.setVisibility(View.GONE);
        } else {
            holder.replyPart.setVisibility(View.VISIBLE);
            // Builds a header naming the replied-to floor and nickname, e.g. floor 5 by A gives
            // 回复5楼“A”发表的:, with the quoted text set below it.
            holder.reply.setText("回复" + comment.reply_content.num + "楼“" + comment.reply_content.created_nickname + "”发表的:");
            holder.replyContent.setText(comment.reply_content.content);
        }
        holder.goodNum.setText(comment.likes);


        // Resolves three theme colours by index: 0 is txt_main, 1 is color_ff6b49, 2 is
        // txt_zhiboke. The array is recycled at the end of this method, so every read from it must
        // happen before then.
        TypedArray tas = context.obtainStyledAttributes(new int[]{R.attr.txt_main, R.attr.color_ff6b49, R.attr.txt_zhiboke});

        // Liked rows get the selected icon state and the colour at index 1, or red if the
        // attribute is missing. Other rows get index 0, or black.
        if (comment.isliked == 1) {
            holder.goodImg.setSelected(true);
            holder.goodNum.setTextColor(tas.getColor(1, Color.RED));
        } else {
            holder.goodImg.setSelected(false);
            holder.goodNum.setTextColor(tas.getColor(0, Color.BLACK));
        }

        // One handler serves both the icon and the count, and it branches on isliked at tap time,
        // not at bind time.
        View.OnClickListener likeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both targets stay disabled until the request returns, so repeated taps cannot
                // send overlapping requests for this row.
                holder.goodImg.setEnabled(false);
                holder.goodNum.setEnabled(false);
                if (comment.isliked == 1) {
                    CommentApi.likeComment(context, comment.article_id, comment.id, new ResultCallback<BaseResponse>() {
                        @Override
                        public void callback(BaseResponse baseResponse) {
                            holder.goodImg.setEnabled(true);
                            holder.goodNum.setEnabled(true);
                            // Only a 200 code changes the model. Any other code shows the server's
                            // msg and leaves the like state unchanged.
                            if (baseResponse.code == 200) {
                                comment.isliked = 0;
                                // likes is kept as a decimal string, so it is parsed, adjusted and
                                // written back, e.g. "12" becomes "11". notifyDataSetChanged then
                                // rebinds the row with the new count and colour.
                                comment.likes = String.valueOf(Integer.valueOf(comment.likes) - 1);
                                notifyDataSetChanged();
                            } else {
                                ToastUtils.showMessage(context, baseResponse.msg);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // A network failure re-enables the controls, shows a failure toast and
                            // leaves the model untouched.
                            e.printStackTrace();
                            holder.goodImg.setEnabled(true);
                            holder.goodNum.setEnabled(true);
                            ToastUtils.showMessage(context, "点赞失败");
                        }
                    });
                } else {
                    // When the comment is not liked, success sets isliked to 1 and adds one to the
                    // count, e.g. "11" becomes "12".
                    CommentApi.cancelReport(context, comment.article_id, comment.id, new ResultCallback<BaseResponse>() {
                        @Override
                        public void callback(BaseResponse baseResponse) {
                            holder.goodImg.setEnabled(true);
                            holder.goodNum.setEnabled(true);
                            if (baseResponse.code == 200) {
                                comment.isliked = 1;
                                comment.likes = String.valueOf(Integer.valueOf(comment.likes) + 1);
                                notifyDataSetChanged();
                            } else {
                                ToastUtils.showMessage(context, baseResponse.msg);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            holder.goodImg.setEnabled(true);
                            holder.goodNum.setEnabled(true);
                            ToastUtils.showMessage(context, "取消失败");
                        }
                    });
                }

            }
        };
        // status is a string, and any value that parses above zero marks the comment deleted. A
        // null or unparsable status throws inside the try, is caught, and leaves remove false.
        boolean remove = false;
        try {
            if (Integer.valueOf(comment.status) > 0) {
                remove = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (remove) {
            // Deleted comments share one handler across all four tap targets, so like, reply and
            // the options toggle only show the deleted notice.
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showMessage(context, "评论已删除");
                }
            };

            holder.goodNum.setOnClickListener(l);
            holder.goodImg.setOnClickListener(l);
            holder.addTxt.setOnClickListener(l);
            holder.toggleOptions.setOnClickListener(l);
            // Deleted text takes the colour at index 0, or gray if that attribute is missing; live
            // text uses index 2.
            holder.content.setTextColor(tas.getColor(0, Color.GRAY));
        } else {
            holder.goodNum.setOnClickListener(likeListener);
            holder.goodImg.setOnClickListener(likeListener);
            holder.addTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host receives the whole comment for a reply. With no listener set, the
                    // tap does nothing.
                    if (replyListener != null) {
                        replyListener.onReplyClick(comment);
                    }
                }
            });
            holder.toggleOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row has its own options panel, and this tap flips its visibility
                    // between VISIBLE and GONE.
                    if (holder.options.getVisibility() == View.VISIBLE) {
                        holder.options.setVisibility(View.GONE);
                    } else {
                        holder.options.setVisibility(View.VISIBLE);
                    }
                }
            });
            holder.content.setTextColor(tas.getColor(2, Color.BLACK));
        }

        // The single option is delete (type 1) for the user's own comment and report (type 2)
        // otherwise, matching the codes of OnOptionSelectedListener. The panel is hidden before
        // the host is notified.
        if (comment.isme == 1) {
            holder.option1.setText("删除");
            holder.option1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (optionListener != null) {
                        holder.options.setVisibility(View.GONE);
                        optionListener.onOptionSelected(1, comment.article_id, comment.id);
                    }
                }
            });
        } else {
            holder.option1.setText("举报");
            holder.option1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (optionListener != null) {
                        holder.options.setVisibility(View.GONE);
                        optionListener.onOptionSelected(2, comment.article_id, comment.id);
                    }
                }
            });
        }
        tas.recycle();
    }

    /**
     * Inserts at the top and redraws, then tells the add listener that the new row is at position
     * 0.
     */
    public void addComment(SituationCommentItem item) {
        comments.add(0, item);
        notifyDataSetChanged();
        if (addListener != null) {
            addListener.onCommentAdded(0);
        }
    }

    /**
     * Appends a page after the current rows. items must not be null, because ArrayList.addAll
     * throws on a null collection.
     */
    public void addComments(List<SituationCommentItem> items) {
        comments.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (comments != null) {
            return comments.size();
        }
        return 0;
    }

    /**
     * Returns the id of the bottom comment, which is the last one appended, or null when the list
     * is empty.
     */
    public String getLastCommentId() {
        String id = null;
        try {
            if (comments.size() > 0) {
                id = comments.get(comments.size() - 1).id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public void setAddListener(OnCommentAddedListener addListener) {
        this.addListener = addListener;
    }

    public interface OnCommentAddedListener {
        void onCommentAdded(int position);
    }

    public interface OnReplyClickListener {
        void onReplyClick(SituationCommentItem item);
    }

    public void setOptionListener(OnOptionSelectedListener optionListener) {
        this.optionListener = optionListener;
    }

    public void setReplyListener(OnReplyClickListener replyListener) {
        this.replyListener = replyListener;
    }

    /**
     * Clears the list and copies the new elements into it, so later changes to replaceList do not
     * reach the adapter.
     */
    public void replaceComments(List<SituationCommentItem> replaceList) {
        comments.clear();
        comments.addAll(replaceList);
        notifyDataSetChanged();
    }

    public interface OnOptionSelectedListener {
        // type: 1 = delete, 2 = report
        void onOptionSelected(int type, String articleId, String commentId);

    }

    /**
     * onCreateViewHolder ignores viewType and always builds a CommentHolder, so this cast always
     * holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindComment((CommentHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new CommentHolder(inflater.inflate(R.layout.item_situation_detail_comment, parent, false));
    }

    /**
     * Looks up each row's views once, when the holder is created. bindComment reads and rewires
     * them on every bind.
     */
    private class CommentHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name, date, floor;
        TextView content;

        View replyPart;
        TextView reply;
        TextView replyContent;

        View goodImg;
        TextView goodNum;

        View addImg;
        View addTxt;

        View toggleOptions;
        View options;
        TextView option1;


        private CommentHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            date = (TextView) itemView.findViewById(R.id.date);
            floor = (TextView) itemView.findViewById(R.id.floor);

            replyPart = itemView.findViewById(R.id.reply_part);
            reply = (TextView) itemView.findViewById(R.id.reply);
            replyContent = (TextView) itemView.findViewById(R.id.reply_content);

            content = (TextView) itemView.findViewById(R.id.content);

            goodImg = itemView.findViewById(R.id.good_img);
            goodNum = (TextView) itemView.findViewById(R.id.good_num);

            addImg = itemView.findViewById(R.id.add_img);
            addTxt = itemView.findViewById(R.id.add_txt);

            toggleOptions = itemView.findViewById(R.id.toggle_options);
            options = itemView.findViewById(R.id.options);
            option1 = (TextView) itemView.findViewById(R.id.option1);
        }
    }

}
