/*
 * Shows a swipeable set of question analyses, one fragment per question, and lets the user
 * collect, share or report the current question. onCreate runs initView, initData and addListener
 * in that order. initData reads the intent extras and the type-name table, then loadQuestions
 * picks question ids from the local database and fetches any not yet stored. A loader then fills
 * questionInfos and builds the pager through setupFragments. Until that happens questionInfos is
 * null, so only the back button responds, and in homework mode collecting is disabled and reports
 * carry the job id.
 */
package com.brinetor.question.exercise;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.adapter.ViewpagerAdapter;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exam.api.ExamApi;
import com.brinetor.question.exercise.base.BaseAnalysisActivity;
import com.brinetor.question.exercise.fragment.JudgmentAnalysisFragment;
import com.brinetor.question.exercise.fragment.MultiselectAnalysisFragment;
import com.brinetor.question.exercise.fragment.RadioAnalysisFragment;
import com.brinetor.question.exercise.fragment.SeriesAnalysisFragment;
import com.brinetor.question.exercise.fragment.SubjectiveAnalysisFragment;
import com.brinetor.question.exercise.model.QuestionInfo;
import com.brinetor.question.exercise.util.QuestionErrorRateLoader;
import com.brinetor.question.favorite.api.FavoriteApi;
import com.brinetor.question.favorite.model.AddFavResponse;
import com.brinetor.question.favorite.model.DeleteFavResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalysisActivity extends BaseAnalysisActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView timeText;
	private ImageView answerButton;
	private ImageView collectButton;
	private ImageView shareButton;
	private ImageView findErrorButton;
	private ViewPager viewPager;

	private boolean showAll;
	private String title;
	private String jobId;
	private boolean isHomework;
	private DBQuestionUtils dbUtils;
	/**
	 * Maps a numeric question type to the display name passed to each fragment; filled from the
	 * raw questiontypes resource in initData.
	 */
	private Map<Integer, String> questionTypeNames;
	private boolean isSort = false;
	/**
	 * Replaced with an empty map by attachQuestionTypes; no other method in this class writes it.
	 */
	protected Map<Integer, Point> pointMap;

	/**
	 * Set by the loader callback. onPageSelected and onClick use pager positions as indexes into
	 * this list.
	 */
	private ArrayList<QuestionInfo> questionInfos;

	private ToastUtils toastUtils; //toast utils
	
	/**
	 * Zero-based history position to open on; 0 or a missing extra means the pager stays on its
	 * first page.
	 */
	private int targetPosition;
	

	/**
	 * Sends a remove request when isCollect is true and an add request otherwise. Only on a
	 * success code does it update the local collection table, show a toast and set the icon level
	 * (1 not collected, 2 collected). Errors and other codes change nothing, and homework mode
	 * returns at once.
	 */
	private void toggleFavorite(boolean isCollect, final String questionId) {
		if (isHomework) {
			return;
		}

		if (isCollect) {
			//取消收藏
			FavoriteApi.deleteFavorite(this, questionId, new ResultCallback<DeleteFavResponse>() {

				@Override
				public void onError(Exception e) {

				}

				@Override
				public void callback(DeleteFavResponse data) {
					if (data.getCode() == FavoriteApi.SUCCESS_CODE) {
						//delete from local db
						dbUtils.deleteCollection(questionId);
						toastUtils.showResString(R.string.cancelCollect, 0);
						
						//update icon
						collectButton.setImageLevel(1);
					}
				}
			});
		} else {
			//添加收藏
			FavoriteApi.addFavorite(this, questionId, new ResultCallback<AddFavResponse>() {

				@Override
				public void onError(Exception e) {

				}

				@Override
				public void callback(AddFavResponse data) {
					if (data.getCode() == FavoriteApi.SUCCESS_CODE) {
						//add to local db
						dbUtils.insertCollection(questionId);
						
						toastUtils.showResString(R.string.collectSuccess, 0);
						//update collection icon
						collectButton.setImageLevel(2);
					}
				}
			});
		}
	}

	/**
	 * Uses the answered ids when showAll is set and the unfinished ids otherwise, and returns that
	 * list. initData discards the return value, because the results arrive through the loader
	 * callback.
	 */
	private List<Map<String, Object>> loadQuestions() {

		List<Map<String, Object>> result = null;
		if(showAll) {
			result = dbUtils.queryAnsweredQuestionIds();
		} else {
			result = dbUtils.queryUnfinishedQuestionIds();
		}

		// Collects ids for which isQuestionStored is false into a comma-separated string. For
		// example, missing 12 and 15 give "12,15,", and the trailing comma is cut below to
		// "12,15".
		StringBuilder builder = new StringBuilder();
		for (Map<String, Object> item : result) {
			String questionId = item.get("questionid").toString();
			if (!dbUtils.isQuestionStored(questionId)) {
				builder.append(questionId).append(",");
			}
		}

		// callback when data loaded
		final QuestionErrorRateLoader loadTask = new QuestionErrorRateLoader(AnalysisActivity.this, isSort, new QuestionErrorRateLoader.QuestionInfoCallback() {

			// Keeps the list for the click and page handlers, then builds the fragments; this runs
			// only after the loader finishes.
			@Override
			public void onQuestionInfosLoaded(ArrayList<QuestionInfo> infoList) {
				questionInfos = infoList;
				setupFragments(infoList);
			}
		});

		// Missing questions are cached first so the loader can read them, and the loader only
		// starts in onComplete. Homework questions and paper questions use different cache calls.
		if (builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
			final List<Map<String, Object>> tmp = result;

			ExamApi.CacheCallback cacheCallback = new ExamApi.CacheCallback() {

				@Override
				public void onComplete() {
					loadTask.execute(tmp);
				}
			};
			if (isHomework) {
				Log.d("analysis", "askQuestionUrgentlyForHomework");
				ExamApi.cacheExamQuestions(this, builder.toString(), cacheCallback);
			} else {
				Log.d("analysis", "askQuestionUrgently");
				ExamApi.cachePaperQuestions(this, builder.toString(), cacheCallback);
			}
		} else {
			Log.d("analysis", "questionInfoTask.execute");
			// load question info from db
			loadTask.execute(result);

		}
		return result;
	}

	/**
	 * Builds one analysis fragment per question, choosing the fragment class by numeric type,
	 * attaches them to the pager and may jump to targetPosition. A null or empty list returns
	 * early and leaves the pager without an adapter.
	 */
	private void setupFragments(ArrayList<QuestionInfo> infoList) {
		if (infoList == null || infoList.size() < 1) {
			return;
		}

		int historyCount = dbUtils.countHistory();
		String sTotalCount = String.valueOf(historyCount);

		List<Fragment> viewList = new ArrayList<Fragment>();

		for (int i = 0; i < infoList.size(); i++) {
			QuestionInfo info = infoList.get(i);
			// Integer.valueOf throws on a non-numeric type, and nothing here catches it.
			int type = Integer.valueOf(info.getType());
			String questionId = info.getQuestionId();
			// Types 1 and 3 get their own fragments, 2 and 13 the multiselect one, and 8, 16, 18
			// and 19 the series one. Types 4 to 7, 9 to 12, 14 and 15 get the subjective one; any
			// other type, such as 17, adds no page.
			switch (type) {
			case 1:// radio
			{
				Fragment radioFragment = RadioAnalysisFragment.newInstance(questionId, title, sTotalCount,
						questionTypeNames.get(type), false, isHomework);
				viewList.add(radioFragment);

			}
				break;
			case 2:// multiselect
			{
				Fragment fragment = MultiselectAnalysisFragment.newInstance(questionId, title, sTotalCount,
						questionTypeNames.get(type), false, isHomework);
				viewList.add(fragment);

			}
				break;
			case 3:// judgment
			{
				Fragment fragment = JudgmentAnalysisFragment.newInstance(questionId, title, sTotalCount,
						questionTypeNames.get(type), false, isHomework);
				viewList.add(fragment);

			}
				break;
			case 4:
			{
				Fragment fragment = SubjectiveAnalysisFragment.newInstance(questionId, title, sTotalCount,
						questionTypeNames.get(type), isHomework);
				viewList.add(fragment);

			};
				break;
			case 5:
			{
				Fragment fragment = SubjectiveAnalysisFragment.newInstance(questionId, title, sTotalCount,
						questionTypeNames.get(type), isHomework);
				viewList.add(fragment);

			};
				break;
			case 6:
			{
				Fragment fragment = SubjectiveAnalysisFragment.newInstance(questionId, title, sTotalCount,
						questionTypeNames.get(type), isHomework);
				viewList.add(fragment);

			};
				break;
			case 7:
			{
				Fragment fragment = SubjectiveAnalysisFragment.newInstance(questionId, title, sTotalCount,
						questionTypeNames.get(type), isHomework);
				viewList.add(fragment);

			};
				break;
			case 8:
			{
				Fragment fragment = SeriesAnalysisFragment.newInstance(questionId, title, sTotalCount,
						questionTypeNames.get(type), false);
				viewList.add(fragment);

			}
				break;
			case 9:
			{
				Fragment fragment = SubjectiveAnalysisFragment.newInstance(questionId, title, sTotalCount,
						questionTypeNames.get(type), isHomework);
				viewList.add(fragment);

			}
				break;

			case 10:
			{
				Fragment fragment = SubjectiveAnalysisFragment.newInstance(questionId, title, sTotalCount,
						questionTypeNames.get(type), isHomework);
				viewList.add(fragment);

			}
				break;

			case 11:
			{
				Fragment fragment = SubjectiveAnalysisFragment.newInstance(questionId, title, sTotalCount,
						questionTypeNames.get(type), isHomework);
				viewList.add(fragment);

			}
				break;
			case 12: {
				Fragment fragment = SubjectiveAnalysisFragment.newInstance(questionId, title, sTotalCount,
						questionTypeNames.get(type), isHomework);
				viewList.add(fragment);

			}
				break;
			case 13: {
				Fragment fragment = MultiselectAnalysisFragment.newInstance(questionId, title, sTotalCount,
						questionTypeNames.get(type), false, isHomework);
				viewList.add(fragment);
			}
				break;
			case 14: {
				Fragment fragment = SubjectiveAnalysisFragment.newInstance(questionId, title, sTotalCount,
						questionTypeNames.get(type), isHomework);
				viewList.add(fragment);
			}
				break;
			case 15: {
				Fragment fragment = SubjectiveAnalysisFragment.newInstance(questionId, title, sTotalCount,
						questionTypeNames.get(type), isHomework);
				viewList.add(fragment);
			}
				break;
			case 16: {
				Fragment fragment = SeriesAnalysisFragment.newInstance(questionId, title, sTotalCount,
						questionTypeNames.get(type), false);
				viewList.add(fragment);
			}
				break;
			case 18: {
				Fragment fragment = SeriesAnalysisFragment.newInstance(questionId, title, sTotalCount,
						questionTypeNames.get(type), false);
				viewList.add(fragment);
			}
				break;
			case 19: {
				Fragment fragment = SeriesAnalysisFragment.newInstance(questionId, title, sTotalCount,
						questionTypeNames.get(type), false);
				viewList.add(fragment);

			}
				break;
			default:
				break;
			}
		}

		ViewpagerAdapter viewpagerAdapter = new ViewpagerAdapter(getSupportFragmentManager(), viewList);

		viewPager.setAdapter(viewpagerAdapter);// 给ViewPager设置适配器
		// Sets the collection icon for the first page directly instead of waiting for a page
		// change.
		if (infoList.size() > 0) {
			updateCollectIcon(infoList.get(0).getQuestionId(), collectButton);
		}
		// Any failure during the jump, such as an index of -1 from indexOf, is caught and printed,
		// so the pager built above stays in place.
		try {

			if (targetPosition > 0) {
				// History order is one-based, so targetPosition 3 looks up order "4". The matching
				// page is found by indexOf with a QuestionInfo holding the id and type, which
				// relies on QuestionInfo's equals.
				Map<String, Object> mapTar = dbUtils.queryHistoryByOrder(String.valueOf(targetPosition + 1));
				if (mapTar != null) {
					QuestionInfo infoTar = new QuestionInfo();
					infoTar.setQuestionId(mapTar.get("questionid").toString());
					Map<String, Object> tarQuestion = dbUtils.queryQuestion(mapTar.get("questionid").toString());
					infoTar.setType(tarQuestion.get("type").toString());
					int index = infoList.indexOf(infoTar);
					viewPager.setCurrentItem(index);
					updateCollectIcon(infoList.get(index).getQuestionId(), collectButton);
					// Types 8 and 16 build a SeriesAnalysisFragment, which is why the cast holds.
					// The sub-position is this history row's index among all history rows of the
					// same question.
					if( tarQuestion.get("type").toString().equals("8") || tarQuestion.get("type").toString().equals("16")){
						List<Map<String, Object>> history = dbUtils.queryHistoryByQuestion(mapTar.get("questionid").toString());
						int yid = history.indexOf(mapTar);
						((SeriesAnalysisFragment) viewList.get(index)).setCurrentPosition(yid);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets level 2 when the question is collected locally and level 1 otherwise. In homework mode
	 * it returns early, so the disabled level 3 set in initData stays.
	 */
	private void updateCollectIcon(String questionId, ImageView imageView) {
		if (isHomework) {
			return;
		}
		boolean isCollect = dbUtils.isCollected(questionId);

		if (isCollect) {
			imageView.setImageLevel(2);
		} else {
			imageView.setImageLevel(1);
		}

	}

	/**
	 * Adds a "type" entry in place to each item, taken from its question row, and returns the same
	 * list. It also replaces pointMap with an empty map.
	 */
	private List<Map<String, Object>> attachQuestionTypes(List<Map<String, Object>> answeredQuestionIds) {

		//attach the question type to every item
		pointMap = new HashMap<Integer, Point>();
		
		for (int j = 0; j < answeredQuestionIds.size(); j++) {
			Map<String, Object> item = answeredQuestionIds.get(j);

			Map<String, Object> question = dbUtils.queryQuestion(item.get("questionid").toString());
			item.put("type", question.get("type").toString());
		}
		return answeredQuestionIds;
	}
	/**
	 * Must run after initView so the buttons exist. The page listener reads questionInfos, which
	 * the loader fills before the pager gets an adapter.
	 */
	@Override
	public void addListener() {
		backButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		findErrorButton.setOnClickListener(this);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updateCollectIcon(questionInfos.get(position).getQuestionId(), collectButton);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Needs the intent to carry extras, because bundle is used without a null check. It must run
	 * after initView because it changes collectButton.
	 */
	@Override
	public void initData() {
		dbUtils = new DBQuestionUtils(this);
		
		
		Bundle bundle = this.getIntent().getExtras();

		showAll = bundle.getBoolean("showAll");

		title = bundle.getString("title");

		jobId = bundle.getString("jobid");
		//get position from previous bundle
		targetPosition = bundle.getInt("targetPosition", 0);
		isHomework = bundle.getBoolean("isHomework", false);
		isSort = bundle.getBoolean("isSort", false);

		// Homework mode disables collecting and shows level 3; toggleFavorite and
		// updateCollectIcon then return early, so that level is kept.
		if (isHomework) {
			collectButton.setEnabled(false);
			collectButton.setImageLevel(3);
		}

		toastUtils = AppCtx.getInstance().getToastUtils();
		
		
		InputStream istream = this.getResources().openRawResource(R.raw.questiontypes);
		String origin = StreamUtils.readStreamAsUtf8(istream);
		// The raw text must contain an '&'. The part after the first one is parsed as a JSON
		// object from type number to name, and any text after a second '&' is ignored.
		String typeStr = origin.split("&")[1];
		Gson gson = new Gson();
		Map<Integer, String> tmp = gson.fromJson(typeStr, new TypeToken<Map<Integer, String>>() {
		}.getType());
		
		questionTypeNames = tmp;

		loadQuestions();

	}

	/**
	 * Only finds the views and grays out the timer text and answer button; listeners are attached
	 * later in addListener.
	 */
	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.img_actionbar_exercise_back);
		timeText = (TextView) findViewById(R.id.txt_actionbar_exercise_time);
		answerButton = (ImageView) findViewById(R.id.img_actionbar_exercise_answer);
		collectButton = (ImageView) findViewById(R.id.img_actionbar_exercise_collection);
		shareButton = (ImageView) findViewById(R.id.img_actionbar_exercise_share);
		findErrorButton = (ImageView) findViewById(R.id.img_actionbar_exercise_find_error);

		timeText.setTextColor(this.getResources().getColor(R.color.txt_disable));
		answerButton.setEnabled(false);

		viewPager = (ViewPager) this.findViewById(R.id.viewpager_analysis_container);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back works at any time. Every other button needs loaded questions and uses the pager's
		// current item as the index into questionInfos.
		if (id == R.id.img_actionbar_exercise_back) {
			this.finish();
		} else if (questionInfos == null || questionInfos.isEmpty()) {
			return;
		} else if (id == R.id.img_actionbar_exercise_collection) {
			int position = viewPager.getCurrentItem();
			String questionId = questionInfos.get(position).getQuestionId();
			boolean isCollect = dbUtils.isCollected(questionId);

			toggleFavorite(isCollect, questionId);

		} else if (id == R.id.img_actionbar_exercise_share) {
			int position = viewPager.getCurrentItem();
			String questionId = questionInfos.get(position).getQuestionId();
			ShareManager.getInstance().shareContentWithTitle(this, questionId, ShareType.Question, title);
		} else if (id == R.id.img_actionbar_exercise_find_error) {
			int position = viewPager.getCurrentItem();
			String questionId = questionInfos.get(position).getQuestionId();
			// Homework reports go through showReportPopup with the job id; all other reports go
			// through showReport.
			if (isHomework) {
				showReportPopup(findErrorButton, questionId, jobId);
			} else {
				showReport(findErrorButton, questionId);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.question_activity_analysis);

		initView();
		initData();
		addListener();
	}

	/**
	 * Pairs with onResume, which marks the page start and end for the analytics agent under the
	 * same page name.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AnalysisActivity");

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AnalysisActivity");
	}

}
