/*
 * Sends like, unlike and delete requests for one comment and reports success to listeners the
 * caller registers. Each request shows a loading dialog and issues HttpRequest.put with a single
 * comment_id parameter. The dialog is dismissed when a response or an error arrives. Only code 200
 * counts as success; any other code, or an error, shows a failure toast. For like and unlike,
 * position -1 goes to OnLikeListener and any other position goes to OnPositionLikeListener.
 * Deletion is sent only after the user confirms in a dialog. Listeners are read when the reply
 * arrives, so they must be set before then; an unset listener is skipped.
 */
package com.brinetor.column.util;

import android.content.Context;

import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.simpleResponse_bean;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.column.model.CommentLikeAdd;
import com.brinetor.column.widgets.ColumnDialogUtil;

/**
 * 1、点赞
 * 2、取消点赞
 * 3、删除评论
 */

public class CommentContorlUtil {
    private Context context ;
    private OnLikeListener likeListener = null ;
    private OnPositionLikeListener positionLikeListener = null ;
    private OnDeleteListener deleteListener = null ;
    /**
     * These endpoint fields are public and static, so assigning one changes the URL for every
     * instance and every later request.
     */
    public static String likeUrl = KnowledgeEndpoints.commentLikeAddUrl ;
    public static String cancelLikeUrl = KnowledgeEndpoints.commentLikeDelUrl ;
    public static String deleteUrl = KnowledgeEndpoints.commentDelUrl ;

    public CommentContorlUtil(Context comtext){
        this.context = comtext ;
    }

    /**
     * Passes position -1, which routes the result to OnLikeListener.onLiked.
     */
    public void likeComment(final int commentId , final Object data){
        likeCommentAt(commentId , data , -1);
    }

    /**
     * The data and position arguments are not sent to the server; they are handed back to the
     * listener unchanged. Use -1 only to mean no position, because that value selects
     * OnLikeListener instead of OnPositionLikeListener.
     */
    public void likeCommentAt(final int commentId , final Object data , final int position){
        DialogUtil.showLoading(context,"加载中...");
        HttpRequest request = new HttpRequest(likeUrl) ;
        String params[][] = new String[1][2];
        params[0][0] = "comment_id" ;  params[0][1] = "" + commentId;
        request.put(context, CommentLikeAdd.class, params, new ResultCallback<CommentLikeAdd>() {
            @Override
            public void callback(CommentLikeAdd commentModel) {
                // Dismissing before checking the code closes the dialog on both success and
                // failure.
                DialogUtil.dismiss();
                if (commentModel.code == 200) {
                    if (position == -1){
                        // 点赞
                        if (likeListener != null){
                            likeListener.onLiked(data);
                        }
                    } else {
                        // 点赞
                        if (positionLikeListener != null){
                            positionLikeListener.onLiked(data ,position);
                        }
                    }
                } else {
                    ToastUtils.show(context, "点赞失败");
                }
            }

            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
                DialogUtil.dismiss();
                ToastUtils.show(context, "点赞失败");
            }
        });
    }

    /**
     * Passes position -1, which routes the result to OnLikeListener.onUnliked.
     */
    public void unlikeComment(final int commentId , final Object data){
        unlikeCommentAt(commentId , data , -1);
    }

    /**
     * Mirrors likeCommentAt but uses cancelLikeUrl, still parses the reply as CommentLikeAdd, and
     * calls onUnliked instead of onLiked.
     */
    public void unlikeCommentAt(final int commentId , final Object data , final int position){
        DialogUtil.showLoading(context, "加载中...");
        HttpRequest request = new HttpRequest(cancelLikeUrl);
        String params[][] = new String[1][2];
        params[0][0] = "comment_id";
        params[0][1] = "" + commentId;
        request.put(context, CommentLikeAdd.class, params, new ResultCallback<CommentLikeAdd>() {
            @Override
            public void callback(CommentLikeAdd commentModel) {
                DialogUtil.dismiss();
                if (commentModel.code == 200) {
                    if (position == -1){
                        // 取消点赞
                        if (likeListener != null){
                            likeListener.onUnliked(data);
                        }
                    } else {
                        // 取消点赞
                        if (positionLikeListener != null){
                            positionLikeListener.onUnliked(data ,position);
                        }
                    }
                } else {
                    ToastUtils.show(context, "取消失败");
                }

            }

            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
                DialogUtil.dismiss();
                ToastUtils.show(context, "取消失败");

            }
        });
    }

    /**
     * The left button only closes the dialog; the right button closes it and then sends the delete
     * request. position is not sent to the server and is only handed back to OnDeleteListener on
     * success.
     */
    public void confirmDelete(final int commentId , final int position){
        ColumnDialogUtil.showConfirmDialog(context, "是否删除？", "取消",
                "确定", new ColumnDialogUtil.OnClickLeftListener() {
                    @Override
                    public void onClickLeft() {
                        ColumnDialogUtil.dismiss();
                    }
                }, new ColumnDialogUtil.OnClickRightListener() {
                    @Override
                    public void onClickRight() {
                        ColumnDialogUtil.dismiss();
                        DialogUtil.showLoading(context,"加载中...");
                        HttpRequest request = new HttpRequest(deleteUrl) ;
                        String params[][] = new String[1][2];
                        params[0][0] = "comment_id" ; params[0][1] = ""+commentId;
                        request.put(context, simpleResponse_bean.class, params, new ResultCallback<simpleResponse_bean>() {
                            @Override
                            public void callback(final simpleResponse_bean commentModel) {
                                DialogUtil.dismiss();
                                if (commentModel.code == 200) {
                                    if (deleteListener != null){
                                        deleteListener.onDelete(position);
                                    }
                                } else {
                                    ToastUtils.show(context, "删除失败");
                                }

                            }

                            @Override
                            public void onError(Exception exception) {
                                exception.printStackTrace();
                                DialogUtil.dismiss();
                                ToastUtils.show(context, "删除失败");

                            }
                        }) ;
                    }
                }) ;
    }

    public void setDeleteListener(OnDeleteListener listener){
        this.deleteListener = listener ;
    }

    public void setLikeListener(OnLikeListener listener){
        this.likeListener = listener ;
    }

    public void setPositionLikeListener(OnPositionLikeListener listener){
        this.positionLikeListener = listener ;
    }


    /**
     * Receives likes made with position -1; data is the object the caller passed to the like or
     * unlike call.
     */
    public interface OnLikeListener{
        void onLiked(Object data) ;
        void onUnliked(Object data) ;
    }

    /**
     * Receives likes tied to a list position, with the same data and position the caller passed
     * in.
     */
    public interface OnPositionLikeListener{
        void onLiked(Object data , int position) ;
        void onUnliked(Object data , int position) ;
    }


    /**
     * Called with the caller's position after the server accepts the deletion.
     */
    public interface OnDeleteListener{
        void onDelete(int position) ;
    }
}
