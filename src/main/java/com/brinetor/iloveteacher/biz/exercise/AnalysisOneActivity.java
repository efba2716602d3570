/*
 * Shows the analysis page of a single question, named by the questionid extra, with back, favorite
 * and share actions. onCreate runs findViews, initData and bindListeners in that order. initData
 * reads the extras and the type-name map, then loadQuestion picks one fragment class from the
 * stored type, installs it in the pager and sets the favorite icon. No page listener is added, and
 * the favorite and share buttons act on questionId rather than the pager position.
 */
package com.brinetor.iloveteacher.biz.exercise;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.biz.collection.api.CollectionApi;
import com.brinetor.iloveteacher.biz.exercise.fragment.JudgmentAnalysisFragment;
import com.brinetor.iloveteacher.biz.exercise.fragment.MultiselectAnalysisFragment;
import com.brinetor.iloveteacher.biz.exercise.fragment.RadioAnalysisFragment;
import com.brinetor.iloveteacher.biz.exercise.fragment.SeriesAnalysisFragment;
import com.brinetor.iloveteacher.biz.exercise.fragment.SubjectiveAnalysisFragment;
import com.brinetor.iloveteacher.common.adapter.QuestionPagerAdapter;
import com.brinetor.iloveteacher.common.utils.ShareUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.StreamUtil;
import com.brinetor.iloveteacher.common.utils.ToastUtil;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnalysisOneActivity
  extends FragmentActivity
  implements View.OnClickListener
{
  ImageView collectButton;
  AnswerStore examDao;
  private ImageView backButton;
  private TextView titleView;
  private ImageView prevButton;
  private ImageView shareButton;
  private ViewPager viewPager;
  /**
   * Id of the only question shown. It is read once from the extras and used for loading, sharing
   * and favoriting.
   */
  private String questionId;
  private Map<Integer, String> typeNames;
  ToastUtil userInfo;
  private String title;
  /**
   * Text from the count extra, handed to the fragment as its third argument.
   */
  private String count;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.test_one_view);
    // On API 19 and later the window gets flag 67108864, a TextView as tall as the status bar in
    // the toolbar color is added to the decor view, and ll gets matching top padding so content
    // starts below it.
    if (Build.VERSION.SDK_INT >= 19)
    {
      getWindow().setFlags(67108864, 67108864);
      TextView localTextView = new TextView(this);
      LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(-1, StatusBarUtil.getStatusBarHeight(this));
      localTextView.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
      localTextView.setLayoutParams(linearParams);
      ((ViewGroup)getWindow().getDecorView()).addView(localTextView);
      ((LinearLayout)findViewById(R.id.ll)).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }
    // findViews must come first, because loadQuestion, reached from initData, uses viewPager and
    // collectButton.
    findViews();
    initData();
    bindListeners();
  }
  
  public void onResume()
  {
    super.onResume();
    // Umeng page timing runs from onResume to onPause.
    MobclickAgent.onPageStart("AnalysisOneActivity");
  }
  
  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPageEnd("AnalysisOneActivity");
  }
  
  public void findViews()
  {
    this.backButton = ((ImageView)findViewById(R.id.id_action_bar_back));
    this.titleView = ((TextView)findViewById(R.id.id_action_bar_title));
    this.prevButton = ((ImageView)findViewById(R.id.id_action_bar_prev));
    this.collectButton = ((ImageView)findViewById(R.id.id_action_bar_favorite));
    this.shareButton = ((ImageView)findViewById(R.id.id_action_bar_share));
    this.titleView.setTextColor(getResources().getColor(R.color.white));
    this.prevButton.setEnabled(false);
    this.viewPager = ((ViewPager)findViewById(R.id.id_test_pager_one));
  }
  
  public void initData()
  {
    this.examDao = new AnswerStore(this);
    Bundle bundle = getIntent().getExtras();
    // The extras must exist. questionid, title and count are read as strings with no fallback.
    this.questionId = bundle.getString("questionid");
    this.title = bundle.getString("title");
    this.count = bundle.getString("count");
    this.userInfo = AppCtx.getInstance().getToastUtil();
    InputStream questionTypeStream = getResources().openRawResource(R.raw.question_type);
    String source = StreamUtil.readString(questionTypeStream);
    // The resource needs at least one '&'. The segment after the first '&' is parsed into
    // Integer-keyed type names through the TypeToken below.
    String json = source.split("&")[1];
    Gson gson = new Gson();
    Type type = new TypeToken<Map<Integer, String>>() {}.getType();

    this.typeNames = gson.fromJson(json, type);
    loadQuestion(this.questionId);
  }
  
  /**
   * Only the three action buttons get listeners, since the pager holds at most one page.
   */
  public void bindListeners()
  {
    this.backButton.setOnClickListener(this);
    this.collectButton.setOnClickListener(this);
    this.shareButton.setOnClickListener(this);
  }
  
  private void loadQuestion(String questionId)
  {
    // The type stored for this id must parse as an integer, or Integer.valueOf throws
    // NumberFormatException.
    Map<String, Object> questionInfo = this.examDao.getQuestion(questionId);
    int type = Integer.valueOf(questionInfo.get("type").toString()).intValue();
    List<Fragment> fragments = new ArrayList();
    // Type 1 gets a radio page; 2 and 13 get multiselect; 3 gets judgment; 8 gets series; and 4 to
    // 7, 9 to 12, 14 and 15 get subjective, without the boolean. A type outside 1 to 15 leaves the
    // pager with no page.
    switch (type)
    {
    case 1: 
      fragments.add(RadioAnalysisFragment.newInstance(questionId, this.title, this.count, this.typeNames.get(Integer.valueOf(type)), false));
      break;
    case 2: 
      fragments.add(MultiselectAnalysisFragment.newInstance(questionId, this.title, this.count, this.typeNames.get(Integer.valueOf(type)), false));
      break;
    case 3: 
      fragments.add(JudgmentAnalysisFragment.newInstance(questionId, this.title, this.count, this.typeNames.get(Integer.valueOf(type)), false));
      break;
    case 4: 
      fragments.add(SubjectiveAnalysisFragment.newInstance(questionId, this.title, this.count, this.typeNames.get(Integer.valueOf(type))));
      break;
    case 5: 
      fragments.add(SubjectiveAnalysisFragment.newInstance(questionId, this.title, this.count, this.typeNames.get(Integer.valueOf(type))));
      break;
    case 6: 
      fragments.add(SubjectiveAnalysisFragment.newInstance(questionId, this.title, this.count, this.typeNames.get(Integer.valueOf(type))));
      break;
    case 7: 
      fragments.add(SubjectiveAnalysisFragment.newInstance(questionId, this.title, this.count, this.typeNames.get(Integer.valueOf(type))));
      break;
    case 8: 
      fragments.add(SeriesAnalysisFragment.newInstance(questionId, this.title, this.count, this.typeNames.get(Integer.valueOf(type)), false));
      break;
    case 9: 
      fragments.add(SubjectiveAnalysisFragment.newInstance(questionId, this.title, this.count, this.typeNames.get(Integer.valueOf(type))));
      break;
    case 10: 
      fragments.add(SubjectiveAnalysisFragment.newInstance(questionId, this.title, this.count, this.typeNames.get(Integer.valueOf(type))));
      break;
    case 11: 
      fragments.add(SubjectiveAnalysisFragment.newInstance(questionId, this.title, this.count, this.typeNames.get(Integer.valueOf(type))));
      break;
    case 12: 
      fragments.add(SubjectiveAnalysisFragment.newInstance(questionId, this.title, this.count, this.typeNames.get(Integer.valueOf(type))));
      break;
    case 13: 
      fragments.add(MultiselectAnalysisFragment.newInstance(questionId, this.title, this.count, this.typeNames.get(Integer.valueOf(type)), false));
      break;
    case 14: 
      fragments.add(SubjectiveAnalysisFragment.newInstance(questionId, this.title, this.count, this.typeNames.get(Integer.valueOf(type))));
      break;
    case 15: 
      fragments.add(SubjectiveAnalysisFragment.newInstance(questionId, this.title, this.count, this.typeNames.get(Integer.valueOf(type))));
    }
    QuestionPagerAdapter pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), fragments);
    this.viewPager.setAdapter(pagerAdapter);
    
    // The icon is set even when no page was added, since it depends only on questionId.
    updateCollectIcon(questionId, this.collectButton);
  }
  
  private void updateCollectIcon(String questionId, ImageView collectView)
  {
    // Level 2 marks a favorite and level 1 a non-favorite.
    boolean isFavorite = this.examDao.isFavorite(questionId);
    if (isFavorite) {
      collectView.setImageLevel(2);
    } else {
      collectView.setImageLevel(1);
    }
  }
  
  private void toggleCollection(boolean isFavorite, String questionId)
  {
    // A favorite question is uncollected and any other is collected. The callback receives this
    // activity and the id.
    if (isFavorite) {
      CollectionApi.uncollect(this, questionId, new OneUncollectCallback(this, questionId));
    } else {
      CollectionApi.collect(this, questionId, new OneCollectCallback(this, questionId));
    }
  }
  
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.id_action_bar_back: 
      finish();
      return;
    case R.id.id_action_bar_share: 
      ShareUtil.submitShare(this, this.questionId, "1", this.title);
      return;
    case R.id.id_action_bar_favorite: 
      // The favorite state comes from the store at click time, not from the icon level.
      boolean isFavorite = this.examDao.isFavorite(this.questionId);
      toggleCollection(isFavorite, this.questionId);
      return;
    }
  }
}
