/*
 * Shows the worked analysis for one favourited question, picked by the "id" intent extra, as a
 * single page in a ViewPager. onCreate first handles the KitKat+ status bar, then calls initView,
 * initData and initListener in that order. initData reads type titles from a raw resource, opens
 * the AnswerStore and calls loadAnalysisFragments. That method reads the question's numeric type
 * and builds one analysis fragment for it. onResume and onPause bracket the page for analytics.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.exercise.fragment.JudgmentAnalysisFragment;
import com.brinetor.iloveteacher.biz.exercise.fragment.MultiselectAnalysisFragment;
import com.brinetor.iloveteacher.biz.exercise.fragment.RadioAnalysisFragment;
import com.brinetor.iloveteacher.biz.exercise.fragment.SeriesAnalysisFragment;
import com.brinetor.iloveteacher.biz.exercise.fragment.SubjectiveAnalysisFragment;
import com.brinetor.iloveteacher.common.adapter.QuestionPagerAdapter;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.StreamUtil;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 展示收藏习题的界面
 */
public class ShowFavActivity extends FragmentActivity {

    private ImageView backButton;
    private ViewPager viewPager;

    /**
     * Opened in initData just before loadAnalysisFragments queries it for the question record.
     */
    private AnswerStore dataManager;
    private Map<Integer, String> analysisTitles;    // 题型数目标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_fav);

        // From KitKat on the status bar is translucent, so content would draw beneath it; a
        // colored view of status-bar height is added to the decor view and the toolbar is padded
        // down by the same height to keep it visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            TextView statusBarView = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    // 获取statusBar的高度
                    LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this));
            statusBarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            statusBarView.setLayoutParams(layoutParams);
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            decorView.addView(statusBarView);

            LinearLayout toobar = (LinearLayout) findViewById(R.id.toolbar);
            toobar.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        // Order matters: initData ends in loadAnalysisFragments, which sets the adapter on
        // viewPager, so initView must have found the views first; initListener needs backButton
        // from initView.
        initView();
        initData();
        initListener();
    }

    public void initView() {
        backButton = (ImageView) findViewById(R.id.btn_left);
        viewPager = (ViewPager) findViewById(R.id.view_viewpager);
    }

    public void initData() {
        dataManager = new AnswerStore(this);
        // 1-15题基本解析
        String analysisString = StreamUtil.readString(getResources().openRawResource(R.raw.analysiscn_c));
        // Only the second "&"-separated segment is used, so the resource must contain at least one
        // "&", or strings[1] throws ArrayIndexOutOfBoundsException; e.g. "a&{...}" yields "{...}"
        // as strings[1].
        String[] strings = analysisString.split("&");
        Gson gson = new Gson();
        // Gson turns that segment into a map keyed by question type, so its keys must match the
        // type codes in the switch of loadAnalysisFragments.
        analysisTitles = gson.fromJson(strings[1], new MapTypeToken(this).getType());

        dataManager.open();
        // If the intent has no "id" extra, null is passed on as the question id.
        loadAnalysisFragments(getIntent().getStringExtra("id"));
    }

    public void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds exactly one fragment for the question, so the pager never has more than one page.
     */
    private void loadAnalysisFragments(String id) {
        Fragment fragment;
        // The type comes from the record's "type" value via toString and Integer.valueOf; a
        // missing record or key throws NullPointerException and a non-numeric value throws
        // NumberFormatException.
        int type = Integer.valueOf(dataManager.getQuestion(id).get("type").toString());
        List<Fragment> fragments = new ArrayList<>();
        // Types 1, 2, 3, 8 and 13 use dedicated fragments with a trailing true flag; 4 to 7, 9 to
        // 12, 14 and 15 all use the subjective fragment without it. A type outside 1 to 15 adds
        // nothing and leaves the pager empty. Each fragment gets the id, an empty string, "1" and
        // the title for its type, which is null if the map lacks that key.
        switch (type) {
            case 1:
                // 单选题
                fragment = RadioAnalysisFragment.newInstance(id, "", "1", analysisTitles.get(type), true);
                fragments.add(fragment);
                break;
            case 2:
                // 多选题
                fragment = MultiselectAnalysisFragment.newInstance(id, "", "1", analysisTitles.get(type), true);
                fragments.add(fragment);
                break;
            case 3:
                // 判断题
                fragment = JudgmentAnalysisFragment.newInstance(id, "", "1", analysisTitles.get(type), true);
                fragments.add(fragment);
                break;
            case 4:
                Fragment fragment1 = SubjectiveAnalysisFragment.newInstance(id, "", "1", analysisTitles.get(type));
                fragments.add(fragment1);
                break;
            case 5:
                Fragment fragment2 = SubjectiveAnalysisFragment.newInstance(id, "", "1", analysisTitles.get(type));
                fragments.add(fragment2);
                break;
            case 6:
                Fragment fragment3 = SubjectiveAnalysisFragment.newInstance(id, "", "1", analysisTitles.get(type));
                fragments.add(fragment3);
                break;
            case 7:
                Fragment fragment4 = SubjectiveAnalysisFragment.newInstance(id, "", "1", analysisTitles.get(type));
                fragments.add(fragment4);
                break;

            case 8:
                // 综合题
                Fragment fragment5 = SeriesAnalysisFragment.newInstance(id, "", "1", analysisTitles.get(type), true);
                fragments.add(fragment5);
                break;
            case 9:
                Fragment fragment6 = SubjectiveAnalysisFragment.newInstance(id, "", "1", analysisTitles.get(type));
                fragments.add(fragment6);
                break;
            case 10:
                Fragment fragment7 = SubjectiveAnalysisFragment.newInstance(id, "", "1", analysisTitles.get(type));
                fragments.add(fragment7);
                break;
            case 11:
                Fragment fragment8 = SubjectiveAnalysisFragment.newInstance(id, "", "1", analysisTitles.get(type));
                fragments.add(fragment8);
                break;
            case 12:
                Fragment f9 = SubjectiveAnalysisFragment.newInstance(id, "", "1", analysisTitles.get(type));
                fragments.add(f9);
                break;
            case 13:
                // Type 13 reuses the multiple-choice analysis, the same as type 2.
                Fragment f10 = MultiselectAnalysisFragment.newInstance(id, "", "1", analysisTitles.get(type), true);
                fragments.add(f10);
                break;

            case 14:
                Fragment f11 = SubjectiveAnalysisFragment.newInstance(id, "", "1", analysisTitles.get(type));
                fragments.add(f11);
                break;
            case 15:
                Fragment f12 = SubjectiveAnalysisFragment.newInstance(id, "", "1", analysisTitles.get(type));
                fragments.add(f12);
                break;

        }

        // The adapter takes the list as built, so an empty list gives a pager with no pages.
        QuestionPagerAdapter adapter = new QuestionPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShowFavActivity");
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShowFavActivity");
        MobclickAgent.onPause(this);


    }
}
