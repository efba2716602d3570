/*
 * Shows the instructions page for one mock exam and drives a single action button whose label and
 * click handler depend on the user's sign-up status and how far the current time is from the exam
 * start. The page text loads into a WebView, and every resume fetches the exam state again through
 * StateCallback. The button can sign up, open MokaoActivity with the remaining time, or request
 * the score or answers. Each button press first marks the shared result intent with flag true, so
 * the caller receiving result 0x413 can tell whether any action was taken.
 */
package com.brinetor.iloveteacher.biz.exam;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.exam.api.ExamApi;
import com.brinetor.iloveteacher.biz.exam.model.MokaoState;
import com.brinetor.iloveteacher.biz.exam.model.PaperId;
import com.brinetor.iloveteacher.biz.exam.model.SignUpResponse;
import com.brinetor.iloveteacher.biz.exercise.util.QuestionTypeMapper;
import com.brinetor.iloveteacher.biz.userInfo.UserInfoStore;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.ShareUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.ToastUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.brinetor.iloveteacher.common.utils.CountDownHelper;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 模考说明
 *
 */
public class MokaoDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	private TextView textright1;
	private ImageView shareButton;
	WebView webView;
	Button actionButton;

	ToastUtil loadingHelper;
	private UserSession currentUser;
	AnswerStore answerStore;
	/**
	 * Chosen in initData: a non-zero stored "messageid" wins over the intent's "id" extra.
	 */
	String paperId;
	private View.OnClickListener signUpListener;
	private View.OnClickListener enterExamListener;
	private View.OnClickListener viewScoreListener;
	private View.OnClickListener viewAnalysisListener;
	/**
	 * Distance from the exam start, in the same unit as duration and the 30 * 60 windows: positive
	 * before the start, zero at the start, negative afterwards. The apply*State methods and the
	 * enter-exam listener read it.
	 */
	int timeOffset;
	int duration;
	int placeholderTime;
	String paperName;
	CountDownHelper refreshTimer;
	/**
	 * One intent object is kept and mutated, and setResult is called again after each change, so
	 * the latest flag value is what the caller receives.
	 */
	Intent resultIntent;
	Handler handler;

	private int questionNumber;

	List<PaperId> paperIds;

	/**
	 * All three windows are 1800. signUpWindow is the last stretch before the start. enterWindow
	 * is the stretch after the start during which anyone signed up may enter. closeWindow is the
	 * stretch after the exam ends before analysis or scores open.
	 */
	private final int signUpWindow = 30 * 60;
	private final int enterWindow = 30 * 60;
	private final int closeWindow = 30 * 60;
	String resultTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initView();
		initData();
		addListener();
		// The title bar is only padded by the status bar height on KitKat and later.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			setview();
		}
	}

	@Override
	public void setview() {
		LinearLayout linear_title = (LinearLayout) findViewById(R.id.linear_title);
		linear_title
				.setPadding(0, StatusBarUtil.getStatusBarHeight(MokaoDetailActivity.this), 0, 0);// 设置顶部padding值
	}

	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.btn_back);
		titleView = (TextView) findViewById(R.id.tv_Title);
		textright1 = (TextView) findViewById(R.id.textright1);
		shareButton = (ImageView) findViewById(R.id.img_share);
		webView = (WebView) findViewById(R.id.webview);
		actionButton = (Button) findViewById(R.id.btn_signup);
	}

	@Override
	public void initData() {
		titleView.setText("考试说明");
		loadingHelper = new ToastUtil(this);

		currentUser = AppCtx.getInstance().getUserSession();
		answerStore = new AnswerStore(this);

		// A non-zero "messageid" overrides the intent extra. onDestroy writes it back to 0 so
		// later openings fall back to the "id" extra.
		int messageid = UserInfoStore.getInt(this, "messageid",
				0);
		if (messageid != 0) {
			paperId = messageid + "";
		} else {
			paperId = getIntent().getStringExtra("id");
		}
		resultIntent = new Intent();
		resultIntent.putExtra("flag", false);
		// Result starts as flag false, so leaving without pressing the action button reports that
		// nothing was done.
		setResult(0x413, resultIntent);
		webView.setWebViewClient(new MokaoWebViewClient(this));
		// Images load automatically only on KitKat and later. Older versions leave image loading
		// off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.loadUrl(ApiUrls.MOKAO_INFO + "?id=" + paperId);
		signUpListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resultIntent.putExtra("flag", true);
				setResult(0x413, resultIntent);
				requestSignUp();
			}
		};
		enterExamListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resultIntent.putExtra("flag", true);
				setResult(0x413, resultIntent);
				Intent intent = new Intent(MokaoDetailActivity.this,
						MokaoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("paperid", paperId);
				bundle.putString("name", paperName);
				// Passes the time left. With duration 3600 and timeOffset -600 this is 3000. Once
				// timeOffset is below -3600 the full 3600 is passed instead.
				if (timeOffset < -duration) {
					bundle.putInt("time", duration);
				} else {
					bundle.putInt("time", duration + timeOffset);
				}
				// True only when timeOffset < -duration, the same condition that chooses the full
				// duration above.
				bundle.putBoolean("isSignUp", !(timeOffset >= -duration));
				bundle.putString("resultTime", resultTime);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		};
		viewScoreListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resultIntent.putExtra("flag", true);
				setResult(0x413, resultIntent);
				queryScore(paperId, true);
			}
		};
		viewAnalysisListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resultIntent.putExtra("flag", true);
				setResult(0x413, resultIntent);
				queryScore(paperId, false);
			}
		};
		handler = new MokaoHandler(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MokaoDetailActivity");
		// Stops any running timer before the state is fetched again, so a stale countdown does not
		// keep running next to a fresh one.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		HttpRequest req = new HttpRequest(ApiUrls.MOKAO_STATE
				+ "?id=" + paperId);
		req.get(this, MokaoState.class, null, new StateCallback(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MokaoDetailActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UserInfoStore.putInt(this, "messageid", 0);
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
	}

	@Override
	public void addListener() {
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.img_share:
			// The "6" is passed as-is to ShareUtil together with the paper id.
			ShareUtil.share(MokaoDetailActivity.this, paperId, "6");
			break;
		}
	}

	/**
	 * issignup 0 means not signed up, 1 means signed up and 2 means submitted. Any other value
	 * leaves the button as it was.
	 */
	private void applyState(MokaoState.Data state) {
		switch (state.issignup) {
		case 0:
			applySignUpState(timeOffset, duration);
			break;

		case 1:
			applyExamEntryState(timeOffset, duration);
			break;

		case 2:
			applyFinishedState();
			break;

		default:
			break;
		}
	}

	/**
	 * For a signed-up user, with duration 3600: any positive offset shows "报名成功" with no action.
	 * From 0 down to -1799 the user can enter. From -1800 down to -3599 entry depends on the check
	 * below. From -3600 down to -5399 the exam shows as ended. At -5400 and below the analysis is
	 * available. If duration is not above 1800, the late-entry range is empty.
	 */
	private void applyExamEntryState(int timeOffset, int duration) {
		if (timeOffset > signUpWindow) {
			setActionButton(R.color.grey, "报名成功");
			setActionListener(null);
		} else if (timeOffset <= signUpWindow && timeOffset > 0) {
			setActionButton(R.color.grey, "报名成功");
			setActionListener(null);
		} else if (timeOffset <= 0 && timeOffset > -enterWindow) {
			setActionButton(R.color.grey, "进入考场");
			setActionListener(enterExamListener);
		} else if (timeOffset <= -enterWindow && timeOffset > -duration) {
			// After the entry window only a user whose stored exam paper id equals this paper may
			// still enter. That paper id is compared with equals, so it must not be null.
			if (currentUser.getExamPaperId().equals(paperId)) {
				setActionButton(R.color.grey, "进入考场");
				setActionListener(enterExamListener);
			} else {
				setActionButton(R.color.grey, "入场结束");
				setActionListener(null);
			}
		} else if (timeOffset <= -duration
				&& timeOffset > -(duration + closeWindow)) {
			setActionButton(R.color.grey, "考试已结束");
			setActionListener(null);
		} else if (timeOffset <= -(duration + closeWindow)) {
			setActionButton(R.color.grey, "查看解析");
			actionButton.setOnClickListener(viewAnalysisListener);
		}
	}

	/**
	 * For a user who has not signed up, signing up is open only while more than 1800 remains
	 * before the start. Later ranges show closed, then ended, then analysis, using the same
	 * boundaries as the signed-up case.
	 */
	private void applySignUpState(int timeOffset, int duration) {
		if (timeOffset > signUpWindow) {
			setActionButton(R.color.grey, "立即报名");
			setActionListener(signUpListener);
		} else if (timeOffset <= signUpWindow && timeOffset > 0) {
			setActionButton(R.color.grey, "报名已结束");
			setActionListener(null);
		} else if (timeOffset <= 0 && timeOffset > -enterWindow) {
			setActionButton(R.color.grey, "报名已结束");
			setActionListener(null);
		} else if (timeOffset <= -enterWindow && timeOffset > -duration) {
			setActionButton(R.color.grey, "报名已结束");
			setActionListener(null);
		} else if (timeOffset <= -duration
				&& timeOffset > -(duration + closeWindow)) {
			setActionButton(R.color.grey, "考试已结束");
			setActionListener(null);
		} else if (timeOffset <= -(duration + closeWindow)) {
			setActionButton(R.color.grey, "查看解析");
			actionButton.setOnClickListener(viewAnalysisListener);
		}
	}

	/**
	 * For a user who has submitted, everything above -(duration + closeWindow) shows "交卷完毕" with
	 * no action. Only after that point does the score button become active.
	 */
	private void applyFinishedState() {
		if (timeOffset > -duration) {
			setActionButton(R.color.grey, "交卷完毕");
			setActionListener(null);
		} else if (timeOffset <= -duration
				&& timeOffset > -(duration + closeWindow)) {
			setActionButton(R.color.grey, "交卷完毕");
			setActionListener(null);
		} else if (timeOffset <= -(duration + closeWindow)) {
			setActionButton(R.color.grey, "查看考试成绩");
			actionButton.setOnClickListener(viewScoreListener);
		}
	}

	/**
	 * The paper id is sent twice, in the URL query and in the POST body. SignUpCallback handles
	 * the reply.
	 */
	final void requestSignUp() {
		HttpRequest req = new HttpRequest(ApiUrls.MOKAO_SIGN_UP
				+ "?id=" + paperId);
		req.post(this, SignUpResponse.class, new String[][] { { "id", paperId } },
				new SignUpCallback(this));
	}

	private void setActionButton(int colorId, String title) {
		actionButton.setBackgroundColor(getResources().getColor(colorId));
		actionButton.setText(title);
	}

	private void setActionListener(View.OnClickListener listener) {
		actionButton.setOnClickListener(listener);
	}

	/**
	 * The loading dialog is shown before the request. The score listener passes true and the
	 * analysis listener passes false, and ScoreCallback receives that flag.
	 */
	private void queryScore(String paperId, boolean withAnalyze) {
		DialogUtil.showLoading(this, "努力查询中");
		ExamApi.requestScore(this, paperId,
				new ScoreCallback(this, withAnalyze));
	}

	/**
	 * Rebuilds the local answer store from scratch and numbers questions from 1 without breaks
	 * across the whole paper. For papers of type 1, type 8 with two items, then type 3, the
	 * numbers are 1, 2, 3, 4.
	 */
	private void saveAnswers(List<PaperId> papers) {
		QuestionTypeMapper mapper = new QuestionTypeMapper(this);
		answerStore.clear();
		questionNumber = 0;
		for (int i = 0; i < papers.size(); i++) {
			PaperId paper = papers.get(i);
			String type = paper.getType();
			// The type must parse as an integer, or Integer.valueOf throws NumberFormatException.
			// Type 8 entries are groups: each item is saved under the group's question id and its
			// own id with type "1". Other entries use their own id, sub id "0" and the mapped
			// type.
			if (Integer.valueOf(type) == 8) {
				List<PaperId> items = paper.getItems();
				for (int j = 0; j < items.size(); j++) {
					PaperId item = items.get(j);
					answerStore.saveQuestion(item.getQuestionid(), item.getId(),
							(++questionNumber) + "", "1");
					// 保存得分
					answerStore.saveScore(item.getScore(), item.getQuestionid(), item.getId());
				}
			} else {
				answerStore.saveQuestion(paper.getId(), "0", (++questionNumber) + "",
						mapper.mapType(type));
				// 保存得分
				answerStore.saveScore(paper.getScore(), paper.getId(), "0");
			}
		}
	}

	/**
	 * Joins the ids in paperIds with commas by dropping the trailing comma, so ids 11 and 12 give
	 * "11,12". paperIds must be non-null and non-empty, because an empty list makes
	 * deleteCharAt(-1) throw StringIndexOutOfBoundsException.
	 */
	final String buildPaperIdString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < paperIds.size(); i++) {
			sb.append(paperIds.get(i).getId()).append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * The withAnalyze flag is not used here. It is only handed to AnswersCallback, which handles
	 * the reply for the given tag.
	 */
	private void queryAnswers(String tag, boolean withAnalyze) {
		ExamApi.requestAnswers(this, tag,
				new AnswersCallback(this, withAnalyze));
	}
}
