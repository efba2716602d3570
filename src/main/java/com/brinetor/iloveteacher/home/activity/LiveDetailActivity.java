/*
 * Shows the detail screen of a scheduled live course: cover, countdown to start, reservation
 * state, a like toggle, share, and a paged comment list with reply, delete and report actions.
 * onCreate runs initView, initData and addListener in that order, because each step uses fields
 * the one before it set. The LiveItem read from the intent is shared state that nearly every
 * handler reads for its article or chapter id. Network calls go through HttpRequest or CommentApi
 * with ResultCallback, and each callback updates the views, the adapter or the fields liked and
 * likeCount. When the countdown finishes, the live classroom is opened.
 */
package com.brinetor.iloveteacher.home.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.BaseResponse;
import com.brinetor.base.model.LiveItem;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.ImageLoadUtils;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.widgets.BaseCountDownTimerView;
import com.brinetor.base.widgets.RoundImageView;
import com.brinetor.base.widgets.LoadMoreFooterView;
import com.brinetor.base.widgets.refreshrecyclerview.IRecyclerView;
import com.brinetor.base.widgets.refreshrecyclerview.OnLoadMoreListener;
import com.brinetor.course.live.utils.LiveRoomLauncher;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.home.adapter.LiveDetailAdapter;
import com.brinetor.iloveteacher.home.adapter.ReportTypeAdapter;
import com.brinetor.iloveteacher.home.comment.CommentApi;
import com.brinetor.iloveteacher.home.model.ArticalComments;
import com.brinetor.iloveteacher.home.model.LiveOrder;
import com.brinetor.iloveteacher.home.model.ReportTypes;
import com.brinetor.iloveteacher.home.model.SituationCommentItem;

import java.util.List;

public class LiveDetailActivity extends BaseActivity implements View.OnClickListener {

	private RoundImageView cover;
	private View backButton;
	private TextView dayText;
	/**
	 * Shows hours, minutes and seconds; whole days go to dayText instead.
	 */
	private BaseCountDownTimerView timer;
	private View orderButton;
	private TextView orderNumber;
	private IRecyclerView recyclerView;
	private LiveDetailAdapter adapter;
	private LoadMoreFooterView loadMoreFooter;
	private View addCommentButton;
	private ImageView goodImage;
	private TextView goodNum;
	private View shareButton;
	/**
	 * Index 0 holds the main text color and index 1 the highlight color; refreshLikeState reads
	 * them by these indexes.
	 */
	private TypedArray styles;

	private static final int REQ_ADD_COMMENT = 100;
	/**
	 * Set from the intent in initData and never null-checked afterwards, so the screen depends on
	 * the "data" extra being present.
	 */
	private LiveItem liveItem;

	private PopupWindow reportPopup;
	/**
	 * Kept in step with likeCount; both change only after a successful like request and are drawn
	 * by refreshLikeState.
	 */
	private boolean liked = false;
	private int likeCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_detail);
		initView();
		initData();
		addListener();
	}

	@Override
	public void initView() {
		cover = (RoundImageView) findViewById(R.id.cover);
		backButton = findViewById(R.id.back);
		dayText = (TextView) findViewById(R.id.day);
		timer = (BaseCountDownTimerView) findViewById(R.id.timer);
		orderButton = findViewById(R.id.order);
		orderNumber = (TextView) findViewById(R.id.number);
		recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setHasFixedSize(true);
		loadMoreFooter = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new LiveDetailAdapter(this);
		recyclerView.setIAdapter(adapter);
		addCommentButton = findViewById(R.id.add_comment);
		goodImage = (ImageView) findViewById(R.id.good_img);
		goodNum = (TextView) findViewById(R.id.good_num);
		shareButton = findViewById(R.id.share);
		// The order of the attributes in this array fixes the indexes that refreshLikeState passes
		// to getColor.
		styles = obtainStyledAttributes(
				new int[] { R.attr.txt_main, R.attr.color_ff6b49 });
	}

	@Override
	public void initData() {
		liveItem = (LiveItem) this.getIntent().getSerializableExtra("data");
		ImageLoadUtils.loadImage(this, cover, liveItem.pic);
		// A countdown of zero or less returns early, so the timer never starts and its finish
		// listener is never set.
		startCountDown(timer, dayText, liveItem.countdown);
		// An isorder of 1 hides the reserve button and shows the reservation count; any other
		// value shows the button.
		if (liveItem.isorder == 1) {
			orderButton.setVisibility(View.GONE);
			orderNumber.setVisibility(View.VISIBLE);
			orderNumber.setText(liveItem.orders+"人预约");
		} else {
			orderButton.setVisibility(View.VISIBLE);
			orderNumber.setVisibility(View.GONE);
		}
		// An empty comment id asks for the first page of comments.
		loadComments(liveItem.map_articleid, "");
		goodNum.setText(liveItem.likes+"");
		liked = (liveItem.isliked == 1);
		try {
			// The displayed count starts from the server value, and later taps change it by one
			// locally instead of fetching it again.
			likeCount = liveItem.likes;
		} catch (Exception e) {
			e.printStackTrace();
			likeCount = 1;
		}
		refreshLikeState();
	}

	@Override
	public void addListener() {
		backButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Loading runs only when the footer allows a retry. If the adapter has no last
				// comment id, there is nothing to page from and the footer is hidden.
				if (loadMoreFooter.canRetry()) {
					String lastCommentId = adapter.getLastCommentId();
					if (lastCommentId == null) {
						loadMoreFooter.setStatus(LoadMoreFooterView.Status.GONE);
					} else {
						loadMoreFooter.setStatus(LoadMoreFooterView.Status.LOADING);
						// The last comment id already shown is sent as the cursor, so the server
						// returns the comments that come after it.
						loadMoreComments(liveItem.map_articleid, lastCommentId);
					}
				}
			}
		});
		adapter.setReplyListener(new LiveDetailAdapter.OnReplyClickListener() {
			@Override
			public void onReplyClick(SituationCommentItem item) {
				Intent i = AddQAActivity.newIntent(LiveDetailActivity.this,
						liveItem.map_articleid, item);
				startActivityForResult(i, REQ_ADD_COMMENT);
			}
		});
		adapter.setOptionListener(new LiveDetailAdapter.OnOptionSelectedListener() {
			@Override
			public void onOptionSelected(int option, final String articleId,
					final String commentId) {
				// Option 1 deletes the comment after a confirm dialog; option 2 fetches the report
				// categories and then opens the report popup. Any other value does nothing.
				if (option == 1) {
					DialogUtil.showCustomDialog(LiveDetailActivity.this, "确认删除吗?", "取消", "确认", new DialogUtil.OnClickLeftListener() {
						@Override
						public void onClickLeft() {
							DialogUtil.dismissTopDialog();
						}
					}, new DialogUtil.OnClickRightListener() {
						@Override
						public void onClickRight() {
							DialogUtil.dismissTopDialog();
							CommentApi.deleteComment(LiveDetailActivity.this, articleId,
									commentId,
									new ResultCallback<BaseResponse>() {
										@Override
										public void callback(BaseResponse r) {
											if (r.code == 200) {
												ToastUtils.showMessage(LiveDetailActivity.this, "删除成功");
												// After a delete the first page is fetched again and
												// replaces the list, rather than removing the single
												// row locally.
												loadComments(liveItem.map_articleid, "");
											} else {
												ToastUtils.showMessage(LiveDetailActivity.this, r.msg);
											}
										}

										@Override
										public void onError(Exception e) {
											e.printStackTrace();
											ToastUtils.showMessage(LiveDetailActivity.this, "删除失败");
										}
									});
						}
					});
				} else if (option == 2) {
					CommentApi.getReportTypes(LiveDetailActivity.this, new ResultCallback<ReportTypes>() {
						@Override
						public void callback(ReportTypes r) {
							if (r.code == 200) {
								// addCommentButton only supplies a window for showAtLocation; the
								// popup itself is placed in the center.
								showReportPopup(addCommentButton, r.data,
										articleId, commentId);
							} else {
								ToastUtils.showMessage(LiveDetailActivity.this, r.msg);
							}
						}

						@Override
						public void onError(Exception e) {
							e.printStackTrace();
							ToastUtils.showMessage(LiveDetailActivity.this, "获取举报类型失败");
						}
					});
				}
			}
		});
		adapter.setAddListener(new LiveDetailAdapter.OnCommentAddedListener() {
			@Override
			public void onCommentAdded(int position) {
				// Scrolls to the adapter position of the new comment plus two, not to the position
				// itself.
				recyclerView.scrollToPosition(position + 2);
			}
		});
		addCommentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = AddQAActivity.newIntent(LiveDetailActivity.this,
						liveItem.map_articleid, null);
				startActivityForResult(i, REQ_ADD_COMMENT);
			}
		});
		View.OnClickListener clickLike = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both like views stay disabled until the request answers, on success or on error,
				// so repeated taps cannot send overlapping requests.
				setActionsEnabled(false);
				// When already liked, likeComment is called and success clears the like and
				// decrements the count. Otherwise cancelReport is called and success sets the like
				// and increments the count.
				if (liked) {
					CommentApi.likeComment(LiveDetailActivity.this, liveItem.map_articleid,
							"", new ResultCallback<BaseResponse>() {
								@Override
								public void callback(BaseResponse r) {
									setActionsEnabled(true);
									if (r.code == 200) {
										liked = false;
										likeCount--;
										refreshLikeState();
									} else {
										ToastUtils.showMessage(LiveDetailActivity.this, r.msg);
									}
								}

								@Override
								public void onError(Exception e) {
									e.printStackTrace();
									setActionsEnabled(true);
									ToastUtils.showMessage(LiveDetailActivity.this, "点赞失败");
								}
							});
				} else {
					CommentApi.cancelReport(LiveDetailActivity.this, liveItem.map_articleid, "",
							new ResultCallback<BaseResponse>() {
								@Override
								public void callback(BaseResponse r) {
									setActionsEnabled(true);
									if (r.code == 200) {
										liked = true;
										likeCount++;
										refreshLikeState();
									} else {
										ToastUtils.showMessage(LiveDetailActivity.this, r.msg);
									}
								}

								@Override
								public void onError(Exception e) {
									e.printStackTrace();
									setActionsEnabled(true);
									ToastUtils.showMessage(LiveDetailActivity.this, "取消失败");
								}
							});
				}
			}
		};
		goodImage.setOnClickListener(clickLike);
		goodNum.setOnClickListener(clickLike);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares by the live item's id, not its article id.
				ShareManager.getInstance().shareNewsContent(LiveDetailActivity.this, liveItem.id, ShareType.MainPageLiveDetail);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back and reserve views use this listener; the other controls have their own
		// listeners set in addListener.
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.order:
				submitReservation();
				break;
		}
	}


	/**
	 * Splits mTime, counted in seconds, into days, hours, minutes and seconds. Example: 93784
	 * gives 1 day (86400), leaving 7384; that is 2 hours (7200), leaving 184, which is 3 minutes
	 * and 4 seconds. The day is shown as "01" and the timer starts at 02:03:04. The day label is
	 * written only once here, so it does not change while the timer runs.
	 */
	public void startCountDown(final BaseCountDownTimerView timer, TextView day, long mTime) {
		if(mTime <= 0){
			return;
		}
		// A one-element array keeps the day count.
		long[] time = new long[1];
		time[0] = mTime / 86400;
		long hour = (mTime - time[0] * 86400) / 3600;
		long minute = (mTime - time[0] * 86400 - hour * 3600) / 60;
		long second = mTime - time[0] * 86400 - hour * 3600 - minute * 60;
		if(time[0] > 0){
			String dayText = String.valueOf(time[0]);
			// Pads single-digit days to two characters; counts of 100 days or more are shown
			// unpadded.
			if (dayText.length() < 2) {
				dayText = "0" + dayText;
			}
			day.setText(dayText);
		}else{
			day.setText("00");
		}
		if (second >= 0) {
			timer.setTime((int) hour, (int) minute, (int) second);
			timer.start();
		}
		// When the timer runs out it is reset to zero and stopped, and the live room is opened for
		// this chapter.
		timer.setListener(new BaseCountDownTimerView.CountDownFinishListener() {
			@Override
			public void onFinish() {
				timer.setTime(0, 0, 0);
				timer.stop();
				enterLiveCourse();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown started by startCountDown once the screen is destroyed.
		if (timer != null) {
			timer.stop();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked: any returned intent for this request is taken as a new
		// comment and added to the list without a reload.
		if (data != null && requestCode == REQ_ADD_COMMENT) {
			SituationCommentItem result = (SituationCommentItem) data.getSerializableExtra("result");
			adapter.addComment(result);
		}
	}

	private void submitReservation() {
		// The button stays disabled until the reservation call answers, so only one request can be
		// pending at a time.
		orderButton.setEnabled(false);
		HttpRequest http = new HttpRequest(ApiEndpoints.weeklyLiveChapterOrderUrl);
		// Parameters are passed as key/value rows; here there is one row, the live item id.
		String[][] v = new String[1][2];
		v[0][0] = "id";
		v[0][1] = liveItem.id;
		http.put(this, LiveOrder.class, v, new ResultCallback<LiveOrder>() {
			@Override
			public void callback(LiveOrder order) {
				orderButton.setEnabled(true);
				if (order.code == 200) {
					ToastUtils.showMessage(LiveDetailActivity.this, "预约成功");
					// A successful reservation switches the screen to its reserved state and shows
					// the updated count from the server.
					orderButton.setVisibility(View.GONE);
					orderNumber.setVisibility(View.VISIBLE);
					orderNumber.setText(order.data.order_num + "人预约");
				} else {
					ToastUtils.showMessage(LiveDetailActivity.this, order.msg);
				}
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				orderButton.setEnabled(true);
				ToastUtils.showMessage(LiveDetailActivity.this, "预约失败");

			}
		});
	}

	/**
	 * Fetches one page of comments and replaces the adapter's list with it. An empty page leaves
	 * the current list as it is, so a delete that empties the server list does not clear the
	 * screen. The footer is hidden in every outcome.
	 */
	public void loadComments(String id, String commentId) {
		HttpRequest http = new HttpRequest(ApiEndpoints.jiucuoArticleCommentsUrl);
		String[][] v = new String[2][2];
		v[0][0] = "article_id";
		v[0][1] = id;
		v[1][0] = "inf_id";
		v[1][1] = commentId;
		http.post(this, ArticalComments.class, v, new ResultCallback<ArticalComments>() {
			@Override
			public void callback(ArticalComments articalComments) {
				if (articalComments.code == 200) {
					if (articalComments.data.size() > 0) {
						adapter.replaceComments(articalComments.data);
					}
				} else {
					ToastUtils.showMessage(LiveDetailActivity.this, articalComments.msg);
				}
				loadMoreFooter.setStatus(LoadMoreFooterView.Status.GONE);
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				ToastUtils.showMessage(LiveDetailActivity.this, "获取评论失败");
				loadMoreFooter.setStatus(LoadMoreFooterView.Status.GONE);
			}
		});
	}


	private void enterLiveCourse() {
		LiveRoomLauncher.openClassRoom(this, liveItem.chapterid);
	}

	/**
	 * Its grid and listeners are bound again on each call for the current comment.
	 */
	private void showReportPopup(View target, List<ReportTypes.Item> items,
			String articleId, String commentId) {
		// The popup is built only on first use. Its grid and listeners are bound again on each
		// call for the current comment.
		if (reportPopup == null) {
			View popupView = LayoutInflater.from(this).inflate(
					R.layout.layout_pop_report, null);
			reportPopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT, true);
		}
		initReportPopup(reportPopup.getContentView(), items, articleId, commentId);
		reportPopup.setAnimationStyle(android.R.style.Animation_InputMethod);
		reportPopup.setFocusable(true);
		reportPopup.setOutsideTouchable(true);
		// A background drawable is set along with outside-touchable, so a tap outside the popup
		// dismisses it.
		reportPopup.setBackgroundDrawable(new BitmapDrawable());
		reportPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		reportPopup.showAtLocation(target, Gravity.CENTER, 0, 0);
	}

	private void setActionsEnabled(boolean enabled) {
		goodNum.setEnabled(enabled);
		goodImage.setEnabled(enabled);
	}

	/**
	 * The highlight color falls back to opaque red and the main color to opaque black if the theme
	 * does not define the attributes.
	 */
	private void refreshLikeState() {
		goodNum.setText(String.valueOf(likeCount));
		if (liked) {
			goodImage.setSelected(true);
			goodNum.setTextColor(styles.getColor(1, 0xffff0000));
		} else {
			goodImage.setSelected(false);
			goodNum.setTextColor(styles.getColor(0, 0xff000000));
		}
	}

	/**
	 * Uses the same endpoint and parameters as loadComments, but appends the results. An empty
	 * page marks the footer as at the end, and a network error marks it as error so that canRetry
	 * can allow another attempt.
	 */
	public void loadMoreComments(String id, String commentId) {
		HttpRequest http = new HttpRequest(ApiEndpoints.jiucuoArticleCommentsUrl);
		String[][] v = new String[2][2];
		v[0][0] = "article_id";
		v[0][1] = id;
		v[1][0] = "inf_id";
		v[1][1] = commentId;
		http.post(this, ArticalComments.class, v, new ResultCallback<ArticalComments>() {
			@Override
			public void callback(ArticalComments articalComments) {
				if (articalComments.code == 200) {
					if (articalComments.data.size() > 0) {
						adapter.addComments(articalComments.data);
						loadMoreFooter.setStatus(LoadMoreFooterView.Status.GONE);
					} else {
						loadMoreFooter.setStatus(LoadMoreFooterView.Status.THE_END);
					}
				} else {
					ToastUtils.showMessage(LiveDetailActivity.this, articalComments.msg);
				}
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				loadMoreFooter.setStatus(LoadMoreFooterView.Status.ERROR);
				ToastUtils.showMessage(LiveDetailActivity.this, "获取评论失败");
			}
		});
	}

	public void initReportPopup(View view, List<ReportTypes.Item> items,
			final String articleId, final String commentId) {
		GridView gv = (GridView) view.findViewById(R.id.report_types);
		LinearLayout cancel = (LinearLayout) view.findViewById(R.id.cancel);
		// A new adapter is made on each call, so the selection listener always holds the article
		// and comment ids of the comment being reported now.
		final ReportTypeAdapter adapter = new ReportTypeAdapter(this, items);
		gv.setAdapter(adapter);
		adapter.setListener(new ReportTypeAdapter.OnReportTypeSelectedListener() {
			@Override
			public void onTypeSelected(String reportType) {
				// The popup closes before the report is sent; the result only appears as a toast.
				reportPopup.dismiss();
				CommentApi.reportComment(LiveDetailActivity.this, articleId,
						commentId, reportType, new ResultCallback<BaseResponse>() {
							@Override
							public void callback(BaseResponse r) {
								if (r.code == 200) {
									ToastUtils.showMessage(LiveDetailActivity.this, "举报成功");
								} else {
									ToastUtils.showMessage(LiveDetailActivity.this, r.msg);
								}
							}

							@Override
							public void onError(Exception e) {
								e.printStackTrace();
								ToastUtils.showMessage(LiveDetailActivity.this, "举报失败");
							}
						});
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses the popup; the popup is kept and reused on the next
				// report.
				reportPopup.dismiss();
			}
		});
	}
}
