/*
 * Shows one subject's chapter practice list. Above it, a header gives the learner's
 * completed-question count and rank. The learner can filter by question type, start a quick
 * practice, or open the subjective questions from the list footer. onCreate runs initView, then
 * initData, then addListener; initView must come first because initData writes into the title and
 * list views it looks up. Each onResume reloads the list through QuestionApi, whose callback fills
 * the header, hands the chapters to the shared adapter and may lay a one-time guide over the
 * window. The chosen type lives in subjectType, which the type popup writes and the adapter and
 * quick practice read.
 */
package com.brinetor.question.exercise;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.widgets.FlowLayout;
import com.brinetor.question.R;
import com.brinetor.question.exam.model.PaperId;
import com.brinetor.question.exercise.adapter.exercise_listview_adapter;
import com.brinetor.question.exercise.model.ChapterItem;
import com.brinetor.question.exercise.model.Data_exercise_list;
import com.brinetor.question.exercise.model.Exercise_list;
import com.brinetor.question.exercise.model.SubjectiveQuestionIds;
import com.brinetor.question.exercise.util.QuestionApi;
import com.brinetor.question.exercise.util.SpanTextHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceType")
public class ExerciseActivity extends BaseQuestionActivity implements OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private TextView questionCountView;
    private TextView rankingCountView;
    private TextView quickButton;
    private ListView exerciseListView;
    /**
     * Replaced by the chapter list of each successful load.
     */
    private List<ChapterItem> chapterItems = new ArrayList<>();

    private String subjectName;
    private TextView typeView;
    private FlowLayout typeFlowLayout;
    private PopupWindow typePopup;
    /**
     * Type id to label, parsed once from a raw resource in initData; each entry becomes one chip
     * in the type popup.
     */
    private Map<Integer, String> typeMap;
    /**
     * Completed count from the latest load, forwarded as "completecount" when quick practice
     * starts; it stays 0 until the first load returns.
     */
    private int completeCount;
    private String subjectType = "0";//0表示全部
    private PrefUtils prefUtils;
    private String subjectId;
    private String eduFlag;
    /**
     * Skin type read in initData; a value of 1 switches the header highlight colour to gray.
     */
    private int eduType;
    private ToastUtils toastUtils;
    /**
     * Indices follow the array built in initView: 2 txt_second, 3 bg_themecolor, 4
     * drawable_textbg_shaixuan, 5 drawable_evaluate_chooses, 6 img_drop_up, 7 img_drop_down.
     */
    private TypedArray themeAttrs;
    private ImageView dropDownIcon;
    /**
     * Created lazily in the load callback before the first guide is added, and kept so
     * dismissGuideViews can find every overlay.
     */
    private List<ViewGroup> guideViews;

    /**
     * Lays a full-screen translucent overlay on the decor view, above all activity content;
     * guideViews must already exist because the view is recorded there.
     */
    private void showGuideView(ViewGroup guideView) {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        guideView.setLayoutParams(params);
        // The decor view extends under the status bar, so the top padding keeps the guide content
        // below it.
        guideView.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        guideView.setBackgroundColor(Color.parseColor("#99000000"));
        decorView.addView(guideView);
        ImageView imageView = (ImageView) guideView.findViewById(R.id.iv_iknow);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGuideViews();
            }
        });
        // An empty listener consumes taps so nothing beneath the overlay reacts; only iv_iknow
        // closes it.
        guideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        guideViews.add(guideView);
    }

    /**
     * Caps the shown rank at "1000+"; for example rank 1500 of 20 gives "1000+/20名", and rank 37
     * of 120 gives "37/120名" with the first two characters coloured and scaled 1.2x.
     */
    private void setRankText(TextView textView, int rankingCount, int chapterCount, String unit) {
        String rankText;
        if (rankingCount > 1000) {
            rankText = "1000+";
        } else {
            rankText = String.valueOf(rankingCount);
        }
        String text = rankText + "/" + String.valueOf(chapterCount) + unit;
        int color = eduType == 1 ? R.color.txt_gray : R.color.txt_default;
        SpanTextHelper.setColorAndScaleSpan(this,
                text, 0, rankText.length(), color, 1.2f, textView);
    }

    /**
     * For example 12 completed of 300 gives "12/300题"; only the leading "12" is coloured and
     * enlarged.
     */
    private void setQuestionCountText(TextView textView, int completeCount, int chapterCount, String unit) {
        String questionText = String.valueOf(completeCount);
        String text = questionText + "/" + String.valueOf(chapterCount) + unit;
        int color = eduType == 1 ? R.color.txt_gray : R.color.txt_default;
        SpanTextHelper.setColorAndScaleSpan(this,
                text, 0, String.valueOf(completeCount).length(),
                color, 1.2f, textView);
    }

    /**
     * 选择题型
     *
     * @param data 题型数据
     */
    private void showTypePopup(final Map<Integer, String> data) {
        if (data != null && data.size() < 1) {
            return;
        }
        if (data == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.question_layout_pop_type, null);
        // A new focusable, full-size popup is built on every open, so its chips always reflect the
        // current subjectType.
        typePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        typeFlowLayout = (FlowLayout) popupView.findViewById(R.id.flowlayout_choose_type);
        TextView titleView = (TextView) popupView.findViewById(R.id.tv_choose_title);
        titleView.setText("选择题型");
        // Runs however the popup closes, by chip or outside tap, turning the arrow back to the
        // down image set in onClick.
        typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dropDownIcon.setImageResource(themeAttrs.getResourceId(7, R.drawable.drop_down));
            }
        });
        typePopup.setAnimationStyle(R.style.PopupAnimation);

        typePopup.setOutsideTouchable(true);
        // Together with setOutsideTouchable, a non-null background lets a touch outside close the
        // popup.
        typePopup.setBackgroundDrawable(new BitmapDrawable());
        typePopup.setSoftInputMode(128);

        typeFlowLayout.removeAllViews();

        fillTypeOptions(data);
        // From Android N the popup is placed at a fixed offset of 40dp plus the status bar height;
        // older versions drop it below typeView, 16px lower.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            typePopup.showAtLocation(this.titleView, 0, 0, DensityUtils.dp2px(ExerciseActivity.this, 40) + StatusBarUtil.getStatusBarHeight(this));
        } else {
            typePopup.showAsDropDown(this.typeView, 0, 16);
        }
    }

    /**
     * Called on every resume and again after the adapter reports a cleared chapter, so the header
     * and list are refetched each time.
     */
    private void loadExerciseList() {
        QuestionApi.fetchExerciseList(this, subjectId, eduFlag, new ResultCallback<Exercise_list>() {
            @Override
            public void callback(Exercise_list object) {
                Data_exercise_list data = object.getData();
                completeCount = data.getNum();
                int first = data.getPaiming();
                int chapterCount = data.getTicount();
                int total = data.getTotal();
                // The quick-practice label takes the server's count, for example 20 gives "先来20题".
                int onekeyPracticeCount = data.practicecount;
                quickButton.setText("先来" + onekeyPracticeCount + "题");
                setQuestionCountText(questionCountView, completeCount, chapterCount, "题");
                // The rank is shown against the total, not against the chapter count used in the
                // line above.
                setRankText(rankingCountView, first, total, "名");
                chapterItems = object.getData().getFs();
                exerciseAdapter.setData(chapterItems, eduFlag);
                // Clearing progress in a row triggers a reload so the header numbers match the
                // list again.
                exerciseAdapter.setOnClearListener(new exercise_listview_adapter.OnClearListener() {
                    @Override
                    public void onCleared() {
                        loadExerciseList();
                    }
                });
                exerciseListView.setAdapter(exerciseAdapter);
                // The list is created once and kept across loads, so dismissGuideViews removes
                // every guide still shown.
                if (guideViews == null) {
                    guideViews = new ArrayList<>();
                }
                // The guide shows once: the flag is cleared only after it is displayed, and only
                // under skin type 0; under other skins the flag stays set for a later load.
                if (prefUtils.isShowExerciseGuide()) {
                    int currentSkinType = new SkinSettings(ExerciseActivity.this).getSkinType();
                    if (currentSkinType == 0) {
                        final ViewGroup exerciseGuideView = (ViewGroup) View.inflate(ExerciseActivity.this,
                                R.layout.question_translucent_of_exercise_new, null);
                        showGuideView(exerciseGuideView);
                        prefUtils.setShowExerciseGuide(false);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure the header and list keep whatever the previous load showed.
                toastUtils.showResString(R.string.getSubjectsInfoFailed, 1);
                e.printStackTrace();
            }
        });
    }

    /**
     * Detaches every recorded overlay still attached to the decor view; the index check skips any
     * already removed, and the list is emptied afterwards.
     */
    private void dismissGuideViews() {
        if (guideViews != null && guideViews.size() > 0) {
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            for (ViewGroup viewGroup : guideViews) {
                int index = decorView.indexOfChild(viewGroup);
                if (index >= 0) {
                    decorView.removeViewAt(index);
                }
            }
            guideViews.clear();
        }
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(this);
        quickButton.setOnClickListener(this);
        typeView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // Extras must be present; edu_flag arrives as an int and is kept as a string, for example
        // 2 becomes "2".
        subjectId = bundle.getString("subjectid");
        eduFlag = String.valueOf(bundle.getInt("edu_flag"));
        subjectName = bundle.getString("name");
        toastUtils = AppCtx.getInstance().getToastUtils();
        titleView.setText(subjectName);
        eduType = new SkinSettings(this).getSkinType();
        // The resource text is split on '&' and its second segment must be a JSON object of type
        // id to name; with no '&' the index below throws.
        InputStream inputStream = getResources().openRawResource(R.raw.question_questiontypesforchapter);
        String jsonStr = StreamUtils.readStreamAsUtf8(inputStream);
        String[] split_data = jsonStr.split("&");
        String typeStr = split_data[1];
        Gson gson = new Gson();
        typeMap = gson.fromJson(typeStr, new TypeToken<Map<Integer, String>>() {
        }.getType());
        //创建列表底部view
        View view = LayoutInflater.from(this).inflate(R.layout.question_footer_exercise, exerciseListView, false);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showLoadingDialog(ExerciseActivity.this, "努力加载中");
                HttpRequest request = new HttpRequest(ApiEndpoints.practiceSubjectiveUrl);
                // Two key and value rows: the subject id and the education flag.
                String[][] mParamMap = new String[2][2];
                mParamMap[0][0] = "edu_id";
                mParamMap[0][1] = subjectId;
                mParamMap[1][0] = "edu_flag";
                mParamMap[1][1] = eduFlag;
                request.put(ExerciseActivity.this, SubjectiveQuestionIds.class, mParamMap, new ResultCallback<SubjectiveQuestionIds>() {
                            @Override
                            public void callback(final SubjectiveQuestionIds object) {
                                // Continues only on code 200 with at least one id; any other reply
                                // closes the loading dialog and reports that the subject has no
                                // subjective questions.
                                if (object.getCode() == 200 && object.getData().getIds().size() > 0) {
                                    // The ids are serialized to a JSON string and passed as the
                                    // "paperids" extra with the subject name, id and flag; the
                                    // loading dialog closes after the launch.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            List<PaperId> paperIds = object.getData().getIds();
                                            Gson gson = new Gson();
                                            String idsStr = gson.toJson(paperIds, new TypeToken<List<PaperId>>() {
                                            }.getType());
                                            Intent intent = new Intent(ExerciseActivity.this, DoSubjectiveQuestionActivity.class);
                                            intent.putExtra("paperids", idsStr);
                                            intent.putExtra("name", subjectName);
                                            intent.putExtra("edu_id", subjectId);
                                            intent.putExtra("edu_flag", eduFlag);
                                            startActivity(intent);
                                            DialogUtil.dismissTopDialog();
                                        }
                                    }).start();
                                } else {
                                    DialogUtil.dismissTopDialog();
                                    DialogUtil.showSingleButtonDialog(ExerciseActivity.this, "该科目下无主观题", "确定", new DialogUtil.OnClickRightListener() {
                                        @Override
                                        public void onClickRight() {
                                            DialogUtil.dismissTopDialog();
                                        }
                                    });
                                }
                            }

                            // A failed request closes the loading dialog and shows a toast; the
                            // screen stays as it was.
                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                DialogUtil.dismissTopDialog();
                                ToastUtils.showMessage(ExerciseActivity.this, "请求主观题失败");
                            }
                        }
                );
            }
        });
        exerciseListView.addFooterView(view);
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        questionCountView = (TextView) findViewById(R.id.txt_exercise_question_count);
        rankingCountView = (TextView) findViewById(R.id.txt_exercise_ranking_count);
        quickButton = (TextView) findViewById(R.id.bt_quick);
        exerciseListView = (ListView) findViewById(R.id.exercise_lv);
        typeView = (TextView) findViewById(R.id.tv_choose_type);
        dropDownIcon = (ImageView) findViewById(R.id.img_exercise_drop_down);
        if (prefUtils == null) {
            prefUtils = new PrefUtils(this);
        }
        themeAttrs = obtainStyledAttributes(new int[]{R.attr.bg_themecolor, R.attr.txt_actionbar, R.attr.txt_second
                , R.attr.bg_themecolor, R.attr.drawable_textbg_shaixuan, R.attr.drawable_evaluate_chooses,
                R.attr.img_drop_up, R.attr.img_drop_down});
        // One adapter is created here and reused by every load, which only swaps its data.
        exerciseAdapter = new exercise_listview_adapter(this);
    }

    private exercise_listview_adapter exerciseAdapter;


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_actionbar_main_back) {
            finish();
        } else if (id == R.id.bt_quick) {
            // Quick practice passes fixed "0" values for id and chapter_flag, plus the current
            // type filter and completed count, all as string extras.
            Intent intent = new Intent(this, DoExerciseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", "0");
            bundle.putString("name", subjectName);
            bundle.putString("edu_flag", eduFlag);
            bundle.putString("edu_id", subjectId);
            bundle.putString("completecount", String.valueOf(completeCount));
            bundle.putString("chapter_flag", "0");
            bundle.putString("subjecttype", subjectType);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else if (id == R.id.tv_choose_type) {
            // The arrow flips to the up image before the popup opens; the popup's dismiss listener
            // flips it back.
            dropDownIcon.setImageResource(themeAttrs.getResourceId(6, R.drawable.drop_up));
            showTypePopup(typeMap);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_exercise);
        initView();
        initData();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ExerciseActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ExerciseActivity");
        // Reloading on each resume refreshes the counts after returning from a practice screen.
        loadExerciseList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectkey", 1);
    }

    /**
     * Fills the popup with an "全部" chip followed by one chip per type entry. The chip matching
     * subjectType gets the selected drawable and colour, indices 4 and 3, and the others get
     * indices 5 and 2.
     */
    public void fillTypeOptions(Map<Integer, String> typeMap) {
        int mHeight = DensityUtils.dp2px(ExerciseActivity.this, 30);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                mHeight);
        layoutParams.setMargins(DensityUtils.dp2px(ExerciseActivity.this, 10),
                0,
                DensityUtils.dp2px(ExerciseActivity.this, 10),
                0);
        final TextView allView = new TextView(ExerciseActivity.this);
        allView.setPadding(DensityUtils.dp2px(ExerciseActivity.this, 15), 0, DensityUtils.dp2px(ExerciseActivity.this, 15), 0);
        allView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        allView.setText("全部");
        allView.setGravity(Gravity.CENTER_VERTICAL);
        allView.setLines(1);
        if (subjectType.equals("0")) {
            allView.setBackgroundDrawable(themeAttrs.getDrawable(4));
            allView.setTextColor(themeAttrs.getColor(3, Color.BLACK));
        } else {
            allView.setTextColor(themeAttrs.getColor(2, Color.BLACK));
            allView.setBackgroundDrawable(themeAttrs.getDrawable(5));
        }
        // Choosing "全部" resets subjectType to "0", updates the header label, informs the adapter
        // and closes the popup.
        allView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                allView.setBackgroundDrawable(themeAttrs.getDrawable(4));
                allView.setTextColor(themeAttrs.getColor(3, Color.BLACK));
                subjectType = "0";
                typeView.setText("全部");
                exerciseAdapter.setSubjectType(subjectType);
                typePopup.dismiss();
            }
        });
        typeFlowLayout.addView(allView, layoutParams);
        // One chip per map entry, in the map's iteration order, all sharing the same margin
        // params.
        for (final Map.Entry type : typeMap.entrySet()) {
            final TextView view = new TextView(ExerciseActivity.this);
            view.setPadding(DensityUtils.dp2px(ExerciseActivity.this, 15), 0, DensityUtils.dp2px(ExerciseActivity.this, 15), 0);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            view.setText((CharSequence) type.getValue());
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setLines(1);
            // Keys are integers, so they are compared as strings; key 3 matches subjectType "3".
            if (subjectType.equals("" + type.getKey())) {
                view.setBackgroundDrawable(themeAttrs.getDrawable(4));
                view.setTextColor(themeAttrs.getColor(3, Color.BLACK));
            } else {
                view.setTextColor(themeAttrs.getColor(2, Color.BLACK));
                view.setBackgroundDrawable(themeAttrs.getDrawable(5));
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.setBackgroundDrawable(themeAttrs.getDrawable(4));
                    view.setTextColor(themeAttrs.getColor(3, Color.BLACK));
                    // The chosen key becomes the filter for the adapter and for the next quick
                    // practice launch; the list is not reloaded here.
                    subjectType = "" + type.getKey();
                    typeView.setText((CharSequence) type.getValue());
                    exerciseAdapter.setSubjectType(subjectType);
                    typePopup.dismiss();
                }
            });
            typeFlowLayout.addView(view, layoutParams);
        }
        // Called once every chip has been added, so the rows are laid out over the full set.
        typeFlowLayout.justifyRows();
    }

}
