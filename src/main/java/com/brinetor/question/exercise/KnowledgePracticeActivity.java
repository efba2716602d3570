/*
 * Runs a timed practice session for one knowledge point. The question-type names are read from a
 * raw resource. The server is asked for questions using eduId and eduFlag. Those questions are
 * saved locally in the background, one history row is recorded per answerable item, and one pager
 * page is built per question, followed by a final answer-card page. The `questions` array and the
 * `fragments` list share indexes for every page except the last. The card's number clicks are
 * mapped back to a page and sub-item through positionMap. Its finish callback stops the timer,
 * scores from the local database, submits the record and opens the result screen.
 */
package com.brinetor.question.exercise;

import android.annotation.SuppressLint;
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
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.CountdownHelper;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.db.SaveQuestionsTask;
import com.brinetor.question.db.SaveRecordTask;
import com.brinetor.question.exercise.base.BaseQuestionFragment;
import com.brinetor.question.exercise.fragment.CardFragment;
import com.brinetor.question.exercise.fragment.JudgmentFragment;
import com.brinetor.question.exercise.fragment.MultiselectFragment;
import com.brinetor.question.exercise.fragment.RadioQuestionFragment;
import com.brinetor.question.exercise.fragment.SeriesQuestionFragment;
import com.brinetor.question.exercise.fragment.SubjectiveQuestionFragment;
import com.brinetor.question.exercise.model.KonwleageDiagnose;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.model.RecordResponse;
import com.brinetor.question.exercise.util.ObjectiveQuestionScanner;
import com.brinetor.question.exercise.util.QuestionApi;
import com.brinetor.question.favorite.api.FavoriteApi;
import com.brinetor.question.favorite.model.AddFavResponse;
import com.brinetor.question.favorite.model.DeleteFavResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgePracticeActivity extends BaseQuestionActivity implements View.OnClickListener, ProgressListener, CardFragment.OnNumClickListener, CardFragment.OnFinishListener, BaseQuestionFragment.QuestionLackListener {

	private ImageView backButton;
	private TextView timeText;
	private ImageView answerButton;
	private ImageView collectButton;
	private ImageView shareButton;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	/**
	 * Total number of answerable items counted by recordQuestions; each sub-item of a series
	 * question counts as one.
	 */
	private int itemCount;
	private CountdownHelper timer;
	private Handler timerHandler;
	private CardFragment cardFragment;
	/**
	 * Maps a zero-based card number to a Point whose x is the page (question) index and whose y is
	 * the sub-item index within a series question.
	 */
	private Map<Integer, Point> positionMap;
	private ToastUtils toast;
	private DBQuestionUtils dbUtils;
	private String startTime;
	private String knowledgeName;
	private String eduFlag;
	private String eduId;
	private Map<Integer, String> typeNames;
	/**
	 * Indexed the same way as the question pages, so fragments.get(i) shows questions[i] for every
	 * i below fragments.size() - 1.
	 */
	private Question[] questions;
	/**
	 * Set once the server returns no questions, so the back key then closes the screen without
	 * asking for confirmation.
	 */
	private boolean noQuestions;
	/**
	 * Read from the launching intent with a default of true; decides whether the chapter and
	 * section id:flag pairs are included when the session is submitted.
	 */
	private boolean needFlagsAndIds;
	
	/**
	 * favored selects the action: true removes the favorite and false adds it. The local
	 * collection table and the icon level change only after the server replies with
	 * FavoriteApi.SUCCESS_CODE; any other reply or an error leaves both as they were.
	 */
	private void toggleFavorite(boolean favored, final String questionId) {
		if (favored) {
			FavoriteApi.deleteFavorite(this, questionId, new ResultCallback<DeleteFavResponse>() {
				
				@Override
				public void onError(Exception e) {
				}
				
				@Override
				public void callback(DeleteFavResponse response) {
					if (response.getCode() == FavoriteApi.SUCCESS_CODE) {
						dbUtils.deleteCollection(questionId);
						toast.showResString(R.string.cancelCollect, Toast.LENGTH_SHORT);
						// Level 1 is the not-collected icon, matching updateCollectIcon.
						collectButton.setImageLevel(1);
						
					}
				}
			});
		} else {
			FavoriteApi.addFavorite(this, questionId, new ResultCallback<AddFavResponse>() {
				
				@Override
				public void onError(Exception e) {
					
				}
				
				@Override
				public void callback(AddFavResponse response) {
					if (response.getCode() == FavoriteApi.SUCCESS_CODE) {
						dbUtils.insertCollection(questionId);
						toast.showResString(R.string.collectSuccess, Toast.LENGTH_SHORT);
						collectButton.setImageLevel(2);
					}
				}
			});
		}
	}

	/**
	 * Left button only closes the dialog; right button stops the timer before finishing so no more
	 * tick messages reach the handler.
	 */
	private void showQuitDialog() {
		DialogUtil.showCustomDialogByResId(this, R.string.ensureQuit, R.string.cancel, R.string.ensure, new DialogUtil.OnClickLeftListener() {
			
			@Override
			public void onClickLeft() {
				DialogUtil.dismissTopDialog();
			}
		}, new DialogUtil.OnClickRightListener() {
			
			@Override
			public void onClickRight() {
				timer.stopTimer();
				DialogUtil.dismissTopDialog();
				finish();
			}
		});
	}

	/**
	 * Rebuilds the history table, positionMap and itemCount from scratch. For example, [radio,
	 * series with 3 items, judgment] gives card numbers 0 -> (0,0), 1..3 -> (1,0),(1,1),(1,2) and
	 * 4 -> (2,0), with itemCount ending at 5. Integer.valueOf throws on a non-numeric type string.
	 */
	private void recordQuestions(Question[] questions) {
		DBQuestionUtils dbUtils = new DBQuestionUtils(this);
		ObjectiveQuestionScanner answerMaker = new ObjectiveQuestionScanner(this);
		dbUtils.clearHistory();
		positionMap = new HashMap<>();
		itemCount = 0;
		for (int parent = 0; parent < questions.length; parent++) {
			Question question = questions[parent];
			String type = question.getType();
			// Series question types hold sub-items, each recorded separately
			if (Integer.valueOf(type) == 8 ||
					Integer.valueOf(type) == 16 ||
					Integer.valueOf(type) == 18 ||
					Integer.valueOf(type) == 19) {
				// Each sub-item is stored under its own questionid and id with a fixed "1" in the
				// last column; the pager still shows the whole series as one page.
				List<Question> items = question.getItems();
				for (int child = 0; child < items.size(); child++) {
					dbUtils.insertHistory(items.get(child).getQuestionid(), items.get(child).getId(), String.valueOf(++itemCount), "1");
					positionMap.put(itemCount - 1, new Point(parent, child));
				}
			} else {
				// Non-series rows use "0" as the item id and take the last column from the
				// scanner's result for the type.
				String testRight = answerMaker.checkObjective(type);
				dbUtils.insertHistory(question.getId(), "0", String.valueOf(++itemCount), testRight);
				positionMap.put(itemCount - 1, new Point(parent, 0));
			}
		}
	}

	/**
	 * Moves to the next page after a 200 ms delay. The page is read when the delay ends, not when
	 * it starts, so a manual swipe in between is counted from the new page.
	 */
	private void advanceToNextPage() {
		new CountDownTimer(200, 100) {
			
			@Override
			public void onTick(long millisUntilFinished) {
			}
			
			@Override
			public void onFinish() {
				int nextPage = viewPager.getCurrentItem() + 1;
				viewPager.setCurrentItem(nextPage);
			}
		}.start();
	}

	/**
	 * Null or empty input only dismisses the loading dialog and shows the no-question dialog.
	 * Otherwise every later step waits for the background save to complete.
	 */
	private void prepareQuestions(Question[] questions) {
		this.questions = questions;
		if (questions == null || questions.length == 0) {
			DialogUtil.dismissTopDialog();
			showNoQuestionDialog();
		} else {
			dbUtils.clearQuestions();
			new SaveQuestionsTask(KnowledgePracticeActivity.this, new SaveQuestionsTask.QuestionsSaveCallback() {
				
				@Override
				public void onQuestionsSaved() {
					// recordQuestions must run before buildFragments, because each page is created
					// with the itemCount it produces. The timer starts from zero only once the
					// pages exist.
					recordQuestions(KnowledgePracticeActivity.this.questions);
					buildFragments(KnowledgePracticeActivity.this.questions);
					timer.startCountUp(0);
					DialogUtil.dismissTopDialog();
				}
			}).execute(questions);
		}
	}

	private void buildFragments(Question[] questions) {
		// Captured when the pages are built and sent as the session start time on submit.
		startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
		fragments = new ArrayList<Fragment>();
		for (Question question : questions) {
			// Types 8, 16, 18 and 19 become series pages; 1 becomes radio; 2 and 13 become
			// multiselect; 3 becomes judgment. Every other code, including ones not listed,
			// becomes a subjective page. The title comes from typeNames and is null for a code
			// missing from the resource.
			int type = Integer.valueOf(question.getType());
			switch (type) {
			case 1:
				RadioQuestionFragment singleQuestion = RadioQuestionFragment.newInstance(question.getId(), knowledgeName, String.valueOf(itemCount), typeNames.get(type), false);
				fragments.add(singleQuestion);
				break;
			case 2:
				MultiselectFragment mulitSelectQuestion = MultiselectFragment.newInstance(question.getId(), knowledgeName, String.valueOf(itemCount), typeNames.get(type), false);
				fragments.add(mulitSelectQuestion);
				break;
			case 3:
				JudgmentFragment judge = JudgmentFragment.newInstance(question.getId(), knowledgeName, String.valueOf(itemCount), typeNames.get(type), false);
				fragments.add(judge);
				break;
			case 4:
				SubjectiveQuestionFragment defineQuestion = SubjectiveQuestionFragment.newInstance(question.getId(), knowledgeName, String.valueOf(itemCount), typeNames.get(type), false);
				fragments.add(defineQuestion);
				break;
			case 5:
				SubjectiveQuestionFragment caseQuestion = SubjectiveQuestionFragment.newInstance(question.getId(), knowledgeName, String.valueOf(itemCount), typeNames.get(type), false);
				fragments.add(caseQuestion);
				break;
			case 6:
				
				SubjectiveQuestionFragment discussQuestion = SubjectiveQuestionFragment.newInstance(question.getId(), knowledgeName, String.valueOf(itemCount), typeNames.get(type), false);
				fragments.add(discussQuestion);
				break;
			case 7:
				SubjectiveQuestionFragment calQuestion = SubjectiveQuestionFragment.newInstance(question.getId(), knowledgeName, String.valueOf(itemCount), typeNames.get(type), false);
				fragments.add(calQuestion);
				break;
			case 9:
				SubjectiveQuestionFragment imageQuestion = SubjectiveQuestionFragment.newInstance(question.getId(), knowledgeName, String.valueOf(itemCount), typeNames.get(type), false);
				fragments.add(imageQuestion);
				break;
			case 10:
				SubjectiveQuestionFragment videoQuestion = SubjectiveQuestionFragment.newInstance(question.getId(), knowledgeName, String.valueOf(itemCount), typeNames.get(type), false);
				fragments.add(videoQuestion);
				break;
			case 11:
				SubjectiveQuestionFragment voiceQuestion = SubjectiveQuestionFragment.newInstance(question.getId(), knowledgeName, String.valueOf(itemCount), typeNames.get(type), false);
				fragments.add(voiceQuestion);
				break;
			case 8: // (系列题-)
				SeriesQuestionFragment seriesQuestion = SeriesQuestionFragment.newInstance(question.getId(), knowledgeName, String.valueOf(itemCount), typeNames.get(type), false);
				fragments.add(seriesQuestion);
				break;
			case 12:
				SubjectiveQuestionFragment splitQuestion = SubjectiveQuestionFragment.newInstance(question.getId(), knowledgeName, String.valueOf(itemCount), typeNames.get(type), false);
				fragments.add(splitQuestion);
				break;
			case 13:
				MultiselectFragment multiSelectQuestion2 = MultiselectFragment.newInstance(question.getId(), knowledgeName, String.valueOf(itemCount), typeNames.get(type), false);
				fragments.add(multiSelectQuestion2);
				break;
			case 14:
				
				SubjectiveQuestionFragment multiImageQuestion = SubjectiveQuestionFragment.newInstance(question.getId(), knowledgeName, String.valueOf(itemCount), typeNames.get(type), false);
				fragments.add(multiImageQuestion);
				break;
			case 15:
				SubjectiveQuestionFragment subjectiveQuestion = SubjectiveQuestionFragment.newInstance(question.getId(), knowledgeName, String.valueOf(itemCount), typeNames.get(type), false);
				fragments.add(subjectiveQuestion);
				break;
			case 16:
				
				SeriesQuestionFragment seriesQuestion2 = SeriesQuestionFragment.newInstance(question.getId(), knowledgeName, String.valueOf(itemCount), typeNames.get(type), false);
				fragments.add(seriesQuestion2);
				break;
			case 18:
				
				SeriesQuestionFragment seriesQuestion3 = SeriesQuestionFragment.newInstance(question.getId(), knowledgeName, String.valueOf(itemCount), typeNames.get(type), false);
				fragments.add(seriesQuestion3);
				break;
			case 19:
				SeriesQuestionFragment seriesQuestion4 = SeriesQuestionFragment.newInstance(question.getId(), knowledgeName, String.valueOf(itemCount), typeNames.get(type), false);
				fragments.add(seriesQuestion4);
				break;
			default:
				SubjectiveQuestionFragment codeQuestion = SubjectiveQuestionFragment.newInstance(question.getId(), knowledgeName, String.valueOf(itemCount), typeNames.get(type), false);
				fragments.add(codeQuestion);
				break;
			}
		}
		// The card page is always appended last; page-change handling and the answer button rely
		// on it being at fragments.size() - 1.
		cardFragment = CardFragment.newInstance(knowledgeName, "提交并查看结果", true);
		fragments.add(cardFragment);
		ViewpagerAdapter adapter = new ViewpagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		// ViewPager does not fire onPageSelected for the initial page when the adapter is set, so
		// page 0 is marked and its collect icon is set here instead. questions[0] exists because
		// prepareQuestions only gets here with a non-empty array.
		if (fragments.get(0) instanceof SubjectiveQuestionFragment) {
			((SubjectiveQuestionFragment) fragments.get(0)).markDone(questions[0].getId());
		}
		updateCollectIcon(questions[0].getId(), collectButton);
	}

	/**
	 * Sets icon level 2 for a collected question and 1 otherwise; level 3 is used only on the card
	 * page.
	 */
	private void updateCollectIcon(String questionId, ImageView collectButton) {
		if (dbUtils.isCollected(questionId)) {
			collectButton.setImageLevel(2);
		} else {
			collectButton.setImageLevel(1);
		}
	}

	private void showNoQuestionDialog() {
		noQuestions = true;
		DialogUtil.showSingleButtonDialog(this, "此知识点没有题目", getString(R.string.ensure), new DialogUtil.OnClickRightListener() {
			
			@Override
			public void onClickRight() {
				DialogUtil.dismissTopDialog();
				finish();
			}
		});
	}

	/**
	 * Broadcasts the "CardFragment" action through the application context; onFinish sends it
	 * whether the submit succeeds or fails.
	 */
	private void submitCallback() {
		Intent broadcast = new Intent();
		broadcast.setAction("CardFragment");
		AppCtx.getContext().sendBroadcast(broadcast);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come before initData, which writes to timeText, and addListener comes last
		// because it needs the views.
		setContentView(R.layout.question_activity_knowledge_practice);
		initView();
		initData();
		addListener();
	}


	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.img_actionbar_exercise_back);
		timeText = (TextView) findViewById(R.id.txt_actionbar_exercise_time);
		answerButton = (ImageView) findViewById(R.id.img_actionbar_exercise_answer);
		collectButton = (ImageView) findViewById(R.id.img_actionbar_exercise_collection);
		shareButton = (ImageView) findViewById(R.id.img_actionbar_exercise_share);
		viewPager = (ViewPager) findViewById(R.id.viewpager_exam_container);
	}

	@Override
	public void addListener() {
		backButton.setOnClickListener(this);
		timeText.setOnClickListener(this);
		answerButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Subjective pages are marked done as soon as they are shown.
				Fragment fragment = fragments.get(position);
				if (fragment instanceof SubjectiveQuestionFragment) {
					((SubjectiveQuestionFragment) fragment).markCurrentDone();
				}
				// The card page has no entry in questions, so the question actions are disabled
				// there rather than indexing past the array.
				if (position == fragments.size() - 1) {
					cardFragment.refreshAdapter();
					answerButton.setEnabled(false);
					collectButton.setEnabled(false);
					shareButton.setEnabled(false);
					collectButton.setImageLevel(3);
				} else {
					// position indexes questions directly because every page but the last shows
					// questions[position].
					updateCollectIcon(questions[position].getId(), collectButton);
					answerButton.setEnabled(true);
					collectButton.setEnabled(true);
					shareButton.setEnabled(true);
				}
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
	@SuppressLint("HandlerLeak")
	public void initData() {
		// Reads the knowledge name, edu_flag and edu_id extras; getExtras() returning null would
		// make these calls throw.
		Bundle extras = getIntent().getExtras();
		knowledgeName = extras.getString("name");
		eduFlag = extras.getString("edu_flag");
		eduId = extras.getString("edu_id");
		needFlagsAndIds = extras.getBoolean("needFlagsAndIds", true);
		toast = AppCtx.getInstance().getToastUtils();
		dbUtils = new DBQuestionUtils(this);
		InputStream stream = getResources().openRawResource(R.raw.questiontypes);
		// The resource text is split on "&"; only the second part is used, parsed as JSON mapping
		// a type code to its display name.
		String[] typesAndNames = StreamUtils.readStreamAsUtf8(stream).split("&");
		Gson gson = new Gson();
		typeNames = gson.fromJson(typesAndNames[1], new TypeToken<Map<Integer, String>>() {
		}.getType());
		timeText.setText("00:00");
		// Tick messages with what == 1111 carry the formatted elapsed time in obj; other messages
		// are ignored.
		timerHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1111) {
					timeText.setText(msg.obj.toString());
				}
			}
		};
		// The timer is created here but started only after the questions are saved and the pages
		// built.
		timer = new CountdownHelper(timerHandler);
		DialogUtil.showLoadingDialog(this, "努力出题中");
		// Sends eduId under "id" and eduFlag under "edu_flag" to ask for the practice questions.
		HttpRequest request = new HttpRequest(ApiEndpoints.practiceKnowledgeDiagnoseUrl);
		String[][] infos = new String[2][2];
		infos[0][0] = "id";
		infos[0][1] = eduId;
		infos[1][0] = "edu_flag";
		infos[1][1] = eduFlag;
		request.put(KnowledgePracticeActivity.this, KonwleageDiagnose.class, infos, new ResultCallback<KonwleageDiagnose>() {
			
			@Override
			public void callback(KonwleageDiagnose baseResponse) {
				prepareQuestions(baseResponse.data.data);
			}
			
			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				toast.showResString(R.string.getQuestionsFailed, Toast.LENGTH_LONG);
				DialogUtil.dismissTopDialog();
			}
		});
	}

	@Override
	public void release() {
		advanceToNextPage();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.img_actionbar_exercise_back) {
			showQuitDialog();
		} else if (viewId == R.id.txt_actionbar_exercise_time) {
			// Pausing stops the timer and converts the shown time to seconds. Resuming builds a
			// fresh helper on the same handler that counts up from that value.
			final int seconds = CountdownHelper.parseSeconds(timer.stopTimer());
			DialogUtil.showSingleButtonDialog(this, getString(R.string.rest), getString(R.string.continueDo), new DialogUtil.OnClickRightListener() {
				
				@Override
				public void onClickRight() {
					timer = new CountdownHelper(timerHandler);
					timer.startCountUp(seconds);
					DialogUtil.dismissTopDialog();
				}
			});
		} else if (fragments == null) {
			return;
		} else if (viewId == R.id.img_actionbar_exercise_answer) {
			// Jumps to the answer card, which is always the last page.
			viewPager.setCurrentItem(fragments.size() - 1);
		} else if (viewId == R.id.img_actionbar_exercise_collection) {
			int position = viewPager.getCurrentItem();
			// Those buttons are disabled on the card page, so the current item always indexes a
			// real question.
			final String questionId = questions[position].getId();
			toggleFavorite(dbUtils.isCollected(questionId), questionId);
		} else if (viewId == R.id.img_actionbar_exercise_share) {
			int index = viewPager.getCurrentItem();
			String id = questions[index].getId();
			ShareManager.getInstance().shareContentWithTitle(this, id, ShareType.Question, knowledgeName);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no questions the back key closes at once; otherwise it asks for confirmation first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (noQuestions) {
				finish();
			} else {
				showQuitDialog();
			}
		}
		return false;
	}


	@Override
	public void onNumClick(int num) {
		// num is a zero-based card number; a number with no mapping is ignored. For a series page
		// the inner position is also set from target.y.
		Point target = positionMap.get(num);
		if (target == null) {
			return;
		}
		viewPager.setCurrentItem(target.x);
		final Fragment fragment = fragments.get(target.x);
		if (fragment instanceof SeriesQuestionFragment) {
			((SeriesQuestionFragment) fragment).setCurrentPosition(target.y);
		}
	}

	@Override
	public void onFinish() {
		// Runs before the score count and history query so both read the updated rows.
		dbUtils.markSubjectiveAnswered();
		// The timer stays stopped whether or not the submit succeeds.
		int seconds = CountdownHelper.parseSeconds(timer.stopTimer());
		int grade = dbUtils.countCorrect();
		List<Map<String, Object>> recordMaps = dbUtils.queryAllHistory();
		DialogUtil.showLoadingDialog(this, "努力交卷中");
		HttpRequest request = new HttpRequest(ApiEndpoints.practiceKnowledgeDiagnoseSubUrl);
		PrefUtils prefUtils = new PrefUtils(this);
		// Each chapter and section id is joined with its flag as "id:flag", or replaced by an
		// empty string when needFlagsAndIds is false.
		String chapterId = prefUtils.getChapterLastPracticeId(true);
		String chapterFlag = prefUtils.getChapterLastPracticeFlag(true);
		String sectionId = prefUtils.getSectionLastPracticeId(true);
		String sectionFlag = prefUtils.getSectionLastPracticeFlag(true);
		request.put(KnowledgePracticeActivity.this, RecordResponse.class, QuestionApi.buildRecordDataWithKnowledge("1", startTime, String.valueOf(seconds), String.valueOf(grade), eduFlag, eduId, null, null, recordMaps, needFlagsAndIds ? chapterId + ":" + chapterFlag : "",
				needFlagsAndIds ? sectionId + ":" + sectionFlag : ""), new ResultCallback<RecordResponse>() {
			
			@Override
			public void callback(final RecordResponse response) {
			    // Cached statistics are cleared before the new record is saved; the result screen
			    // opens only after the save completes.
			    dbUtils.clearPersonalStats();
			    dbUtils.clearGlobalStats();
				new SaveRecordTask(KnowledgePracticeActivity.this, new SaveRecordTask.RecordSaveCallback() {
					
					@Override
					public void onRecordSaved() {
						submitCallback();
						DialogUtil.dismissTopDialog();
						Intent intent = new Intent(KnowledgePracticeActivity.this, KnowledgePracticeResultActivity.class);
						Bundle bundle = new Bundle();
						// The result screen receives the response texts with the knowledge name
						// and edu id, and this activity then finishes.
						bundle.putSerializable("data", response.data.texts);
						bundle.putString("name", knowledgeName);
						bundle.putString("edu_id", eduId);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				}).execute(response.data);
				
			}
			
			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				submitCallback();
				DialogUtil.dismissTopDialog();
			}
		});
	}

	@Override
	public String resolveQuestion(String questionId) {
		return null;
	}


}
