/*
 * Shows swipeable analysis pages for questions from the local answer store: every stored question,
 * or only the wrong ones, depending on the showAll extra. onCreate runs findViews, initData and
 * bindListeners in that order. initData reads the extras and the type-name map, then initPager
 * loads the questions, makes one fragment per recognised type and sets the favorite icon for the
 * opening page. The page listener and the favorite and share buttons all use the pager position as
 * an index into questions. Favorite toggles go through CollectionApi with callbacks.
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

public class AnalysisActivity
  extends FragmentActivity
  implements View.OnClickListener
{
  private ImageView backButton;
  private TextView titleView;
  private ImageView prevButton;
  ImageView collectButton;
  private ImageView shareButton;
  private ViewPager viewPager;
  AnswerStore examDao;
  /**
   * Maps question type numbers to display names. It is parsed from the question_type raw resource,
   * and the matching name is passed to each fragment.
   */
  private Map<Integer, String> typeNames;
  ToastUtil userInfo;
  /**
   * Question rows from the store, each given a type entry by loadQuestions. Index i matches pager
   * page i only while every question yields exactly one fragment.
   */
  List<Map<String, Object>> questions;
  private int targetPosition;
  private boolean showAll;
  private String title;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.test_view);
    // On API 19 and later the window gets flag 67108864, a TextView as tall as the status bar and
    // in the toolbar color is added to the decor view, and ll is padded down by the same height so
    // content starts below it.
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
    // findViews must run first because initPager uses viewPager and collectButton. Listeners are
    // bound last, once the pager has its adapter.
    findViews();
    initData();
    bindListeners();
  }
  
  private void findViews()
  {
    this.backButton = ((ImageView)findViewById(R.id.id_action_bar_back));
    this.titleView = ((TextView)findViewById(R.id.id_action_bar_title));
    this.prevButton = ((ImageView)findViewById(R.id.id_action_bar_prev));
    this.collectButton = ((ImageView)findViewById(R.id.id_action_bar_favorite));
    this.shareButton = ((ImageView)findViewById(R.id.id_action_bar_share));
    this.titleView.setTextColor(getResources().getColor(R.color.white));
    this.prevButton.setEnabled(false);
    this.viewPager = ((ViewPager)findViewById(R.id.id_test_pager));
  }
  
  private void initData()
  {
    this.examDao = new AnswerStore(this);
    Bundle bundle = getIntent().getExtras();
    // The extras must be present. showAll and title have no fallback, while targetPosition falls
    // back to 0.
    this.showAll = bundle.getBoolean("showAll");
    this.title = bundle.getString("title");
    this.targetPosition = bundle.getInt("targetPosition", 0);
    this.userInfo = AppCtx.getInstance().getToastUtil();
    InputStream questionTypeStream = getResources().openRawResource(R.raw.question_type);
    String source = StreamUtil.readString(questionTypeStream);
    // The resource must contain at least one '&'. Only the text between the first '&' and any
    // second one is parsed as the JSON map.
    String json = source.split("&")[1];
    Gson gson = new Gson();
    // The anonymous TypeToken subclass keeps the generic type, so Gson builds a map with Integer
    // keys rather than String keys.
    Type type = new TypeToken<Map<Integer, String>>() {}.getType();

    this.typeNames = gson.fromJson(json, type);

    initPager();
  }
  
  private void bindListeners()
  {
    this.backButton.setOnClickListener(this);
    this.collectButton.setOnClickListener(this);
    this.shareButton.setOnClickListener(this);
    this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      public void onPageScrollStateChanged(int arg0) {}
      
      public void onPageScrolled(int arg0, float arg1, int arg2) {}
      
      public void onPageSelected(int paramAnonymousInt)
      {
        // Re-reads the favorite state for the newly shown page, using the page index directly as
        // an index into questions.
        AnalysisActivity.this.updateCollectIcon(AnalysisActivity.this.questions.get(paramAnonymousInt).get("questionid").toString(), AnalysisActivity.this.collectButton);
      }
    });
  }
  
  private void updateCollectIcon(String questionId, ImageView collectView)
  {
    // Image level 2 shows a favorite and level 1 a non-favorite, so a single drawable switches
    // picture by level.
    boolean isFavorite = this.examDao.isFavorite(questionId);
    if (isFavorite) {
      collectView.setImageLevel(2);
    } else {
      collectView.setImageLevel(1);
    }
  }
  
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.id_action_bar_back: 
      finish();
      return;
    case R.id.id_action_bar_favorite: 
      // The favorite state is read fresh from the store at click time, then toggleCollection
      // chooses between collect and uncollect.
      int position = this.viewPager.getCurrentItem();
      String questionId = this.questions.get(position).get("questionid").toString();
      boolean isFavorite = this.examDao.isFavorite(questionId);
      toggleCollection(isFavorite, questionId);
      return;
    case R.id.id_action_bar_share: 
      // position is the variable declared in the favorite case, because all cases of a switch
      // share one scope. It is assigned here before use.
      position = this.viewPager.getCurrentItem();
      ShareUtil.submitShare(this, this.questions.get(position).get("questionid").toString(), "1", this.title);
      return;
    }
  }
  
  private List<Map<String, Object>> loadQuestions()
  {
    List<Map<String, Object>> questions;
    // showAll chooses between every stored question and only the wrong ones.
    if (this.showAll) {
      questions = this.examDao.getAllQuestions();
    } else {
      questions = this.examDao.getWrongQuestions();
    }
    // Attach each question's type so the matching analysis page can be chosen
    for (int i = 0; i < questions.size(); i++)
    {
      Map<String, Object> question = questions.get(i);
      String id = question.get("questionid").toString();
      // Each entry needs a second store lookup by questionid, because the type comes from the
      // record returned by getQuestion and is then copied onto the list entry.
      Map<String, Object> questionInfo = this.examDao.getQuestion(id);
      String type = questionInfo.get("type").toString();
      question.put("type", type);
    }
    return questions;
  }
  
  private void initPager()
  {
    // The store's question count, as text, is passed to every fragment as its third argument.
    String subjectId = String.valueOf(this.examDao.getQuestionCount());
    this.questions = loadQuestions();
    List<Fragment> fragments = new ArrayList();
    for (int i = 0; i < this.questions.size(); i++)
    {
      Map<String, Object> question = this.questions.get(i);
      // Integer.valueOf throws NumberFormatException if the stored type is not a decimal integer.
      int type = Integer.valueOf(question.get("type").toString()).intValue();
      String id = question.get("questionid").toString();
      // Type 1 gets a radio page; 2 and 13 get multiselect; 3 gets judgment; 8 gets series; and 4
      // to 7, 9 to 12, 14 and 15 get subjective, whose factory takes no boolean. Any other type
      // adds no page.
      if (type == 1) {
        fragments.add(RadioAnalysisFragment.newInstance(id, this.title, subjectId, this.typeNames.get(Integer.valueOf(type)), false));
      } else if (type == 2) {
        fragments.add(MultiselectAnalysisFragment.newInstance(id, this.title, subjectId, this.typeNames.get(Integer.valueOf(type)), false));
      } else if (type == 3) {
        fragments.add(JudgmentAnalysisFragment.newInstance(id, this.title, subjectId, this.typeNames.get(Integer.valueOf(type)), false));
      } else if (type == 4) {
        fragments.add(SubjectiveAnalysisFragment.newInstance(id, this.title, subjectId, this.typeNames.get(Integer.valueOf(type))));
      } else if (type == 5) {
        fragments.add(SubjectiveAnalysisFragment.newInstance(id, this.title, subjectId, this.typeNames.get(Integer.valueOf(type))));
      } else if (type == 6) {
        fragments.add(SubjectiveAnalysisFragment.newInstance(id, this.title, subjectId, this.typeNames.get(Integer.valueOf(type))));
      } else if (type == 7) {
        fragments.add(SubjectiveAnalysisFragment.newInstance(id, this.title, subjectId, this.typeNames.get(Integer.valueOf(type))));
      } else if (type == 8) {
        fragments.add(SeriesAnalysisFragment.newInstance(id, this.title, subjectId, this.typeNames.get(Integer.valueOf(type)), false));
      } else if (type == 9) {
        fragments.add(SubjectiveAnalysisFragment.newInstance(id, this.title, subjectId, this.typeNames.get(Integer.valueOf(type))));
      } else if (type == 10) {
        fragments.add(SubjectiveAnalysisFragment.newInstance(id, this.title, subjectId, this.typeNames.get(Integer.valueOf(type))));
      } else if (type == 11) {
        fragments.add(SubjectiveAnalysisFragment.newInstance(id, this.title, subjectId, this.typeNames.get(Integer.valueOf(type))));
      } else if (type == 12) {
        fragments.add(SubjectiveAnalysisFragment.newInstance(id, this.title, subjectId, this.typeNames.get(Integer.valueOf(type))));
      } else if (type == 13) {
        fragments.add(MultiselectAnalysisFragment.newInstance(id, this.title, subjectId, this.typeNames.get(Integer.valueOf(type)), false));
      } else if (type == 14) {
        fragments.add(SubjectiveAnalysisFragment.newInstance(id, this.title, subjectId, this.typeNames.get(Integer.valueOf(type))));
      } else if (type == 15) {
        fragments.add(SubjectiveAnalysisFragment.newInstance(id, this.title, subjectId, this.typeNames.get(Integer.valueOf(type))));
      }
    }
    QuestionPagerAdapter pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), fragments);
    this.viewPager.setAdapter(pagerAdapter);
    
    // The pager opens on page 0, so only a positive target needs a move. For example,
    // targetPosition 3 opens the fourth page.
    if (this.targetPosition > 0) {
      this.viewPager.setCurrentItem(this.targetPosition);
    }
    // Listeners are bound only after initData, so the current page's icon is set directly here.
    if (!this.questions.isEmpty()) {
      updateCollectIcon(this.questions.get(this.viewPager.getCurrentItem()).get("questionid").toString(), this.collectButton);
    }
  }
  
  private void toggleCollection(boolean isFavorite, String questionId)
  {
    // The current state decides the direction: a favorite is uncollected, and anything else is
    // collected. Each callback receives this activity and the question id.
    if (isFavorite) {
      CollectionApi.uncollect(this, questionId, new AnalysisUncollectCallback(this, questionId));
    } else {
      CollectionApi.collect(this, questionId, new AnalysisCollectCallback(this, questionId));
    }
  }
  
  public void onResume()
  {
    super.onResume();
    // Umeng page timing starts here and ends in onPause, so only time in the foreground is
    // counted.
    MobclickAgent.onPageStart("AnalysisActivity");
  }
  
  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPageEnd("AnalysisActivity");
  }
}
