/*
 * Shows the questions that the favourites list wrote into the local database as swipeable analysis
 * pages, one fragment per top-level question, opening at the position given in the intent.
 * initData loads the type names, reads every stored question, rebuilds the numbered history table
 * through indexQuestions and builds the pager through setupPager, in that order, because
 * setupPager uses the count that indexQuestions leaves. A page-change listener keeps
 * currentPosition current, and the share button uses it to share the question shown on screen.
 */
package com.brinetor.question.favorite;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.adapter.ViewpagerAdapter;
import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exercise.fragment.JudgmentAnalysisFragment;
import com.brinetor.question.exercise.fragment.MultiselectAnalysisFragment;
import com.brinetor.question.exercise.fragment.RadioAnalysisFragment;
import com.brinetor.question.exercise.fragment.SeriesAnalysisFragment;
import com.brinetor.question.exercise.fragment.SubjectiveAnalysisFragment;
import com.brinetor.question.exercise.util.ObjectiveQuestionScanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShowFavActivity extends BaseQuestionActivity {

	private ImageView backButton, shareButton;
	private ViewPager viewPager;
	private TextView titleView;
	private DBQuestionUtils dbUtils;
	/**
	 * Total of numbered entries written by indexQuestions, counting each sub-item of a composite
	 * question on its own.
	 */
	private int questionCount;
	private Map<Integer, String> typeNames;
	private String title;
	/**
	 * Kept from initData so the share button can find the id of the question on screen.
	 */
	private List<Map<String, Object>> questionList;
	private int currentPosition = 0;

	/**
	 * Clears the history table and renumbers from 1. For example, a type-1 question followed by a
	 * type-8 question with three items gives numbers 1 to 4, and questionCount ends at 4.
	 */
	private void indexQuestions(List<Map<String, Object>> questions) {
		ObjectiveQuestionScanner scanner = new ObjectiveQuestionScanner(this);
		dbUtils.clearHistory();
		questionCount = 0;
		for (int pos = 0; pos < questions.size(); pos++) {
			Map<String, Object> map = questions.get(pos);
			String type = map.get("type").toString();
			int newType = Integer.valueOf(type);

			// Types 8, 16, 18 and 19 are expanded into the items stored under them; each item gets
			// its own number.
			if (newType == 8 || newType == 16 || newType == 18 || newType == 19) {
				List<Map<String, Object>> questionitems = dbUtils.queryQuestionItems(map.get("id").toString());
				for (int i = 0; i < questionitems.size(); i++) {
					Map<String, Object> item = questionitems.get(i);
					// The last history argument is "0" for an item of type 4 and "1" for any other
					// item.
					if (item.get("type").toString().equals("4"))
						dbUtils.insertHistory(item.get("questionid").toString(), item.get("id").toString(), String.valueOf(++questionCount), "0");
					else
						dbUtils.insertHistory(item.get("questionid").toString(), item.get("id").toString(), String.valueOf(++questionCount), "1");
				}
			} else {
				// For a top-level question, the last argument comes from the scanner's check of
				// its type.
				dbUtils.insertHistory(map.get("id").toString(), "0", String.valueOf(++questionCount), scanner.checkObjective(type));
			}
		}
	}

	/**
	 * Picks the analysis fragment from the numeric type: 1 radio, 2 and 13 multiselect, 3
	 * judgment, and 8, 16, 18 and 19 series (only 8 passes true). The other listed types are
	 * subjective. A type with no case, such as 17, adds no page, so the pages after it sit one
	 * index earlier than their rows.
	 */
	private void addFragment(Map<String, Object> map, String questionCount, List<Fragment> list, String title) {

		String questionId = map.get("id").toString();
		String type = map.get("type").toString();
		int newType = Integer.valueOf(type);
		switch (newType) {
		case 1:
			list.add(RadioAnalysisFragment.newInstance(questionId, title, questionCount, typeNames.get(newType), true, false));
			break;
		case 2:
			list.add(MultiselectAnalysisFragment.newInstance(questionId, title, questionCount, typeNames.get(newType), true, false));
			break;
		case 3:
			list.add(JudgmentAnalysisFragment.newInstance(questionId, title, questionCount, typeNames.get(newType), true, false));
			break;
		case 4:
			list.add(SubjectiveAnalysisFragment.newInstance(questionId, title, questionCount, typeNames.get(newType), false));
			break;
		case 5:
			list.add(SubjectiveAnalysisFragment.newInstance(questionId, title, questionCount, typeNames.get(newType), false));
			break;
		case 6:
			list.add(SubjectiveAnalysisFragment.newInstance(questionId, title, questionCount, typeNames.get(newType), false));
			break;
		case 7:
			list.add(SubjectiveAnalysisFragment.newInstance(questionId, title, questionCount, typeNames.get(newType), false));
			break;
		case 8:
			list.add(SeriesAnalysisFragment.newInstance(questionId, title, questionCount, typeNames.get(newType), true));
			break;
		case 9:
			list.add(SubjectiveAnalysisFragment.newInstance(questionId, title, questionCount, typeNames.get(newType), false));
			break;
		case 10:
			list.add(SubjectiveAnalysisFragment.newInstance(questionId, title, questionCount, typeNames.get(newType), false));
			break;
		case 11:
			list.add(SubjectiveAnalysisFragment.newInstance(questionId, title, questionCount, typeNames.get(newType), false));
			break;
		case 12:
			list.add(SubjectiveAnalysisFragment.newInstance(questionId, title, questionCount, typeNames.get(newType), false));
			break;
		case 13:
			list.add(MultiselectAnalysisFragment.newInstance(questionId, title, questionCount, typeNames.get(newType), true, false));
			break;
		case 14:
			list.add(SubjectiveAnalysisFragment.newInstance(questionId, title, questionCount, typeNames.get(newType), false));
			break;
		case 15:
			list.add(SubjectiveAnalysisFragment.newInstance(questionId, title, questionCount, typeNames.get(newType), false));
			break;
		case 16:
			list.add(SeriesAnalysisFragment.newInstance(questionId, title, questionCount, typeNames.get(newType), false));
			break;
		case 18:
			list.add(SeriesAnalysisFragment.newInstance(questionId, title, questionCount, typeNames.get(newType), false));
			break;
		case 19:
			list.add(SeriesAnalysisFragment.newInstance(questionId, title, questionCount, typeNames.get(newType), false));
			break;
		}
	}

	private void setupPager(int position, List<Map<String, Object>> list, String title) {
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (int i = 0; i < list.size(); i++) {
			// Every page gets the same count, the total left by indexQuestions, not its own
			// number.
			addFragment(list.get(i), "" + questionCount, fragments, title);
		}
		ViewpagerAdapter adapter = new ViewpagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		// Sets the start page only when there are questions.
		if (list.size() > 0) {
			viewPager.setCurrentItem(position);
		}
	}

	@Override
	public void addListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares only when currentPosition points at a loaded, non-null question; the
				// title from the intent goes with it.
				if (questionList != null && currentPosition < questionList.size() && questionList.get(currentPosition) != null) {
					ShareManager.getInstance().shareContentWithTitle(ShowFavActivity.this, questionList.get(currentPosition).get("id").toString(), ShareType.Question, title);
				}
			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the share button in step with the page the user swiped to.
				currentPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void initData() {
		titleView.setText("题目详情");
		dbUtils = new DBQuestionUtils(this);
		// Reads the same questiontypes resource as the list screen: the segment after the first
		// "&", parsed as a map from type number to name.
		String json = StreamUtils.readStreamAsUtf8(getResources().openRawResource(R.raw.questiontypes)).split("&")[1];
		typeNames = new Gson().fromJson(json, new TypeToken<Map<Integer, String>>() {
		}.getType());
		dbUtils.clearHistory();

		// Defaults to the first page when the intent has no position.
		int position = getIntent().getIntExtra("position", 0);
		title = getIntent().getStringExtra("title");

		// dbUtils must be created above before this query.
		questionList = dbUtils.queryAllQuestions();
		indexQuestions(questionList);
		setupPager(position, questionList, title);
	}

	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
		viewPager = (ViewPager) findViewById(R.id.viewpager_show_fav);
		titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
		shareButton = (ImageView) findViewById(R.id.img_show_fav_share);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity_show_fav);
		initView();
		initData();
		addListener();
	}


	@Override
	public void onPause() {
		super.onPause();
		// Besides the page end, reports the activity pause as well, with onResume as its
		// counterpart.
		MobclickAgent.onPageEnd("ShowFavActivity");
		MobclickAgent.onPause(this);
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShowFavActivity");
		MobclickAgent.onResume(this);
	}

}
