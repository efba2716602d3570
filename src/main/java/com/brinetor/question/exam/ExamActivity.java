/*
 * Runs a timed mock exam in a chain of steps: it loads the paper description, then the list of
 * question ids, then the first group of question bodies, saves those locally, and only then builds
 * the pages and starts the clock. The ViewPager holds a description page first, one page per
 * question, and an answer-card page last, so page i for a question matches paperIds.get(i - 1);
 * the page listener, the collection and share buttons, and onNumClick all rely on this offset. A
 * CountdownHelper posts time strings through a Handler, and the screen offers submission when the
 * time reaches "00:00". Submission sends the local answer history, the correct count and the
 * elapsed time, stores the server's result, and opens the result screen.
 */
package com.brinetor.question.exam;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.adapter.ViewpagerAdapter;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.utils.CountdownHelper;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.db.SaveQuestionsTask;
import com.brinetor.question.db.SaveRecordTask;
import com.brinetor.question.exam.api.ExamApi;
import com.brinetor.question.exam.fragment.DescriptionFragment;
import com.brinetor.question.exam.model.ExamDescription;
import com.brinetor.question.exam.model.PaperId;
import com.brinetor.question.exam.model.PaperIds;
import com.brinetor.question.exam.model.PaperQuestions;
import com.brinetor.question.exercise.ProgressListener;
import com.brinetor.question.exercise.base.BaseQuestionFragment;
import com.brinetor.question.exercise.fragment.CardFragment;
import com.brinetor.question.exercise.fragment.JudgmentFragment;
import com.brinetor.question.exercise.fragment.MultiselectFragment;
import com.brinetor.question.exercise.fragment.RadioQuestionFragment;
import com.brinetor.question.exercise.fragment.SeriesQuestionFragment;
import com.brinetor.question.exercise.fragment.SubjectiveQuestionFragment;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.model.RecordResponse;
import com.brinetor.question.exercise.util.QuestionApi;
import com.brinetor.question.favorite.api.FavoriteApi;
import com.brinetor.question.favorite.model.AddFavResponse;
import com.brinetor.question.favorite.model.DeleteFavResponse;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Handles the answer card's callbacks for jumping to a card number and for submitting,
 * ProgressListener's release to move to the next page, and the question fragments' lookups of
 * missing questions; idGroups, questionPositions, typeNames, questionCount and loadPapers are used
 * without being declared here, so they come from the superclass.
 */
public class ExamActivity extends BaseExamActivity implements View.OnClickListener, ProgressListener,
		CardFragment.OnNumClickListener, CardFragment.OnFinishListener, BaseQuestionFragment.QuestionLackListener {
	public static final String TAG = "ExamActivity";
	private ImageView back;
	private TextView time;
	private ImageView answer;
	private ImageView collection;
	private ImageView share;
	private ViewPager viewPager;

	private List<Fragment> fragments;

	private String startTime;

	/**
	 * Exam length in seconds: 7200 is 120 minutes, which matches the "120:00" label set in
	 * initData.
	 */
	private final int totleTime = 7200;
	/**
	 * Seconds left when the current countdown segment began; each pause subtracts the seconds that
	 * segment used, and onFinish uses it to add up the time spent before the last pause.
	 */
	private int remainingSeconds = totleTime;

	private CountdownHelper countDown;

	private Handler handler;

	private String paperId;

	private PrefUtils prefUtils;
	private CardFragment cardFragment;
	private String userId;
	private String schoolId;
	private DBQuestionUtils dbUtils;
	private String paperType;
	private List<PaperId> paperIds;
	/**
	 * Set once the display reaches "00:00"; submission then reports the full totleTime instead of
	 * the measured seconds.
	 */
	private boolean timedOut = false;
	private boolean fromHistory;
	private ToastUtils toast2;
	/**
	 * Description texts start empty, are filled in loadDescription, and are passed to
	 * DescriptionFragment and every question fragment, so they must be set before setupFragments
	 * runs.
	 */
	private String title = "";
	private String subject = "";
	private String duration = "";
	private String totalScore = "";
	private String notes = "";

	/**
	 * First step of the loading chain; the loading dialog shown here stays up through loadPaperIds
	 * and loadQuestions and is dismissed only when the questions are saved or a step fails, and on
	 * an error here the chain stops with no pages built.
	 */
	private void loadDescription() {
		paperId = getIntent().getStringExtra("paperid");
		DialogUtil.showLoadingDialog(this, "努力出题中");

		final HttpRequest descriptionRequest = new HttpRequest(ApiEndpoints.incorrectExamDescriptionUrl);

		descriptionRequest.get(this, ExamDescription.class, new String[][] { { "id", paperId } },
				new ResultCallback<ExamDescription>() {
					@Override
					public void callback(ExamDescription examDescription) {
						ExamDescription.Data.ShuoMingMsg message = examDescription.getData().getMokaomessage();
						// With no description message, every text falls back to an empty string
						// rather than keeping any earlier value.
						if (message == null) {
							title = "";
							subject = "";
							duration = "";
							totalScore = "";
							notes = "";
						} else {
							title = message.getTitle();
							subject = message.getSubject();
							duration = message.getTimes();
							totalScore = message.getScores();
							notes = message.getNotes();
						}
						loadPaperIds();
					}

					@Override
					public void onError(Exception e) {
						e.printStackTrace();
						DialogUtil.dismissTopDialog();
					}
				});
	}

	/**
	 * Only a response code of 200 goes on; the local question table is cleared first so questions
	 * of a previous paper don't mix with this one, and the id list is kept in paperIds for the
	 * page-to-question mapping.
	 */
	private void loadPaperIds() {
		ExamApi.getPaperIds(this, paperId, new ResultCallback<PaperIds>() {
			@Override
			public void callback(PaperIds paperIds) {
				if (paperIds.getCode() == 200) {
					dbUtils.clearQuestions();
					ExamActivity.this.paperIds = paperIds.getData();
					loadPapers(ExamActivity.this.paperIds);
				} else {
					DialogUtil.dismissTopDialog();
					toast2.showResString(R.string.getPaperFailed, Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onError(Exception e) {
				DialogUtil.dismissTopDialog();
				toast2.showResString(R.string.getPaperFailed, Toast.LENGTH_LONG);
			}
		});
	}

	// 收藏或取消收藏
	private void toggleFavorite(boolean isfavorite, final String quesId) {
		if (isfavorite) {
			FavoriteApi.deleteFavorite(this, quesId, new ResultCallback<DeleteFavResponse>() {
						@Override
						public void callback(DeleteFavResponse deleteFavResponse) {
							if (deleteFavResponse.getCode() == FavoriteApi.SUCCESS_CODE) {
								dbUtils.deleteCollection(quesId);
								toast2.showResString(R.string.cancelCollect, Toast.LENGTH_SHORT);
								collection.setImageLevel(1);
							}
						}

						@Override
						public void onError(Exception e) {
						}
					});
		} else {
			FavoriteApi.addFavorite(this, quesId, new ResultCallback<AddFavResponse>() {
						@Override
						public void callback(AddFavResponse addFavResponse) {
							if (addFavResponse.getCode() == FavoriteApi.SUCCESS_CODE) {
								dbUtils.insertCollection(quesId);
								toast2.showResString(R.string.collectSuccess, Toast.LENGTH_SHORT);
								collection.setImageLevel(2);
							}
						}

						@Override
						public void onError(Exception e) {
						}
					});
		}
	}

	/**
	 * The left button only closes the dialog; the right one stops the timer before finishing so
	 * the helper stops posting time updates to the handler.
	 */
	private void confirmQuit() {
		DialogUtil.showCustomDialogByResId(this, R.string.ensureQuit, R.string.cancel,
				R.string.ensure, new DialogUtil.OnClickLeftListener() {
					@Override
					public void onClickLeft() {
						DialogUtil.dismissTopDialog();
					}
				}, new DialogUtil.OnClickRightListener() {
					@Override
					public void onClickRight() {
						countDown.stopTimer();
						DialogUtil.dismissTopDialog();
						ExamActivity.this.finish();
					}
				});
	}

	@Override
	public void onPapersLoaded() {
		loadQuestions(idGroups);
	}

	/**
	 * Only the first id group is fetched; pages are built and the countdown started only after
	 * SaveQuestionsTask has written the questions locally, so the question fragments can read
	 * them, and an empty or null group list ends loading with a message and no pages.
	 */
	private void loadQuestions(List<String> idGroups) {
		if (idGroups != null && idGroups.size() > 0) {
			ExamApi.getPaperQuestions(this, idGroups.get(0), new ResultCallback<PaperQuestions>() {
						@Override
						public void callback(final PaperQuestions paperQuestions) {
							new SaveQuestionsTask(ExamActivity.this,
									new SaveQuestionsTask.QuestionsSaveCallback() {
										@Override
										public void onQuestionsSaved() {
											setupFragments(paperIds);
											countDown.startCountdown(remainingSeconds);
											DialogUtil.dismissTopDialog();
										}
									}).execute(new Question[][] { paperQuestions.getData() });
						}

						@Override
						public void onError(Exception e) {
							DialogUtil.dismissTopDialog();
						}
					});
		} else {
			toast2.showStringCentered("请求的题目不存在", Toast.LENGTH_SHORT);
			DialogUtil.dismissTopDialog();
		}
	}

	@Override
	public void addListener() {
		back.setOnClickListener(this);
		time.setOnClickListener(this);
		answer.setOnClickListener(this);
		collection.setOnClickListener(this);
		share.setOnClickListener(this);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				Fragment fragment = fragments.get(position);
				// Selecting a subjective question page marks it done right away, since there is no
				// choice to record for it.
				if (fragment instanceof SubjectiveQuestionFragment) {
					((SubjectiveQuestionFragment) fragment).markCurrentDone();
				}

				if (position == fragments.size() - 1) {
					// Reloads the card when it is shown so it reflects answers given on the other
					// pages.
					cardFragment.refreshAdapter();
					answer.setEnabled(false);
					collection.setEnabled(false);
					share.setEnabled(false);
					collection.setImageLevel(3);
				} else if (position == 0) {
					answer.setEnabled(false);
					collection.setEnabled(false);
					share.setEnabled(false);
					collection.setImageLevel(3);
				} else {
					String quesId = paperIds.get(position - 1).getId();
					updateCollectionIcon(quesId, collection);
					answer.setEnabled(true);
					collection.setEnabled(true);
					share.setEnabled(true);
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
	 * Reads the collection state from the local table, not the server, so it depends on
	 * toggleFavorite keeping that table in step.
	 */
	private void updateCollectionIcon(String quesId, ImageView collectionIcon) {
		if (dbUtils.isCollected(quesId)) {
			collectionIcon.setImageLevel(2);
		} else {
			collectionIcon.setImageLevel(1);
		}
	}

	@Override
	public void onNumClick(int num) {
		Point points = questionPositions.get(num);
		viewPager.setCurrentItem(points.x + 1);
		Fragment fragment = fragments.get(points.x + 1);
		if (fragment instanceof SeriesQuestionFragment) {
			((SeriesQuestionFragment) fragment).setCurrentPosition(points.y);
		}
	}

	// 延时后翻到下一页
	private void advancePage() {
		CountDownTimer timer = new CountDownTimer(200, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				int currentIndex = viewPager.getCurrentItem();
				viewPager.setCurrentItem(currentIndex + 1);
			}
		};
		timer.start();
	}

	@Override
	public String resolveQuestion(String id) {
		return loadGroupForId(id);
	}

	@Override
	public void initData() {
		// fromHistory is only passed on to the result screen.
		fromHistory = getIntent().getBooleanExtra("fromHistory", false);

		prefUtils = AppCtx.getInstance().getPrefUtils();
		toast2 = AppCtx.getInstance().getToastUtils();
		dbUtils = new DBQuestionUtils(this);

		time.setText("120:00");
		// Message 1111 carries the formatted time string from CountdownHelper; the handler is made
		// in initData, which onCreate calls on the main thread, so it can update the label
		// directly.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1111:
					String displayTime = msg.obj.toString();
					time.setText(displayTime);
					// Timeout stops the timer and shows a single-button dialog whose only action
					// submits the paper.
					if (displayTime.equals("00:00")) {
						// 考试时间到
						time.setText("00:00");
						countDown.stopTimer();
						timedOut = true;
						DialogUtil.showSingleButtonDialog(ExamActivity.this, getString(R.string.timeOut), getString(R.string.postPaper), new DialogUtil.OnClickRightListener() {
									@Override
									public void onClickRight() {
										onFinish();
										DialogUtil.dismissTopDialog();
									}
								});
					}
					break;
				}
			}
		};
		// The helper must exist before loadDescription starts, because the loading chain ends by
		// starting this countdown.
		countDown = new CountdownHelper(handler);
		loadDescription();
	}

	@Override
	public void initView() {
		back = (ImageView) findViewById(R.id.img_actionbar_exercise_back);
		time = (TextView) findViewById(R.id.txt_actionbar_exercise_time);
		answer = (ImageView) findViewById(R.id.img_actionbar_exercise_answer);
		collection = (ImageView) findViewById(R.id.img_actionbar_exercise_collection);
		share = (ImageView) findViewById(R.id.img_actionbar_exercise_share);
		viewPager = (ViewPager) findViewById(R.id.viewpager_exam_container);
	}

	@Override
	public void release() {
		advancePage();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_actionbar_exercise_back) {
			confirmQuit();
		} else if (id == R.id.txt_actionbar_exercise_time) {
			// Pausing stops the helper and subtracts the seconds it returns from remainingSeconds;
			// with 7200 left and 300 returned, 6900 remain, and continuing starts a fresh helper
			// at 6900 on the same handler.
			int elseSeconds = countDown.stopAndGetSeconds();
			remainingSeconds = remainingSeconds
					- elseSeconds;
			final int remaining = remainingSeconds;

			DialogUtil.showSingleButtonDialog(this, getString(R.string.rest), getString(R.string.continueDo),
					new DialogUtil.OnClickRightListener() {
						@Override
						public void onClickRight() {
							countDown = new CountdownHelper(handler);
							countDown.startCountdown(remaining);
							DialogUtil.dismissTopDialog();
						}
					});
		} else if (fragments == null) {
			return;
		} else if (id == R.id.img_actionbar_exercise_answer) {
			try {
				// The answer card is always added last, so size minus one is its page.
				viewPager.setCurrentItem(fragments.size() - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.img_actionbar_exercise_collection) {
			// Minus one skips the description page; these buttons are disabled on the description
			// and card pages, which keeps the index inside paperIds.
			int currentIndex = viewPager.getCurrentItem() - 1;
			String quesId = paperIds.get(currentIndex).getId();
			boolean isCollected = dbUtils.isCollected(quesId);
			toggleFavorite(isCollected, quesId);
		} else if (id == R.id.img_actionbar_exercise_share) {
			int currentIndex = viewPager.getCurrentItem() - 1;
			String quesId = paperIds.get(currentIndex).getId();
			ShareManager.getInstance().shareContentWithTitle(this, quesId, ShareType.Question, title);
		}
	}

	private void setupFragments(List<PaperId> paperIds) {
		// The start time is taken when the pages are built, not when the activity opens, and is
		// sent with the submitted record.
		long startTimeMills = System.currentTimeMillis();
		Date startDate = new Date(startTimeMills);
		startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startDate);

		fragments = new ArrayList<Fragment>();
		Fragment descriptionFragment = DescriptionFragment.newInstance(title,
				subject, duration, totalScore, notes);
		fragments.add(descriptionFragment);
		
		for (int i = 0; i < paperIds.size(); i++) {
			String typeId = paperIds.get(i).getType();
			if (typeId.equals("")) {
				return;
			}

			// Type codes choose the page class: 1 single choice, 2 and 13 multiselect, 3 judgment,
			// 8, 16, 18 and 19 series questions, and every other code, listed or not, a subjective
			// page; typeNames gives the label for the code.
			int type = Integer.valueOf(typeId);
			switch (type) {
			case 1:
				fragments.add(RadioQuestionFragment.newInstance(
						paperIds.get(i).getId(), title,
						String.valueOf(questionCount), typeNames.get(type), false));
				break;
			case 2:
				fragments.add(MultiselectFragment.newInstance(paperIds.get(i)
						.getId(), title, String.valueOf(questionCount), typeNames
						.get(type), false));
				break;
			case 3:
				fragments.add(JudgmentFragment.newInstance(paperIds.get(i)
						.getId(), title, String.valueOf(questionCount), typeNames
						.get(type), false));
				break;
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
			case 10:
			case 11:
			case 12:
			case 14:
			case 15:
				fragments.add(SubjectiveQuestionFragment.newInstance(paperIds
						.get(i).getId(), title, String.valueOf(questionCount),
						typeNames.get(type), false));
				break;
			case 8:
			case 16:
			case 18:
			case 19:
				fragments.add(SeriesQuestionFragment.newInstance(paperIds.get(i)
						.getId(), title, String.valueOf(questionCount), typeNames
						.get(type), false));
				break;
			case 13:
				fragments.add(MultiselectFragment.newInstance(paperIds.get(i)
						.getId(), title, String.valueOf(questionCount), typeNames
						.get(type), false));
				break;
			default:
				fragments.add(SubjectiveQuestionFragment.newInstance(paperIds
						.get(i).getId(), title, String.valueOf(questionCount),
						typeNames.get(type), false));
				break;
			}
		}

		// The first page is the description, so the toolbar actions start disabled just as the
		// page listener sets them for page 0.
		if (fragments.size() > 0
				&& fragments.get(0) instanceof DescriptionFragment) {
			answer.setEnabled(false);
			collection.setEnabled(false);
			share.setEnabled(false);
			collection.setImageLevel(3);
		}

		// The card is added after all question pages, which is what the "last page" checks
		// elsewhere rely on.
		cardFragment = CardFragment.newInstance(title, "提交并查看结果",
				true);

		fragments.add(cardFragment);
		ViewpagerAdapter adapter = new ViewpagerAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity_exam);
		prefUtils = AppCtx.getInstance().getPrefUtils();
		initView();
		initData();
		addListener();
	}

	@Override
	public void onFinish() {
		Intent intent = new Intent();
		intent.setAction("ExamActivity");
		AppCtx.getContext().sendBroadcast(intent);

		dbUtils.markSubjectiveAnswered();
		// 本段计时加上之前暂停前已用的时间
		int secondsCount = CountdownHelper.parseSeconds(countDown.stopTimer()) + (totleTime - remainingSeconds);
		final String formattedTime = CountdownHelper.formatSeconds(secondsCount);

		List<Map<String, Object>> records = dbUtils.queryAllHistory();

		int correctCount = dbUtils.countCorrect();
		// A timed-out exam reports exactly totleTime whatever the helper measured.
		int timeCount = timedOut ? totleTime : secondsCount;
		
		DialogUtil.showLoadingDialog(this, "努力交卷中");

		QuestionApi.submitRecord(this, userId, startTime, String.valueOf(timeCount),
				String.valueOf(correctCount), paperType, schoolId, paperId, null, records,
				new ResultCallback<RecordResponse>() {

					@Override
					public void callback(final RecordResponse response) {
						// After a successful submit, the local stats are cleared before
						// SaveRecordTask stores the response data, and the result screen opens
						// only once that save is done.
						dbUtils.clearPersonalStats();
						dbUtils.clearGlobalStats();
						new SaveRecordTask(ExamActivity.this,
								new SaveRecordTask.RecordSaveCallback() {
									@Override
									public void onRecordSaved() {
										DialogUtil.dismissTopDialog();
										submitCallback();
										Intent intent = new Intent(
												ExamActivity.this,
												ExamResultActivity.class);
										Bundle bundle = new Bundle();
										bundle.putBoolean("fromHistory",
												fromHistory);
										bundle.putString("title", title);
										bundle.putString("time",
												formattedTime);
										bundle.putString("paperid", paperId);
										RecordResponse.RecordResponseData.ExamResult examResult = response.data.examresult;

										bundle.putString("personalscore",
												String.valueOf(examResult.personalscore));
										bundle.putString("totalscore",
												String.valueOf(examResult.totalscore));
										bundle.putString("count",
												String.valueOf(examResult.count));
										bundle.putString("lastscore",
												String.valueOf(examResult.lastscore));
										bundle.putString("paiming",
												String.valueOf(examResult.paiming));
										bundle.putString("total",
												String.valueOf(examResult.total));
										// wincount is total minus ranking: with 50 takers and
										// ranking 10 it is 40.
										bundle.putString(
												"wincount",
												String.valueOf(examResult.total
														- examResult.paiming));
										bundle.putString("maxscore",
												String.valueOf(examResult.maxscore));
										bundle.putString("minscore",
												String.valueOf(examResult.minscore));

										intent.putExtras(bundle);
										startActivity(intent);
										overridePendingTransition(
												R.anim.push_right_in,
												R.anim.push_left_out);
										finish();
									}
								}).execute(response.data);
					}

					@Override
					public void onError(Exception e) {
						// On failure the dialog closes, submitCallback runs, and the user stays on
						// the exam; the timer was already stopped above.
						DialogUtil.dismissTopDialog();
						submitCallback();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			confirmQuit();
			break;
		}
		return false;
	}

	@Override
	public void onPause() {
		// Page timing for analytics, with onResume starting and onPause ending the same TAG page.
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}
}
