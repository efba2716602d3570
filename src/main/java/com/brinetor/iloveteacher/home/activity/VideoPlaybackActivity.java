/*
 * Plays back a recorded live class in a Jzvd player above a WebView that shows the class's chapter
 * page, and records how much of the video was watched. The launching Intent either carries a full
 * RoomType under "roomtype", or only "classId" and "vid"; in the second case the video starts at
 * once and loadRoomInfo fills the roomType field later. Watch progress goes through saveProgress,
 * called from the completion listener and from onPause, and it does nothing while roomType is
 * still null. Long-pressing an image in the page opens a popup that either opens the image in
 * ShowImgActivity or downloads it to external storage with SaveImageTask.
 */
package com.brinetor.iloveteacher.home.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStdSpeed;

import com.brinetor.base.analytics.AnalyticsAgent;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.classrecord.ClassRecord;
import com.brinetor.base.classrecord.ClassRecordSaveTask;
import com.brinetor.base.javascript.JSInterface;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.api.ApiUrls;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.torlevo.playercore.JZTorlevoCore;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.FileUriUtils;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.UrlUtils;
import com.brinetor.base.view.ShowImgActivity;
import com.brinetor.base.widgets.ActionPopupWindow;
import com.brinetor.course.live.bean.RoomType;
import com.brinetor.iloveteacher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * 视频直播回放
 */
public class VideoPlaybackActivity extends BaseActivity {

    private static final String TAG = "VideoPlaybackActivity";

    /**
     * Set only after the completion listener has saved a full-length record, so onPause skips the
     * partial record for that finished play.
     */
    private boolean completed;//视频是否播放完成

    private WebView webView;
    private JzvdStdSpeed player;
    /**
     * Source of classid, courseid and the names in every play record; null until the Intent
     * supplies it or loadRoomInfo succeeds.
     */
    private RoomType roomType;//直播回放信息
    /**
     * While this stays empty, uploadPlayRecord writes no ClassRecord, though reportPlayRecord
     * still sends its event.
     */
    private String userId = "";
    /**
     * Unix seconds kept as a string; sent as inter_time, parsed back to a long for ClassRecord,
     * and restarted after a completed play so a replay counts as a new session.
     */
    private String startTime;//视频开始播放时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_playback);
        initView();
        initData();
        addListener();
    }

    @Override
    public void initView() {
        // The video box keeps a 16:9 ratio at full screen width, e.g. 1080 px wide gives 1080 / 16
        // * 9 = 607.5, truncated to 607 px high.
        int width = getResources().getDisplayMetrics().widthPixels;
        FrameLayout videoLayout = (FrameLayout) findViewById(R.id.video_conatiner);
        LinearLayout.LayoutParams videoLL = new LinearLayout.LayoutParams(width, (int) (width / 16f * 9f));
        videoLayout.setLayoutParams(videoLL);

        player = (JzvdStdSpeed) findViewById(R.id.player);

        // The listener is a static field on Jzvd shared by every player, so onDestroy sets it back
        // to null.
        Jzvd.onCustomBackListener = new Jzvd.OnCustomBackListener() {

            @Override
            public void backPress() {
                finish();
            }
        };

        player.onCompleteListener = new Jzvd.OnCompleteListener() {

            @Override
            public void onComplete() {
                // The full duration is recorded first; the flag set next stops onPause from
                // sending a second, shorter record for the same play.
                saveProgress(true);
                completed = true;
            }
        };

        webView = (WebView) findViewById(R.id.content);
    }

    @Override
    public void initData() {
        userId = new PrefUtils(this).getUserId();
        startTime = String.valueOf(System.currentTimeMillis() / 1000L);//当前时间距离1970年的总秒数

        Intent i = getIntent();
        roomType = (RoomType) i.getSerializableExtra("roomtype");
        String classId = i.getStringExtra("classId");
        String vid = i.getStringExtra("vid");
        // Without a RoomType only the class and video ids are known, so playback starts right away
        // and the room info needed for progress records is fetched afterwards.
        if (roomType == null) {
            initWebView(classId);
            playVideoById(vid);
            loadRoomInfo(this, classId);
        } else {
            RoomType.Data data = roomType.data;
            initWebView(data.classid);
            playRoomVideo(data);
        }
    }



    @Override
    public void addListener() {

    }

    private void playRoomVideo(RoomType.Data data) {
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // The "torlevo" domain plays by video id through JZTorlevoCore; any other domain plays the
        // backurl address with the system media core.
        if ("torlevo".equals(data.duobei_domain)) {
            //保利威播放器
            player.setUp(data.vid, "", 0, JZTorlevoCore.class);
        } else {
            //系统播放器
            player.setUp(data.backurl, "", 0, JZMediaSystem.class);
        }
        // FULLSCREEN_ORIENTATION above is static, so landscape full screen applies to every Jzvd
        // player in the process, not just this one.
        player.backButton.setVisibility(View.VISIBLE);
    }

    private void playVideoById(String vid) {
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // A vid containing "/" is treated as a playable address for the system core, e.g.
        // "live/a.mp4"; a bare id without a slash goes to JZTorlevoCore.
        if (vid.contains("/")) {
            //系统播放器
            player.setUp(vid, "", 0, JZMediaSystem.class);
        } else {
            //保利威播放器
            player.setUp(vid, "", 0, JZTorlevoCore.class);
        }
        player.backButton.setVisibility(View.VISIBLE);
    }

    /**
     * 上传播放记录
     *
     * @param duration      视频总长度
     * @param playLength    播放长度
     * @param roomType      直播回放信息
     * @param videoPlayMode 类型
     */
    private void uploadPlayRecord(long duration, long playLength, RoomType roomType, int videoPlayMode) {
        // All inputs must be usable or nothing is saved. Progress is the watched fraction, e.g.
        // 300 s of a 1200 s video gives 0.25, and the record is handed to ClassRecordSaveTask.
        if (duration > 0
            && playLength > 0
            && roomType != null
            && videoPlayMode > 0
            && !TextUtils.isEmpty(userId)) {
            float progress = duration > 0 ? (float) playLength / duration : 0.0f;
            RoomType.Data data = roomType.data;
            ClassRecord classRecord = new ClassRecord(videoPlayMode, data.courseid, data.classid,
                    userId, data.coursename, data.classname, progress, Long.parseLong(startTime),
                    playLength);
            new ClassRecordSaveTask().execute(classRecord);
        }
    }

    /**
     * 播放记录统计
     *
     * @param playLength    播放时间
     * @param videoPlayMode 播放类型
     */
    private void reportPlayRecord(String classId, long playLength, int videoPlayMode) {
        // Sends one play_record analytics event of five name/value rows. leave_time is read at
        // call time, so with inter_time it spans the session, e.g. inter_time 1000 and a call at
        // second 1600 give leave_time 1600.
        if (!TextUtils.isEmpty(classId) && playLength > 0 && videoPlayMode > 0) {
            String[][] params = new String[5][4];
            params[0][0] = "classid";
            params[0][1] = classId;
            params[1][0] = "play_length";
            params[1][1] = String.valueOf(playLength);
            params[2][0] = "inter_time";
            params[2][1] = startTime;
            params[3][0] = "leave_time";
            params[3][1] = String.valueOf(System.currentTimeMillis() / 1000L);
            params[4][0] = "type";
            params[4][1] = String.valueOf(videoPlayMode);
            //统计
            AnalyticsAgent.sendEvent(AppCtx.getContext(), "play_record", null, params);
        }
    }

    private void initWebView(String classId) {
        //设置WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        //设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Third-party cookies are enabled once a page finishes, only on API 21 and above
                // where the call exists.
                CookieManager cookieManager = CookieManager.getInstance();
                if (Build.VERSION.SDK_INT >= 21) {
                    cookieManager.setAcceptThirdPartyCookies(webView, true);
                }
                cookieManager.getCookie(url);
                super.onPageFinished(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http or https links on the same host as the home URL stay in this WebView.
                // Any other link, such as a tel: link or an https page on another host, is handed
                // to the system through ACTION_VIEW.
                Uri target = Uri.parse(url);
                String homeHost = Uri.parse(ApiUrls.getHomeUrl()).getHost();
                String scheme = target.getScheme();
                if (target.getHost() != null && target.getHost().equalsIgnoreCase(homeHost)
                        && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                    return false;
                }
                try {
                    // If no app can open the link, the exception is caught and true is still
                    // returned, so the WebView does not load it either.
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        // This helper changes several of the same settings itself; the calls after it run later
        // and take effect over it.
        setLongClickSaveImg(webView);//支持长按网页保存图片
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptEnabled(true);
        // Pages loaded here can reach the JSInterface object through the JavaScript name "appObj".
        webView.addJavascriptInterface(new JSInterface(this, webView), "appObj");
        //设置脚本是否允许自动打开弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        //启用或禁用HTML5 AppCache Web应用程序API。这用于允许应用程序缓存，然后即使在启动应用程序时用户的设备处于脱机状态，也可以使用它
        webSettings.setAppCacheEnabled(true);

        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // scroll
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // mixed
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // print log
        if (Build.VERSION.SDK_INT >= 19 && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= 17) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        String homeUrl = ApiUrls.getHomeUrl();
        // The chapter page is the home URL plus the class id query, e.g. a class id of 42 gives
        // home + "live/chapter_detail?id=42", before UrlUtils.buildUrl adjusts it.
        String url = homeUrl + "live/chapter_detail?id=" + classId;

        url = UrlUtils.buildUrl(url);
        webView.loadUrl(url);
    }

    /**
     * 请求直播回放信息
     *
     * @param context
     * @param classId 课程ID
     */
    public void loadRoomInfo(final Context context, final String classId) {
        // The progress dialog is dismissed on both the error and the success path, so a failed
        // request still closes it.
        DialogUtil.showProgress(context, "加载中");
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.liveChapterPlayInfoUrl);
        String[][] nameValuePairs = new String[1][2];
        nameValuePairs[0][0] = "id";
        nameValuePairs[0][1] = classId;

        httpRequest.post(context, RoomType.class, nameValuePairs, new ResultCallback<RoomType>() {
            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                DialogUtil.dismissProgress();
            }

            @Override
            public void callback(RoomType response) {
                DialogUtil.dismissProgress();
                // Only a code of 200 stores the returned uid as the saved user id and sets
                // roomType, which turns on progress recording for this screen.
                if (response.code == 200) {
                    PrefUtils prefs = new PrefUtils(context);
                    prefs.setUserId(response.data.uid);
                    VideoPlaybackActivity.this.roomType = response;
                }
            }
        });
    }

    protected void saveProgress(boolean finished) {
        if (roomType != null && player != null) {
            // Records are sent only for player states 3, 5 and 6; in any other state saveProgress
            // does nothing.
            int currentState = player.state;//当前播放器状态
            if (currentState == 3
                || currentState == 5
                || currentState == 6) {
                // The player reports milliseconds; dividing by 1000 gives whole seconds, e.g.
                // 754300 ms becomes 754 s.
                long duration = player.getDuration() / 1000L;
                long progress;
                String classId = roomType.data.classid;
                // A finished play counts the whole duration as watched and then restarts
                // startTime, so watching again later starts a new session.
                if (finished) {
                    progress = duration;
                    //重看
                    reportPlayRecord(classId, progress, 2);
                    uploadPlayRecord(duration, progress, roomType, 2);
                    startTime = String.valueOf(System.currentTimeMillis() / 1000L);//当前时间距离1970年的总秒数

                } else {
                    // A partial play counts only the position reached, e.g. 95000 ms gives 95 s;
                    // both paths use type 2 for the report and the stored record.
                    progress = player.getCurrentPositionWhenPlaying() / 1000L;
                    reportPlayRecord(classId, progress, 2);
                    uploadPlayRecord(duration, progress, roomType, 2);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When Jzvd handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            Jzvd.onCustomBackListener = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress must be read before resetAllVideos below, because the reset changes the
        // player's state and position that saveProgress reads.
        if (!completed) {
            saveProgress(false);
        }
        if (player != null) {
            Jzvd.resetAllVideos();
        }
    }

    /**
     * 设置网页上的图片长按保存
     */
    public void setLongClickSaveImg(WebView mWebView) {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setUseWideViewPort(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setTextZoom(100);
        // The touch listener keeps the last touch point so the popup can appear where the finger
        // was.
        mWebView.setOnTouchListener(touchListener);// 获取触摸坐标
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                WebView web_view = (WebView) view;
                // The hit test tells what page element was under the long press; a null result or
                // UNKNOWN_TYPE lets the WebView handle the press normally.
                WebView.HitTestResult result = web_view.getHitTestResult();// 获取图片位置
                if (result == null) {
                    return false;
                }
                int type = result.getType();// 获取点击内容的类型
                if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false;
                }
                // A new popup is built on each long press but only shown for images, 10 px below
                // the touch point; every other known hit type still consumes the press.
                popupMenu = new ActionPopupWindow(VideoPlaybackActivity.this, 0x05,
                    DensityUtils.dip2px(
                        VideoPlaybackActivity.this, 120), DensityUtils.dip2px(VideoPlaybackActivity.this,
                        90));
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    // 获取点击图片地址
                    imageUrl = result.getExtra();
                    popupMenu.showAtLocation(view, Gravity.LEFT | Gravity.TOP, touchX, touchY + 10);
                }
                // 添加长按图片之后的选择项,例如：查看原图，保存图片
                popupMenu.getItemView(R.id.item_longclicked_viewImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupMenu.dismiss();
                        // 查看原图
                        Intent intent = new Intent(VideoPlaybackActivity.this, ShowImgActivity.class);
                        intent.putExtra("info", imageUrl);
                        startActivity(intent);

                    }
                });

                // 保存图片
                popupMenu.getItemView(R.id.item_longclicked_saveImage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupMenu.dismiss();
                        SaveImageTask task = new SaveImageTask();
                        task.execute();

                    }
                });
                return true;
            }
        });

    }

    /**
     * Last touch coordinates in the WebView's own pixels, written on every touch event.
     */
    private int touchX;
    private int touchY;
    private String imageUrl = "";
    private ActionPopupWindow popupMenu;
    //点击时的坐标
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            // Returning false leaves the event to the WebView, so scrolling and clicks still work.
            return false;
        }
    };

    /**
     * Downloads imageUrl on a background thread and returns a message for the Toast; any exception
     * becomes a failure message with its text instead of crashing.
     */
    private class SaveImageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {
            String result = "";

            try {
                //从imageUrl读取图片并保存到SDCard
                String sdcard = Environment.getExternalStorageDirectory().toString();
                String cacheFile = sdcard + File.separator + "Woaijiaoshi" + File.separator
                    + "ADCache";
                File path = new File(cacheFile);
                if (!path.exists()) {
                    path.mkdirs();
                }
                //得到图片的后缀名
                String extension = ".jpg";
                // The file is named with ".png" whenever that text appears anywhere in the URL,
                // and ".jpg" otherwise.
                if (imageUrl.contains(".png")) {
                    extension = ".png";
                }
                // The current time in milliseconds is used as the file name, so saves made at
                // different moments do not overwrite each other.
                File image = new File(cacheFile + File.separator + ((new Date()).getTime()) + extension);
                // 创建URL对象
                URL url = new URL(imageUrl);

                // 开始连接网络
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // The connection attempt gives up after 20 seconds, which ends in the failure
                // message.
                con.setConnectTimeout(20000);

                int reCode = con.getResponseCode();
                InputStream inputStream = null;
                if (reCode == 200) {
                    inputStream = con.getInputStream();
                }
                // 读取图片文件到本地
                byte[] buffer = new byte[4 * 1024];
                FileOutputStream fos = new FileOutputStream(image);
                int len = -1;

                // Copies the response to the file in chunks of up to 4 KB until read returns -1 at
                // end of stream.
                while (true) {
                    len = inputStream.read(buffer);
                    if (len == -1)
                        break;
                    fos.write(buffer, 0, len);
                }
                fos.close();
                result = "图片已保存至：" + image.getAbsolutePath();

                //结束时发送广播,通知图片文件结束对媒体文件扫描更新
                Intent installIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = FileUriUtils.getFileUri(image);
                installIntent.setData(contentUri);
                sendBroadcast(installIntent);
                //保存成功后，再进行媒体扫描
                MediaScannerConnection.scanFile(VideoPlaybackActivity.this, new String[]{image.getAbsolutePath()}, null, null);
            } catch (Exception e) {
                result = "保存失败！" + e.getLocalizedMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so the Toast shows either the saved path or
            // the failure text.
            Toast.makeText(VideoPlaybackActivity.this, result, Toast.LENGTH_LONG).show();
        }

    }
}
