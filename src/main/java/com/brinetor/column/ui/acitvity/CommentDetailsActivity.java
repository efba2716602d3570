/*
 * Shows one comment with its replies and lets the user like it, reply to it or to one of its
 * replies, and page through more replies. onCreate reads the comment id and source type from the
 * intent and picks the class or article reply endpoint, then loads the comment detail. Only a
 * successful detail response fills the header and requests the first reply page, which builds the
 * adapter and wires the reply listeners. Later pages come from the refresh layout's load-more
 * callback. Likes, new replies and deletions change commentData in place and store it as this
 * activity's result for the opening screen.
 */
package com.brinetor.column.ui.acitvity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.model.CommentBackBean;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.ImageLoadUtils;
import com.brinetor.base.view.ShowImgActivity;
import com.brinetor.base.widgets.RoundImageView;
import com.brinetor.column.R;
import com.brinetor.column.adapter.AllCommentAdapter;
import com.brinetor.column.model.AllCommentBean;
import com.brinetor.column.model.CommentItemModel;
import com.brinetor.column.model.CommentModel;
import com.brinetor.column.util.CommentContorlUtil;
import com.brinetor.column.util.FullyLiearLayoutManagerNew;
import com.qbw.customview.RefreshLoadMoreLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentDetailsActivity extends Activity implements RefreshLoadMoreLayout.CallBack {
    private RecyclerView recyclerView;
    private AllCommentAdapter adapter;
    private RefreshLoadMoreLayout refreshLayout;
    /**
     * Replies currently shown; the adapter is built over this list, and its positions match the
     * positions the like and delete callbacks report.
     */
    private List<CommentItemModel> replyList = new ArrayList<>();
    private TextView writeCommentView;
    private CommentContorlUtil controlUtil;
    private Context context;
    private TextView authorView;
    private TextView likeCountView;
    private TextView contentView;
    private TextView timeView;
    private ImageView likeIcon;
    private String commentId;
    /**
     * Header comment from the detail request; stays null until that response arrives, so every
     * click handler that uses it checks for null first.
     */
    private CommentItemModel commentData;
    /**
     * Mirrors commentData.isliked: 1 means liked, so a tap on likeIcon sends an unlike; any other
     * value sends a like.
     */
    private int likedState;
    private ImageView backView;
    /**
     * Paging cursor sent as inf_id; starts at "0" for the first page and then holds the score of
     * the last reply received.
     */
    private String replyCursor = "0";
    private String classSourceUrl = KnowledgeEndpoints.commentIndexUrl;
    private String articleSourceUrl = KnowledgeEndpoints.articleCommentIndexUrl;
    /**
     * Chosen in onCreate from sourceType; stays null when the source is neither "class" nor
     * "article".
     */
    private String sourceUrl;
    private TextView replyCountView;
    private LinearLayout imagesContainer;
    private String sourceType;
    /**
     * Reused output buffer of filterReplies; callers copy it into replyList right away, before the
     * next call clears it.
     */
    private List<CommentItemModel> filteredReplies = new ArrayList<>();
    /**
     * Replies posted from this screen, keyed by id, so a later server page holding the same reply
     * is not shown a second time.
     */
    private Map<String, CommentItemModel> replyMap = new HashMap<>();
    /**
     * Replies dropped by filterReplies; it only grows, and removeAll removes every element equal
     * to any entry in it.
     */
    private List<CommentItemModel> duplicateReplies = new ArrayList<>();
    private ScrollView scrollView;
    private TextView emptyView;

    /**
     * Keeps a tapped reply's like flag and count in step with the server call made by controlUtil.
     */
    private void setReplyLikeListener() {
        controlUtil.setPositionLikeListener(new CommentContorlUtil.OnPositionLikeListener() {
            @Override
            public void onLiked(Object data, int position) {
                // Both the passed object and the replyList entry are updated, so the row stays
                // right whether or not they are the same instance.
                CommentItemModel info = (CommentItemModel) data;
                info.isliked = 1;
                replyList.get(position).isliked = 1;
                // like_num is stored as text: "7" becomes "8"; text that is not a whole number
                // makes parseInt throw NumberFormatException.
                int likedCounts = Integer.parseInt(info.like_num) + 1;
                info.like_num = likedCounts + "";
                replyList.get(position).like_num = likedCounts + "";
                Log.e("onclick==", info.isliked + "SaveClass");
                // The "changelike" payload asks for a partial rebind of that one row instead of a
                // full bind.
                adapter.notifyItemChanged(position, "changelike");
            }

            @Override
            public void onUnliked(Object data, int position) {
                CommentItemModel info = (CommentItemModel) data;
                info.isliked = 0;
                replyList.get(position).isliked = 0;
                // An unlike lowers the count by one, e.g. "8" becomes "7".
                int likedCounts = Integer.parseInt(info.like_num) - 1;
                info.like_num = likedCounts + "";
                replyList.get(position).like_num = likedCounts + "";
                Log.e("onclick==", info.isliked + "DeleteClass");
                adapter.notifyItemChanged(position, "changelike");
            }
        });
    }

    /**
     * Updates the header comment after controlUtil has liked or unliked it, then stores
     * commentData as the result so the caller sees the new count.
     */
    private void setCommentLikeListener() {
        controlUtil.setLikeListener(new CommentContorlUtil.OnLikeListener() {
            @Override
            public void onLiked(Object data) {
                likedState = 1;
                commentData.isliked = 1;
                // Count goes from text to int and back, e.g. "12" shows as "13" after a like.
                int likedCounts = Integer.parseInt(commentData.like_num);
                commentData.like_num = (likedCounts + 1) + "";
                likeCountView.setText(commentData.like_num);
                likeIcon.setImageResource(R.drawable.z_icon_fabulous_orange);
                likeCountView.setTextColor(context.getResources().getColor(R.color.bg_batchdelete));
                // Result code 203 carries the updated comment back under "OnBackData".
                setResultWithLike();
            }


            @Override
            public void onUnliked(Object data) {
                likedState = 0;
                commentData.isliked = 0;
                int likedCounts = Integer.parseInt(commentData.like_num);
                commentData.like_num = (likedCounts - 1) + "";
                likeCountView.setTextColor(context.getResources().getColor(R.color.txt_gray_class));
                likeIcon.setImageResource(R.drawable.z_icon_candianzan);
                likeCountView.setText(commentData.like_num);
                // Result code 203 is also used for an unlike; the most recent setResult call is
                // the one the caller receives.
                setResultWithLike();
            }
        });
    }

    /**
     * A tap on a reply opens the editor to answer that reply, through the same request code 400 as
     * replying to the comment itself.
     */
    private void setReplyClickListener() {
        adapter.setOnClickCommentItemListener(new AllCommentAdapter.onClickCommentItemListener() {
            @Override
            public void onClickCommentItem(CommentItemModel commentReplyBean) {

                Intent intent = new Intent(context, WriteCommentActivity.class);
                Bundle bundle = new Bundle();
                // The tapped reply takes the parent comment's class id, and cid is set to the
                // parent id, which points the new reply at this comment thread.
                commentReplyBean.class_id = commentData.class_id;
                commentReplyBean.cid = "" + commentData.id;
                bundle.putString("from", sourceType);
                bundle.putSerializable("commentData", commentReplyBean);
                intent.putExtras(bundle);
                startActivityForResult(intent, 400);
            }
        });
    }


    /**
     * Returns the page minus any reply whose id is already in replyMap, i.e. one posted here and
     * already inserted at the top. Example: page ids a, b, c with b in replyMap returns a, c.
     */
    private List<CommentItemModel> filterReplies(List<CommentItemModel> mreplylist) {
        filteredReplies.clear();
        filteredReplies.addAll(mreplylist);
        for (int i = 0; i < filteredReplies.size(); i++) {
            Log.e("mreplylist", filteredReplies.get(i).id);
            if (replyMap.containsKey(filteredReplies.get(i).id)) {
                Log.e("mreplylist-addmap", replyMap.get(filteredReplies.get(i).id).id);
                duplicateReplies.add(filteredReplies.get(i));
            }
        }
        // Removal happens after the loop, so the indexes stay valid while the loop checks each
        // entry.
        filteredReplies.removeAll(duplicateReplies);
        return filteredReplies;
    }

    /**
     * Removes a deleted reply from the screen and from commentData, then lowers the shown reply
     * count.
     */
    private void setReplyDeleteListener() {
        controlUtil.setDeleteListener(new CommentContorlUtil.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                try {
                    // Drops the id from replyMap, so a later server page is no longer filtered
                    // against this id.
                    replyMap.remove(replyList.get(position).id);
                } catch (Exception ignored) {}
                replyList.remove(position);
                if (commentData.reply_list != null) {
                    // reply_list is kept in the same order as replyList, so the same index removes
                    // the same reply from both.
                    commentData.reply_list.remove(position);
                }

                adapter.notifyItemRemoved(position);

                if (position != replyList.size()) { // 如果移除的是最后一个，忽略
                    // Rows after the removed one move up by one; rebinding them refreshes the
                    // positions their callbacks report.
                    adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
                }


                // reply_num is text: "5" becomes "4" and the title reads "4条回复".
                int count = Integer.parseInt(commentData.reply_num);
                count--;
                commentData.reply_num = (count + "");
                replyCountView.setText(count + "条回复");
                // Result code 204 tells the caller the reply count changed.
                setResultWithReplyCount();
                // With the last reply gone, the empty hint replaces the list.
                if (replyList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fetches the next page for load-more, starting after replyCursor, and appends it to the
     * current list without rebuilding the adapter.
     */
    private void loadReplies() {
        HttpRequest request = new HttpRequest(sourceUrl);
        // Request parameters are name/value pairs: comment_id and the inf_id paging cursor.
        String[][] strings = new String[2][2];
        strings[0][0] = "comment_id";
        strings[0][1] = commentId;
        strings[1][0] = "inf_id";
        strings[1][1] = replyCursor + "";
        request.put(this, CommentModel.class, strings, new ResultCallback<CommentModel>() {
            @Override
            public void callback(final CommentModel commentModel) {
                if (commentModel.code == 200) {
                    if (commentModel.data != null) {
                        if (commentModel.data.size() > 0) {
                            // Filtered replies are appended to both replyList and
                            // commentData.reply_list so the two lists stay parallel.
                            List<CommentItemModel> mreplylist = filterReplies(commentModel.data);
                            replyList.addAll(mreplylist);
                            commentData.reply_list.addAll(mreplylist);
                            // The adapter is created by the first page; a load-more that lands
                            // before that only updates the lists.
                            if (adapter != null) {
                                adapter.updateData(replyList);
                            }
                            // The cursor comes from the unfiltered page, so replies dropped as
                            // duplicates still move it forward. Example: last score 57 makes the
                            // next request send inf_id=57.
                            replyCursor = commentModel.data.get(commentModel.data.size() - 1).score + "";
                        }
                        // The load-more spinner is stopped only on a 200 response with non-null
                        // data, or in onError.
                        refreshLayout.stopLoadMore();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                refreshLayout.stopLoadMore();
            }
        });
    }


    /**
     * Stores the comment as the result with code 203; called after each like or unlike of the
     * header comment.
     */
    private void setResultWithLike() {
        if (commentData != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("OnBackData", commentData);
            intent.putExtras(bundle);
            setResult(203, intent);
        }
    }

    /**
     * Stores the comment as the result with code 204; called after a reply is deleted.
     */
    private void setResultWithReplyCount() {
        if (commentData != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("OnBackData", commentData);
            intent.putExtras(bundle);
            setResult(204, intent);
        }
    }

    /**
     * Opens the image viewer for one of the comment's images when its view is tapped.
     */
    private void bindImageClick(View itemView, final List<CommentBackBean.ImageItem> imageList, final int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CommentDetailsActivity.this, ShowImgActivity.class);
                if (imageList.size() == 1) {//只有一张时单独处理
                    // A single image sends its full-size URL with no position.
                    intent.putExtra("info", imageList.get(0).ori);
                } else {
                    String urlInfo = "";
                    // Several images are joined with commas, e.g. three images give "u1,u2,u3",
                    // and position picks the one to show first.
                    for (int i = 0; i < imageList.size(); i++) {
                        if (i > 0) {
                            urlInfo += ",";
                        }
                        urlInfo += imageList.get(i).ori;
                    }
                    intent.putExtra("info", urlInfo);
                    intent.putExtra("position", position);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Stores the comment as the result with code 200; called after a new reply is posted.
     */
    private void setResultDefault() {
        if (commentData != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("OnBackData", commentData);
            intent.putExtras(bundle);
            setResult(200, intent);
        }
    }

    public void initListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDetailsActivity.this.finish();
            }
        });
        // Replies to the header comment: cid is set to the comment's own id and reply_type is
        // cleared before the comment goes to the editor.
        writeCommentView.setOnClickListener(new View.OnClickListener() { //回复
            @Override
            public void onClick(View v) {
                if (commentData == null) {
                    return;
                }
                commentData.cid = commentData.id + "";
                commentData.reply_type = "";
                Intent intent = new Intent(context, WriteCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", sourceType);
                bundle.putSerializable("commentData", commentData);
                intent.putExtras(bundle);
                startActivityForResult(intent, 400);
            }
        });


        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentData == null) {
                    return;
                }
                // Which call is made depends on likedState; the UI changes only in the like
                // listener once controlUtil reports back.
                if (likedState == 1) {//如果处于已点赞状态，取消点赞
                    // commentData.id is stored as text and must parse as an int here.
                    controlUtil.unlikeComment(Integer.parseInt(commentData.id), commentData);
                } else {
                    controlUtil.likeComment(Integer.parseInt(commentData.id), commentData);
                }
            }
        });
    }

    public void loadComment() {

        loadCommentDetail();
    }

    /**
     * Finds the views and sets up the action bar, the reply list and the load-more layout; it runs
     * before any request so callbacks find their views ready.
     */
    public void initViews() {
        RelativeLayout rl_actionBar = (RelativeLayout) findViewById(R.id.rl_actionbar);
        RelativeLayout.LayoutParams params_rl_actionBar = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int actionBarHeight = DensityUtils.dip2px(this, 18);
        // Top margin is the status bar height plus 18dp, e.g. a 72px status bar at density 3 gives
        // 72 + 54 = 126px.
        params_rl_actionBar.setMargins(0, StatusBarUtil.getStatusBarHeight(this) + actionBarHeight, 0, 0);
        rl_actionBar.setLayoutParams(params_rl_actionBar);
        replyCountView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_commentdetail);
        // With no item animator, inserts, removals and like updates redraw without animation.
        recyclerView.setItemAnimator(null);
        backView = (ImageView) findViewById(R.id.img_actionbar_main_back);


        FullyLiearLayoutManagerNew linearLayoutManager = new FullyLiearLayoutManagerNew(recyclerView);
        linearLayoutManager.setPrefetchItemCount(2);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);

        refreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.refreshloadmore_allcomment);
        // autoLoadMore makes onLoadMore fire on its own when the list end is reached;
        // pull-to-refresh time is hidden.
        refreshLayout.init(new RefreshLoadMoreLayout.Config(this)
                .showLastRefreshTime(false)
                .autoLoadMore(true));

        writeCommentView = (TextView) findViewById(R.id.tv_write_comments);
        authorView = (TextView) findViewById(R.id.tv_comment_people);
        likeCountView = (TextView) findViewById(R.id.tv_comment_number);
        contentView = (TextView) findViewById(R.id.tv_content);
        timeView = (TextView) findViewById(R.id.tv_creattime);
        likeIcon = (ImageView) findViewById(R.id.iv_good);
        scrollView = (ScrollView) findViewById(R.id.scrollView);//用于编辑完滑动到顶部
        emptyView=(TextView)findViewById(R.id.tv_emptyview);
        imagesContainer =
                (LinearLayout) findViewById(R.id.imgs_container);
    }

    /**
     * Loads the first reply page, replaces replyList with it, builds a new adapter and installs
     * the reply listeners.
     */
    public void loadReplyList() {
        HttpRequest request = new HttpRequest(sourceUrl);
        String[][] strings = new String[2][2];
        strings[0][0] = "comment_id";
        strings[0][1] = commentId;
        strings[1][0] = "inf_id";
        strings[1][1] = replyCursor + "";
        request.put(this, CommentModel.class, strings, new ResultCallback<CommentModel>() {
            @Override
            public void callback(final CommentModel commentModel) {
                if (commentModel.code == 200) {
                    //获取数据成功则响应加载更多
                    if (commentModel.data.size() >= 0) {
                        // Load-more is turned on by a 200 response; any other code turns it off.
                        refreshLayout.setCanLoadMore(true);
                        //初始先设置为空
                        replyList.clear();
                        //获取数据后添加
                        replyList.addAll(commentModel.data);
                        commentData.reply_list.addAll(replyList); //保存评论回复数据
                        // The adapter receives the parent comment id as text along with the shared
                        // controlUtil.
                        adapter = new AllCommentAdapter(context, replyList, controlUtil, commentData.id + "");
                        recyclerView.setAdapter(adapter);
                        // These listeners need the adapter and controlUtil, so they are set only
                        // once the adapter exists.
                        setReplyLikeListener();
                        setReplyClickListener();
                        setReplyDeleteListener();
                        if (commentModel.data.size() > 0) {
                            // The cursor for the next page is the score of this page's last reply.
                            replyCursor = commentModel.data.get(commentModel.data.size() - 1).score + "";
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else if (commentModel.data.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    refreshLayout.setCanLoadMore(false);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Loads the header comment; on a 200 response it fills the header, sets up likes and images,
     * then requests the first reply page.
     */
    public void loadCommentDetail() {
        HttpRequest request = new HttpRequest(KnowledgeEndpoints.commentInfoUrl);
        String[][] strings = new String[1][2];
        strings[0][0] = "comment_id";
        strings[0][1] = commentId;
        request.put(this, AllCommentBean.class, strings, new ResultCallback<AllCommentBean>() {
            @Override
            public void callback(final AllCommentBean commentModel) {
                // commentData is replaced even on a non-200 response; in that case nothing is
                // shown and no reply page is loaded.
                commentData = commentModel.data;
                if (commentData != null) {
                    // A fresh empty reply list means later addAll and add calls never meet a null
                    // list.
                    commentData.reply_list = new ArrayList<CommentItemModel>(); //初始化回复列表，用于刷新主界面
                }
                if (commentModel.code == 200) {
                    replyCountView.setText(commentData.reply_num + "条回复"); //更新回复数量
                    authorView.setText(commentData.created_name);
                    likeCountView.setText(commentData.like_num);
                    contentView.setText(commentData.content);
                    timeView.setText(commentData.created_time);
                    if (commentData.status != null) {
                        if (commentData.status.equals("1")) {  //文字内容是否不可见
                            contentView.setTextColor(context.getResources().getColor(R.color.txt_gray));
                            contentView.setBackground(context.getResources().getDrawable(R.drawable.rectangle_gray_f3));
                        } else {
                            contentView.setTextColor(context.getResources().getColor(R.color.txt_gray_class));
                            contentView.setBackground(null);
                        }
                    }


                    // The stored like state drives both the icon and which call the next tap
                    // makes.
                    likedState = commentData.isliked;
                    if (likedState == 0) {  //是否已点赞显示
                        likeCountView.setTextColor(context.getResources().getColor(R.color.txt_gray_class));
                        likeIcon.setImageResource(R.drawable.z_icon_candianzan);
                    } else {
                        likeIcon.setImageResource(R.drawable.z_icon_fabulous_orange);
                        likeCountView.setTextColor(context.getResources().getColor(R.color.bg_batchdelete));
                    }


                    final List<CommentBackBean.ImageItem> images = commentData.images;
                    imagesContainer.removeAllViews();
                    // Images are shown only for one to three images; none or more than three hides
                    // the container.
                    if (images != null && images.size() > 0 && images.size() <= 3) {
                        imagesContainer.setVisibility(View.VISIBLE);
                        if (images.size() == 1) {
                            RoundImageView imageView = new RoundImageView(context);
                            // A single image uses the width w given for it and wraps its height.
                            imageView.setLayoutParams(new LinearLayoutCompat.LayoutParams(images.get(0).w, ViewGroup.LayoutParams.WRAP_CONTENT));
                            ImageLoadUtils.loadImage(context, imageView, images.get(0).lt);
                            imagesContainer.addView(imageView);
                            bindImageClick(imageView, images, 0);
                        } else {
                            for (int i = 0; i < images.size(); i++) {
                                ImageView imageView = new ImageView(context);
                                // With several images each is a w by w square, and every image
                                // after the first gets a 10dp left margin.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(images.get(i).w, images.get(i).w);
                                if (i > 0) {
                                    params.setMargins(DensityUtils.dip2px(context, 10), 0, 0, 0);
                                }
                                imageView.setLayoutParams(params);
                                ImageLoadUtils.loadImage(context, imageView, images.get(i).lt);
                                imagesContainer.addView(imageView);
                                bindImageClick(imageView, images, i);
                            }
                        }

                    } else {
                        imagesContainer.setVisibility(View.GONE);
                    }

                    // The comment's like listener is set only after commentData exists, because
                    // its callbacks change commentData.
                    setCommentLikeListener();

                    // The first reply page is requested only here, after commentData is set, since
                    // loadReplyList uses commentData.reply_list and its id.
                    loadReplyList();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    //关闭时的动画
    @Override
    public void finish() {
        super.finish();
        // The exit transition is applied right after finishing, for every exit path including the
        // back button.
        overridePendingTransition(R.anim.anim_no, R.anim.activity_bottom_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e("success", "requestCode" + requestCode + "\n resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data, such as leaving the editor without posting, changes nothing; the
        // result code itself is not checked.
        if (data == null) {  //如果数据为空
            return;
        }
        switch (requestCode) {
            case 400:
                DialogUtil.showToast(context, "发表成功");
                // The posted reply comes back under "comment" and goes first in both lists.
                CommentItemModel commentList = (CommentItemModel) data.getSerializableExtra("comment");
                replyList.add(0, commentList); //获取成功后把回复添加为第一条
                if (commentData.reply_list != null) {
                    commentData.reply_list.add(0, commentList);
                }
                if (adapter != null) {
                    adapter.notifyItemInserted(0);
                    // Every row shifts down by one, so all rows are rebound to report their new
                    // positions.
                    adapter.notifyItemRangeChanged(0, replyList.size());
                }
                // Count goes up by one, e.g. "4" becomes "5" and the title reads "5条回复".
                int count = Integer.parseInt(commentData.reply_num);
                count++;
                commentData.reply_num = (count + "");
                replyCountView.setText(count + "条回复");
                setResultDefault();
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                try {
                    scrollView.smoothScrollTo(0, 0);
                } catch (Exception ignored) {

                }
                // Recording the new reply lets filterReplies drop it if a later page returns it
                // again.
                replyMap.put(commentList.id, commentList);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window fills the screen width and wraps its content height, with no decor padding.
        android.view.Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        setContentView(R.layout.column_activity_comment_details);

        context = this;

        controlUtil = new CommentContorlUtil(this);

        Intent intent = getIntent();
        commentId = intent.getStringExtra("comment_id");
        sourceType = intent.getStringExtra("from");
        if (sourceType == null) {
            sourceType = "";
        }
        // The source type selects the reply endpoint; "class" and "article" each have their own.
        if (sourceType.equals("class")) { //来源是班级,调用班级接口
            sourceUrl = classSourceUrl;
        } else if (sourceType.equals("article")) { //来源是文章,调用文章接口
            sourceUrl = articleSourceUrl;
        }
        // Views are found first so the async callbacks can use them; listeners come last and guard
        // against commentData still being null.
        initViews();
        loadComment();
        initListeners();

    }

    @Override
    public void onLoadMore() {
        // Each load-more request continues from the current replyCursor.
        loadReplies();
    }

    @Override
    public void onRefresh() {

    }
}
