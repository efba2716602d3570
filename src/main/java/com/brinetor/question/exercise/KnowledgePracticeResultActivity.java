/*
 * Shows the outcome of a knowledge-point practice round and links onward to answer analysis or
 * another round. Summary texts come from the launching intent's "data" extra, while the
 * right/total counts and the grid of answered questions are read from the local question database
 * through DBQuestionUtils. onCreate runs layout, view lookup, data binding and listener setup in
 * that order: initData needs the views found by initView, and the click handlers use the title,
 * edu id and counts that initData stores. The wrong-answer and all-answer buttons and grid taps
 * open AnalysisActivity, and the third text reopens PracticeActivity for the same edu id.
 */
package com.brinetor.question.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.widgets.MyGridview;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exercise.adapter.GridResultAdapter;
import com.brinetor.question.exercise.model.RecordResponse;
import com.dinuscxj.progressbar.CircleProgressBar;

public class KnowledgePracticeResultActivity extends BaseQuestionActivity
	implements View.OnClickListener
{
	private View backButton;
	private View wrongAnalysisButton;
	private View allAnalysisButton;
	private CircleProgressBar progressCircle;
	private TextView rightCountText, totalCountText;
	private TextView text1, text2, text3;
	private MyGridview resultGrid;
	private View closeButton;
	/**
	 * Title and edu id come from the intent extras and default to an empty string when absent;
	 * they are forwarded to AnalysisActivity and PracticeActivity.
	 */
	private String title;
	/**
	 * Both counts are filled in initData from the database and reused by the wrong-analysis button
	 * to decide whether any wrong answer exists.
	 */
	private int totalCount, correctCount;
	private String eduId;
	
	@Override
	public void initView()
	{
		backButton = findViewById(R.id.img_actionbar_main_back);
		progressCircle = (CircleProgressBar) findViewById(R.id.circle_progress);
		rightCountText = (TextView) findViewById(R.id.right_count);
		totalCountText = (TextView) findViewById(R.id.total);
		text1 = (TextView) findViewById(R.id.text_1);
		text2 = (TextView) findViewById(R.id.text_2);
		text3 = (TextView) findViewById(R.id.text_3);
		resultGrid = (MyGridview) findViewById(R.id.grid_result);
		wrongAnalysisButton = findViewById(R.id.wrong_analysis);
		allAnalysisButton = findViewById(R.id.all_analysis);
		closeButton = findViewById(R.id.back);
	}

	@Override
	public void initData()
	{
		// The "data" extra must be a serialized Texts object; the three summary lines come
		// straight from its fields.
		Bundle bundle = getIntent().getExtras();
		RecordResponse.RecordResponseData.Texts data = (RecordResponse.RecordResponseData.Texts) bundle
				.getSerializable("data");
		title = bundle.getString("name", "");
		eduId = bundle.getString("edu_id", "");

		text1.setText(data.text_1);
		text2.setText(data.text_2);
		text3.setText(data.text_3);

		// An empty third text hides its view entirely, which also removes the only way to start a
		// new practice round from this screen.
		if (TextUtils.isEmpty(data.text_3))
		{
			text3.setVisibility(View.GONE);
		}
		else
		{
			text3.setVisibility(View.VISIBLE);
			text3.setText(data.text_3);
		}

		// Counts and the grid list all come from the same database helper, so the figures match
		// the rows the grid shows.
		DBQuestionUtils utils = new DBQuestionUtils(this);
		totalCount = utils.countHistory();
		correctCount = utils.countCorrect();

		// Float division gives the accuracy, and the int cast truncates: 2 right of 3 gives
		// 0.6667, then 66.67, then progress 66. With zero history rows, 0/0 is NaN and the cast
		// turns it into progress 0.
		float accurate = (float) correctCount / totalCount;
		float percent = accurate * 100;
		progressCircle.setProgress((int) percent);

		rightCountText.setText(String.valueOf(correctCount));
		totalCountText.setText(String.valueOf(totalCount));

		// Every history row is handed to the adapter, so grid positions follow the order
		// queryAllHistory returns.
		GridResultAdapter resultAdapter = new GridResultAdapter(
				KnowledgePracticeResultActivity.this,
				utils.queryAllHistory());
		resultGrid.setAdapter(resultAdapter);
	}

	@Override
	public void addListener()
	{
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		text3.setOnClickListener(this);
		wrongAnalysisButton.setOnClickListener(this);
		allAnalysisButton.setOnClickListener(this);
		resultGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// A grid tap opens the full analysis (showAll true) and passes the tapped grid
				// position as targetPosition.
				Intent intent = new Intent(KnowledgePracticeResultActivity.this,
						AnalysisActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("showAll", true);
				bundle.putString("title", title);
				bundle.putInt("targetPosition", position);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity_knowledge_practice_result);
		initView();
		initData();
		addListener();
	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		if (viewId == R.id.img_actionbar_main_back || viewId == R.id.back)
		{
			finish();
		}
		else if (viewId == R.id.text_3)
		{
			// Starts another practice on the same edu id with edu_flag "1" and isTestPoint true,
			// which makes PracticeActivity use the knowledge-practice endpoint and send the id
			// under the "id" parameter.
			Intent intent = new Intent(this, PracticeActivity.class);
			intent.putExtra("edu_id", eduId);
			intent.putExtra("edu_flag", "1");
			intent.putExtra("isTestPoint", true);
			startActivity(intent);
		}
		else if (viewId == R.id.wrong_analysis)
		{
			// Equal counts mean there is nothing wrong to review, so only a toast is shown; with
			// no history at all (0 and 0) this branch is also taken.
			if (totalCount == correctCount)
			{
				ToastUtils.showMessage(this, getString(R.string.noWrong));
				return;
			}
			Intent intent = new Intent(KnowledgePracticeResultActivity.this,
					AnalysisActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("showAll", false);
			bundle.putString("title", title);
			bundle.putInt("targetPosition", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		else if (viewId == R.id.all_analysis)
		{
			// Same as the wrong-answer path but with showAll true, opening the analysis at the
			// first question.
			Intent intent = new Intent(KnowledgePracticeResultActivity.this,
					AnalysisActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("showAll", true);
			bundle.putString("title", title);
			bundle.putInt("targetPosition", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}
}
