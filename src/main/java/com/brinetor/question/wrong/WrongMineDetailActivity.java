/*
 * Shows one paper's wrong questions as a paged list, identified by the edu_flag, edu_id, paperid
 * and name extras of the launching intent. Pull-to-refresh resets page to 1 and load-more
 * increments it, and both call loadData, whose callback clears or appends to the questions list
 * that backs the adapter. initData runs from onResume, not onCreate, so every return to the screen
 * rereads the extras, rebuilds the adapter and reloads page 1. onCreate only binds the views and
 * listeners.
 */
package com.brinetor.question.wrong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.question.R;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.wrong.adapter.Adapter_List_Wrong_Mine_2;
import com.brinetor.question.wrong.data.WrongApi;
import com.brinetor.question.wrong.model.WrongQuestionDetail;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题列表页面
 */
public class WrongMineDetailActivity extends BaseQuestionActivity {
	private PullToRefreshListView listView;
	private TextView titleText;
	private ImageView backButton;
	/**
	 * Page number of the current request, starting at 1; the callback reads it to decide between
	 * replacing and appending.
	 */
	private int page = 1;
	String eduFlag, eduId, paperId, name;
	Adapter_List_Wrong_Mine_2 adapter;
	List<Question> questions = new ArrayList<Question>();

	private void loadData() {
		WrongApi.getWrongQuestionDetail(this, paperId, eduFlag, eduId,
				page, new ResultCallback<WrongQuestionDetail>() {
					@Override
					public void callback(WrongQuestionDetail result) {
						// Page 1 replaces the whole list and leaves it empty when the result has
						// no data; later pages append, and an empty later page only shows the
						// no-more-data toast.
						if (page == 1) {
							questions.clear();
							if (result.getData() != null) {
								questions.addAll(result.getData());
							}
							listView.onRefreshComplete();
						} else {
							if (result.getData() != null
									&& result.getData().size() > 0) {
								questions.addAll(result.getData());
							} else {
								Toast.makeText(WrongMineDetailActivity.this,
										"亲，没有更多数据了~", Toast.LENGTH_SHORT)
										.show();
							}
							listView.onLoadingMoreComplete();
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(Exception e) {
						e.printStackTrace();
						// A failed later page steps page back so the next load-more asks for the
						// same page again; for example a failure on page 3 leaves page at 2, and
						// the next load-more requests 3.
						if (page == 1) {
							listView.onRefreshComplete();
						} else {
							page--;
							listView.onLoadingMoreComplete();
						}
						Toast.makeText(WrongMineDetailActivity.this,
								"加载失败，请稍后重试", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	@Override
	public void addListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Load-more listener: moves to the next page before loading it.
		listView.setOnRefreshingListener(new PullToRefreshListView.OnLoadingMoreListener() {
			@Override
			public void onLoadingMore() {
				page++;
				loadData();
			}
		});
		listView.setOnPullToRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				loadData();
			}
		});
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		eduFlag = intent.getStringExtra("edu_flag");
		eduId = intent.getStringExtra("edu_id");
		paperId = intent.getStringExtra("paperid");
		name = intent.getStringExtra("name");
		titleText.setText("错题列表");
		adapter = new Adapter_List_Wrong_Mine_2(this, questions);
		adapter.setPaperInfo(eduId, eduFlag, paperId, name);
		listView.setAdapter(adapter);
		// The delete callback does not delete here; it opens DoWrongActivity with flag 1, the
		// tapped position, the current page and the paper's identifiers.
		adapter.setOnItemDeleteListener(new Adapter_List_Wrong_Mine_2.OnItemDeleteListener() {
			@Override
			public void onItemDelete(final int position) {
				Intent intent = new Intent(WrongMineDetailActivity.this, DoWrongActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putInt("position", position);
				bundle.putInt("flag", 1);
				bundle.putString("edu_flag", eduFlag);
				bundle.putString("edu_id", eduId);
				bundle.putString("paperid", paperId);
				bundle.putInt("page", page);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Resetting page makes the load after every resume start from the first page, whatever
		// page was reached before.
		page = 1;
		loadData();
	}

	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
		titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
		listView = (PullToRefreshListView) findViewById(R.id.list_wrong_mine_detail);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity_wrong_mine_detail);
		initView();
		addListener();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WrongMineDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WrongMineDetailActivity");
		MobclickAgent.onResume(this);
		// Because this runs on every resume, the list is also reloaded after returning from
		// DoWrongActivity.
		initData();
	}
}
