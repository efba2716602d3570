/*
 * Pages through one set of questions. In onCreate a broadcast receiver is registered, the views
 * are bound, and initData posts edu_id and zx_id to the server. The returned PaperIds go into the
 * QuestionManager singleton, and the pager gets one fragment per paper plus a trailing
 * QuestionCardFragment. Pager position i therefore matches papers index i, and the last position
 * is the card. Page changes update the collection icon and position text and save the last id and
 * order per eduId, so the next launch reopens at that question. Collection changes go to the
 * server first and then to the local table, and onDestroy unregisters the receiver, resets
 * QuestionManager and removes the fragments.
 */
package com.brinetor.question.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.adapter.ViewpagerAdapter;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exam.model.PaperId;
import com.brinetor.question.exam.model.PaperIds;
import com.brinetor.question.exercise.model.HistoryItem;
import com.brinetor.question.favorite.api.FavoriteApi;
import com.brinetor.question.favorite.model.AddFavResponse;
import com.brinetor.question.favorite.model.DeleteFavResponse;
import com.brinetor.question.vip.config.Mode;
import com.brinetor.question.vip.fragment.QuestionCardFragment;
import com.brinetor.question.vip.fragment.QuestionsFragment;

import java.util.ArrayList;
import java.util.List;

public class BrowseQuestionActivity extends BaseQuestionActivity implements View.OnClickListener, QuestionCardFragment.OnNumPressedListener, QuestionsFragment.ItemSelectedListener {

	/**
	 * Kept in server order; index i is the question shown at pager position i.
	 */
	private List<PaperId> papers;

	private ImageView backButton;

	private ImageView answerButton;

	private ImageView collectionButton;

	private ImageView shareButton;

	private TextView positionText;

	private TextView countText;

	private ViewPager viewPager;

	private TextView practiceText;

	private TextView browseText;

	private ProgressBar loadingBar;

	private ViewpagerAdapter pagerAdapter;

	private QuestionReceiver receiver;

	/**
	 * One fragment per paper plus the answer card last. It stays null until the question list
	 * arrives, and onClick checks for that.
	 */
	private List<Fragment> fragments;

	/**
	 * Key under which the last viewed question id and order are stored.
	 */
	private String eduId;

	private DBQuestionUtils dbUtils;

	private PrefUtils prefUtils;

	private ToastUtils toastUtils;

	/**
	 * Sets the mode on QuestionManager, then restyles both buttons. Practice is the left button
	 * and browse the right, and the active one gets txt_white with a green drawable. For PRACTICE,
	 * bgArray indices 0 and 3 give green-left and gray-right; for BROWSE, indices 2 and 1 give
	 * gray-left and green-right.
	 */
	private void applyMode(Mode mode) {
		QuestionManager.getInstance().setMode(this, mode);

		TypedArray txtArray = obtainStyledAttributes(new int[] { R.attr.txt_white, R.attr.txt_second });
		TypedArray bgArray = obtainStyledAttributes(new int[] { R.attr.drawable_browse_button_green_left, R.attr.drawable_browse_button_green_right, R.attr.drawable_browse_button_gray_left, R.attr.drawable_browse_button_gray_right });
		if (mode == Mode.PRACTICE) {
			practiceText.setTextColor(txtArray.getColor(0, Color.WHITE));
			browseText.setTextColor(txtArray.getColor(1, Color.GRAY));
			practiceText.setBackgroundDrawable(bgArray.getDrawable(0));
			browseText.setBackgroundDrawable(bgArray.getDrawable(3));
		} else if (mode == Mode.BROWSE) {
			practiceText.setTextColor(txtArray.getColor(1, Color.GRAY));
			browseText.setTextColor(txtArray.getColor(0, Color.WHITE));
			practiceText.setBackgroundDrawable(bgArray.getDrawable(2));
			browseText.setBackgroundDrawable(bgArray.getDrawable(1));
		}

		// TypedArrays are pooled by the framework and are handed back once the colors and
		// drawables have been read.
		txtArray.recycle();
		bgArray.recycle();

	}

	/**
	 * The local collection table and the icon change only after the server returns SUCCESS_CODE,
	 * and an error changes nothing. Icon level 1 means not collected, 2 means collected.
	 */
	private void toggleFavorite(boolean isFaved, final String queId) {
		// isFaved comes from the local collection table, so that table decides whether a tap adds
		// or removes.
		if (isFaved) {
			FavoriteApi.deleteFavorite(this, queId, new ResultCallback<DeleteFavResponse>() {
				@Override
				public void callback(DeleteFavResponse t) {
					if (t.getCode() == FavoriteApi.SUCCESS_CODE) {
						dbUtils.deleteCollection(queId);
						toastUtils.showResString(R.string.cancelCollect, Toast.LENGTH_SHORT);
						collectionButton.setImageLevel(1);
					}
				}

				@Override
				public void onError(Exception e) {

				}
			});
		} else {
			FavoriteApi.addFavorite(this, queId, new ResultCallback<AddFavResponse>() {
				@Override
				public void callback(AddFavResponse t) {
					if (t.getCode() == FavoriteApi.SUCCESS_CODE) {
						dbUtils.insertCollection(queId);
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
	 * Pager positions mirror the papers list, with the card appended after the last question.
	 */
	private void showQuestions(List<PaperId> papers, String lastId) throws Exception {
		if (papers == null)
			return;
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < papers.size(); i++) {
			fragments.add(QuestionManager.getInstance().createFragment(papers.get(i)));
		}
		fragments.add(QuestionCardFragment.newInstance());

		pagerAdapter = new ViewpagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);

		// With no saved id, the first question's icon is set here directly. Otherwise
		// setCurrentItem moving to another page fires onPageSelected, which sets the icon.
		if (TextUtils.isEmpty(lastId)) {
			updateCollectionIcon(this.papers.get(0).getId(), collectionButton);
		} else {
			PaperId item = new PaperId();
			item.setId(lastId);
			// A probe holding only the saved id is looked up. A result of -1 (id no longer in the
			// set) leaves the pager on page 0.
			int position = papers.indexOf(item);
			if (position >= 0)
				viewPager.setCurrentItem(position);
		}

	}

	/**
	 * Image level 2 shows collected and level 1 not collected; level 3 is used only on the answer
	 * card.
	 */
	private void updateCollectionIcon(String queId, ImageView btn) {
		if (dbUtils.isCollected(queId)) {
			btn.setImageLevel(2);
		} else {
			btn.setImageLevel(1);
		}
	}

	@Override
	public void addListener() {
		backButton.setOnClickListener(this);
		answerButton.setOnClickListener(this);
		collectionButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		practiceText.setOnClickListener(this);
		browseText.setOnClickListener(this);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The last page is the answer card, which has no question to collect, share or
				// answer, so those buttons are disabled.
				if (position == fragments.size() - 1) {
					answerButton.setEnabled(false);
					collectionButton.setEnabled(false);
					shareButton.setEnabled(false);
					collectionButton.setImageLevel(3);

				} else {
					PaperId paper = papers.get(position);
					updateCollectionIcon(paper.getId(), collectionButton);
					answerButton.setEnabled(true);
					collectionButton.setEnabled(true);
					shareButton.setEnabled(true);

					// A positive order is shown as the position. Otherwise the question fragment
					// is asked to refresh, because its order is not known yet.
					int order = QuestionManager.getInstance().getHistoryItem(position).getOrders();
					if (order > 0) {
						positionText.setText(String.valueOf(order));
					} else {
						Fragment fragment = fragments.get(position);
						if (fragment instanceof QuestionsFragment) {
							QuestionsFragment quesFragment = (QuestionsFragment) fragments.get(position);
							quesFragment.refresh();
						}
					}

					// Saves the page id and its order, which may be 0, for the next launch. A
					// preferences failure is caught so that paging goes on.
					try {
						prefUtils.setVipLastId(eduId, paper.getId());
						prefUtils.setVipLastOrder(eduId, order);
					} catch (Exception e) {
						e.printStackTrace();
					}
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
	public void initData() {
		eduId = getIntent().getStringExtra("edu_id");
		final String type = getIntent().getStringExtra("type");
		final String zxId = getIntent().getStringExtra("zx_id");
		toastUtils = AppCtx.getInstance().getToastUtils();

		dbUtils = new DBQuestionUtils(this);
		prefUtils = new PrefUtils(this);

		// Read before the request so that showQuestions can jump back to the saved question.
		final String lastId = prefUtils.getVipLastId(eduId);

		DialogUtil.showLoadingDialog(this, "努力出题中");

		HttpRequest http = new HttpRequest(ApiEndpoints.adsVipZxBrowseUrl);
		// Each row is a name and value pair: edu_id, then zx_id.
		String[][] param = new String[2][2];
		param[0][0] = "edu_id";
		param[0][1] = eduId;
		param[1][0] = "zx_id";
		param[1][1] = zxId;

		http.put(this, PaperIds.class, param, new ResultCallback<PaperIds>() {
			@Override
			public void callback(PaperIds t) {
				DialogUtil.dismissTopDialog();
				if (t.getCode() == 200) {
					// QuestionManager must hold the ids, the questions URL, the type and zxId
					// before showQuestions, because createFragment and getHistoryItem read from
					// it.
					QuestionManager.getInstance().initWithZxId(t.getData(), ApiEndpoints.adsVipZxQuestionsUrl, type, zxId);

					String countText = QuestionManager.getInstance().getQuestionCountText();
					BrowseQuestionActivity.this.countText.setText(countText);
					positionText.setText("1");

					// The local question table is emptied on every successful load before the new
					// set is shown.
					dbUtils.clearQuestions();

					papers = t.getData();
					try {
						showQuestions(papers, lastId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// On a non-200 code the pager stays empty and fragments stays null, so onClick
					// ignores the action buttons.
					toastUtils.showStringCentered(t.getMsg(), Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onError(Exception e) {
				DialogUtil.dismissTopDialog();
				e.printStackTrace();
				toastUtils.showStringCentered("请求题目id失败", Toast.LENGTH_LONG);
			}
		});

	}

	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.img_actionbar_exercise_back);
		answerButton = (ImageView) findViewById(R.id.img_actionbar_exercise_answer);
		collectionButton = (ImageView) findViewById(R.id.img_actionbar_exercise_collection);
		shareButton = (ImageView) findViewById(R.id.img_actionbar_exercise_share);
		positionText = (TextView) findViewById(R.id.txt_current_position);
		countText = (TextView) findViewById(R.id.txt_count);
		viewPager = (ViewPager) findViewById(R.id.viewpager_browse);
		practiceText = (TextView) findViewById(R.id.txt_practice_mode);
		browseText = (TextView) findViewById(R.id.txt_browse_mode);
		loadingBar = (ProgressBar) findViewById(R.id.question_lack_loading);

	}

	@Override
	public void onBackPressed() {
		// A confirmation dialog appears: the left button only closes it, and the right one closes
		// it and finishes the activity.
		DialogUtil.showCustomDialogByResId(this, R.string.ensureQuit, R.string.cancel, R.string.ensure, new DialogUtil.OnClickLeftListener() {
			@Override
			public void onClickLeft() {
				DialogUtil.dismissTopDialog();
			}
		}, new DialogUtil.OnClickRightListener() {
			@Override
			public void onClickRight() {
				DialogUtil.dismissTopDialog();
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Checked before the null test, so back works even before the questions have loaded.
		if (id == R.id.img_actionbar_exercise_back) {
			onBackPressed();
		} else if (fragments == null && id != R.id.txt_practice_mode && id != R.id.txt_browse_mode) {
			return;
		} else if (id == R.id.img_actionbar_exercise_answer) {
			viewPager.setCurrentItem(fragments.size() - 1);
		} else if (id == R.id.img_actionbar_exercise_collection) {
			int currentPos = viewPager.getCurrentItem();
			// The card page disables this button, so currentPos always points at a question in
			// papers.
			String queId = papers.get(currentPos).getId();
			boolean isFaved = dbUtils.isCollected(queId);
			toggleFavorite(isFaved, queId);
		} else if (id == R.id.img_actionbar_exercise_share) {
			int currentPos = viewPager.getCurrentItem();
			String quesId = papers.get(currentPos).getId();
			ShareManager.getInstance().shareContentWithTitle(BrowseQuestionActivity.this, quesId, ShareType.Question, "");
		} else if (id == R.id.txt_practice_mode) {
			applyMode(Mode.PRACTICE);
		} else if (id == R.id.txt_browse_mode) {
			applyMode(Mode.BROWSE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity_browse_question);
		receiver = new QuestionReceiver();
		receiver.register();

		// Views are bound first, because initData's callback and addListener both use them.
		initView();
		initData();
		addListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The catch also covers a null fragments list when no question set was ever loaded.
		try {
			receiver.unregister();
			QuestionManager.getInstance().reset();

			prefUtils = null;
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			for (Fragment fragment : fragments) {
				trans.remove(fragment);
			}
			trans.commit();

			fragments.clear();
			fragments = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemSelected(int which) {
		try {
			int currentPos = viewPager.getCurrentItem();
			HistoryItem historyItem = QuestionManager.getInstance().getHistoryItem(currentPos).getItems().get(which);
			positionText.setText(String.valueOf(historyItem.getOrders()));
			prefUtils.setVipLastOrder(eduId, historyItem.getOrders());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@Override
	public void onNumPressed(int position, int order) {
		try {
			// Rejects positions outside the pager, including the card's own index range past the
			// end.
			if (position < 0 || position >= fragments.size())
				return;
			viewPager.setCurrentItem(position, true);
			if (fragments.get(position) instanceof QuestionsFragment) {
				QuestionsFragment quesFragment = (QuestionsFragment) fragments.get(position);
				List<HistoryItem> items = QuestionManager.getInstance().getHistoryItem(position).getItems();
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).getOrders() == order) {
						quesFragment.showPage(i);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private class QuestionReceiver extends BroadcastReceiver {

		/**
		 * Listens for the QuestionManager lack and ready actions.
		 */
		public void register() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.brinetor.question.vip.QuestionManager.ready");
			intentFilter.addAction("com.brinetor.question.vip.QuestionManager.lack");
			registerReceiver(this, intentFilter);
		}

		public void unregister() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.brinetor.question.vip.QuestionManager.ready");
			intentFilter.addAction("com.brinetor.question.vip.QuestionManager.lack");
			unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A lack broadcast shows the loading bar until a ready broadcast hides it again.
				if (intent.getAction().equals("com.brinetor.question.vip.QuestionManager.lack")) {
					loadingBar.setVisibility(View.VISIBLE);
				} else if (intent.getAction().equals("com.brinetor.question.vip.QuestionManager.ready")) {
					loadingBar.setVisibility(View.INVISIBLE);

					// refresh the pages around the current one, never the trailing answer card
					int currentPos = viewPager.getCurrentItem();
					// Example: with 10 fragments (9 questions plus the card) and current page 8,
					// start becomes 6 and end 10 is clamped to 8. On page 0, start -2 is clamped
					// to 0.
					int start = currentPos - 2;
					int end = currentPos + 2;
					if (start < 0)
						start = 0;
					if (end >= fragments.size() - 1)
						end = fragments.size() - 2;

					for (int i = start; i <= end; i++) {
						Fragment fragment = fragments.get(i);
						// Only fragments that implement QuestionProvider get showAnswer; other
						// pages in the range are skipped.
						if (fragment instanceof QuestionProvider) {
							((QuestionProvider) fragment).showAnswer();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
