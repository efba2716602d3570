/*
 * Course evaluation screen: it loads the user's earlier evaluation and follow-ups for the intent's
 * class id into a list, lets the user pick one to five stars and type text, and posts both to the
 * evaluate endpoint. onCreate builds the views, wires the listeners and starts the load behind a
 * loading dialog that the load callbacks dismiss. Nested listeners hold the activity and write its
 * shared fields: the text watcher updates inputText and the counter that the submit check reads,
 * and the layout listener tracks the root height to note whether the keyboard is up.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.course.live.bean.Evaluate_bean;
import com.brinetor.base.model.simpleResponse_bean;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyVideo_Evaluate_Activity extends BaseActivity implements View.OnClickListener {
    TextView titleView;
    private ImageView backButton;
    private TextView submitButton;
    ListView commentList;
    private ImageView star1View;
    private ImageView star2View;
    private ImageView star3View;
    private ImageView star4View;
    private ImageView star5View;
    private TextView emptyTipView;
    private String classId;
    /**
     * Scores assigned by the five star buttons, 1 through 5 in order.
     */
    private int scoreOne = 1;
    private int scoreTwo = 2;
    private int scoreThree = 3;
    private int scoreFour = 4;
    private int scoreFive = 5;
    /**
     * Rows for the list adapter, each a "createtime  content" string; refilled on every load.
     */
    private List itemList = new ArrayList();
    /**
     * 星级
     */
    int starScore;
    int lastTextLength;
    /**
     * Character limit shown in the counter and checked at submit.
     */
    int maxLength = 500;
    EditText contentEdit;
    TextView wordCountView;
    /**
     * Copied from maxLength by the text watcher, so it is 0 until the first edit; the over-limit
     * toast can only appear after an edit, by which point it reads 500.
     */
    int maxWords;
    LinearLayout hintLayout;
    private TextView hintView;
    View bottomLine;
    TypedArray styleArray;
    private int themeId;
    String layoutState;
    int statusBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video__evaluate);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setview();
        }
        /**状态栏高度*/
        statusBarHeight = StatusBarUtil.getStatusBarHeight(getApplicationContext());
        Intent intent = getIntent();
        classId = intent.getStringExtra("classid");
        // initView has to run before addListener, which attaches listeners to the views it finds.
        initView();
        //初始化事件监听
        addListener();

        // Dismissed by either path of EvaluateLoadListener.
        DialogUtil.showLoadingDialog(this, "努力加载中...");
        loadEvaluate();
    }

    public void setview() {
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        top.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.titlebar_title_txt);
        backButton = (ImageView) findViewById(R.id.titlebar_back_img);
        submitButton = (TextView) findViewById(R.id.titlebar_right_txt);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText("完成");
        // rootLayout is the same top layout that setview pads; layoutListener was built when the
        // activity was constructed, so it is ready to register here.
        rootLayout = (LinearLayout) findViewById(R.id.top);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        commentList = (ListView) findViewById(R.id.comment_list);
        star1View = (ImageView) findViewById(R.id.star1);
        star2View = (ImageView) findViewById(R.id.star2);
        star3View = (ImageView) findViewById(R.id.star3);
        star4View = (ImageView) findViewById(R.id.star4);
        star5View = (ImageView) findViewById(R.id.star5);
        hintLayout = (LinearLayout) findViewById(R.id.layout_hint);
        emptyTipView = (TextView) findViewById(R.id.empty_tip);
        hintView = (TextView) findViewById(R.id.hint_tv);
        bottomLine = findViewById(R.id.bottom_line);
        // Focus starts on the first star rather than on the text field.
        star1View.setFocusable(true);
        star1View.setFocusableInTouchMode(true);
        star1View.requestFocus();
        contentEdit = (EditText) findViewById(R.id.edit_content);

        wordCountView = (TextView) findViewById(R.id.word_count);

        //获取styleable属性
        styleArray = this.obtainStyledAttributes(new int[]{R.attr.colorPrimaryInverse, R.attr.textColorPrimaryInverse});

        SkinSettings mThemeHelper = new SkinSettings(this);
        if (mThemeHelper != null) {
            themeId = mThemeHelper.getSkinType();
        }
    }

    /**
     * Tallest root height seen so far; the layout listener measures keyboard shrinkage against it.
     */
    int keyHeight = 0;
    boolean isKeyboardShow;
    LinearLayout rootLayout;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new GlobalLayoutListener(this);

    final void updateHintVisibility() {
        if (layoutState != null && layoutState.equals(0)) {
            hintLayout.setVisibility(View.VISIBLE);
        } else if (layoutState != null && layoutState.equals(1)) {
            hintLayout.setVisibility(View.GONE);
        }
    }

    final void syncHintVisibility() {
        if (layoutState != null && layoutState.equals(0)) {
            hintLayout.setVisibility(View.VISIBLE);
        } else if (layoutState != null && layoutState.equals(1)) {
            hintLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        star1View.setOnClickListener(this);
        star2View.setOnClickListener(this);
        star3View.setOnClickListener(this);
        star4View.setOnClickListener(this);
        star5View.setOnClickListener(this);
        contentEdit.addTextChangedListener(textWatcher);
        contentEdit.setOnClickListener(this);

        rootLayout.setOnTouchListener(new HideKeyboardTouchListener(this));
    }

    /**
     * Built at construction like layoutListener, so addListener can attach it.
     */
    TextWatcher textWatcher = new ContentTextWatcher(this);
    /** 输入内容 */
    CharSequence inputText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back_img:
                finish();
                break;
            case R.id.titlebar_right_txt:
                // Checks run in order: over the limit, no star, then blank text; the first failure
                // shows a toast and breaks out without submitting. inputText is null until the
                // first edit, which skips the length check.
                if (inputText != null) {
                    if (inputText.length() > maxLength) {
                        ToastUtils.showMessage(this, "超出了" + maxWords + "个字");
                        break;
                    }
                }
                if (starScore == 0) {
                    ToastUtils.showMessage(this, "亲，请给课程评个分吧!");
                    break;
                }
                // Trimmed, so text of only spaces counts as empty; the text actually sent is not
                // trimmed.
                if (contentEdit.getText().toString().trim().length() == 0) {
                    ToastUtils.showMessage(this, "亲，请给课程写点好评吧!");
                    break;
                }
                // Dismissed by EvaluateSubmitListener on both success and error.
                DialogUtil.showLoadingDialog(this, "努力提交中...");
                Log.e("内容：", contentEdit.getText().toString());
                submitEvaluate();
                break;
            case R.id.star1:
                // The stars shown and the score sent are set together; tapping star 3, for
                // example, lights stars 1 to 3 and sets starScore to 3.
                setStarLevel(1);
                starScore = scoreOne;
                break;
            case R.id.star2:
                setStarLevel(2);
                starScore = scoreTwo;
                break;
            case R.id.star3:
                setStarLevel(3);
                starScore = scoreThree;
                break;
            case R.id.star4:
                setStarLevel(4);
                starScore = scoreFour;
                break;
            case R.id.star5:
                setStarLevel(5);
                starScore = scoreFive;
                break;
            case R.id.edit_content:
                contentEdit.requestFocus();
                contentEdit.getOnFocusChangeListener();
                break;
            default:
                break;
        }
    }

    public void setStarLevel(int level) {
        // The first level stars get image level 1 and the rest 0; level 0 clears all, and values
        // outside 0 to 5 change nothing.
        switch (level) {
            case 0:
                star1View.setImageLevel(0);
                star2View.setImageLevel(0);
                star3View.setImageLevel(0);
                star4View.setImageLevel(0);
                star5View.setImageLevel(0);
                break;
            case 1:
                star1View.setImageLevel(1);
                star2View.setImageLevel(0);
                star3View.setImageLevel(0);
                star4View.setImageLevel(0);
                star5View.setImageLevel(0);
                break;
            case 2:
                star1View.setImageLevel(1);
                star2View.setImageLevel(1);
                star3View.setImageLevel(0);
                star4View.setImageLevel(0);
                star5View.setImageLevel(0);
                break;
            case 3:
                star1View.setImageLevel(1);
                star2View.setImageLevel(1);
                star3View.setImageLevel(1);
                star4View.setImageLevel(0);
                star5View.setImageLevel(0);
                break;
            case 4:
                star1View.setImageLevel(1);
                star2View.setImageLevel(1);
                star3View.setImageLevel(1);
                star4View.setImageLevel(1);
                star5View.setImageLevel(0);
                break;
            case 5:
                star1View.setImageLevel(1);
                star2View.setImageLevel(1);
                star3View.setImageLevel(1);
                star4View.setImageLevel(1);
                star5View.setImageLevel(1);
                break;
            default:
                break;
        }
    }


    /**
     * 加载评价
     */
    public void loadEvaluate() {
        // The class id goes in the query string, so the GET carries no separate parameters.
        String url = ApiEndpoints.liveEvaluateListUrl + "?classid=" + classId;
        final HttpRequest request = new HttpRequest(url);

        request.get(this, Evaluate_bean.class,
                null, new EvaluateLoadListener(this));
    }

    /**
     * 提交评论
     */
    public void submitEvaluate() {
        String url = ApiEndpoints.liveEvaluateUrl;
        String content = "";
        if (contentEdit != null) {
            content = contentEdit.getText().toString();
        }
        final HttpRequest request = new HttpRequest(url);
        // Sends classid, the star score as a string and the untrimmed content; content stays "" if
        // contentEdit is null.
        request.post(this, simpleResponse_bean.class, new String[][]{
                        {"classid", classId},
                        {"commentstars", starScore + ""},
                        {"content", content},
                        {null, null}},
                new EvaluateSubmitListener(this));


    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyVideo_Evaluate_Activity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyVideo_Evaluate_Activity");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back dismisses any open loading dialog before finishing, so it is not left showing;
            // false is returned for every key.
            case KeyEvent.KEYCODE_BACK:
                DialogUtil.dismissDialog();
                finish();
                break;
            default:break;
        }
        return false;
    }

    /** Notes whether the soft keyboard is up, from how far the root layout has shrunk. */
    static class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final MyVideo_Evaluate_Activity activity;

        GlobalLayoutListener(MyVideo_Evaluate_Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onGlobalLayout() {
            // keyHeight keeps the largest height seen, and the keyboard counts as shown when the
            // root is more than a quarter below it: with a maximum of 1600, a height of 1100 (500
            // > 400) counts as shown, while 1300 (300 > 400 is false) does not.
            int height = activity.rootLayout.getHeight();
            activity.keyHeight = Math.max(activity.keyHeight, height);
            activity.isKeyboardShow = activity.keyHeight - height > activity.keyHeight / 4;
            activity.updateHintVisibility();
        }
    }

    /** A touch outside the text field puts the soft keyboard away. */
    static class HideKeyboardTouchListener implements View.OnTouchListener {
        final MyVideo_Evaluate_Activity activity;

        HideKeyboardTouchListener(MyVideo_Evaluate_Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            // Returning false leaves the touch unconsumed, so other handlers still receive it.
            imm.hideSoftInputFromWindow(activity.contentEdit.getWindowToken(), 0);
            return false;
        }
    }

    /** Keeps the typed text and shows how many of the maxLength characters are used. */
    static class ContentTextWatcher implements TextWatcher {
        final MyVideo_Evaluate_Activity activity;

        ContentTextWatcher(MyVideo_Evaluate_Activity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The length before the edit is kept in lastTextLength.
            activity.lastTextLength = s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // inputText holds the latest text for the submit length check.
            activity.inputText = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            activity.maxWords = activity.maxLength;
            // The counter reads current length over the limit, for example 37/500.
            activity.wordCountView.setText(s.length() + "/" + activity.maxLength);
        }
    }

    /** The user's earlier evaluation of the course and its follow-ups, or the empty tip. */
    static class EvaluateLoadListener implements ResultCallback<Evaluate_bean> {
        final MyVideo_Evaluate_Activity activity;

        EvaluateLoadListener(MyVideo_Evaluate_Activity activity) {
            this.activity = activity;
        }

        @Override
        public void callback(Evaluate_bean bean) {
            DialogUtil.dismissDialog();
            // Cleared first so a repeat load does not duplicate rows.
            activity.itemList.clear();
            Evaluate_bean.Data data = bean.data;
            // One row for the user's own comment, then one per follow-up: a comment with two
            // follow-ups gives three rows. If data or commentlist is null nothing is added, even
            // when follow-ups exist, and the empty tip shows.
            if (data != null && data.commentlist != null) {
                activity.itemList.add(data.commentlist.createtime + "  " + data.commentlist.content);
                if (data.chaselist != null) {
                    for (Evaluate_bean.Data.Chaselist chase : data.chaselist) {
                        activity.itemList.add(chase.createtime + "  " + chase.content);
                    }
                }
            }
            activity.emptyTipView.setVisibility(activity.itemList.isEmpty() ? View.VISIBLE : View.GONE);
            // A fresh adapter is set on each load over the same list.
            activity.commentList.setAdapter(new ArrayAdapter<Object>(activity, android.R.layout.simple_list_item_1, activity.itemList));
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            // On failure only the dialog is closed; the list and tip are not touched.
            DialogUtil.dismissDialog();
        }
    }

    /** The evaluation is stored: the screen closes, or stays open with the server's message. */
    static class EvaluateSubmitListener implements ResultCallback<simpleResponse_bean> {
        final MyVideo_Evaluate_Activity activity;

        EvaluateSubmitListener(MyVideo_Evaluate_Activity activity) {
            this.activity = activity;
        }

        @Override
        public void callback(simpleResponse_bean bean) {
            DialogUtil.dismissDialog();
            // The server's message is shown whatever the code; only code 200 closes the screen,
            // and other codes keep the text for another try.
            ToastUtils.showMessage(activity, bean.msg);
            if (bean.code == 200) {
                activity.finish();
            }
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            // A failed request keeps the screen open with the text and stars intact.
            DialogUtil.dismissDialog();
        }
    }
}
