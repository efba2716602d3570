/*
 * Shows one lesson of a paid column: its details, an HTML body in a WebView, an audio player
 * control, an offline download button and a paged comment list with likes and replies. onCreate
 * runs initView, initData and addListener in that order, and initData's class-info request fills
 * the views and then starts the WebView and the player. Comments are first requested only after
 * the WebView finishes its page, and later pages are appended by load-more using lastScore as a
 * cursor. The comments list, lastScore, replyPosition and likeStatus are shared between the
 * network callbacks, the click handlers and onActivityResult. Download progress arrives through
 * audioReceiver, which is registered in onCreate and unregistered in onDestroy.
 */
package com.brinetor.column.ui.acitvity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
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
import com.brinetor.base.utils.NetworkHelper;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.TraySharedUtil;
import com.brinetor.base.utils.UrlUtils;
import com.brinetor.base.view.ShowImgActivity;
import com.brinetor.base.widgets.ActionPopupWindow;
import com.brinetor.base.widgets.BottomBarView;
import com.brinetor.base.widgets.GlideCircleTransform;
import com.brinetor.column.R;
import com.brinetor.column.adapter.CommentAdapter;
import com.brinetor.column.download.DownloadConfig;
import com.brinetor.column.download.TasksManager;
import com.brinetor.column.model.AudioInfo;
import com.brinetor.column.model.ClassInfo;
import com.brinetor.column.model.ColumnModel;
import com.brinetor.column.model.CommentItemModel;
import com.brinetor.column.model.CommentModel;
import com.brinetor.column.model.GetTrueUrl;
import com.brinetor.column.receiver.AudioDownloadReceiver;
import com.brinetor.column.service.AudioPlayer;
import com.brinetor.column.util.AudioInfoConverter;
import com.brinetor.column.util.CommentContorlUtil;
import com.brinetor.column.util.FileSizeUtil;
import com.brinetor.column.util.FullyLiearLayoutManagerNew;
import com.brinetor.column.util.TimeFormatter;
import com.brinetor.column.util.TrueUrlLoader;
import com.brinetor.column.util.WeakContextHandler;
import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.qbw.customview.RefreshLoadMoreLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/*
   课时
* */
public class SectionsDetailActivity extends ColumnBaseActivity implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {
    /**
     * Request code for the storage permission; onRequestPermissionsResult passes the same value 3
     * to putActions so the result is matched to this request.
     */
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSIONS_REQUEST_CODE = 3;

    private ImageView backImage;
    private TextView actionBarTitle, titleText, moduleTitleText, authorText, dateText, durationText, sizeText, playProgressText;
    private TextView columnTitleText, middleText;
    private ImageView playImage, columnImageView;

    private CircleProgressBar playProgressBar;
    private RelativeLayout playLayout;
    private TextView downloadProgressText;
    private WebView contentWebView;
    private Context context;
    private ScrollView scrollView;
    private LinearLayout topClassLayout, subColumnLayout;
    private RefreshLoadMoreLayout refreshLayout;
    private RecyclerView commentList;
    private CommentAdapter commentAdapter;
    private TextView writeCommentText;
    private TextView subCommentText;
    private ImageView goodImage, shareImage;
    /**
     * Paging cursor sent as inf_id: "0" asks for the first page, and after each page it holds the
     * score of the last comment received so the next request continues after it.
     */
    private String lastScore = "0";
    /**
     * The same list instance is handed to CommentAdapter, so it must be changed in place (clear,
     * add) rather than replaced, or the adapter would keep showing the old list.
     */
    private List<CommentItemModel> comments = new ArrayList<>();
    private int classId;
    private CommentContorlUtil commentControl;
    private BottomBarView bottomBar;
    private ImageView downloadImage;
    private String columnTitle, columnPrice, columnImageUrl;
    private boolean isLoggedIn;
    private int networkType;

    /**
     * Index of the top-level comment being replied to; set before WriteCommentActivity starts with
     * request code 301 and read back in onActivityResult to find the comment that gets the reply.
     */
    private int replyPosition;
    /**
     * Like state of the lesson: 0 means not liked, any other value means liked; it picks likeClass
     * or cancelClassLike in onClick and is updated only after the server returns code 200.
     */
    private int likeStatus;
    /**
     * Polls the player every 500 ms while audio plays and stops rescheduling itself once playback
     * stops, so each start of playback must post it again.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (playProgressBar == null || playProgressText == null) {
                return;
            }
            if (AudioPlayer.isPlaying()) {
                // Both values are divided by 1000 before the ratio, e.g. 30 s played of 120 s
                // gives 30 / 120 * 100 = 25, shown as 25%.
                int progress = (int) ((float) (AudioPlayer.position() / 1000) / ((float) (AudioPlayer.duration() / 1000)) * 100);
                playProgressBar.setProgress(progress);
                playProgressText.setText("已播" + progress + "%");
                playProgressBar.postDelayed(this, 500);
            } else {
                playProgressBar.removeCallbacks(this);
            }
        }
    };
    /**
     * Icon layout used while audio is not playing; its margins differ from playIconParams so the
     * two drawables sit differently in the round button.
     */
    private RelativeLayout.LayoutParams pauseIconParams;
    private RelativeLayout.LayoutParams playIconParams;
    /**
     * Mirrors the download listener's events onto the download button and its label, using the
     * same texts that updateDownloadState uses for the matching FileDownloader status.
     */
    private AudioDownloadReceiver audioReceiver = new AudioDownloadReceiver() {
        @Override
        public void onPending(int downloadId) {
            downloadProgressText.setVisibility(View.VISIBLE);
            downloadProgressText.setText("队列中");
            // The icon is hidden and disabled while a download is queued or running so the same
            // lesson cannot be queued twice.
            downloadImage.setVisibility(View.GONE);
            downloadImage.setEnabled(false);
        }

        @Override
        public void onStarted(int downloadId) {
            downloadProgressText.setText("开始下载");
        }

        @Override
        public void onProgress(int downloadId, float progress) {
            downloadProgressText.setText(progress+"%");
        }

        @Override
        public void onConnected(int downloadId) {
            downloadProgressText.setText("已连接");
        }

        @Override
        public void onPaused(int downloadId) {
            downloadProgressText.setText("暂停");
        }

        @Override
        public void onCompleted(int downloadId) {
            downloadProgressText.setVisibility(View.GONE);
            downloadImage.setVisibility(View.VISIBLE);
            // After completion the button stays disabled and shows the finished icon.
            downloadImage.setEnabled(false);
            downloadImage.setImageResource(R.drawable.z_icon_download_finish);
        }

        @Override
        public void onError(int downloadId) {
            downloadProgressText.setText("网络错误");
        }

        @Override
        public void onWarn(int downloadId) {
            downloadProgressText.setText("网络错误");
        }
    };

    /**
     * Lesson data from the class-info response; null until initData's request succeeds, and
     * setupPlayer, downloadAudio and updateDownloadState all read it.
     */
    private ClassInfo.Data classData;

    /**
     * Column id taken from the lesson data and passed to ConfirmorderActivity when the subscribe
     * layout is tapped.
     */
    private int columnId;

    /**
     * Updates the local comment model after CommentContorlUtil reports a like change, so the row
     * reflects it without reloading the list.
     */
    private void setCommentLikeListener() {
        commentControl.setPositionLikeListener(new CommentContorlUtil.OnPositionLikeListener() {
            @Override
            public void onLiked(Object obj, int position) {
                // The new count is computed from the model passed in and written to the list entry
                // at position, e.g. like_num "4" becomes "5".
                int count = Integer.parseInt(((CommentItemModel) obj).like_num);
                CommentItemModel model = comments.get(position);
                model.isliked = 1;
                model.like_num = "" + (count + 1);
                // The current user is added to like_users so the row can show the user's name
                // among the likers.
                String uid = AppCtx.getInstance().getPrefUtils().getUserId();

                String userName = PrefsHelper.getString(context, "username", "");
                CommentItemModel.LikeUser likeUser = new CommentItemModel.LikeUser();
                likeUser.id = uid;
                likeUser.nk = userName;
                if (model.like_users == null) {
                    model.like_users = new ArrayList<CommentItemModel.LikeUser>();
                }
                model.like_users.add(likeUser);
                // The "changelike" payload lets the adapter rebind only the like part of the row
                // instead of the whole item.
                commentAdapter.notifyItemChanged(position, "changelike");
            }

            @Override
            public void onUnliked(Object obj, int position) {
                // Mirror of onLiked: the count is decreased by one and the current user is removed
                // from like_users.
                int count = Integer.parseInt(((CommentItemModel) obj).like_num);
                CommentItemModel model = comments.get(position);
                model.isliked = 0;
                model.like_num = "" + (count - 1);
                String uid = AppCtx.getInstance().getPrefUtils().getUserId();
                String userName = PrefsHelper.getString(context, "username", "");
                CommentItemModel.LikeUser likeUser = new CommentItemModel.LikeUser();
                likeUser.id = uid;
                likeUser.nk = userName;
                // contains and indexOf compare with equals, so the removal happens only when
                // LikeUser considers this fresh instance equal to the stored one; otherwise the
                // list is left unchanged.
                if (model.like_users.contains(likeUser)) {
                    int removePosition = model.like_users.indexOf(likeUser);
                    model.like_users.remove(removePosition);
                }

                commentAdapter.notifyItemChanged(position, "changelike");
            }
        });
    }

    /**
     * Wires tapping a comment or one of its replies to WriteCommentActivity; both use request code
     * 301 so onActivityResult attaches the returned reply to the comment at replyPosition.
     */
    private void setCommentReplyListener() {
        commentAdapter.setOnCommentListener(new CommentAdapter.OnCommentActionListener() {
            @Override
            public void onCommentClick(int position, CommentItemModel model) {
                replyPosition = position;
                Intent intent = new Intent(context, WriteCommentActivity.class);
                // Replying to a top-level comment uses that comment's own id as cid.
                model.cid = model.id;
                Bundle bundle = new Bundle();
                bundle.putString("from", "class");
                bundle.putSerializable("commentData", model);
                intent.putExtras(bundle);

                startActivityForResult(intent, 301);
            }

            @Override
            public void onReplyClick(int position, int subPosition, CommentItemModel model) {
                replyPosition = position;
                // Replying to a reply uses the top-level comment's id as cid, so every reply in a
                // thread hangs off the same parent.
                model.cid = comments.get(replyPosition).id;
                Intent intent = new Intent(context, WriteCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", "class");
                bundle.putSerializable("commentData", model);
                intent.putExtras(bundle);

                startActivityForResult(intent, 301);
            }
        });
    }

    /**
     * 取消点赞
     */
    private void cancelClassLike() {
        // Removes the user's like from this lesson; onClick shows the loading dialog before
        // calling, and both callbacks dismiss it.
        HttpRequest request = new HttpRequest(KnowledgeEndpoints.classLikeDelUrl);
        request.send(this, simpleResponse_bean.class, new String[][]{
                new String[]{"class_id", ""+classId}
        }, new ResultCallback<simpleResponse_bean>() {
            @Override
            public void callback(final simpleResponse_bean commentModel) {
                DialogUtil.dismiss();
                // The icon and likeStatus change only on code 200; any other code leaves the state
                // as it was and shows the server's message.
                if (commentModel.code == 200) {
                    goodImage.setImageResource(R.drawable.z_icon_dianzan);
                    likeStatus = 0;
                } else {
                    ToastUtils.show(context, commentModel.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismiss();
            }
        });
    }

    /**
     * Starts an offline download of the lesson audio: the lesson is saved as a ColumnModel, its
     * stored source path is resolved to a real URL, and then a FileDownloader task writes to the
     * model's path.
     */
    private void downloadAudio() {
        //添加音频信息
        final ColumnModel columnModel = AudioInfoConverter.classDataToColumnModel(classData);
        // The model is saved before the URL lookup, and saved again after it receives the task id
        // once the task has started.
        TasksManager.getInstance().saveModel(columnModel);
        //获取真实地址
        final String url = columnModel.getSource_path();
        DialogUtil.showLoading(context, "努力加载中...");
        TrueUrlLoader.loadTrueUrl(this, url, new ResultCallback<GetTrueUrl>() {
            @Override
            public void callback(GetTrueUrl getTrueUrl) {
                DialogUtil.dismiss();
                // The task's listener comes from TasksManager, and its events are what
                // audioReceiver receives to update the button and label.
                final BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(getTrueUrl.getData().getSource_path());
                baseDownloadTask.setPath(columnModel.getPath()).setListener(TasksManager.getInstance().getListener()).setTag(columnModel).setAutoRetryTimes(2).start();
                // The download task id is stored on the model so the saved record can be linked to
                // the running task.
                columnModel.setId(baseDownloadTask.getId());
                Log.e("getId","****"+TasksManager.getInstance().saveModel(columnModel).getId());
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismiss();
            }
        });
    }

    /**
     * Loads the next page of comments for load-more; unlike requestComment it appends to the list
     * and keeps the current adapter.
     */
    private void loadComments() {
        HttpRequest request = new HttpRequest(KnowledgeEndpoints.userCommentListUrl);
        request.send(this, CommentModel.class, new String[][]{
                new String[]{"class_id", "" + classId},
                new String[]{"inf_id", "" + lastScore},
        }, new ResultCallback<CommentModel>() {
            @Override
            public void callback(final CommentModel commentModel) {
                if (commentModel.code == 200) {
                    // An empty page leaves comments and lastScore unchanged, so a later load-more
                    // sends the same cursor again.
                    if( commentModel.data.size() > 0 ){
                        comments.addAll(commentModel.data);
                        // commentAdapter is created only by requestComment, so a load-more before
                        // the first page arrives updates the list without refreshing any view.
                        if (commentAdapter != null) {
                            commentAdapter.refresh(comments);
                        }
                        List<CommentItemModel> ls = commentModel.data;
                        // The last item of the page sets the cursor, e.g. a page ending with score
                        // 1500 makes the next request send inf_id "1500".
                        CommentItemModel item = ls.get(ls.size() - 1);
                        if (item != null) {
                            lastScore = "" + item.score;
                        }
                    }
                }

                // The load-more indicator is stopped on every response, whatever the code, and
                // also in onError.
                refreshLayout.stopLoadMore();


            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                refreshLayout.stopLoadMore();
            }
        });
    }

    /**
     * Shows the round play control for this lesson and sets what tapping it does, depending on
     * whether the player's current audio is this lesson.
     */
    private void setupPlayer(final ClassInfo.Data data) {
        playLayout.setVisibility(View.VISIBLE);
        // The player's current audio id is narrowed to int before being compared with the lesson
        // id.
        int playId = (int) AudioPlayer.getCurrentAudioId();
        // Toggle handler used once this lesson is in the player queue; the icon is chosen from the
        // state before the toggle, so it already shows the state after it.
        final View.OnClickListener opc = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AudioPlayer.isPlaying()) {
                    playImage.setImageResource(R.drawable.z_icon_pause);
                    playImage.setLayoutParams(pauseIconParams);
                } else {
                    playImage.setImageResource(R.drawable.z_icon_play);
                    playImage.setLayoutParams(playIconParams);
                }
                // With an empty queue there is nothing to toggle, so a toast is shown instead.
                if (AudioPlayer.getQueueSize() == 0) {
                    Toast.makeText(AppCtx.getContext(), "列表为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The toggle runs 60 ms later on WeakContextHandler rather than directly
                    // inside the click.
                    WeakContextHandler.getInstance(AppCtx.getContext()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AudioPlayer.playOrPause();
                        }
                    }, 60);
                }
            }
        };
        // This lesson is already the player's current audio: show its live state and start polling
        // progress if it is playing.
        if (playId == data.getId()) {
            if (AudioPlayer.isPlaying()) {
                playImage.setImageResource(R.drawable.z_icon_play);
                playImage.setLayoutParams(playIconParams);
                playProgressBar.postDelayed(progressRunnable, 200);
            } else {
                playImage.setImageResource(R.drawable.z_icon_pause);
                playImage.setLayoutParams(pauseIconParams);
            }
            // The tap only toggles, because the audio is already queued.
            playLayout.setOnClickListener(opc);
        } else {
            // Another audio, or nothing, is current: show the not-playing icon and the progress
            // saved for this lesson.
            playImage.setImageResource(R.drawable.z_icon_pause);
            playImage.setLayoutParams(pauseIconParams);
            String duration = data.getTime_long();
            // Saved position is read from TraySharedUtil under the lesson id as key, with 0 when
            // nothing is stored.
            int curr = TraySharedUtil.getInt(this, "" + data.getId(), 0);
            curr = curr / 1000;

            if (duration != null && !duration.equals("")) {
                // e.g. a stored 45000 becomes 45 after the division, and with time_long "180" the
                // bar shows 45 / 180 * 100 = 25.
                int p = (int) (curr / (Double.parseDouble(duration)) * 100);
                playProgressBar.setProgress(p);
            } else {
                playProgressBar.setProgress(0);
            }

            // First tap: replace the player queue with this lesson alone and start it, then swap
            // in the toggle handler so later taps only play or pause.
            playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // playAll takes an array of ids plus a map from id to AudioInfo; here both
                    // hold one entry and index 0 starts it.
                    long[] list = new long[1];
                    list[0] = classData.getId();

                    HashMap<Long, AudioInfo> infos = new HashMap<>();
                    AudioInfo info = AudioInfoConverter.classDataToAudioInfo(data);
                    infos.put(list[0], info);

                    AudioPlayer.playAll(infos, list, 0);
                    // Progress polling starts 200 ms after playback is requested.
                    playProgressBar.postDelayed(progressRunnable, 200);
                    playImage.setImageResource(R.drawable.z_icon_play);
                    playImage.setLayoutParams(playIconParams);
                    playLayout.setOnClickListener(opc);
                }
            });

        }
    }

    /**
     * 给课时点赞
     */

    private void likeClass() {
        // Adds the user's like to this lesson; onClick shows the loading dialog before calling and
        // both callbacks dismiss it, and the state changes only on code 200.
        HttpRequest request = new HttpRequest(KnowledgeEndpoints.classLikeAddUrl);
        request.send(this, simpleResponse_bean.class, new String[][]{
                new String[]{"class_id", ""+classId}
        }, new ResultCallback<simpleResponse_bean>() {
            @Override
            public void callback(final simpleResponse_bean commentModel) {
                DialogUtil.dismiss();
                if (commentModel.code == 200) {
                    goodImage.setImageResource(R.drawable.z_icon_dianzan_finish);
                    likeStatus = 1;

                } else {
                    ToastUtils.show(context, commentModel.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismiss();
            }
        });

    }

    /**
     * 更新下载状态
     */
    private void updateDownloadState() {
        // The local file path is built as saveDir + the file name taken from the source path +
        // ".mp3", and is passed with the task id so FileDownloader can report the status of that
        // file.
        final String fullFilePath = DownloadConfig.saveDir + AudioInfoConverter.getFileName(classData.getSource_path())+".mp3";

        // The task id is looked up from TasksManager by the lesson id.
        int taskId = TasksManager.getInstance().getIdByAudioId(classData.getId());
        byte status = FileDownloader.getImpl().getStatus(taskId, fullFilePath);

        // An invalid status means no known task or file for this lesson, so the download button is
        // shown and enabled and nothing else is set.
        if (status == FileDownloadStatus.INVALID_STATUS){
            downloadImage.setImageResource(R.drawable.z_icon_download);
            downloadImage.setVisibility(View.VISIBLE);
            downloadProgressText.setVisibility(View.GONE);
            downloadImage.setEnabled(true);
            return;
        }
        // Every known status disables the button; the switch below only chooses what is shown in
        // its place.
        downloadImage.setEnabled(false);
        switch (status) {
            case FileDownloadStatus.pending:
                downloadImage.setVisibility(View.GONE);
                downloadProgressText.setVisibility(View.VISIBLE);
                downloadProgressText.setText("队列中");
                break;
            case FileDownloadStatus.progress:
                downloadImage.setVisibility(View.GONE);
                downloadProgressText.setVisibility(View.VISIBLE);
                // Only a fixed "0%" is set here; the live percentage is written later by
                // audioReceiver.onProgress.
                downloadProgressText.setText("0%");
                break;
            case FileDownloadStatus.connected:
                downloadImage.setVisibility(View.GONE);
                downloadProgressText.setVisibility(View.VISIBLE);
                downloadProgressText.setText("已连接");
                break;
            case FileDownloadStatus.paused:
                downloadImage.setVisibility(View.GONE);
                downloadProgressText.setVisibility(View.VISIBLE);
                downloadProgressText.setText("暂停");
                break;
            // A finished download shows the finished icon, still disabled.
            case FileDownloadStatus.completed:
                downloadProgressText.setVisibility(View.GONE);
                downloadImage.setVisibility(View.VISIBLE);
                downloadImage.setImageResource(R.drawable.z_icon_download_finish);
                break;
            case FileDownloadStatus.error:
                downloadImage.setVisibility(View.GONE);
                downloadProgressText.setVisibility(View.VISIBLE);
                downloadProgressText.setText("网络错误");
                break;
            case FileDownloadStatus.warn:
                downloadImage.setVisibility(View.GONE);
                downloadProgressText.setVisibility(View.VISIBLE);
                downloadProgressText.setText("网络错误");
                break;
            case FileDownloadStatus.started:
                downloadImage.setVisibility(View.GONE);
                downloadProgressText.setVisibility(View.VISIBLE);
                downloadProgressText.setText("开始下载");
                break;
        }
    }

    /**
     * Configures the lesson WebView and loads its page; when the page finishes, the first page of
     * comments is requested.
     */
    private void initWebView(String content_url) {
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link inside this WebView instead of handing it to
                // another app.
                return false;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The cursor is reset before each first-page request, so every finished page load
                // reloads the comments from the start.
                lastScore = "0";
                requestComment();
            }
        });


        WebSettings webSettings = contentWebView.getSettings();


        // Images load automatically from API 19 up and not below it.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        // From API 21, mixed content is allowed in compatibility mode.
        if (sdkInt >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setJavaScriptEnabled(true);
        // The page's scripts can reach JSInterface through the global name "appObj"; this needs
        // JavaScript enabled on the line above.
        contentWebView.addJavascriptInterface(new JSInterface(this, contentWebView), "appObj");

        webSettings.setSupportZoom(true);// 支持缩放
        // A text zoom of 100 keeps the page at its own font size whatever the system font scale.
        webSettings.setTextZoom(100);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        contentWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        //保存图片
        setLongClickSaveImg(contentWebView);

        // The final URL comes from UrlUtils.buildUrl applied to the lesson's content_url.
        String end = UrlUtils.buildUrl(content_url);

        contentWebView.loadUrl(end);
    }


    /**
     * Runs downloadAudio once write access to external storage is available, asking for the
     * permission first when the check reports it missing.
     */
    public void RequestWritePermission() {
        if (com.nobrain.android.permissions.AndroidPermissions.b()) {
            com.nobrain.android.permissions.AndroidPermissions.check(this)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .hasPermissions(new com.nobrain.android.permissions.Checker.Action0() {
                        @Override
                        public void call(String[] perms) {
                            downloadAudio();
                        }
                    })
                    .noPermissions(new com.nobrain.android.permissions.Checker.Action1() {
                        @Override
                        public void call(String[] denied) {
                            // When the system wants a rationale, a dialog comes first and the
                            // permission is requested only if the user taps its right button.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                DialogUtil.showCustomDialog(SectionsDetailActivity.this, getResources().getString(com.brinetor.base.R.string.checkpermission), "不用了", "去打开"
                                        , new DialogUtil.OnClickLeftListener() {
                                            @Override
                                            public void onClickLeft() {
                                                DialogUtil.dismiss();
                                            }
                                        }, new DialogUtil.OnClickRightListener() {
                                            @Override
                                            public void onClickRight() {
                                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        WRITE_EXTERNAL_STORAGE_PERMISSIONS_REQUEST_CODE);
                                                DialogUtil.dismiss();
                                            }
                                        });
                            }else {
                                // Without a rationale the permission is requested at once; the
                                // answer arrives in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(SectionsDetailActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        WRITE_EXTERNAL_STORAGE_PERMISSIONS_REQUEST_CODE);
                            }

                        }
                    })
                    .check();
        } else {
            // When AndroidPermissions.b() is false, no permission check is made and the download
            // starts directly.
            downloadAudio();
        }
    }

    @Override
    public void addListener() {
        backImage.setOnClickListener(this);
        subColumnLayout.setOnClickListener(this);
        writeCommentText.setOnClickListener(this);
        goodImage.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        downloadImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
    }

    @Override
    public void initData() {

        HttpRequest request = new HttpRequest(KnowledgeEndpoints.classInfoUrl);
        request.send(this, ClassInfo.class, new String[][]{
                new String[]{"class_id", "" + classId}
        }, new ResultCallback<ClassInfo>() {
            @Override
            public void callback(final ClassInfo result) {
                if (result.getCode() == 200) {
                    classData = result.getData();
                    // The bottom bar starts with the comment count from the server and is
                    // increased locally in onActivityResult when a comment is posted.
                    bottomBar.setMessageCount(classData.getComment_num());

                    actionBarTitle.setText(classData.getTitle());
                    columnTitle = classData.getColumn_title();
                    titleText.setText(classData.getTitle());
                    moduleTitleText.setText(classData.getModule_title());
                    authorText.setText(classData.getAuthor());
                    dateText.setText(classData.getCreated_time());

                    columnTitleText.setText(columnTitle);
                    subCommentText.setText(classData.getPrice_text());
                    columnImageUrl = classData.getColumn_img();
                    columnPrice = classData.getColumn_price();
                    columnId = classData.getColumn_id();
                    //加载头像
                    try {
                        // A failed image load is caught and logged so the rest of the views are
                        // still filled.
                        Glide.with(context)
                                .load(columnImageUrl)
                                .transform(new GlideCircleTransform(context))
                                .into(columnImageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //判断当前课程是否已下载
                    ColumnModel localAudioInfo = TasksManager.getInstance().getModelByAudioId(classData.getId());
                    // A saved record marked isLocal "1" counts as downloaded and the button is
                    // locked; otherwise the live FileDownloader status decides the button.
                    if (localAudioInfo != null && localAudioInfo.getIsLocal().equals("1")) {
                        downloadImage.setImageResource(R.drawable.z_icon_download_finish);
                        downloadImage.setEnabled(false);
                    }else
                        updateDownloadState();

                    int isBuy = classData.getIs_buy();
                    // The subscribe layout replaces commenting and liking only when the column is
                    // not bought and its price is not "0.00".
                    if (isBuy == 0 && !classData.getColumn_price().equals("0.00")) {
                        //订阅本栏目布局显示，底部工具栏书写评论和点赞隐藏
                        subColumnLayout.setVisibility(View.VISIBLE);
                        writeCommentText.setVisibility(View.GONE);
                        goodImage.setVisibility(View.GONE);
                    } else if (isBuy == 1 || classData.getColumn_price().equals("0.00")) {
                        //订阅本栏目布局隐藏，显示底部工具栏书写评论和点赞
                        subColumnLayout.setVisibility(View.GONE);
                        writeCommentText.setVisibility(View.VISIBLE);
                        goodImage.setVisibility(View.VISIBLE);
                    }
                    //获取时长
                    if (classData.getTime_long() != null && !classData.getTime_long().equals("")) {
                        // time_long and size are parsed as int only when present and non-empty.
                        durationText.setText("时长 " + TimeFormatter.formatDuration(Integer.parseInt(classData.getTime_long())));
                    }
                    //获取大小
                    if (classData.getSize() != null && !classData.getSize().equals("")) {
                        sizeText.setText(FileSizeUtil.formatSize(Integer.parseInt(classData.getSize())));
                    }
                    likeStatus = classData.getLike_status();
                    if (likeStatus == 0){
                        goodImage.setImageResource(R.drawable.z_icon_dianzan);
                    }else {
                        goodImage.setImageResource(R.drawable.z_icon_dianzan_finish);
                    }

                    // The WebView is started before the player; the first comment page follows
                    // when the page finishes loading.
                    initWebView(classData.getContent_url());

                    setupPlayer(result.getData());
                } else {
                    ToastUtils.showMessage(SectionsDetailActivity.this, result.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public void initView() {
        backImage = (ImageView) findViewById(R.id.img_actionbar_main_back);
        actionBarTitle = (TextView) findViewById(R.id.txt_actionbar_main_title);

        titleText = (TextView) findViewById(R.id.txt_sections_detail_title);
        moduleTitleText = (TextView) findViewById(R.id.txt_sections_detail_model_title);
        authorText = (TextView) findViewById(R.id.txt_sections_detail_author);
        dateText = (TextView) findViewById(R.id.txt_sections_detail_date);
        durationText = (TextView) findViewById(R.id.txt_sections_detail_duration);

        sizeText = (TextView) findViewById(R.id.txt_sections_detail_size);
        playLayout = (RelativeLayout) findViewById(R.id.relative_sections_detail_play);
        playProgressBar = (CircleProgressBar) findViewById(R.id.circle_pro_sections_detail);
        playImage = (ImageView) findViewById(R.id.img_sections_detail_play);
        playProgressText = (TextView) findViewById(R.id.txt_sections_detail_progress);
        contentWebView = (WebView) findViewById(R.id.webview_content);

        columnImageView = (ImageView) findViewById(R.id.iv_column_img);
        columnTitleText = (TextView) findViewById(R.id.tv_column_title);
        middleText = (TextView) findViewById(R.id.tv_middle);
        downloadProgressText = (TextView) findViewById(R.id.tv_progress);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        topClassLayout = (LinearLayout) findViewById(R.id.ll_topclass);
        refreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.refreshloadmore);
        // Auto load-more makes scrolling to the end call onLoadMore, which loads the next comment
        // page.
        refreshLayout.init(new RefreshLoadMoreLayout.Config(this).
                showLastRefreshTime(false).
                autoLoadMore(true));
        commentList = (RecyclerView) findViewById(R.id.recycler_comment);

        FullyLiearLayoutManagerNew mFullLayoutManager = new FullyLiearLayoutManagerNew(commentList);
        // Up to two items may be prefetched by the layout manager.
        mFullLayoutManager.setPrefetchItemCount(2); // 设置可以预加载的item数量
        mFullLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Nested scrolling is off so the list scrolls with the surrounding ScrollView, not on its
        // own.
        commentList.setNestedScrollingEnabled(false);
        commentList.setLayoutManager(mFullLayoutManager);

        writeCommentText = (TextView) findViewById(R.id.tv_write_comment);
        subCommentText = (TextView) findViewById(R.id.tv_sub_comment);
        goodImage = (ImageView) findViewById(R.id.iv_column_good);
        bottomBar = (BottomBarView) findViewById(R.id.iv_comment_position);
        downloadImage = (ImageView) findViewById(R.id.iv_download);
        //默认下载按钮不可点击
        downloadImage.setEnabled(false);
        shareImage = (ImageView) findViewById(R.id.iv_share);
        subColumnLayout = (LinearLayout) findViewById(R.id.ll_sub_column);
        // Both icon params are 14 dp square; pause uses margins 15, 13, 11, 13 dp and play uses 13
        // dp on every side.
        pauseIconParams = new RelativeLayout.LayoutParams(
                DensityUtils.dp2px(this, 14), DensityUtils.dp2px(this, 14)
        );
        pauseIconParams.setMargins(DensityUtils.dp2px(this, 15), DensityUtils.dp2px(this, 13), DensityUtils.dp2px(this, 11), DensityUtils.dp2px(this, 13));
        playIconParams = new RelativeLayout.LayoutParams(
                DensityUtils.dp2px(this, 14), DensityUtils.dp2px(this, 14)
        );
        playIconParams.setMargins(DensityUtils.dp2px(this, 13), DensityUtils.dp2px(this, 13), DensityUtils.dp2px(this, 13), DensityUtils.dp2px(this, 13));

    }

    @Override
    public void loading(boolean show) {
        // The play image is disabled while loading is shown and enabled again when it ends.
        playImage.setEnabled(!show);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            if (requestCode == 200 && resultCode == 200) {
                DialogUtil.showSuccessToast(context, "发表成功");
                CommentItemModel model = (CommentItemModel) data.getSerializableExtra("comment");
                // A new comment goes to the top of the list and the "no comments" text is hidden.
                comments.add(0, model);
                if (comments.size() > 0) {
                    middleText.setVisibility(View.GONE);
                }
                if (commentAdapter != null) {
                    commentAdapter.notifyDataSetChanged();
                }
                try {
                    // The comment list starts below the WebView and the top lesson layout plus 43
                    // dp, so scrolling to that sum brings it into view.
                    int y = contentWebView.getMeasuredHeight() + topClassLayout.getMeasuredHeight() + DensityUtils.dp2px(context, 43);
                    scrollView.smoothScrollTo(0, y);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bottomBar != null) {
                    bottomBar.increment();
                }

                // If this is the only comment, its score becomes the load-more cursor, since no
                // page has set one yet.
                if (comments.size() == 1) {
                    lastScore = "" + model.score;
                }
            } else if (requestCode == 301 && resultCode == 200) {
                CommentItemModel model = (CommentItemModel) data.getSerializableExtra("comment");

                // The reply is added first in the reply list of the comment at replyPosition,
                // recorded when the reply was started.
                CommentItemModel m = comments.get(replyPosition);
                if (m.reply_list == null) {
                    m.reply_list = new ArrayList<CommentItemModel>();
                }
                m.reply_list.add(0, model);
                // Passing the model as payload rebinds only that one row.
                commentAdapter.notifyItemRangeChanged(replyPosition, 1, model);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_actionbar_main_back) {
            finish();
        } else if (id == R.id.ll_sub_column) {
            Intent intent = new Intent(context, ConfirmorderActivity.class);
            intent.putExtra("column_id", columnId);
            startActivity(intent);
        } else if (id == R.id.tv_write_comment) {
            Intent intent = new Intent(context, WriteCommentActivity.class);
            intent.putExtra("class_id", classId);

            startActivityForResult(intent, 200);
            overridePendingTransition(com.brinetor.base.R.anim.activity_bottom_in, com.brinetor.base.R.anim.anim_no);
        } else if (id == R.id.iv_column_good) {
            // The loading dialog is shown here and dismissed by likeClass or cancelClassLike when
            // the request ends.
            if (likeStatus == 0) {  //没点赞
                DialogUtil.showLoading(context, "努力加载中...");
                likeClass();
            } else {
                DialogUtil.showLoading(context, "努力加载中...");
                cancelClassLike();
            }
        } else if (id == R.id.iv_comment_position) {
            // Same offset as after posting a comment: WebView height plus top layout height plus
            // 43 dp.
            int y = contentWebView.getMeasuredHeight() + topClassLayout.getMeasuredHeight() + DensityUtils.dp2px(context, 43);
            scrollView.smoothScrollTo(0, y);
        } else if (id == R.id.iv_download) {
            // Network type and the "always allow mobile data" preference are read again on each
            // tap, so a change since onCreate is taken into account.
            networkType = NetworkHelper.getNetworkType(context);
            isLoggedIn = AppCtx.getInstance().getPrefUtils().isAllMobileNet();
            // When mobile data is always allowed, any connection proceeds; type 0 only shows the
            // connect-first toast.
            if (isLoggedIn) {
                if (networkType == 0){
                    ToastUtils.show(context, "请先连接网络");
                }else RequestWritePermission();
            } else {
                if (networkType == 0) {
                    ToastUtils.show(context, "请先连接网络");
                    return;
                }
                // Type 1 downloads at once; type 2 first asks whether mobile data may be used.
                if (networkType == 1) {
                    RequestWritePermission();
                } else if (networkType == 2) {
                    DialogUtil.showColumnDialog(context, "当前无WIFI,是否允许流量下载", "允许本次", "总是允许", new DialogUtil.OnClickLeftListener() {
                        @Override
                        public void onClickLeft() {
                            DialogUtil.dismiss();
                            RequestWritePermission();
                        }
                    }, new DialogUtil.OnClickRightListener() {
                        @Override
                        public void onClickRight() {
                            // "Always allow" broadcasts the change and stores the preference, so
                            // later taps skip this dialog.
                            sendBroadcast(new Intent("com.rick.alwaysallowmobilenet"));
                            AppCtx.getInstance().getPrefUtils().setAllMobileNet(true);
                            DialogUtil.dismiss();
                            RequestWritePermission();

                        }
                    }, new DialogUtil.TopClickListener() {
                        @Override
                        public void onTopClick() {
                            DialogUtil.dismiss();
                        }
                    });
                }
            }
        } else if (id == R.id.iv_share) {
            // The lesson id is shared as text with ShareType.Column_Class.
            ShareManager.getInstance().shareColumnContent(context, classId + "", ShareType.Column_Class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.column_activity_sections);

        context = this;
        // Without a "class_id" extra the id is 0 and all requests are made for lesson 0.
        classId = getIntent().getIntExtra("class_id", 0);
        networkType = NetworkHelper.getNetworkType(context);
        commentControl = new CommentContorlUtil(this);

        //下载管理初始化
        TasksManager.getInstance().connectService();

        initView();
        initData();
        addListener();
        // Registered last, after initView, since its callbacks write into the download views.
        audioReceiver.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TasksManager.getInstance().disconnectService();
        audioReceiver.unregister(this);
    }

    @Override
    public void onLoadMore() {
        loadComments();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        com.nobrain.android.permissions.AndroidPermissions.result()
                .addPermissions(WRITE_EXTERNAL_STORAGE_PERMISSIONS_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .putActions(3, new com.nobrain.android.permissions.Result.Action0() {
                    @Override
                    public void call() {

                    }

                }, new com.nobrain.android.permissions.Result.Action1() {
                    @Override
                    public void call(String[] denyPermissions, String[] willAskPermissions) {
                        ToastUtils.show(SectionsDetailActivity.this, "点击允许才能下载哦");
                    }
                })
                .result(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Loads the first comment page and replaces the list, creating a new adapter each time and
     * attaching the like and reply listeners to it.
     */
    public void requestComment() {
        HttpRequest request = new HttpRequest(KnowledgeEndpoints.userCommentListUrl);
        request.send(this, CommentModel.class, new String[][]{
                new String[]{"class_id", "" + classId},
                new String[]{"inf_id", "" + lastScore},
        }, new ResultCallback<CommentModel>() {
            @Override
            public void callback(final CommentModel commentModel) {
                if (commentModel.code == 200) {
                    comments.clear();
                    comments.addAll(commentModel.data);
                    // The listeners are set on each new adapter, so they are attached again after
                    // every reload.
                    commentAdapter = new CommentAdapter(context, comments, commentControl);
                    commentList.setAdapter(commentAdapter);
                    setCommentLikeListener();
                    setCommentReplyListener();

                    // Load-more is enabled only when the first page has items, and the cursor
                    // moves to the last item's score.
                    if( comments.size() > 0 ){
                        refreshLayout.setCanLoadMore(true);
                        middleText.setVisibility(View.GONE);
                        CommentItemModel item = comments.get(comments.size() - 1);
                        if (item != null) {
                            lastScore = "" + item.score;
                        }
                    }else if (comments.size() == 0){
                        middleText.setVisibility(View.VISIBLE);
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
     * Adds long-press handling to the WebView: a popup offers viewing or saving the pressed image.
     * It also sets extra WebView settings.
     */
    public void setLongClickSaveImg(WebView mWebView) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The touch listener stores the last touch point, where the popup is later placed.
        mWebView.setOnTouchListener(touchListener);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                if (null == result) return false;
                int type = result.getType();
                // An unknown hit type returns false so the WebView handles the long press as it
                // normally would.
                if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false;
                }
                longClickPopup = new ActionPopupWindow(SectionsDetailActivity.this, 5, DensityUtils.dp2px(SectionsDetailActivity.this, 120),
                        DensityUtils.dp2px(SectionsDetailActivity.this, 90));
                // The popup is created for any known hit type but shown only for images; imageUrl
                // is updated only then.
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    imageUrl = result.getExtra();
                    // It appears at the last touch point, 10 px lower.
                    longClickPopup.showAtLocation(v, Gravity.TOP | Gravity.LEFT, touchX, touchY + 10);
                }
                longClickPopup.getItemView(com.brinetor.base.R.id.item_longclicked_viewImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        longClickPopup.dismiss();
                        //查看图片
                        Intent intent = new Intent(SectionsDetailActivity.this, ShowImgActivity.class);
                        intent.putExtra("info", imageUrl);
                        startActivity(intent);
                    }
                });

                longClickPopup.getItemView(com.brinetor.base.R.id.item_longclicked_saveImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        longClickPopup.dismiss();
                        //下载图片
                        SaveImageTask saveImageTask = new SaveImageTask();
                        // Saving runs on SaveImageTask's background thread because it downloads
                        // and writes a file.
                        saveImageTask.execute();
                    }
                });

                // Returning true consumes the long press, so the WebView's own long-press handling
                // does not run as well.
                return true;
            }
        });

    }

    /**
     * Downloads the image at imageUrl into a folder on external storage, tells the media scanner
     * about it and returns a message that onPostExecute shows as a toast.
     */
    private class SaveImageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String resultMsg;
            try {
                String savePath = Environment.getExternalStorageDirectory() + File.separator + "SampleApp" + File.separator + "ADCache";
                File path = new File(savePath);
                if (!path.exists()) {
                    path.mkdirs();
                }

                String fileSuffixName;
                // The suffix is ".png" when the URL contains ".png" and ".jpg" otherwise; the name
                // is the current time in milliseconds, so each save makes a new file.
                if (imageUrl.contains(".png")) {
                    fileSuffixName = ".png";
                } else {
                    fileSuffixName = ".jpg";
                }
                File file = new File(savePath + File.separator + new Date().getTime() + fileSuffixName);
                URL url = new URL(imageUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // The connection attempt is abandoned after 20 seconds.
                conn.setConnectTimeout(20000);
                InputStream inStream = null;
                if (conn.getResponseCode() == 200) {
                    inStream = conn.getInputStream();
                }
                //变成字节流
                byte[] data = new byte[1024 * 4];
                int len;
                FileOutputStream outStream = new FileOutputStream(file);
                while ((len = inStream.read(data)) != -1) {
                    outStream.write(data, 0, len);
                }

                outStream.close();
                resultMsg = "图片已保存至：" + file.getAbsolutePath();

                // The new file is announced to the media scanner twice, by broadcast and by
                // MediaScannerConnection.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = FileUriUtils.getFileUri(file);
                intent.setData(uri);
                sendBroadcast(intent);

                MediaScannerConnection.scanFile(SectionsDetailActivity.this, new String[]{file.getAbsolutePath()}, null,
                        null);
            } catch (Exception e) {
                // Any exception in the steps above becomes a failure message with its localized
                // text instead of escaping the task.
                resultMsg = "保存失败！" + e.getLocalizedMessage();
            }
            return resultMsg;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so the toast can be shown here.
            Toast.makeText(SectionsDetailActivity.this, result, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Last touch position in the WebView, written by touchListener and used to place the
     * long-press popup.
     */
    private int touchX, touchY;
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            touchX = (int) motionEvent.getX();
            touchY = (int) motionEvent.getY();
            // Returning false leaves the event to the WebView, so scrolling and clicks still work.
            return false;
        }
    };
    /**
     * URL of the image last long-pressed; read by the view action and by SaveImageTask.
     */
    private String imageUrl = "";
    private ActionPopupWindow longClickPopup;

    @Override
    public void updateTrackInfo() {
        super.updateTrackInfo();
        int currPlayId = (int) AudioPlayer.getCurrentAudioId();
        if (currPlayId == classId) {
            if (AudioPlayer.isPlaying()) {
                playImage.setImageResource(R.drawable.z_icon_play);
                playImage.setLayoutParams(playIconParams);
                // Polling is posted again because progressRunnable stops itself once playback
                // pauses.
                playProgressBar.postDelayed(progressRunnable, 200);
            } else {
                playImage.setImageResource(R.drawable.z_icon_pause);
                playImage.setLayoutParams(pauseIconParams);
            }
        }
    }

}
