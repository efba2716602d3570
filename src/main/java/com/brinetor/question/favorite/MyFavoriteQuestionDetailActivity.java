/*
 * Shows the favourited questions of one class, whose id and name arrive in the launching intent,
 * as a pull-to-refresh list loaded page by page from favRecordsByIdUrl. reload fetches page 1 and
 * builds a fresh adapter over the shared questions list; loadMore adds the next page to that same
 * list. Tapping a row writes the whole loaded list and its global stats into the local question
 * database, then opens ShowFavActivity at that row's position. Swiping a row shows a delete
 * button; after confirmation, a delete request runs and the row leaves the list and the local
 * collection. onCreate must call initView first, because initData writes titleView and reload
 * needs listView.
 */
package com.brinetor.question.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.commonbean;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.base.widgets.SwipeLayout;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.db.SaveQuestionsTask;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.favorite.model.My_save_detail_Bean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyFavoriteQuestionDetailActivity extends BaseQuestionActivity {

	private TextView titleView;
	private ImageView backButton;
	private PullToRefreshListView listView;
	/**
	 * classId is appended to every list request URL; questionId is set just before a delete
	 * request and read by it.
	 */
	private String classId, className, questionId;
	private boolean pending;
	private MyhistoryListviewAdatpter adapter;
	private Question currentQuestion;
	/**
	 * Positions of rows whose swipe layout is open, so that a recycled view can show each row's
	 * swipe state again.
	 */
	private ArrayList<Integer> swipedPositions = new ArrayList<Integer>();
	private ArrayList<SwipeLayout> openSwipeLayouts = new ArrayList<SwipeLayout>();

	private int page = 1;
	private List<Question> questions = new ArrayList<>();

	/**
	 * Relies on the adapter that reload created over the questions list, so that addAll followed
	 * by notifyDataSetChanged shows the new rows.
	 */
	private void loadMore() {
		// The page is raised before the request; onError lowers it again. For example, a failed
		// load of page 3 sets page back to 2, so the next pull asks for page 3 again.
		page++;
		new HttpRequest(ApiEndpoints.favRecordsByIdUrl + classId).post(this, My_save_detail_Bean.class, new String[][] { { "page", String.valueOf(page) } },
				new ResultCallback<My_save_detail_Bean>() {

					@Override
					public void callback(My_save_detail_Bean question) {
						// A null or empty page means the end of the list, and the user sees a
						// short toast saying there is no more data.
						if (question.getData() != null && question.getData().size() > 0) {
							questions.addAll(question.getData());
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(MyFavoriteQuestionDetailActivity.this, "亲，没有更多数据了~", Toast.LENGTH_SHORT).show();
						}
						// Called on success and on failure alike, so the footer never stays in its
						// loading state.
						listView.onLoadingMoreComplete();
					}

					@Override
					public void onError(Exception e) {
						e.printStackTrace();
						page--;
						listView.onLoadingMoreComplete();
					}
				});
	}

	private void reload() {
		// Resets paging, so a later loadMore asks for page 2.
		page = 1;
		new HttpRequest(ApiEndpoints.favRecordsByIdUrl + classId).post(this, My_save_detail_Bean.class, new String[][] { { "page", String.valueOf(page) } },
				new ResultCallback<My_save_detail_Bean>() {

					@Override
					public void callback(My_save_detail_Bean question) {
						// Clears and refills the field list rather than replacing it, so the list
						// that loadMore appends to is the one the new adapter shows.
						questions.clear();
						questions.addAll(question.getData());
						adapter = new MyhistoryListviewAdatpter(questions);
						listView.setAdapter(adapter);
						listView.onRefreshComplete();
					}

					@Override
					public void onError(Exception e) {
						e.printStackTrace();
						listView.onRefreshComplete();
					}
				});
	}

	@Override
	public void addListener() {
		listView.setOnPullToRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reload();
			}
		});
		listView.setOnRefreshingListener(new PullToRefreshListView.OnLoadingMoreListener() {
			@Override
			public void onLoadingMore() {
				loadMore();
			}
		});
	}

	/**
	 * Fetches without a page parameter and binds the result straight to a new adapter, bypassing
	 * the questions field.
	 */
	protected void loadDetail() {
		new HttpRequest(ApiEndpoints.favRecordsByIdUrl + classId).post(this, My_save_detail_Bean.class, null,
				new ResultCallback<My_save_detail_Bean>() {
					@Override
					public void callback(My_save_detail_Bean question) {
						adapter = new MyhistoryListviewAdatpter(question.getData());
						listView.setAdapter(adapter);
					}

					@Override
					public void onError(Exception e) {
						e.printStackTrace();
					}
				});
	}

	@Override
	public void initData() {
		Intent i = getIntent();
		classId = i.getStringExtra("classid");
		className = i.getStringExtra("classname");
		// titleView must already be found by initView at this point.
		titleView.setText(className);

		reload();
	}

	@Override
	public void initView() {
		titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
		backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (PullToRefreshListView) findViewById(R.id.lv_mysave_detail);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity_mysave_detail);
		initView();
		initData();
		addListener();
	}

	class MyhistoryListviewAdatpter extends BaseAdapter {

		/**
		 * Set to the activity's questions list by reload, so appends made by loadMore show up here
		 * too.
		 */
		private List<Question> questions;
		private Map<Integer, String> typeNames;
		private boolean deleting;

		public MyhistoryListviewAdatpter(List<Question> questions2) {
			this.questions = questions2;
			// The raw questiontypes resource holds segments joined by "&"; the second one (index
			// 1) is parsed as JSON that maps each type number to a display name.
			String json = StreamUtils.readStreamAsUtf8(getResources().openRawResource(R.raw.questiontypes)).split("&")[1];
			typeNames = new Gson().fromJson(json, new TypeToken<Map<Integer, String>>() {
			}.getType());
		}

		@Override
		public int getCount() {
			if (questions != null) {
				return questions.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (questions != null) {
				return questions.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			if (questions != null) {
				return position;
			}
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(MyFavoriteQuestionDetailActivity.this, R.layout.question_item_mysaves, null);
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.liner_mysave_detail_content);
				holder.classNameView = (TextView) convertView.findViewById(R.id.tv_classname);
				holder.classTypeView = (TextView) convertView.findViewById(R.id.tv_classtype);
				holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipelayout);
				holder.deleteView = (TextView) convertView.findViewById(R.id.tv_delete_small);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Stored in the activity field for each bound row, so after a scroll it holds
			// whichever row was bound last.
			currentQuestion = questions.get(position);

			new QuestionStringFormat(MyFavoriteQuestionDetailActivity.this, currentQuestion.getTitle(), holder.classNameView, "").renderPlain();
			// A type with no entry in typeNames gives a null name.
			holder.classTypeView.setText(typeNames.get(Integer.valueOf(currentQuestion.getType())));

			// 点击跳转到详情页面
			holder.contentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copies the list into an array for the save task. The database is cleared
					// first so that it holds only this class's favourites, in list order.
					Question[] contents = questions.toArray(new Question[questions.size()]);
					final DBQuestionUtils utils = new DBQuestionUtils(MyFavoriteQuestionDetailActivity.this);
					utils.clearQuestions();
					new SaveQuestionsTask(MyFavoriteQuestionDetailActivity.this, new SaveQuestionsTask.QuestionsSaveCallback() {
						@Override
						public void onQuestionsSaved() {
							// Runs after the questions are stored. A question with sub-items gets
							// one global-stats row per sub-item, keyed by parent question id and
							// sub-item id; a plain question gets a row keyed by its own id with
							// sub-id "0".
							utils.clearGlobalStats();
							utils.clearPersonalStats();
							for (Question q : questions) {
								if (q.getItems() != null && q.getItems().size() > 0) {
									for (Question subquestion : q.getItems()) {
										utils.insertResultGlobalStats(subquestion.getGlbstats(), subquestion.getQuestionid(), subquestion.getId());
									}
								} else {
									utils.insertResultGlobalStats(q.getGlbstats(), q.getId(), "0");
								}
							}
							Intent intent = new Intent(MyFavoriteQuestionDetailActivity.this, ShowFavActivity.class);
							// ShowFavActivity reads the questions back from the database and opens
							// at this position.
							intent.putExtra("position", position);
							intent.putExtra("title", className);
							startActivity(intent);
							overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
						}
					}).execute(contents);
				}
			});

			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDelete(position);
				}
			});

			// Restores the open or closed state recorded for this position, since convertView may
			// have been open for another row.
			if (swipedPositions.contains(position))
				holder.swipeLayout.open();
			else
				holder.swipeLayout.close();

			holder.swipeLayout.setOnSwipeStateChangeListener(new SwipeLayout.SwipeStateListener() {
				@Override
				public void onStartOpen(SwipeLayout swipeLayout) {
					// Closes every layout recorded as open before a new one opens.
					for (SwipeLayout layout : openSwipeLayouts) {
						layout.closeImmediately();
					}
				}

				@Override
				public void onStartClose(SwipeLayout swipeLayout) {

				}

				@Override
				public void onOpen(SwipeLayout swipeLayout) {
					swipedPositions.add(position);
					openSwipeLayouts.add(swipeLayout);
				}

				@Override
				public void onClose(SwipeLayout swipeLayout) {
					// Removes by value through Integer.valueOf; remove(int) would remove by index
					// instead.
					swipedPositions.remove(Integer.valueOf(position));
					openSwipeLayouts.remove(swipeLayout);
				}
			});
			holder.swipeLayout.close();

			return convertView;
		}

		/**
		 * deleting stops a second dialog while one is showing or a delete is pending. It is
		 * cleared on cancel and once the delete request finishes.
		 */
		public void confirmDelete(final int position) {
			if (deleting)
				return;
			deleting = true;
			DialogUtil.showCustomDialog(MyFavoriteQuestionDetailActivity.this, "确定删除？", "取消", "确定", new DialogUtil.OnClickLeftListener() {
				@Override
				public void onClickLeft() {
					DialogUtil.dismissTopDialog();
					deleting = false;
				}
			}, new DialogUtil.OnClickRightListener() {
				@Override
				public void onClickRight() {
					// Writes the id into the outer activity's field, which the request parameters
					// on the next line read.
					outerActivity().questionId = questions.get(position).getId();
					new HttpRequest(ApiEndpoints.deleteFavUrl).put(getApplication(), commonbean.class, new String[][] { { "questionid", questionId } },
							new ResultCallback<commonbean>() {
								@Override
								public void callback(commonbean arg0) {
									// Deletes by the row's id before removing the row; removing
									// first would make get(position) return the next row.
									new DBQuestionUtils(MyFavoriteQuestionDetailActivity.this).deleteCollection(MyhistoryListviewAdatpter.this.questions
											.get(position).getId());
									MyhistoryListviewAdatpter.this.questions.remove(position);
									adapter.notifyDataSetChanged();
									deleting = false;
									DialogUtil.dismissTopDialog();
								}

								@Override
								public void onError(Exception e) {
									deleting = false;
									DialogUtil.dismissTopDialog();
								}
							});
				}
			});
		}

		/**
		 * Caches each recycled row's views in its tag, so getView looks them up only when it
		 * inflates a row.
		 */
		class ViewHolder {
			LinearLayout layout;
			TextView classNameView, classTypeView;
			LinearLayout contentLayout;
			SwipeLayout swipeLayout;
			TextView deleteView;
		}

		/**
		 * Gives the adapter's callbacks a way to assign the activity's own fields.
		 */
		final MyFavoriteQuestionDetailActivity outerActivity() {
			return MyFavoriteQuestionDetailActivity.this;
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		// Ends Umeng page tracking under this page name; onResume starts it again.
		MobclickAgent.onPageEnd("MyFavoriteQuestionDetailActivity");
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyFavoriteQuestionDetailActivity");
	}

}
