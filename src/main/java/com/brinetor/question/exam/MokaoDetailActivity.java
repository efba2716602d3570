/*
 * Shows one mock exam's detail page. A WebView loads the paper's detail or report page, and a
 * single action button with a countdown reflects the exam state sent by the server. onResume calls
 * requestExamState, which stores remainingTime and totalTime, sets the button through
 * applyExamState and starts refreshTimer on the shared handler. The handler's 1111 case counts
 * remainingTime down and fetches the state again at each phase boundary. The button's listeners
 * sign up, open the exam, or run the chain loadPaperIds → loadPaperQuestions → loadPaperResults,
 * which fills the local question database before opening the result or analysis screen.
 */
package com.brinetor.question.exam;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.javascript.JSInterface;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.model.Share_Bean;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.api.ApiUrls;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.AppVersionUtils;
import com.brinetor.base.utils.CountdownHelper;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ShareImageCache;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.view.BaseWebViewActivity;
import com.brinetor.base.view.DynamicWebViewActivity;
import com.brinetor.base.view.ShareActivity;
import com.brinetor.base.widgets.BaseCountDownTimerView;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.db.SaveQuestionsTask;
import com.brinetor.question.db.SaveResultTask;
import com.brinetor.question.exam.api.ExamApi;
import com.brinetor.question.exam.model.MokaoState;
import com.brinetor.question.exam.model.PaperId;
import com.brinetor.question.exam.model.PaperIds;
import com.brinetor.question.exam.model.PaperQuestions;
import com.brinetor.question.exam.model.ResultDataExamResult;
import com.brinetor.question.exam.model.ResultResponse;
import com.brinetor.question.exam.model.SignUpResponse;
import com.brinetor.question.exercise.AnalysisActivity;
import com.brinetor.question.exercise.util.ObjectiveQuestionScanner;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MokaoDetailActivity extends BaseWebViewActivity implements
        OnClickListener {
    /**
     * Used as the broadcast action in broadcastFinish and as the page name in the analytics calls
     * in onPause and onResume.
     */
    public static final String MOKAO_DETAIL_ACTION = "MokaoDetailActivity";

    private ImageView backImage;
    private TextView titleText;
    private TextView settingText;
    private ImageView shareImage;
    private WebView webView;
    private TextView actionButton;

    private ProgressBar progressBar;
    private LinearLayout timerLayout;
    private TextView timerText;
    private View contentLayout;
    private BaseCountDownTimerView countDownView;

    private String paperName;//试卷名称
    private MokaoState.ShuoMingMsg mokaoMessage;//考场说明数据
    /**
     * Report time from the server, passed to MokaoActivity as "resultTime".
     */
    private String createReportTime;

    private ToastUtils toastUtils;
    private PrefUtils prefUtils;
    private String paperId;
    private DBQuestionUtils dbQuestionUtils;

    private int needInfo;//大于0时报名成功后进入报名信息页面
    /**
     * Value 2 loads the report URL and logs the "mock_shareafter" event; any other value loads the
     * detail URL and logs "mock_sharebefore".
     */
    private int urlFlag;


    /**
     * Becomes negative once the exam has started; the handler's 1111 case decrements it by one per
     * message.
     */
    private int remainingTime;//距离考试开始的秒数
    /**
     * Set from endtime minus starttime, so it is in the same unit the server uses for duration.
     */
    private int totalTime;//考试时长
    private final int answerTimeLimit = 30 * 60;
    /**
     * Filled by loadPaperIds and read by joinPaperIds.
     */
    private List<PaperId> paperIds;
    /**
     * Built lazily in requestExamState around the handler; stopped in onResume before each new
     * state request and again in onDestroy.
     */
    private CountdownHelper refreshTimer;//计时器
    /**
     * The index order follows the attribute array in initData: 2 is the grey drawable used for a
     * disabled button and 3 the orange one used for an active button.
     */
    private TypedArray styledAttrs;
    private Handler handler;
    private View nightCoverView;

    /**
     * Built in initData and attached to actionButton by the apply*State methods and requestSignUp.
     */
    private OnClickListener signUpListener,startExamListener,resultListener,reviewListener;

    private final int examWindowSeconds = 30*60;//考试允许进入的时间
    private final int graceSeconds = 15 * 60;//考试结束后的缓冲时间
    private final int stateNotSignedUp = 0;
    private final int stateSignedUp = 1;
    private final int stateExpired = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and addListener, because both use the views it looks
        // up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_mokao_detail);
        prefUtils = AppCtx.getInstance().getPrefUtils();
        initView();
        initData();
        addListener();
    }

    @Override
    public boolean needSkin() {
        return true;
    }

    @Override
    public void initView() {
        backImage = (ImageView) findViewById(R.id.img_actionbar_main_back);
        titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
        settingText = (TextView) findViewById(R.id.txt_actionbar_main_setting);
        shareImage = (ImageView) findViewById(R.id.img_mokao_detail_share);
        webView = (WebView) findViewById(R.id.webview_mokao_detail);
        actionButton = (TextView) findViewById(R.id.btn_mokao_detil);

        progressBar = (ProgressBar) findViewById(R.id.progress_web);
        countDownView = (BaseCountDownTimerView) findViewById(R.id.timer_countdown);
        timerText = (TextView) findViewById(R.id.tv_timer);
        timerLayout = (LinearLayout) findViewById(R.id.ll_timer);
        contentLayout = findViewById(R.id.layout);

        nightCoverView = findViewById(R.id.night_theme_cover);

        int skinType = new SkinSettings(this).getSkinType();
        // Skin type 1 shows a cover view over the content; any other type hides it.
        nightCoverView.setVisibility(skinType == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void initData() {
        titleText.setText("");
        toastUtils = new ToastUtils(this);
        prefUtils = AppCtx.getInstance().getPrefUtils();
        dbQuestionUtils = new DBQuestionUtils(this);

        // Each request URL and every screen started from here carries this id.
        paperId = getIntent().getStringExtra("id");

        // 1. WebChromeClient : 配置进度更新
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again if it is hidden and
                // updates its progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(android.view.View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(android.view.View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        webView.setWebChromeClient(chromeClient);

        // 2.WebViewClient : 页面加载完成后开启图片加载
        final WebSettings settings = webView.getSettings();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Turns image loading back on once a page has finished, for API levels where it
                // was switched off below.
                if (!settings.getLoadsImagesAutomatically()) {
                    settings.setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回true表示已经处理，否则由WebView框架处理。
                if (isAppPageUrl(url)) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        // 低版本在页面加载完成后再加载图片

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later images load with the page. Older versions start with images off,
            // and onPageFinished switches them on.
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        // 3. WebSettings : 配置基本参数
        setLongClickSaveImg(webView);
        settings.setJavaScriptEnabled(true);
        // Page scripts reach the JSInterface under the name "appObj".
        webView.addJavascriptInterface(new JSInterface(this, webView),"appObj");
        settings.setSupportZoom(true); // 支持缩放
        settings.setDisplayZoomControls(false); // 设置不用原生的控件
        settings.setTextZoom(100); // 不使用webview的字体大小做适配
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true); // 自适应屏幕
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control获取数据。

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        signUpListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button listener first sends the MOKAO_DETAIL_ACTION broadcast and then does
                // its own work.
                broadcastFinish();
                requestSignUp();
            }
        };
        startExamListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                broadcastFinish();
                Intent intent = new Intent(MokaoDetailActivity.this,MokaoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("paperid",paperId);
                bundle.putString("name",paperName);

                // Passes the exam seconds still left, which is totalTime + remainingTime. For
                // example, 7200 + (-600) gives 6600. Once remainingTime is below -totalTime that
                // sum would be negative, so the full totalTime is passed instead.
                if(remainingTime < -totalTime){
                    bundle.putInt("time",totalTime);
                }else{
                    bundle.putInt("time",totalTime + remainingTime);
                }
                bundle.putString("resultTime",createReportTime);
                // mokaoMessage is null until a state response has arrived, and then the exam-room
                // fields are left out of the bundle.
                if(mokaoMessage!=null){
                    bundle.putString("subject",mokaoMessage.subject);
                    bundle.putString("times",mokaoMessage.times);
                    bundle.putString("scores",mokaoMessage.scores);
                    bundle.putString("notes",mokaoMessage.notes);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
        // true sends the chain on to MoKaoResultActivity; reviewListener passes false and ends in
        // AnalysisActivity.
        resultListener  = new OnClickListener() {
            @Override
            public void onClick(View v) {
                broadcastFinish();
                loadPaperIds(paperId, true);
            }
        };
        reviewListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                broadcastFinish();
                loadPaperIds(paperId,false);
            }
        };
        // getDrawable(2) and getDrawable(3) throughout this class depend on this order.
        styledAttrs = obtainStyledAttributes(new int[]{
                R.attr.bg_white,
                R.attr.bg_disable_button,
                R.attr.drawable_classdetail_greey,
                R.attr.drawable_rectangle_orange,
                R.attr.txt_red_price,R.attr.txt_white});
        // Created on the main thread, so it handles messages there even when they are sent from
        // saveQuestionRecords' background thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Messages 0 and 1 disable and re-enable the button around the loading chain;
                    // the drawable swap keeps its look in step with its enabled state.
                    case 0:
                        if (actionButton != null) {
                            actionButton.setEnabled(false);//禁用
                            actionButton.setBackgroundDrawable(styledAttrs.getDrawable(2));
                        }
                        break;
                    case 1:
                        if (actionButton != null) {
                            actionButton.setEnabled(true);//启用
                            actionButton.setBackgroundDrawable(styledAttrs.getDrawable(3));
                        }
                        break;
                    case 2:
                        toastUtils.showStringCentered("请求的题目不存在", Toast.LENGTH_SHORT);
                        break;
                    case 1111:
                        // Each 1111 message counts as one second passing.
                        remainingTime--;

                        // Fetches the state again exactly at each phase boundary. With totalTime
                        // 7200 that is at 1800, 0, -1800, -7200 and -8100. The server's duration
                        // then replaces the local count, and applyExamState moves the button into
                        // the next phase.
                        if (remainingTime == examWindowSeconds ||
                                remainingTime == 0 ||
                                remainingTime == -examWindowSeconds ||
                                remainingTime == -totalTime ||
                                remainingTime == -(totalTime + graceSeconds)) {
                            Log.e("timeover", "duration:" + remainingTime);
                            new HttpRequest(ApiEndpoints.incorrectExamStateUrl + ""
                                    + paperId).post(MokaoDetailActivity.this,
                                    MokaoState.class, null, new ResultCallback<MokaoState>() {
                                        @Override
                                        public void callback(MokaoState state) {
                                            if (state.code == 200) {
                                                // Only these fields are refreshed; needInfo, urlFlag
                                                // and createReportTime keep the values from
                                                // requestExamState.
                                                remainingTime = state.data.duration;
                                                totalTime = state.data.endtime - state.data.starttime;
                                                paperName = state.data.papername;
                                                mokaoMessage = state.data.mokaomessage;
                                                applyExamState(state.data);
                                            }
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                            Log.e("timeover", "handler-timeover");
                        }

                        break;
                }
            }
        };
    }

    /**
     * Returns true only for http or https URLs whose host matches, ignoring case, the host of the
     * detail URL, the report URL or the home URL. A null URL gives false. If none of those three
     * parses to a host, anyKnownHost stays false and every non-null URL is treated as an app page.
     */
    private boolean isAppPageUrl(String url) {
        if (url == null) {
            return false;
        }
        String[] appUrls = {
                String.valueOf(ApiEndpoints.incorrectExamDetailUrl),
                String.valueOf(ApiEndpoints.incorrectExamReportUrl),
                String.valueOf(ApiUrls.getHomeUrl())};
        boolean anyHostKnown = false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        for (String appUrl : appUrls) {
            String appHost = Uri.parse(appUrl).getHost();
            if (appHost == null) {
                continue;
            }
            anyHostKnown = true;
            if (host != null && appHost.equalsIgnoreCase(host)
                    && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                return true;
            }
        }
        return !anyHostKnown;
    }

    /**
     * Turns on the view's drawing cache, builds it and returns a bitmap created from it, so the
     * image shows the view as it is currently drawn.
     */
    private Bitmap captureViewBitmap(View capturedView) {
        capturedView.setDrawingCacheEnabled(true);
        capturedView.buildDrawingCache();
        return Bitmap.createBitmap(capturedView.getDrawingCache());
    }

    /**
     * @description：Listener 各种监听器
     */
    @Override
    public void addListener() {
        backImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back steps through the WebView history first and closes the activity only when there is
        // none.
        if (id == R.id.img_actionbar_main_back) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (id == R.id.img_mokao_detail_share) {
            if(urlFlag==2){
                com.brinetor.base.analytics.AnalyticsAgent.onEventWithParam(this, "mock_shareafter",
                        null, "paperid", paperId);
            }else{
                com.brinetor.base.analytics.AnalyticsAgent.onEventWithParam(this, "mock_sharebefore",
                        null, "paperid", paperId);
            }
            MobclickAgent.onEvent(this, "share_mokaoDetail");
            // The loading dialog is dismissed in both callbacks. A response code other than 200
            // does nothing more.
            DialogUtil.showLoadingDialog(this, "");
            ShareManager.getInstance().fetchShareBean(MokaoDetailActivity.this, paperId, ShareType.MokaoDetail, new ResultCallback<Share_Bean>() {
                @Override
                public void callback(Share_Bean data) {
                    DialogUtil.dismissTopDialog();
                    if (data.code == 200) {

                        // The snapshot goes into the static ShareImageCache.shareBitmap before
                        // ShareActivity is started.
                        ShareImageCache.shareBitmap = captureViewBitmap(contentLayout);
                        Intent intent = ShareActivity.createShareIntentWithOptions(MokaoDetailActivity.this,
                                paperId,
                                data.result,
                                ShareType.MokaoDetail,
                                true,
                                false);
                        startActivity(intent);
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    DialogUtil.dismissTopDialog();
                }
            });
        }
    }

    /**
     * @description：拿到试卷的id
     */
    private void loadPaperIds(String paperId, final boolean showResult) {
        // Message 0 disables the button until a later message 1 re-enables it. Each failure branch
        // below sends 1, and the empty-list and non-200 branches also send 2 to show the not-found
        // toast.
        DialogUtil.showLoadingDialog(this, "");
        sendLoadingMessage();
        ExamApi.getPaperIds(this, paperId, new ResultCallback<PaperIds>() {
            @Override
            public void callback(final PaperIds data) {
                if (data.getCode() == 200) {
                    // Local questions are cleared before the new ids are stored, so only this
                    // paper's questions remain.
                    dbQuestionUtils.clearQuestions();
                    paperIds = data.getData();
                    if (paperIds.size() < 1) {
                        DialogUtil.dismissTopDialog();
                        sendDoneMessage();
                        sendErrorMessage();
                        return;
                    }
                    // saveQuestionRecords runs on its own thread, and loadPaperQuestions starts
                    // without waiting for it.
                    saveQuestionRecords(paperIds);
                    String mapStr = joinPaperIds();
                    loadPaperQuestions(mapStr, showResult);
                } else {
                    DialogUtil.dismissTopDialog();
                    sendDoneMessage();
                    sendErrorMessage();
                }
            }

            @Override
            public void onError(Exception e) {
                DialogUtil.dismissTopDialog();
                sendDoneMessage();
                e.printStackTrace();
            }
        });
    }

    /**
     * @description：拼接paperid的中间参数
     */
    private String joinPaperIds() {
        // Joins the ids with commas, so ids 11 and 12 give "11,12," and then "11,12" after the
        // last character is dropped. The drop depends on the first comma sitting past index 0: an
        // empty list stays empty, and an empty first id leaves the trailing comma in place.
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < paperIds.size(); i++) {
            buffer.append(paperIds.get(i).getId());
            buffer.append(",");
        }
        if (buffer.indexOf(",") > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    /**
     * @description：将试卷题目保存到数据库
     */
    private void loadPaperQuestions(String joinedIds, final boolean showResult) {
        // Fetches the questions for the joined ids. loadPaperResults is called only after
        // SaveQuestionsTask reports that they are saved.
        ExamApi.getPaperQuestions(this, joinedIds, new ResultCallback<PaperQuestions>() {
            @Override
            public void callback(final PaperQuestions data) {
                new SaveQuestionsTask(MokaoDetailActivity.this, new SaveQuestionsTask.QuestionsSaveCallback() {
                    @Override
                    public void onQuestionsSaved() {
                        loadPaperResults(data,showResult);
                    }
                }).execute(data.getData());
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismissTopDialog();
                sendDoneMessage();
            }
        });
    }

    /**
     * @description：获取考试结果并保存到数据库
     */
    private void loadPaperResults(final PaperQuestions paperQuestions, final boolean showResult) {
        // Posts to the result URL for this paper. Global and personal stats are cleared before the
        // response is checked, so both branches start from empty stats.
        new HttpRequest(ApiEndpoints.incorrectExamResultUrl + ""
                + paperId).post(MokaoDetailActivity.this, ResultResponse.class, null, new ResultCallback<ResultResponse>() {

            @Override
            public void callback(ResultResponse resultResponse) {
                dbQuestionUtils.clearGlobalStats();
                dbQuestionUtils.clearPersonalStats();

                if (showResult) {
                    // The result screen needs examresult, record and questions. If any is missing,
                    // the chain stops here with the dialog closed and the button re-enabled.
                    if (resultResponse == null || resultResponse.getData() == null
                            || resultResponse.getData().getExamresult() == null
                            || resultResponse.getData().getRecord() == null
                            || resultResponse.getData().getQuestions() == null) {
                        DialogUtil.dismissTopDialog();
                        sendDoneMessage();
                        toastUtils.showStringCentered("", Toast.LENGTH_SHORT);
                        return;
                    }

                    final ResultDataExamResult result = resultResponse.getData().getExamresult();
                    // The record's duration string is parsed with Integer.valueOf, so a
                    // non-numeric value throws NumberFormatException before anything is saved.
                    final String timeCost = CountdownHelper.formatSeconds(Integer.valueOf(resultResponse.getData().getRecord().getDuration()));
                    new SaveResultTask(MokaoDetailActivity.this, new SaveResultTask.SaveCallback() {
                        @Override
                        public void onResultSaved() {
                            DialogUtil.dismissTopDialog();
                            sendDoneMessage();
                            Intent intent = new Intent(MokaoDetailActivity.this, MoKaoResultActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("paperid", paperId);
                            bundle.putString("title", paperName);
                            bundle.putString("time", timeCost);
                            bundle.putString("personalscore", String.valueOf(result.getPersonalscore()));
                            bundle.putString("totalscore", String.valueOf(result.getTotalscore()));
                            bundle.putString("paiming", String.valueOf(result.getPaiming()));
                            bundle.putString("total", String.valueOf(result.getTotal()));
                            // Counts the examinees ranked below this one. For example, total 500
                            // and rank 120 give 380.
                            bundle.putString("wincount", String.valueOf(result.getTotal() - result.getPaiming()));
                            bundle.putString("maxscore", String.valueOf(result.getMaxscore()));
                            bundle.putString("minscore", String.valueOf(result.getMinscore()));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }).execute(resultResponse.getData());
                } else {
                    // Review needs only the questions; it opens AnalysisActivity showing all
                    // questions from position 0.
                    if (resultResponse == null || resultResponse.getData() == null
                            || resultResponse.getData().getQuestions() == null) {
                        DialogUtil.dismissTopDialog();
                        sendDoneMessage();
                        toastUtils.showStringCentered("", Toast.LENGTH_SHORT);
                        return;
                    }

                    new SaveResultTask(MokaoDetailActivity.this, new SaveResultTask.SaveCallback() {
                        @Override
                        public void onResultSaved() {
                            DialogUtil.dismissTopDialog();
                            sendDoneMessage();
                            Intent intent = new Intent(MokaoDetailActivity.this, AnalysisActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("showAll", true);
                            bundle.putString("title", paperName);
                            bundle.putInt("targetPosition", 0);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        }
                    }).execute(resultResponse.getData());
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                toastUtils.showStringCentered("", Toast.LENGTH_SHORT);
                DialogUtil.dismissTopDialog();
                sendDoneMessage();
            }
        });
    }

    /**
     * @description：将题目顺序和分值保存到数据库
     */
    private void saveQuestionRecords(final List<PaperId> paperIds) {
        // Rebuilds the local history on a background thread. Each question gets a running rank
        // starting at 1, plus a score.
        if (paperIds != null && paperIds.size() >= 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ObjectiveQuestionScanner scanner = new ObjectiveQuestionScanner(
                            MokaoDetailActivity.this);

                    dbQuestionUtils.clearHistory();
                    try {
                        int rank = 0;
                        for (int i = 0; i < paperIds.size(); i++) {
                            PaperId paperId = paperIds.get(i);
                            String typeStr = paperId.getType();
                            // A non-numeric type throws NumberFormatException; the catch below
                            // then stops every remaining insert.
                            int type = Integer.valueOf(typeStr);

                            switch (type) {
                                // Types 8, 16, 18 and 19 are stored one row per child, keyed by
                                // the child's question id and id. For example, a plain question
                                // followed by a type 8 group with two children gets ranks 1, 2 and
                                // 3.
                                case 8:
                                case 16:
                                case 18:
                                case 19:
                                    List<PaperId> items = paperId.getItems();
                                    for (int itemIdx = 0; itemIdx < items.size(); itemIdx++) {
                                        PaperId item = items.get(itemIdx);
                                        // A child of type "4" is stored with the flag "0" and
                                        // every other child with "1".
                                        if (item.getType().equals("4")) {
                                            dbQuestionUtils
                                                    .insertHistory(item.getQuestionid(),
                                                            item.getId(),
                                                            String.valueOf(++rank), "0");
                                        } else {
                                            dbQuestionUtils
                                                    .insertHistory(item.getQuestionid(),
                                                            item.getId(),
                                                            String.valueOf(++rank),
                                                            "1");
                                        }
                                        dbQuestionUtils.updateScore(item.getScore(),
                                                item.getQuestionid(),
                                                item.getId());
                                    }
                                    break;
                                default:
                                    // Any other type is stored under its own id with "0" as the
                                    // second key, and its flag comes from the scanner.
                                    dbQuestionUtils.insertHistory(paperId.getId(), "0",
                                            String.valueOf(++rank),
                                            scanner.checkObjective(typeStr));
                                    dbQuestionUtils.updateScore(paperId.getScore(),
                                            paperId.getId(),
                                            "0");
                                    break;
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        // Sends the same handler messages as the other failure paths in the
                        // loading chain.
                        DialogUtil.dismissTopDialog();
                        sendDoneMessage();
                        sendErrorMessage();
                    }
                }
            }).start();
        }
    }

    private void setActionButton(Drawable drawable, String text) {
        actionButton.setBackgroundDrawable(drawable);
        actionButton.setText(text);
    }

    private void setActionClickListener(OnClickListener listener){
        actionButton.setOnClickListener(listener);
    }

    private void sendLoadingMessage() {
        // Each helper skips sending while the handler is still null, which is the case before
        // initData has run.
        if (handler != null)
            handler.sendEmptyMessage(0);
    }

    private void sendDoneMessage() {
        if (handler != null)
            handler.sendEmptyMessage(1);
    }

    private void sendErrorMessage() {
        if (handler != null)
            handler.sendEmptyMessage(2);
    }

    private void broadcastFinish(){
        // Sent through the application context; this class registers no receiver for it.
        Intent intent = new Intent();
        intent.setAction(MOKAO_DETAIL_ACTION);
        AppCtx.getContext().sendBroadcast(intent);
    }

    /**
     * @description：根据状态确定按钮的状态和其他数据
     */
    private void applyExamState(MokaoState.Data state) {
        //报名状态
        switch (state.issignup) {
            case stateNotSignedUp:
                applyNotSignedUpState(remainingTime,totalTime);
                break;
            case stateSignedUp:
                applySignedUpState(remainingTime,totalTime);
                break;
            case stateExpired:
                applyExpiredState(remainingTime,totalTime);
                break;
        }
    }

    private void applyNotSignedUpState(int remainingTime,int totalTime){
        // Sign-up is open only before the half hour ahead of the start. The timer counts down to
        // the close of sign-up, so remainingTime 5400 shows 3600.
        if (remainingTime > examWindowSeconds) {
            setActionButton(styledAttrs.getDrawable(3), "");
            setActionClickListener(signUpListener);

            timerLayout.setVisibility(View.VISIBLE);
            setTimer(remainingTime - examWindowSeconds, "");

        } else if (remainingTime <= examWindowSeconds && remainingTime > 0) {
            setActionButton(styledAttrs.getDrawable(2), "");
            setActionClickListener(null);

            timerLayout.setVisibility(View.VISIBLE);
            // In each middle phase the button is disabled, and the timer runs to the end of the
            // 15-minute grace period, remainingTime + totalTime + graceSeconds. With totalTime
            // 7200 and remainingTime -600 that is 7500.
            setTimer(remainingTime + totalTime +graceSeconds, "");

        } else if (remainingTime <= 0 && remainingTime > -examWindowSeconds) {
            setActionButton(styledAttrs.getDrawable(2), "");
            setActionClickListener(null);

            timerLayout.setVisibility(View.VISIBLE);
            setTimer(remainingTime + totalTime + graceSeconds, "");

        } else if (remainingTime <= -examWindowSeconds && remainingTime > -totalTime) {
            setActionButton(styledAttrs.getDrawable(2), "");
            setActionClickListener(null);

            timerLayout.setVisibility(View.VISIBLE);
            setTimer(remainingTime + totalTime + graceSeconds, "");

        } else if (remainingTime <= -totalTime && remainingTime > -(totalTime + graceSeconds)) {
            setActionButton(styledAttrs.getDrawable(2), "");
            setActionClickListener(null);

            timerLayout.setVisibility(View.VISIBLE);
            setTimer(remainingTime + totalTime + graceSeconds, "");

        } else if (remainingTime <= -(totalTime + graceSeconds)) {
            setActionButton(styledAttrs.getDrawable(3), "");
            actionButton.setOnClickListener(reviewListener);

            timerLayout.setVisibility(View.GONE);
        }
        actionButton.setVisibility(View.VISIBLE);
    }
    private void applySignedUpState(int remainingTime,int totalTime){
        // Before the start the button stays disabled, and the timer counts down to the start
        // itself.
        if (remainingTime > examWindowSeconds) {
            setActionButton(styledAttrs.getDrawable(2), "");
            setActionClickListener(null);

            timerLayout.setVisibility(View.VISIBLE);
            setTimer(remainingTime, "");

        } else if (remainingTime <= examWindowSeconds && remainingTime > 0) {
            setActionButton(styledAttrs.getDrawable(2), "");
            setActionClickListener(null);

            timerLayout.setVisibility(View.VISIBLE);
            setTimer(remainingTime, "");

        } else if (remainingTime <= 0 && remainingTime > -examWindowSeconds) {
            setActionButton(styledAttrs.getDrawable(3), "");
            setActionClickListener(startExamListener);

        } else if (remainingTime <= -examWindowSeconds && remainingTime > -totalTime) {
            // After that window, entry stays open only when the paper id saved in prefs equals
            // this paper's id; otherwise the button waits disabled for the end of the grace
            // period.
            if(prefUtils.getMokaoPaperId().equals(paperId)){
                setActionButton(styledAttrs.getDrawable(3), "");
                setActionClickListener(startExamListener);
                timerLayout.setVisibility(View.GONE);
            }else{
                setActionButton(styledAttrs.getDrawable(2), "");
                setActionClickListener(null);

                timerLayout.setVisibility(View.VISIBLE);
                setTimer(remainingTime + totalTime + graceSeconds, "");
            }

        }else if (remainingTime <= -totalTime && remainingTime > -(totalTime + graceSeconds)) {
            setActionButton(styledAttrs.getDrawable(2), "");
            setActionClickListener(null);

            timerLayout.setVisibility(View.VISIBLE);
            setTimer(remainingTime + totalTime + graceSeconds, "");

        } else if (remainingTime <= -(totalTime+graceSeconds)) {
            setActionButton(styledAttrs.getDrawable(3), "");
            actionButton.setOnClickListener(reviewListener);
            timerLayout.setVisibility(View.GONE);
        }
        actionButton.setVisibility(View.VISIBLE);
    }

    private void applyExpiredState(int remainingTime,int totalTime){
        // For the expired state the button stays disabled until the grace period ends, and only
        // then opens the results through resultListener.
        if (remainingTime > -totalTime) {
            setActionButton(styledAttrs.getDrawable(2), "");
            setActionClickListener(null);

            timerLayout.setVisibility(View.VISIBLE);
            setTimer(remainingTime + totalTime + graceSeconds, "");

        } else if (remainingTime <= -totalTime && remainingTime > -(totalTime + graceSeconds)) {
            setActionButton(styledAttrs.getDrawable(2), "");
            setActionClickListener(null);

            timerLayout.setVisibility(View.VISIBLE);
            setTimer(remainingTime + totalTime + graceSeconds, "");

        } else if (remainingTime <= -(totalTime + graceSeconds)) {
            setActionButton(styledAttrs.getDrawable(3), "查看考试成绩");
            actionButton.setOnClickListener(resultListener);

            timerLayout.setVisibility(View.GONE);
        }
        actionButton.setVisibility(View.VISIBLE);
    }
    private void requestSignUp(){
        // PUT request for this paper, with one key/value pair carrying the paper id.
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.incorrectExamSignupUrl + ""+ paperId);
        String[][] arg = new String[1][2];
        arg[0][0] = "";
        arg[0][1] = paperId;
        httpRequest.put(MokaoDetailActivity.this, SignUpResponse.class, arg,
                new ResultCallback<SignUpResponse>() {
                    @Override
                    public void callback(SignUpResponse response) {
                        switch (response.code) {
                            case 200:
                                // On 200 the button is disabled, and the timer counts down to the
                                // exam start.
                                timerLayout.setVisibility(View.VISIBLE);
                                setTimer(remainingTime, "");
                                setActionButton(styledAttrs
                                        .getDrawable(2), "");
                                actionButton.setOnClickListener(null);
                                //进入网页页面填写报名信息
                                if(needInfo>0){

                                    Intent intent = new Intent(MokaoDetailActivity.this, DynamicWebViewActivity.class);
                                    intent.putExtra("url", ApiUrls.getHomeUrl() + "incorrent/examsigninfo?id=" + paperId);
                                    intent.putExtra("state",1);
                                    intent.putExtra("", "0");
                                    startActivity(intent);
                                }else{
                                    toastUtils.showStringCentered("", Toast.LENGTH_LONG);
                                }
                                break;
                            // Code 300 and every other code only show a toast, and the button
                            // keeps its sign-up listener.
                            case 300:
                                toastUtils.showStringCentered("", Toast.LENGTH_LONG);
                                break;
                            default:
                                toastUtils.showStringCentered("", Toast.LENGTH_LONG);
                                break;
                        }
                    }
                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        toastUtils.showStringCentered("", Toast.LENGTH_LONG);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both the per-second state tick and the on-screen countdown.
        if (refreshTimer != null) {
            refreshTimer.stopTimer();
        }
        if(countDownView!=null){
            countDownView.stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                // With no WebView history the activity is finished, and the event still goes on to
                // super.onKeyDown.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(MOKAO_DETAIL_ACTION);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(MOKAO_DETAIL_ACTION);

        // Stops the old tick so it does not keep running while the state is reloaded;
        // requestExamState restarts it only after a 200 response.
        if (refreshTimer != null) {
            refreshTimer.stopTimer();
        }
        requestExamState();
    }

    public void requestExamState() {
        // Reads the exam state and stores the timing, the paper info, needInfo and urlFlag before
        // applyExamState uses them.
        new HttpRequest(ApiEndpoints.incorrectExamStateUrl + ""
                + paperId).post(MokaoDetailActivity.this, MokaoState.class,
                null, new ResultCallback<MokaoState>() {
                    @Override
                    public void callback(final MokaoState state) {
                        if (state.code == 200) {
                            remainingTime = state.data.duration;//距考试开始的秒数
                            totalTime = state.data.endtime - state.data.starttime;//总的考试时长
                            paperName = state.data.papername;
                            createReportTime = state.data.createreporttime;
                            mokaoMessage = state.data.mokaomessage;
                            needInfo = state.data.needinfo;
                            urlFlag = state.data.urlflag;
                            applyExamState(state.data);
                            // One CountdownHelper is reused for the activity's whole life; each
                            // successful response calls startCountUp(1) on it again.
                            if (refreshTimer == null) {
                                refreshTimer = new CountdownHelper(handler);
                            }
                            refreshTimer.startCountUp(1);
                            if(webView!=null){
                                String token = AppCtx.getInstance().getPrefUtils().getToken();
                                // Both URLs carry the token, from=android and the app version; the
                                // log lines print only the base URL and the paper id.
                                if(urlFlag == 2){
                                    String url = ApiEndpoints.incorrectExamReportUrl + "" +paperId
                                            + "&token=" + token+"&from=android"+
                                            "&version="+ AppVersionUtils.getVersionName(MokaoDetailActivity.this);
                                    webView.loadUrl(url);
                                    Log.e("loadUrl-2", ApiEndpoints.incorrectExamReportUrl + "" + paperId);
                                }else{
                                    String url = ApiEndpoints.incorrectExamDetailUrl + "" + paperId
                                            + "&token=" + token
                                            +"&from=android"+"&version="+ AppVersionUtils.getVersionName(MokaoDetailActivity.this);
                                    webView.loadUrl(url);
                                    Log.e("loadUrl-1", ApiEndpoints.incorrectExamDetailUrl + "" + paperId);
                                }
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
     * Splits the seconds into days, hours, minutes and seconds. The countdown view shows the
     * hours, minutes and seconds, and the day count goes into timerText after preStr. For example,
     * 93784 gives 1 day, 2 hours, 3 minutes and 4 seconds. A negative duration is counted by its
     * absolute value.
     */
    public void setTimer(int duration, final String preStr) {
        Log.e("duration",""+duration);
		long seconds = duration;
		if(duration<0){
			seconds = duration *(-1);
		}
		// Kept in a one-element array so the finish listener below can decrement it.
		final long[] day = { seconds
                / (3600 * 24)};
		long hour = (seconds - day[0] * 24 * 60 * 60) / (60 * 60);
		long min = (seconds - hour * (60 * 60) - day[0] * (24 * 60 * 60)) / 60;
		long second = seconds - day[0] * (24 * 60 * 60) - hour * (60 * 60) - min
				* 60;
		if (day[0] == 0) {
			timerText.setText(preStr);
		} else {
			timerText.setText(preStr+" " + (day[0]+ "" ));
		}

		if (second >= 0) {
			countDownView.setTime((int) (hour), (int) (min), (int) (second));
			countDownView.start();
		}
		// Each call replaces the listener. When a run ends with days left, one day is taken off
		// and the view restarts at 24:00:00. At zero days the timer and the action button are both
		// hidden.
		countDownView.setListener(new BaseCountDownTimerView.CountDownFinishListener() {
			@Override
			public void onFinish() {
				if (day[0] > 0) {
					day[0]--;
					if (day[0] == 0) {
						timerText.setText(preStr);
					} else {
						timerText.setText(preStr + " "+ (day[0] + ""));
					}
					countDownView.setTime(24, 0, 0);
					countDownView.start();
				} else {
                    timerLayout.setVisibility(View.GONE);
					actionButton.setVisibility(View.GONE);
				}
			}

		});

	}

}
