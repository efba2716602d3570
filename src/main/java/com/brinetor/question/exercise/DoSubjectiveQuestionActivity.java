/*
 * Runs a paged session of subjective questions. onCreate binds the views, then initData reads the
 * paper list from the launching intent and hands it to the base class's loadPapers, while a
 * loading dialog stays up. When the base class reports back through onPapersLoaded, the first id
 * group's questions are fetched, stored locally by SaveQuestionsTask, and then turned into one
 * page per question plus a final answer-card page. Page changes save the current question as the
 * resume point for this eduFlag/eduId pair, and setupFragments reads that point back when the
 * pages are built.
 */
package com.brinetor.question.exercise;

import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.adapter.ViewpagerAdapter;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.db.SaveQuestionsTask;
import com.brinetor.question.exam.BaseExamActivity;
import com.brinetor.question.exam.api.ExamApi;
import com.brinetor.question.exam.model.PaperId;
import com.brinetor.question.exam.model.PaperQuestions;
import com.brinetor.question.exercise.base.BaseQuestionFragment;
import com.brinetor.question.exercise.fragment.SeriesQuestionFragment;
import com.brinetor.question.exercise.fragment.SubjectiveCardFragment;
import com.brinetor.question.exercise.fragment.SubjectiveQuestionFragment;
import com.brinetor.question.favorite.api.FavoriteApi;
import com.brinetor.question.favorite.model.AddFavResponse;
import com.brinetor.question.favorite.model.DeleteFavResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DoSubjectiveQuestionActivity extends BaseExamActivity implements View.OnClickListener,
		BaseQuestionFragment.QuestionLackListener, SubjectiveCardFragment.OnCardClickListener {

	/**
	 * Passed to every question page and to the card page as the exercise title, and used as the
	 * share title.
	 */
	private String exerciseName;
	/**
	 * Parsed from the "paperids" JSON extra. Index i matches ViewPager page i for every page
	 * except the last one, which is the card page.
	 */
	private List<PaperId> paperIds;
	private DBQuestionUtils questionDbUtils;
	private String eduId;
	private String eduFlag;
	private ToastUtils toastUtils;
	private PrefUtils prefUtils;
	/**
	 * Holds one SubjectiveQuestionFragment per paper id, followed by the card fragment, so its
	 * size is paperIds.size() + 1.
	 */
	private List<Fragment> fragments;

	private ImageView backButton, answerButton, collectionButton, shareButton;
	private TextView timeText;
	private ViewPager viewPager;

	private SubjectiveCardFragment cardFragment;

	/**
	 * Changes the server state first and changes the local collection table and icon only when the
	 * response carries SUCCESS_CODE. If the call fails or returns another code, the database and
	 * icon stay as they were. Image level 2 marks the question as collected and level 1 marks it
	 * as not collected.
	 */
	private void toggleFavorite(boolean isFavorite, final String id) {
		// 取消收藏
		if (isFavorite) {
			FavoriteApi.deleteFavorite(this, id, new ResultCallback<DeleteFavResponse>() {

				@Override
				public void callback(DeleteFavResponse data) {
					if (data.getCode() == FavoriteApi.SUCCESS_CODE) {
						questionDbUtils.deleteCollection(id);
						toastUtils.showResString(R.string.cancelCollect, Toast.LENGTH_SHORT);
						collectionButton.setImageLevel(1);
					}
				}

				@Override
				public void onError(Exception e) {
				}
			});
		} else // 添加收藏
		{
			FavoriteApi.addFavorite(this, id, new ResultCallback<AddFavResponse>() {

				@Override
				public void callback(AddFavResponse data) {
					if (data.getCode() == FavoriteApi.SUCCESS_CODE) {
						questionDbUtils.insertCollection(id);
						toastUtils.showResString(R.string.collectSuccess, Toast.LENGTH_SHORT);
						collectionButton.setImageLevel(2);
					}
				}

				@Override
				public void onError(Exception e) {

				}
			});
		}
	}

	/**
	 * Only the first id group is requested. Each branch closes the loading dialog: the empty case,
	 * the network error and the save callback.
	 */
	private void loadPaperQuestions(List<String> idGroups) {
		if (null != idGroups && idGroups.size() > 0) {
			String ids = idGroups.get(0);
			ExamApi.getPaperQuestions(this, ids, new ResultCallback<PaperQuestions>() {

						@Override
						public void callback(final PaperQuestions data) {
							// The pages are built only after the questions are written to the
							// database, because setupFragments and the fragments query that data.
							new SaveQuestionsTask(DoSubjectiveQuestionActivity.this, new SaveQuestionsTask.QuestionsSaveCallback() {

								@Override
								public void onQuestionsSaved() {
									setupFragments(paperIds);
									DialogUtil.dismissTopDialog();
								}
							}).execute(data.getData());
						}

						@Override
						public void onError(Exception e) {
							e.printStackTrace();
							DialogUtil.dismissTopDialog();
						}
					});
		} else {
			toastUtils.showStringCentered("请求的题目不存在", Toast.LENGTH_SHORT);
			DialogUtil.dismissTopDialog();
		}
	}

	/**
	 * Page order follows paperIds. The type string is parsed to an int and used to look up the
	 * display name in the inherited typeNames.
	 */
	private void setupFragments(List<PaperId> paperIds) {
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < paperIds.size(); i++) {
			int type = Integer.valueOf(paperIds.get(i).getType());
			fragments.add(SubjectiveQuestionFragment.newInstance(paperIds.get(i).getId(),
					exerciseName, String.valueOf(questionCount), typeNames.get(type), true));
		}
		cardFragment = SubjectiveCardFragment.newInstance(exerciseName);
		fragments.add(cardFragment);
		ViewpagerAdapter adapter = new ViewpagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		// Restores the last viewed question saved by onPageSelected. Its stored order is 1-based,
		// so an order of 3 moves the pager to index 2.
		List ids = questionDbUtils.querySubjectiveIds(eduFlag, eduId);
		if (null != ids && ids.size() > 0) {
			String id = ((Map) ids.get(0)).get("id").toString();
			int order = questionDbUtils.queryOrder(id);
			// Staying on page 0 selects no new page, so the collection icon for the first question
			// is set directly here.
			if (order == 1) {
				String firstId = paperIds.get(0).getId();
				updateCollectionIcon(firstId, collectionButton);
			} else {
				viewPager.setCurrentItem(order-1);
			}
		}
	}

	/**
	 * Reads the collected state from the local database rather than the server.
	 */
	private void updateCollectionIcon(String id, ImageView collectionButton) {
		boolean isCollect = questionDbUtils.isCollected(id);
		if (isCollect) {
			collectionButton.setImageLevel(2);
		} else {
			collectionButton.setImageLevel(1);
		}
	}

	@Override
	public String resolveQuestion(String id) {
		return loadGroupForId(id);
	}

	@Override
	public void onPapersLoaded() {
		loadPaperQuestions(idGroups);
	}

	@Override
	public void addListener() {
		backButton.setOnClickListener(this);
		timeText.setOnClickListener(this);
		answerButton.setOnClickListener(this);
		collectionButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		// The last index is the answer card, which has no question of its own. On that page the
		// per-question buttons are disabled and the icon shows level 3.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				if (position == fragments.size() - 1) {
					answerButton.setEnabled(false);
					collectionButton.setEnabled(false);
					shareButton.setEnabled(false);
					collectionButton.setImageLevel(3);
				} else {
					updateCollectionIcon(paperIds.get(position).getId(), collectionButton);
					answerButton.setEnabled(true);
					collectionButton.setEnabled(true);
					shareButton.setEnabled(true);
					// Question orders are 1-based, so page index 0 maps to order "1". The
					// resulting id becomes the resume point that setupFragments reads back.
					String id = questionDbUtils.queryQuestionIdByOrder(String.valueOf(viewPager
							.getCurrentItem() + 1));
					questionDbUtils.saveSubjectiveId(eduFlag, eduId, id);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * The inherited questionPositions maps a card slot to a Point, where x is the pager page and y
	 * is the position inside a series page. A null entry means the click is ignored.
	 */
	@Override
	public void onCardClick(int position) {
		Point point = questionPositions.get(position);
		if (point != null) {
			viewPager.setCurrentItem(point.x);

			Fragment fragment = fragments.get(point.x);
			if (fragment instanceof SeriesQuestionFragment) {
				((SeriesQuestionFragment) fragment).setCurrentPosition(point.y);
			}
		}
	}

	@Override
	public void initData() {

		// Expects "name", "edu_id", "edu_flag" and "paperids" extras. If the extras are missing,
		// or the JSON fails to parse, the exception is caught: the dialog is closed and a failure
		// toast is shown.
		Bundle extras = getIntent().getExtras();
		exerciseName = extras.getString("name");
		eduId = extras.getString("edu_id");
		eduFlag = extras.getString("edu_flag");

		prefUtils = AppCtx.getInstance().getPrefUtils();
		toastUtils = AppCtx.getInstance().getToastUtils();
		questionDbUtils = new DBQuestionUtils(this);

		DialogUtil.showLoadingDialog(this, "努力出题中");
		try {
			String pagerIds = extras.getString("paperids");
			Gson gson = new Gson();
			// The question table is cleared before loading, so only this session's questions are
			// stored.
			questionDbUtils.clearQuestions();
			paperIds = gson.fromJson(pagerIds, new TypeToken<List<PaperId>>() {
			}.getType());
			loadPapers(paperIds);
		} catch (Exception e) {
			e.printStackTrace();
			DialogUtil.dismissTopDialog();
			toastUtils.showResString(R.string.getPaperFailed, Toast.LENGTH_LONG);
		}
	}

	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.img_actionbar_exercise_back);
		timeText = (TextView) findViewById(R.id.txt_actionbar_exercise_time);
		answerButton = (ImageView) findViewById(R.id.img_actionbar_exercise_answer);
		collectionButton = (ImageView) findViewById(R.id.img_actionbar_exercise_collection);
		shareButton = (ImageView) findViewById(R.id.img_actionbar_exercise_share);
		viewPager = (ViewPager) findViewById(R.id.viewpager_subjective_container);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The answer button jumps to the last page, which is the card page. The fragments check
		// covers the time before the questions have loaded.
		if (viewId == R.id.img_actionbar_exercise_back) {
			finish();
		} else if (viewId == R.id.img_actionbar_exercise_answer) {
			if (fragments != null) {
				viewPager.setCurrentItem(fragments.size() - 1);
			}
		} else if (viewId == R.id.img_actionbar_exercise_collection) {
			// This indexing only runs for question pages, because onPageSelected disables the
			// button on the card page, whose index would be past the end of paperIds.
			int position = viewPager.getCurrentItem();
			String id = paperIds.get(position).getId();
			boolean isCollection = questionDbUtils.isCollected(id);
			toggleFavorite(isCollection, id);
		} else if (viewId == R.id.img_actionbar_exercise_share) {
			int position = viewPager.getCurrentItem();
			String id = paperIds.get(position).getId();
			ShareManager.getInstance().shareContentWithTitle(DoSubjectiveQuestionActivity.this,
					id, ShareType.Question, exerciseName);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity_do_subjective_question);
		// The order matters: initData and addListener both use the views bound in initView.
		initView();
		initData();
		addListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DoSubjectiveQuestionActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DoSubjectiveQuestionActivity");
	}
}
