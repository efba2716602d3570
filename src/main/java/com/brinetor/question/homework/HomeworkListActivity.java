/*
 * Lists the homework jobs of one class and, when a job is opened for viewing, downloads its
 * question ids, questions and result, caches them in the local question database and opens the
 * result screen. loadHomeworkList fills the pull-to-refresh list and wires the adapter's three
 * click actions. The viewing path runs queryPaperIds, then cacheQuestions and joinPaperIds, then
 * loadPaperQuestions, SaveQuestionsTask, the result request, SaveResultTask and finally
 * HomewrokResultActivity. selectedJobId and paperIds are fields shared along that chain. The
 * loading dialog shown at its start is dismissed in its error callbacks and after the result has
 * been saved.
 */
package com.brinetor.question.homework;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.CountdownHelper;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.db.SaveQuestionsTask;
import com.brinetor.question.db.SaveResultTask;
import com.brinetor.question.exam.model.PaperId;
import com.brinetor.question.exam.model.PaperIds;
import com.brinetor.question.exam.model.PaperQuestions;
import com.brinetor.question.exam.model.ResultDataExamResult;
import com.brinetor.question.exam.model.ResultResponse;
import com.brinetor.question.exercise.util.ObjectiveQuestionScanner;
import com.brinetor.question.homework.adapter.Adapter_List_Homework_List;
import com.brinetor.question.homework.api.HomeworkApi;
import com.brinetor.question.homework.model.HomeworkListResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HomeworkListActivity extends BaseQuestionActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	private PullToRefreshListView listView;
	private CustomBlankView emptyView;
	private String classId;
	/**
	 * Latest homework list from the server; replaced on each successful load together with a new
	 * adapter.
	 */
	private List<HomeworkListResponse.DataItem> items;
	private Adapter_List_Homework_List adapter;
	private ToastUtils toast;
	private PrefUtils prefUtils;
	/**
	 * Job id of the last clicked item; the result request and the result screen's extras read this
	 * field rather than a passed value, so it has to be set before queryPaperIds runs.
	 */
	private String selectedJobId;
	private DBQuestionUtils dbUtils;
	/**
	 * Top-level question entries of the selected job, set in queryPaperIds and read by
	 * joinPaperIds.
	 */
	private List<PaperId> paperIds;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				listView.onRefreshComplete();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				listView.setSelection(0);
			}
		};
	};

	/**
	 * Requests the homework of classId; on code 200 builds a fresh adapter over the returned
	 * items, switches between list and blank view by item count, and registers handlers that start
	 * the viewing chain, open HomeworkDetailActivity, or open DoHomeworkActivity.
	 */
	private void loadHomeworkList() {
		HomeworkApi.fetchHomeworkList(this, classId,
				new ResultCallback<HomeworkListResponse>() {
					@Override
					public void callback(HomeworkListResponse t) {
						// Sent before the code check, so the refresh indicator stops even when the
						// server answers with a code other than 200.
						handler.sendEmptyMessage(0);
						if (t.getCode() == 200) {
							items = t.getData();
							adapter = new Adapter_List_Homework_List(
									HomeworkListActivity.this, items, classId);
							listView.setAdapter(adapter);
							if (items.size() == 0) {
								listView.setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);
							} else {
								listView.setVisibility(View.VISIBLE);
								emptyView.setVisibility(View.GONE);
							}
							adapter.setClickListener(new Adapter_List_Homework_List.ItemClickListener() {

								@Override
								public void onJobViewed(String id, String jobName) {
									selectedJobId = id;
									// selectedJobId is assigned first because the later result
									// request builds its URL from the field, not from the id
									// passed here.
									queryPaperIds(id, jobName);
								}

								@Override
								public void onClassOpened(String classid,
										String jobid) {
									Intent intent = new Intent(
											HomeworkListActivity.this,
											HomeworkDetailActivity.class);
									intent.putExtra("classid", classid);
									intent.putExtra("jobid", jobid);
									startActivity(intent);
								}

								@Override
								public void onJobSubmitted(String id,
										String jobName) {
									selectedJobId = id;
									Intent intent = new Intent();
									intent.putExtra("id", id);
									intent.putExtra("jobname", jobName);
									// Uses the activity's own classId, while onClassOpened
									// forwards the class id given by the adapter.
									intent.putExtra("classid", classId);
									intent.setClass(HomeworkListActivity.this,
											DoHomeworkActivity.class);
									startActivity(intent);
								}
							});

						}
					}

					@Override
					public void onError(Exception ex) {
						ex.printStackTrace();
					}
				});
	}

	/**
	 * 查询某个作业任务对应的试题id
	 * 
	 * @param jobid
	 * @param context 作业名称
	 */
	private void queryPaperIds(String jobid, final String context) {
		// Opens the dialog that the later steps close, either on failure or once the result is
		// stored.
		DialogUtil.showLoading(HomeworkListActivity.this, "努力查询中");
		HttpRequest httpRequest = new HttpRequest(
				ApiEndpoints.homeworkWorkQuestionsUrl);
		// Request parameters are rows of name/value pairs; here a single row carries the job id.
		String[][] values = new String[1][2];
		values[0][0] = "jobid";
		values[0][1] = jobid;
		httpRequest.post(HomeworkListActivity.this, PaperIds.class, values,
				new ResultCallback<PaperIds>() {
					@Override
					public void callback(PaperIds t) {
						// Code 200 clears cached questions, caches the new id list and fetches the
						// questions; any other code only closes the dialog.
						if (t.getCode() == 200) {
							// request success
							dbUtils.clearQuestions();
							paperIds = t.getData();
							// cacheQuestions returns at once and writes on its own thread, so the
							// question fetch below starts without waiting for the history rows.
							cacheQuestions(paperIds);
							String ids = joinPaperIds();
							loadPaperQuestions(ids, context);
						} else {
							DialogUtil.dismissTopDialog();
						}
					}

					@Override
					public void onError(Exception ex) {
						DialogUtil.dismissTopDialog();
					}
				});
	}

	/**
	 * 将试题信息存储（更新）到本地
	 * 
	 * @param paperIds
	 */
	private void cacheQuestions(final List<PaperId> paperIds) {
		// A null or empty list returns without starting the thread, so the history table is not
		// cleared in that case.
		if (paperIds != null && paperIds.size() >= 1) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					ObjectiveQuestionScanner scanner = new ObjectiveQuestionScanner(
							HomeworkListActivity.this);
					// Running sequence number shared by top-level and nested entries; a single
					// question followed by a group of two sub-items gets 1, 2 and 3.
					int i=0;
					
					// History is cleared on the worker thread just before the new rows are
					// inserted.
					dbUtils.clearHistory();
					try {
						for (int j = 0; j < paperIds.size(); j++) {
							PaperId paper = paperIds.get(j);
							String type = paper.getType();
							// A non-numeric type throws NumberFormatException, caught below, which
							// ends the loop and leaves the rows inserted so far in place.
							int t = Integer.valueOf(type);
							// Types 8, 16, 18 and 19 are handled as groups: each sub-item gets its
							// own history row keyed by its questionid and id, and its score is
							// updated; a sub-item of type "4" stores "0" as the last value, any
							// other type "1".
							if (t == 8 || t == 16 || t == 18 || t == 19) {
								// 含有子题的试题
								List<PaperId> items = paper.getItems();
								for (int k = 0; k < items.size(); k++) {
									PaperId question = items.get(k);
									String qy = question.getType();
									if (qy.equals("4")) {
										dbUtils.insertHistory(
												question.getQuestionid(),
												question.getId(), String.valueOf(++i), "0");
									} else {
										dbUtils.insertHistory(
												question.getQuestionid(),
												question.getId(), String.valueOf(++i), "1");
									}
									// 更新试题的分数
									dbUtils.updateScore(question.getScore(),
											question.getQuestionid(),
											question.getId());
								}
							} else {
								// 说明是单个试题
								String correct = scanner.checkObjective(type);
								// A single question stores its id, "0" as the second key, and the
								// scanner's checkObjective result for its type.
								dbUtils.insertHistory(paper.getId(), "0",
										String.valueOf(++i),correct);
								dbUtils.updateScore(paper.getScore(),
										paper.getId(), "0");
							}

						}
					} catch (NumberFormatException ex) {
						ex.printStackTrace();
						// On a bad type the dialog is closed and a centered toast reports that the
						// requested question does not exist.
						DialogUtil.dismissTopDialog();
						toast.showStringCentered("请求的题目不存在",
								0);
					}
				}
			}).start();
		}
	}

	/**
	 * 将所有的paper的id以逗号的形式拼接起来
	 */
	private String joinPaperIds() {
		// Joins the ids with commas and drops the trailing one; ids 11, 12, 13 give "11,12,13",
		// and an empty list gives "".
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < paperIds.size(); i++) {
			builder.append(paperIds.get(i).getId());
			builder.append(",");
		}
		if (builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}
		return builder.toString();
	}

	/**
	 * 根据所有的题目id查询题目
	 * 
	 * @param ids
	 * @param context 作业名称
	 */
	private void loadPaperQuestions(String ids, final String context) {
		// Sends the joined ids with PUT and saves the returned questions through
		// SaveQuestionsTask; only after that save completes is the job result requested, checked,
		// stored through SaveResultTask and passed on to the result screen.
		HttpRequest httpRequest = new HttpRequest(
				ApiEndpoints.homeworkQuestionsUrl);
		String[][] values = new String[1][2];
		values[0][0] = "ids";
		values[0][1] = ids;
		httpRequest.put(HomeworkListActivity.this, PaperQuestions.class,
				values, new ResultCallback<PaperQuestions>() {
					@Override
					public void callback(PaperQuestions t) {
						new SaveQuestionsTask(HomeworkListActivity.this,
								new SaveQuestionsTask.QuestionsSaveCallback() {

									@Override
									public void onQuestionsSaved() {
										// 根据jobid查询这次作业的成绩、答案、答案解析
										HttpRequest httpRequest = new HttpRequest(
												ApiEndpoints.homeworkResultUrl
														+ "?jobid=" + selectedJobId);
										httpRequest.post(
												HomeworkListActivity.this,
												ResultResponse.class, null,
												new ResultCallback<ResultResponse>() {

													@Override
													public void callback(
															final ResultResponse t) {
														// Both stats tables are cleared before the response
														// is checked, so a failed or incomplete response
														// also leaves them empty.
														dbUtils.clearGlobalStats();
														dbUtils.clearPersonalStats();
														// Needs data with examresult, record and questions
														// all present; otherwise the dialog closes and a
														// centered toast reports that fetching the question
														// information failed.
														if (t != null
																&& t.getData() != null
																&& t.getData()
																		.getExamresult() != null
																&& t.getData()
																		.getRecord() != null
																&& t.getData()
																		.getQuestions() != null) {
															final ResultDataExamResult exam = t
																	.getData()
																	.getExamresult();
															// The record's duration is parsed as whole seconds
															// and formatted by CountdownHelper; a non-numeric
															// duration throws here before SaveResultTask starts.
															final String endTime = CountdownHelper.formatSeconds(Integer.valueOf(t.getData()
																	.getRecord()
																	.getDuration()));
															new SaveResultTask(
																	HomeworkListActivity.this,
																	new SaveResultTask.SaveCallback() {
																		@Override
																		public void onResultSaved() {
																			// The dialog is closed and the result screen opened
																			// only after the result rows are written, so that
																			// screen reads a filled database.
																			DialogUtil.dismissTopDialog();
																			Intent intent = new Intent(
																					HomeworkListActivity.this,
																					HomewrokResultActivity.class);
																			Bundle bundle = new Bundle();
																			bundle.putString(
																					"paperid",
																					selectedJobId);
																			bundle.putString(
																					"title",
																					context);
																			bundle.putString(
																					"time",
																					endTime);
																			bundle.putString(
																					"jobid",
																					selectedJobId);

																			bundle.putFloat(
																					"personalscore",
																					exam.getPersonalscore());
																			bundle.putString(
																					"totalscore",
																					String.valueOf(exam
																							.getTotalscore()));
																			bundle.putString(
																					"paiming",
																					String.valueOf(exam
																							.getPaiming()));
																			bundle.putString(
																					"total",
																					String.valueOf(exam
																							.getTotal()));
																			// Count of those ranked below the user: total 40
																			// with paiming 3 gives "37".
																			bundle.putString(
																					"wincount",
																					String.valueOf(exam
																							.getTotal()
																							- exam.getPaiming()));
																			bundle.putString(
																					"maxscore",
																					String.valueOf(exam
																							.getMaxscore()));
																			bundle.putString(
																					"minscore",
																					String.valueOf(exam
																							.getMinscore()));
																			// The honor list is passed as Serializable;
																			// HomewrokResultActivity casts it back to ArrayList.
																			bundle.putSerializable(
																					"honor",
																					t.getData()
																							.getHonor());

																			intent.putExtras(bundle);
																			startActivity(intent);
																		}
																	})
															.execute(
																	t.getData());
														} else {
															DialogUtil
																	.dismissTopDialog();
															toast.showStringCentered(
																	"获取题目信息失败",
																	0);
														}
													}

													@Override
													public void onError(
															Exception ex) {
														ex.printStackTrace();
														DialogUtil
																.dismissTopDialog();
													}
												});
									}
								}).execute(t.getData());
					}

					@Override
					public void onError(Exception ex) {
						ex.printStackTrace();
						DialogUtil.dismissTopDialog();
					}
				});
	}

	@Override
	public void addListener() {
		backButton.setOnClickListener(this);
		// A pull reloads the list from a new thread; exceptions thrown synchronously by the
		// request call are only printed.
		listView.setOnPullToRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							loadHomeworkList();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}).start();
			}
		});
		// Loading more completes at once, since the list is loaded in a single request.
		listView.setOnRefreshingListener(new PullToRefreshListView.OnLoadingMoreListener() {

			@Override
			public void onLoadingMore() {
				listView.onLoadingMoreComplete();
			}
		});
	}

	@Override
	public void initData() {
		dbUtils = new DBQuestionUtils(this);
		// The toast helper is built on the application context.
		toast = new ToastUtils(AppCtx.getContext());
		classId = this.getIntent().getStringExtra("classid");
		loadHomeworkList();
	}

	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
		titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
		titleView.setText("作业列表");
		listView = (PullToRefreshListView) findViewById(R.id.list_homework_list);
		emptyView = (CustomBlankView) findViewById(R.id.empty_list_homework_list);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_actionbar_main_back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity_homework_list);
		prefUtils = AppCtx.getInstance().getPrefUtils();
		// Views are looked up before initData starts the first load and before addListener
		// attaches listeners to them.
		initView();
		initData();
		addListener();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeworkListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HomeworkListActivity");
		MobclickAgent.onResume(this);
		// Reloads each time the activity returns to the foreground; on first start this runs in
		// addition to the load in initData.
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadHomeworkList();
			}
		}).start();
	}

}
