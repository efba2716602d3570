/*
 * Shows a news article in a WebView with a paged comment list below it inside one ScrollView, and
 * adds actions to like, share, write a comment and reply. onCreate finds the views, then initData
 * sets up the WebView, loads the detail URL and fetches article info, which gives the like status
 * and comment count. When the page finishes loading, requestComment fetches the first comment page
 * and builds a fresh adapter, and onLoadMore fetches further pages using lastScore as the cursor.
 * Comments and replies written in WriteCommentActivity come back through onActivityResult with
 * request codes 200 and 201 and are patched into commentList in place. A long press on an image
 * opens a popup that can view the image or save it to external storage in a background task.
 */
package com.brinetor.column.ui.acitvity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.javascript.JSInterface;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.model.simpleResponse_bean;
import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.FileUriUtils;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.UrlUtils;
import com.brinetor.base.view.ShowImgActivity;
import com.brinetor.base.widgets.ActionPopupWindow;
import com.brinetor.base.widgets.BottomBarView;
import com.brinetor.column.R;
import com.brinetor.column.adapter.CommentAdapter;
import com.brinetor.column.model.ArticleInfo;
import com.brinetor.column.model.CommentItemModel;
import com.brinetor.column.model.CommentModel;
import com.brinetor.column.util.CommentContorlUtil;
import com.brinetor.column.util.FullyLiearLayoutManagerNew;
import com.brinetor.column.util.ViewReporter;
import com.qbw.customview.RefreshLoadMoreLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 资讯详情页
public class NewsDetailActivity extends ColumnBaseActivity implements RefreshLoadMoreLayout.CallBack, View.OnClickListener {
    private RefreshLoadMoreLayout refreshLayout;
    private CommentAdapter commentAdapter;
    private TextView titleText;
    private ImageView backButton;
    private WebView webView;
    /**
     * Set from the hit-test extra when an image is long-pressed, and read later by the popup's
     * view and save actions, so both act on the image that was long-pressed last.
     */
    private String imageUrl = "";
    private ImageView shareButton;
    /**
     * Taken from the "newsid" extra and sent as article_id in every request; onClick also runs
     * Integer.parseInt on it, so an id that is not a number throws there.
     */
    private String newsId;
    private ScrollView scrollView;
    private LinearLayout endLayout;//评论加载完毕的占位布局
    private ProgressBar progressBar;
    private BottomBarView bottomBar;
    private int touchX, touchY;//长按位置
    /**
     * Reset to "0" each time the page finishes loading, so requestComment fetches the first page.
     * After each page it takes the score of the last item; for example, if the last item's score
     * is 57, the next inf_id is "57".
     */
    private String lastScore = "0";//评论加载最后一个分页id
    private RecyclerView commentRecycler;
    /**
     * The adapter is built over this list. requestComment clears and refills it, loadMoreComments
     * appends to it, and onActivityResult inserts at index 0, so adapter positions index straight
     * into it.
     */
    private List<CommentItemModel> commentList = new ArrayList<>();
    private TextView writeCommentView;
    private String commentNum; //评论数量
    private Context context;
    private ImageView goodButton; //点赞按钮
    private ActionPopupWindow popupWindow;//长按保存图片弹窗

    /**
     * 1 means liked and 0 means not liked. It is set from article info, from the like and cancel
     * responses, and from the CommentContorlUtil article listener; onClick reads it to choose
     * between likeArticle and cancelLikeArticle.
     */
    private int likeStatus;
    private TextView emptyText; //为空文字提示
    /**
     * Index of the top-level comment being replied to. It is set before WriteCommentActivity is
     * started with code 201 and read when that result returns.
     */
    private int replyPosition; //回复的评论索引
    private CommentContorlUtil commentUtil;
    /**
     * Created in initData before the first load. shouldOverrideUrlLoading attaches it as "appObj"
     * for pages on newsHost and removes it for all others.
     */
    private JSInterface jsInterface;
    /**
     * Host of the detail URL. It is captured before loadUrl so that isNewsPage can compare
     * navigations against it.
     */
    private String newsHost;

    private boolean isNewsPage(String url) {
        if (url == null || newsHost == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && newsHost.equalsIgnoreCase(uri.getHost());
    }

    /**
     * A deleted comment stays in the list with status "1" and replacement text instead of being
     * removed, so the positions of later items do not shift. The "deletecomment" payload lets the
     * adapter do a partial bind. requestComment calls this again after it creates each new
     * adapter.
     */
    private void bindCommentDeleteCallback() {
        commentUtil.setDeleteListener(new CommentContorlUtil.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                commentList.get(position).status = "1";
                commentList.get(position).content = "该评论已被用户删除";
                commentAdapter.notifyItemRangeChanged(position, commentList.size(), "deletecomment");
            }
        });
    }


    //加载更多评论
    private void loadMoreComments() {
        // Requests the page after lastScore. On code 200 with items, it appends them, refreshes
        // the adapter and moves lastScore to the last new item's score. The adapter null check
        // covers a load-more that arrives before requestComment has built an adapter.
        HttpRequest httpRequest = new HttpRequest(KnowledgeEndpoints.articleCommentListUrl);
        httpRequest.get(NewsDetailActivity.this, CommentModel.class, new String[][]{{"article_id", newsId}, {"inf_id", "" + lastScore}}, new ResultCallback<CommentModel>() {
            @Override
            public void callback(CommentModel commentModel) {
                if (commentModel.code == 200) {
                    // An empty page leaves lastScore unchanged, so the next load-more sends the
                    // same cursor again.
                    if (commentModel.data.size() > 0) {
                        commentList.addAll(commentModel.data);
                        if (commentAdapter != null) {
                            commentAdapter.refresh(commentList);
                        }
                        CommentItemModel commentItemModel = commentModel.data.get(commentModel.data.size() - 1);
                        if (commentItemModel != null) {
                            lastScore = commentItemModel.score + "";
                        }
                    }
                }
                // Called outside the code check, so the load-more indicator stops on non-200 and
                // empty responses as well as on errors.
                refreshLayout.stopLoadMore();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                refreshLayout.stopLoadMore();
            }
        });
    }

    //点赞
    private void likeArticle() {
        // onClick shows the loading dialog before calling this, and both callbacks dismiss it. On
        // 200 it sets likeStatus to 1, so the next tap goes to cancelLikeArticle; on any other
        // code it shows the server msg and leaves the state as it was.
        HttpRequest httpRequest = new HttpRequest(KnowledgeEndpoints.articleLikeAddUrl);
        httpRequest.get(NewsDetailActivity.this, simpleResponse_bean.class, new String[][]{{"article_id", newsId}}, new ResultCallback<simpleResponse_bean>() {
            @Override
            public void callback(simpleResponse_bean response) {
                DialogUtil.dismissTopDialog();
                if (response.code == 200) {
                    goodButton.setImageResource(R.drawable.z_icon_dianzan_finish);
                    likeStatus = 1;//有赞
                } else {
                    ToastUtils.showMessage(context, response.msg);
                }
            }
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismissTopDialog();//取消加载
            }
        });
    }

    // articleInfo
    private void loadArticleInfo() {
        // Fetches the like status and comment count. On 200 it updates the bottom-bar count and
        // the like icon, shows the end layout and registers the click listeners. The write, share,
        // like and bottom-bar views therefore do nothing until this request succeeds.
        HttpRequest httpRequest =
                new HttpRequest(KnowledgeEndpoints.articleInfoUrl);
        httpRequest.get(NewsDetailActivity.this, ArticleInfo.class, new String[][]{{"article_id", newsId}}, new ResultCallback<ArticleInfo>() {
            @Override
            public void callback(ArticleInfo content) {
                if (content.code == 200) {
                    likeStatus = content.data.like_status;
                    commentNum = content.data.comment_num;

                    //更新评论数量
                    if (commentNum != null) {
                        // The count arrives as a string; Integer.parseInt throws
                        // NumberFormatException if it is not numeric.
                        bottomBar.setMessageCount(Integer.parseInt(commentNum));
                    }

                    // Only 0 counts as not liked; any other value shows the liked icon.
                    if (likeStatus == 0) {//no 点赞
                        goodButton.setImageResource(R.drawable.z_icon_dianzan);
                    } else {//已赞
                        goodButton.setImageResource(R.drawable.z_icon_dianzan_finish);
                    }
                    //论加载完毕的占位布局
                    endLayout.setVisibility(View.VISIBLE);

                    //注册点击事件
                    addListener();
                } else {
                    ToastUtils.showToastMessage(context, content.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                ToastUtils.showMessage(context, "评论加载失败");
            }
        });
    }

    //添加监听事件
    @Override
    public void addListener() {
        // All four views send their clicks to onClick, which dispatches on the view id. Calling
        // this again just sets the same listener again.
        writeCommentView.setOnClickListener(this);
        shareButton.setOnClickListener(this);//分享
        goodButton.setOnClickListener(this);//点赞
        //跳转到评论入口
        bottomBar.setOnClickListener(this);
    }

    // 1. 绑定回调
    private void bindCommentCallbacks() {
        // 评论点赞
        commentUtil.setPositionLikeListener(new CommentContorlUtil.OnPositionLikeListener() {
            @Override
            public void onLiked(Object data, int position) {
                // The count is read from the data object the util passes in and written to the
                // list item at position; for example, like_num "4" becomes "5". The current user
                // is then appended to like_users, which is created here if it is null.
                int likeNum = Integer.parseInt(((CommentItemModel)data).like_num);
                CommentItemModel commentItem = commentList.get(position);
                commentItem.isliked = 1;
                commentItem.like_num = (likeNum + 1) + "";

                String uid = AppCtx.getInstance().getPrefUtils().getUserId();
                String nk = PrefsHelper.getString(context, "username", "");
                CommentItemModel.LikeUser user = new CommentItemModel.LikeUser();
                user.id = uid;
                user.nk = nk;
                if (commentItem.like_users == null) {
                    commentItem.like_users = new ArrayList<>();
                }
                commentItem.like_users.add(user);

                commentAdapter.notifyItemChanged(position, "changelike");
            }

            @Override
            public void onUnliked(Object data, int position) {
                // Mirror of onLiked; for example, "5" becomes "4". A new LikeUser is built from
                // the stored id and username.
                int likeNum = Integer.parseInt(((CommentItemModel)data).like_num);
                CommentItemModel commentItem = commentList.get(position);
                commentItem.isliked = 0;
                commentItem.like_num = (likeNum - 1) + "";

                String uid = AppCtx.getInstance().getPrefUtils().getUserId();
                String nk = PrefsHelper.getString(context, "username", "");
                CommentItemModel.LikeUser user = new CommentItemModel.LikeUser();
                user.id = uid;
                user.nk = nk;
                // contains and indexOf use LikeUser.equals, so a user is removed only if equals
                // matches the freshly built object against the stored entry.
                if (commentItem.like_users.contains(user)) {
                    int indexof = commentItem.like_users.indexOf(user);
                    commentItem.like_users.remove(indexof);
                }

                commentAdapter.notifyItemChanged(position, "changelike");
            }
        });

        // 文章点赞
        commentUtil.setLikeListener(new CommentContorlUtil.OnLikeListener() {
            // Article-level like state reported by CommentContorlUtil. It uses the
            // z_icon_fabulous_orange and z_icon_candianzan drawables, not the ones set by
            // likeArticle and cancelLikeArticle.
            @Override
            public void onLiked(Object data) {
                likeStatus = 1;
                goodButton.setImageResource(R.drawable.z_icon_fabulous_orange);
            }

            @Override
            public void onUnliked(Object data) {
                likeStatus = 0;
                goodButton.setImageResource(R.drawable.z_icon_candianzan);
            }
        });
    }

    private void bindReplyListener() {
        // Both click types start WriteCommentActivity with code 201 and record replyPosition, so
        // onActivityResult knows which top-level item gets the reply. It is bound again for each
        // new adapter that requestComment creates.
        commentAdapter.setOnCommentListener(new CommentAdapter.OnCommentActionListener() {
            @Override
            public void onCommentClick(int position, CommentItemModel commentModel) {
                replyPosition = position;
                // A direct click on a comment replies to that comment, so cid is its own id.
                commentModel.cid = commentModel.id;

                Intent intent = new Intent(context, WriteCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", "article");
                bundle.putSerializable("commentData", commentModel);
                intent.putExtras(bundle);
                startActivityForResult(intent, 201);
            }

            @Override
            public void onReplyClick(int position, int subPosition, CommentItemModel commentModel) {
                replyPosition = position;
                // A click on a nested reply still sets cid to the id of the top-level comment at
                // position, so the new reply joins that thread and not the nested entry.
                commentModel.cid = commentList.get(replyPosition).id;

                Intent intent = new Intent(context, WriteCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", "article");
                bundle.putSerializable("commentData", commentModel);
                intent.putExtras(bundle);
                startActivityForResult(intent, 201);
            }
        });

    }

    /**
     * Mirror of likeArticle. On 200 it sets likeStatus to 0, so the next tap likes again, and it
     * always dismisses the loading dialog that onClick opened.
     */
    private void cancelLikeArticle() {
        HttpRequest httpRequest = new HttpRequest(KnowledgeEndpoints.articleLikeDelUrl);
        httpRequest.get(NewsDetailActivity.this, simpleResponse_bean.class, new String[][]{{"article_id", newsId}}, new ResultCallback<simpleResponse_bean>() {
            @Override
            public void callback(simpleResponse_bean response) {
                DialogUtil.dismissTopDialog();
                if (response.code == 200) {
                    goodButton.setImageResource(R.drawable.z_icon_dianzan);
                    likeStatus = 0;
                } else {
                    ToastUtils.showMessage(context, response.msg);
                }
            }
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismissTopDialog();//取消加载
            }
        });
    }

    @Override
    public void initView() {
        // Only finds views and sets up the list. The action buttons get their listeners later in
        // addListener, and only after article info succeeds.
        titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleText.setText("教育周边");
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareButton = (ImageView) findViewById(R.id.img_column_news_detail_share);
        webView = (WebView) findViewById(R.id.webview_news);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        refreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.refreshloadmorenews);
        emptyText = (TextView) findViewById(R.id.tv_middle);
        commentRecycler = (RecyclerView) findViewById(R.id.recycler_comment);
        writeCommentView = (TextView) findViewById(R.id.tv_write_comment);//写评论入口
        goodButton = (ImageView) findViewById(R.id.iv_column_good);//点赞按钮
        bottomBar = (BottomBarView) findViewById(R.id.iv_comment_position);//评论跳转位置
        // autoLoadMore calls onLoadMore when the list bottom is reached; requestComment later
        // turns load-more on or off depending on whether the first page had items.
        refreshLayout.init(new RefreshLoadMoreLayout.Config(this).showLastRefreshTime(false).autoLoadMore(true));

        // Nested scrolling is turned off so the outer ScrollView handles all scrolling, and the
        // list scrolls together with the web content.
        FullyLiearLayoutManagerNew fullyLiearLayoutManager = new FullyLiearLayoutManagerNew(commentRecycler);
        fullyLiearLayoutManager.setPrefetchItemCount(2);
        fullyLiearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentRecycler.setNestedScrollingEnabled(false);
        commentRecycler.setLayoutManager(fullyLiearLayoutManager);
        endLayout = (LinearLayout) findViewById(R.id.ll_end);
        progressBar = (ProgressBar) findViewById(R.id.progress_column);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data Intent is ignored. Only resultCode 200 is handled below, and that
        // is a custom value, not RESULT_OK.
        if (data == null) return;

        if (requestCode == 200 && resultCode == 200) {
            // 发表评论
            DialogUtil.showSuccessToast(context, "发表成功");
            CommentItemModel newModel = (CommentItemModel) data.getSerializableExtra("comment");
            // The new comment goes to the top of the list, so the empty hint is hidden because the
            // list has at least one item.
            commentList.add(0, newModel);
            if (commentList.size() > 0) {
                emptyText.setVisibility(View.GONE);
            }
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }
            //滑动底部
            try {
                // The WebView's measured height is where the comment area starts, so scrolling
                // there shows the newest comment. Any exception is swallowed.
                int measuredHeight = webView.getMeasuredHeight();
                scrollView.smoothScrollTo(0, measuredHeight);
            } catch (Exception e) {
            }
            if (bottomBar != null) {
                // Adds one to the comment count shown on the bottom bar, to match the comment just
                // added.
                bottomBar.increment();
            }

            //设置加载评论的分页id
            if (commentList.size() == 1) {
                lastScore = newModel.score + "";
            }
        } else if (requestCode == 201 && resultCode == 200) {
            // 回复评论
            CommentItemModel newModel = (CommentItemModel) data.getSerializableExtra("comment");
            // The reply is inserted at the head of that item's reply_list, and only that one row
            // is rebound, with the new model as payload.
            CommentItemModel replyItem = commentList.get(replyPosition);
            if (replyItem.reply_list == null) {
                replyItem.reply_list = new ArrayList<>();
            }
            replyItem.reply_list.add(0, newModel);
            commentAdapter.notifyItemRangeChanged(replyPosition, 1, newModel);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for the listeners registered in addListener.
        int viewId = v.getId();
        if (viewId == com.brinetor.column.R.id.tv_write_comment) {//写留言
            //跳转到评论
            Intent intent = new Intent(context, WriteCommentActivity.class);
            // class_id is sent as an int; the result comes back to onActivityResult with code 200,
            // and the screen slides in from the bottom.
            int newsID = Integer.parseInt(newsId);
            intent.putExtra("class_id", newsID);//文章id
            intent.putExtra("from", "article");
            startActivityForResult(intent, 200);
            overridePendingTransition(com.brinetor.base.R.anim.activity_bottom_in, com.brinetor.base.R.anim.anim_no);
        } else if (viewId == com.brinetor.column.R.id.img_column_news_detail_share) {//分享

            ShareManager.getInstance().shareColumnContent(NewsDetailActivity.this, newsId, ShareType.Column_News);

        } else if (viewId == com.brinetor.column.R.id.iv_column_good) {//点赞
            // The loading dialog opens before the request, and the request's callbacks close it on
            // success, failure or error.
            if (likeStatus == 0) {//1-已赞,0-未赞
                DialogUtil.showLoadingDialog(context, "加载中...");
                likeArticle();//点赞
            } else {
                DialogUtil.showLoadingDialog(context, "加载中...");
                cancelLikeArticle();//取消点赞
            }
        } else if (viewId == com.brinetor.column.R.id.iv_comment_position) {//评论跳转位置
            // Jumps to the comments by scrolling past the height of the web content.
            int measuredHeight = webView.getMeasuredHeight();
            scrollView.smoothScrollTo(0, measuredHeight);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context, commentUtil and newsId must be set before initView and initData, because
        // initData builds the URL from newsId and the requests and adapter use context and
        // commentUtil.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.column_activity_news_detail);
        context = this;
        commentUtil = new CommentContorlUtil(NewsDetailActivity.this);
        newsId = getIntent().getStringExtra("newsid");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        commentList = null;
    }

    @Override
    public void onRefresh() {
    }

    //刷新加载更多
    @Override
    public void onLoadMore() {
        loadMoreComments();
    }

    //记录触摸位置
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            return false;
        }
    };

    @Override
    public void initData() {

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and shows again when a new load reports lower progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every finished load, including navigation inside the WebView, resets the cursor
                // and rebuilds the comment list from the first page.
                lastScore = "0";
                requestComment();//请求评论
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Returning false lets the WebView load the URL itself; the appObj bridge stays
                // only on pages of the news host.
                if (isNewsPage(url)) {
                    view.addJavascriptInterface(jsInterface, "appObj");
                } else {
                    view.removeJavascriptInterface("appObj");
                }
                return false;
            }
        });

        WebSettings webSetting = webView.getSettings();
        //加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSetting.setLoadsImagesAutomatically(true);
        } else {
            webSetting.setLoadsImagesAutomatically(false);
        }
        webSetting.setJavaScriptEnabled(true);
        // Fixing text zoom at 100 keeps the system font size from scaling the article.
        webSetting.setTextZoom(100);
        jsInterface = new JSInterface(this, webView);
        webView.addJavascriptInterface(jsInterface, "appObj");
        webSetting.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, mixed http and https content is allowed in compatibility mode.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        //长按图片保存到本地
        setLongClickSaveImg(webView);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // 交给浏览器下载
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app can open this URL; the download is ignored.
                }
            }
        });
        // The host is captured before loadUrl so isNewsPage can compare navigations against it.
        String detailUrl = UrlUtils.buildUrl(KnowledgeEndpoints.newsDetailUrl + "?id=" + newsId);
        newsHost = Uri.parse(detailUrl).getHost();
        webView.loadUrl(detailUrl);

        // Reporting the view and fetching article info run while the page is still loading.
        ViewReporter.reportArticleView(this, newsId);
        //加载文章信息
        loadArticleInfo();

    }

    /**
     * 请求评论列表
     */
    public void requestComment() {
        // Uses lastScore, which onPageFinished has set to "0". On 200 with non-null data it
        // replaces the list contents, builds a new adapter and binds the three listener sets
        // again, because they are tied to the new adapter and util state. Errors are only logged.
        HttpRequest httpRequest = new HttpRequest(KnowledgeEndpoints.articleCommentListUrl);
        httpRequest.get(NewsDetailActivity.this, CommentModel.class, new String[][]{{"article_id", newsId}, {"inf_id", "" + lastScore}}, new ResultCallback<CommentModel>() {
            @Override
            public void callback(CommentModel commentModel) {
                if (commentModel.code == 200 && commentModel.data != null) {
                    commentList.clear();
                    commentList.addAll(commentModel.data);
                    commentAdapter = new CommentAdapter(context, commentList, commentUtil);
                    commentRecycler.setAdapter(commentAdapter);
                    bindCommentCallbacks();
                    bindCommentDeleteCallback();
                    bindReplyListener();

                    // A non-empty page turns load-more on and stores the cursor; an empty page
                    // shows the empty hint and turns load-more off.
                    if (commentList.size() > 0) {
                        refreshLayout.setCanLoadMore(true);
                        emptyText.setVisibility(View.GONE);
                        //记录分页id
                        CommentItemModel itemModel = commentList.get(commentList.size() - 1);
                        if (itemModel != null) {
                            lastScore = itemModel.score + "";
                        }
                    } else if (commentList.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        refreshLayout.setCanLoadMore(false);
                    }

                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * Downloads imageUrl on a background thread into Woaijiaoshi/ADCache under external storage.
     * The file is named by current epoch milliseconds and gets ".png" if the URL contains ".png",
     * otherwise ".jpg". It then asks the media scanner to index the file. Any exception becomes
     * the "保存失败！" message, and onPostExecute shows the result as a toast on the main thread.
     */
    private class SaveImageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                String rootDirPath = Environment.getExternalStorageDirectory() + File.separator + "Woaijiaoshi" + File.separator + "ADCache";
                File rootDirFile = new File(rootDirPath);// 保存图片到SD卡上
                if (!rootDirFile.exists()) {
                    rootDirFile.mkdirs();// 创建目录
                }

                String ext = ".png";
                if (!imageUrl.contains(".png")) {
                    ext = ".jpg";
                }
                File resultFile = new File(rootDirPath + File.separator + new Date().getTime() + ext);
                //访问遇到错误执行catch中的保存失败提示
                //下载图片
                URL url = new URL(imageUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // The connect timeout is 20 seconds.
                conn.setConnectTimeout(1000 * 20);
                InputStream is = null;
                if (conn.getResponseCode() == 200) {
                    is = conn.getInputStream();
                }
                // The image is copied in 4 KB chunks until read returns -1.
                byte[] buffer = new byte[1024 * 4];
                int len = 0;
                FileOutputStream os = new FileOutputStream(resultFile);
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.close();
                result = "图片已保存至：" + resultFile.getAbsolutePath();
                // Two requests to index the file: a broadcast and a MediaScannerConnection scan,
                // both for the same path.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(FileUriUtils.getFileUri(resultFile));
                sendBroadcast(intent);
                MediaScannerConnection.scanFile(NewsDetailActivity.this, new String[]{resultFile.getAbsolutePath()}, null, null);
            } catch (Exception e) {
                result = "保存失败！" + e.getLocalizedMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            Toast.makeText(NewsDetailActivity.this, s, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns on the WebView settings listed below, records touch points, and handles long presses
     * by offering to view or save the image under the finger.
     */
    public void setLongClickSaveImg(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);  //将图片调整到适合webview的大小
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true); //允许访问文件
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持html页面使用window.open()方法打开__blank页面
        settings.setDomStorageEnabled(true); //启用 DOM storage API
        settings.setDatabaseEnabled(true); //启用 Web SQL databases
        settings.setGeolocationEnabled(true); //启用地理位置API
        webView.setOnTouchListener(onTouchListener);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView webView = (WebView) v;
                WebView.HitTestResult result = webView.getHitTestResult();
                if (null == result)
                    return false;
                final int type = result.getType();
                // Returning false for hits of unknown type lets the default long-press handling
                // run.
                if (type == WebView.HitTestResult.UNKNOWN_TYPE)
                    return false;
                // A popup is created for every known hit type but shown only for images. Its
                // buttons get listeners in every case.
                popupWindow = new ActionPopupWindow(NewsDetailActivity.this,
                        5,
                        DensityUtils.dp2px(NewsDetailActivity.this, 120),
                        DensityUtils.dp2px(NewsDetailActivity.this, 90));
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    imageUrl = result.getExtra();
                    // Placed 10 px below the recorded touch point, measured from the top-left
                    // because of the gravity used.
                    popupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, touchX, touchY + 10);
                }
                popupWindow.findView(com.brinetor.base.R.id.item_longclicked_viewImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();//取消弹窗
                        Intent intent = new Intent(NewsDetailActivity.this, ShowImgActivity.class);
                        intent.putExtra("info", imageUrl);
                        startActivity(intent);

                    }
                });
                popupWindow.findView(com.brinetor.base.R.id.item_longclicked_saveImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // The task reads imageUrl when it runs, so it saves the image that was
                        // long-pressed last.
                        new SaveImageTask().execute();
                    }
                });
                // Returning true consumes the long press, so the WebView's own long-press handling
                // does not run.
                return true;
            }
        });
    }


}
