/*
 * Runs a question practice session as a ViewPager with one page per question plus a final
 * answer-card page. initData asks the server for the list of question ids, hands them to the
 * shared QuestionManager singleton, builds one fragment per id and restores the page last visited
 * for this edu id from PrefUtils. Page changes, answer-card taps and sub-question selection update
 * the position text and save the last id and order. A broadcast receiver listens for
 * QuestionManager "lack" and "ready" actions to toggle a loading bar and refresh nearby pages, and
 * the action-bar buttons add or remove a favourite, share the question, jump to the card or switch
 * between practice and browse modes.
 */
package com.brinetor.question.exercise;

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
import com.brinetor.question.vip.AnswerReporter;
import com.brinetor.question.vip.QuestionManager;
import com.brinetor.question.vip.QuestionProvider;
import com.brinetor.question.vip.config.Mode;
import com.brinetor.question.vip.fragment.QuestionCardFragment;
import com.brinetor.question.vip.fragment.QuestionsFragment;

import java.util.ArrayList;
import java.util.List;

public class PracticeActivity extends BaseQuestionActivity implements
		View.OnClickListener, QuestionCardFragment.OnNumPressedListener,
		QuestionsFragment.ItemSelectedListener
{
	private ImageView backButton;
	private ImageView answerButton;
	private ImageView collectionButton;
	private ImageView shareButton;

	private TextView currentPositionText;
	private TextView questionCountText;
	private ViewPager viewPager;
	private TextView practiceModeText;
	private TextView browseModeText;
	private ProgressBar loadingBar;

	private ToastUtils toast;
	private DBQuestionUtils dbUtils;
	/**
	 * Server-supplied ids in page order; index i matches fragment i, and the list is null until
	 * the id request succeeds.
	 */
	private List<PaperId> paperIds;
	/**
	 * One fragment per paper id followed by the answer card, so the card is always the last
	 * element; it stays null until setupFragments runs.
	 */
	private List<Fragment> fragments;
	private String eduId;
	private PrefUtils prefUtils;
	private QuestionManagerReceiver receiver;
	private ViewpagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity_browse_question);
		// The receiver is registered before initData so "ready" or "lack" broadcasts sent while
		// loading are not lost; onDestroy unregisters it.
		receiver = new QuestionManagerReceiver();
		receiver.register();
		initView();
		initData();
		addListener();
	}

	@Override
	protected void onDestroy()
	{
		// Everything after super runs in one try block: if the id request never succeeded,
		// fragments is null, the loop throws and the catch swallows it, but only after the
		// receiver and the QuestionManager have already been reset.
		super.onDestroy();
		try
		{
			receiver.unregister();
			QuestionManager.getInstance().reset();
			prefUtils = null;
			FragmentTransaction trans = getSupportFragmentManager()
					.beginTransaction();
			for (Fragment fragment : fragments)
			{
				trans.remove(fragment);
			}
			fragments.clear();
			fragments = null;
			trans.commit();
			System.gc();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void initView()
	{
		backButton = (ImageView) findViewById(R.id.img_actionbar_exercise_back);
		answerButton = (ImageView) findViewById(R.id.img_actionbar_exercise_answer);
		collectionButton = (ImageView) findViewById(R.id.img_actionbar_exercise_collection);
		shareButton = (ImageView) findViewById(R.id.img_actionbar_exercise_share);
		currentPositionText = (TextView) findViewById(R.id.txt_current_position);
		questionCountText = (TextView) findViewById(R.id.txt_count);
		viewPager = (ViewPager) findViewById(R.id.viewpager_browse);
		practiceModeText = (TextView) findViewById(R.id.txt_practice_mode);
		browseModeText = (TextView) findViewById(R.id.txt_browse_mode);
		loadingBar = (ProgressBar) findViewById(R.id.question_lack_loading);
	}

	@Override
	public void addListener()
	{
		backButton.setOnClickListener(this);
		answerButton.setOnClickListener(this);
		collectionButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		practiceModeText.setOnClickListener(this);
		browseModeText.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
				// The last page is the answer card, which has no question, so the
				// question-specific buttons are disabled and the favourite icon is set to level 3.
				if (position == fragments.size() - 1)
				{
					answerButton.setEnabled(false);
					collectionButton.setEnabled(false);
					shareButton.setEnabled(false);
					collectionButton.setImageLevel(3);
				}
				else
				{
					// Pager position doubles as the index into paperIds because setupFragments
					// built the fragments in the same order.
					PaperId paperId = paperIds.get(position);
					String id = paperId.getId();
					updateCollectionIcon(id, collectionButton);
					answerButton.setEnabled(true);
					collectionButton.setEnabled(true);
					shareButton.setEnabled(true);
					HistoryItem history = QuestionManager.getInstance()
							.getHistoryItem(position);
					// A positive order is shown directly as the current number; otherwise a
					// QuestionsFragment page is asked to refresh itself, and the position text
					// stays unchanged.
					int orders = history.getOrders();
					if (orders > 0)
						currentPositionText.setText(String.valueOf(orders));
					else if (fragments.get(position) instanceof QuestionsFragment)
						((QuestionsFragment) fragments.get(position)).refresh();
					// The page's id and order are saved under the edu id so setupFragments can
					// reopen this question next time; any preference error is only printed.
					try
					{
						prefUtils.setPracticeLastId(eduId, paperId.getId());
						prefUtils.setPracticeLastOrder(eduId, orders);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
	}

	/**
	 * Sets the collection icon level depending on whether the question is collected.
	 * @param id
	 */
	private void updateCollectionIcon(String id, ImageView imageView)
	{
		// Levels 1 and 2 stand for not collected and collected; the answer-card page uses level 3.
		boolean isCollect = dbUtils.isCollected(id);
		if (isCollect)
			imageView.setImageLevel(2);
		else
			imageView.setImageLevel(1);
	}

	/**
	 * isCollect picks the request: true removes the favourite on the server, false adds it. The
	 * local database and the icon change only after the server returns the success code.
	 */
	private void toggleFavorite(boolean isCollect, final String id)
	{
		if (isCollect)
		{
			FavoriteApi.deleteFavorite(this, id,
					new ResultCallback<DeleteFavResponse>()
					{

						@Override
						public void callback(DeleteFavResponse response)
						{
							if (response.getCode() == FavoriteApi.SUCCESS_CODE)
							{
								dbUtils.deleteCollection(id);
								toast.showResString(R.string.cancelCollect, 0);
								collectionButton.setImageLevel(1);
							}

						}

						// A failed request leaves the local collection table and the icon
						// untouched.
						@Override
						public void onError(Exception e)
						{

						}
					});
		}
		else
		{
			FavoriteApi.addFavorite(this, id,
					new ResultCallback<AddFavResponse>()
					{

						@Override
						public void callback(AddFavResponse response)
						{
							if (response.getCode() == FavoriteApi.SUCCESS_CODE)
							{
								dbUtils.insertCollection(id);
								toast.showResString(R.string.collectSuccess, 0);
								collectionButton.setImageLevel(2);
							}

						}

						@Override
						public void onError(Exception e)
						{
						}
					});
		}

	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		if (viewId == R.id.img_actionbar_exercise_back)
		{
			onBackPressed();
		}
		else if (viewId == R.id.img_actionbar_exercise_answer)
		{
			// The answer card is the last fragment, so this jumps straight to it; before fragments
			// exist the tap does nothing.
			if (fragments != null)
				viewPager.setCurrentItem(fragments.size() - 1);
		}
		else if (viewId == R.id.img_actionbar_exercise_collection)
		{
			if (paperIds == null)
				return;
			int current = viewPager.getCurrentItem();
			PaperId paperId = paperIds.get(current);
			String id = paperId.getId();
			// Collection state is read from the local database at tap time, not from the icon, so
			// the request always matches what is stored locally.
			boolean isCollect = dbUtils.isCollected(id);
			toggleFavorite(isCollect, id);
		}
		else if (viewId == R.id.img_actionbar_exercise_share)
		{
			if (paperIds == null)
				return;
			int current = viewPager.getCurrentItem();
			PaperId paperId = paperIds.get(current);
			String id = paperId.getId();
			// Shares the current question by its id with an empty title argument; like the
			// favourite button it does nothing until the id list has loaded.
			ShareManager.getInstance().shareContentWithTitle(this, id,
					ShareType.Question, "");
		}
		else if (viewId == R.id.txt_practice_mode)
		{
			switchMode(Mode.PRACTICE);
		}
		else if (viewId == R.id.txt_browse_mode)
		{
			switchMode(Mode.BROWSE);
		}
	}

	/**
	 * The mode is applied to QuestionManager first, then the two tab labels are restyled from
	 * theme attributes.
	 */
	private void switchMode(Mode mode)
	{
		QuestionManager.getInstance().setMode(this, mode);
		// Index 0 is the white text colour and index 1 the secondary colour, with white and gray
		// as fallbacks when the theme lacks them.
		TypedArray textColors = obtainStyledAttributes(new int[] {
				R.attr.txt_white, R.attr.txt_second });
		TypedArray drawables = obtainStyledAttributes(new int[] {
				R.attr.drawable_browse_button_green_left,
				R.attr.drawable_browse_button_green_right,
				R.attr.drawable_browse_button_gray_left,
				R.attr.drawable_browse_button_gray_right });
		// Practice mode gives the practice tab the green left background (index 0) and the browse
		// tab the gray right one (index 3); browse mode uses gray left (2) and green right (1).
		if (mode == Mode.PRACTICE)
		{
			practiceModeText.setTextColor(textColors.getColor(0, Color.WHITE));
			browseModeText.setTextColor(textColors.getColor(1, Color.GRAY));
			practiceModeText.setBackgroundDrawable(drawables.getDrawable(0));
			browseModeText.setBackgroundDrawable(drawables.getDrawable(3));
		}
		else if (mode == Mode.BROWSE)
		{
			practiceModeText.setTextColor(textColors.getColor(1, Color.GRAY));
			browseModeText.setTextColor(textColors.getColor(0, Color.WHITE));
			practiceModeText.setBackgroundDrawable(drawables.getDrawable(2));
			browseModeText.setBackgroundDrawable(drawables.getDrawable(1));
		}
		// Both TypedArrays are recycled once the colours and drawables have been read.
		textColors.recycle();
		drawables.recycle();
	}

	@Override
	public void onBackPressed()
	{
		// Leaving always asks for confirmation: the left button only closes the dialog, and the
		// right button closes it and finishes the activity.
		DialogUtil.showCustomDialogByResId(this, R.string.ensureQuit,
				R.string.cancel, R.string.ensure, new DialogUtil.OnClickLeftListener()
				{

					@Override
					public void onClickLeft()
					{
						DialogUtil.dismissTopDialog();

					}
				}, new DialogUtil.OnClickRightListener()
				{

					@Override
					public void onClickRight()
					{
						DialogUtil.dismissTopDialog();
						finish();

					}
				});
	}

	@Override
	public void initData()
	{
		Intent intent = getIntent();
		eduId = intent.getStringExtra("edu_id");
		String eduFlag = intent.getStringExtra("edu_flag");
		final boolean isTestPoint = intent
				.getBooleanExtra("isTestPoint", false);
		// The answer reporter gets the same edu id and flag before any question loads, so answers
		// given in this session are tagged with them.
		AnswerReporter.getInstance().setIds(eduId, eduFlag);
		toast = AppCtx.getInstance().getToastUtils();
		dbUtils = new DBQuestionUtils(this);
		prefUtils = new PrefUtils(this);
		// The saved id is read before the request so the callback can reopen the page where the
		// user last left off.
		final String lastId = prefUtils.getPracticeLastId(eduId);
		DialogUtil.showLoadingDialog(this, "努力出题中");
		String url;
		String eduIdParamName;
		// isTestPoint picks both the endpoint and the parameter name: true sends the edu id as
		// "id" to the knowledge-practice URL, false sends it as "edu_id" to the browse URL.
		if (isTestPoint)
		{
			url = ApiEndpoints.practiceKnowledgePracticeUrl;
			eduIdParamName = "id";
		}
		else
		{
			url = ApiEndpoints.practiceBrowseUrl;
			eduIdParamName = "edu_id";
		}
		HttpRequest request = new HttpRequest(url);
		String[][] params = new String[][] {
				{ eduIdParamName, eduId },
				{ "edu_flag", eduFlag } };
		// Every request result closes the loading dialog first; a non-200 code or an error only
		// shows a toast, leaving paperIds and fragments null.
		request.put(this, PaperIds.class, params,
				new ResultCallback<PaperIds>()
				{

					@Override
					public void callback(final PaperIds paperIds)
					{
						DialogUtil.dismissTopDialog();
						// On success the manager is initialised with the id list and the URL used
						// to load question bodies, then the count text and position "1" are shown.
						if (paperIds.getCode() == 200)
						{
							QuestionManager.getInstance().initPractice(
									paperIds.getData(),
									ApiEndpoints.practiceBrowseQuestionsUrl);
							String count = QuestionManager.getInstance()
									.getQuestionCountText();
							questionCountText.setText(count);
							currentPositionText.setText("1");
							// The field is assigned before setupFragments, which reads
							// this.paperIds directly when no last id is saved.
							PracticeActivity.this.paperIds = paperIds.getData();
							try
							{
								setupFragments(PracticeActivity.this.paperIds,
										lastId);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						else
							toast.showStringCentered(paperIds.getMsg(), 1);
					}

					@Override
					public void onError(Exception e)
					{
						DialogUtil.dismissTopDialog();
						e.printStackTrace();
						toast.showStringCentered("请求题目id失败", 1);
					}
				});

	}

	/**
	 * Creates and adds the fragments.
	 * @param paperIds
	 * @param lastId
	 *            id of the question shown when last leaving
	 */
	private void setupFragments(List<PaperId> paperIds, String lastId)
			throws Exception
	{
		// A null list leaves fragments null, which the button and page handlers treat as not
		// loaded yet.
		if (paperIds == null)
			return;
		fragments = new ArrayList<Fragment>();
		Fragment fragment;
		// QuestionManager decides which fragment type each id gets; pages that are
		// QuestionsFragment receive extra handling in the page and answer-card callbacks.
		for (int i = 0; i < paperIds.size(); i++)
		{
			fragment = QuestionManager.getInstance().createFragment(
					paperIds.get(i));
			fragments.add(fragment);
		}
		// The answer card is appended after all question pages, so its position equals
		// paperIds.size().
		Fragment cardFragment = QuestionCardFragment.newInstance();
		fragments.add(cardFragment);
		pagerAdapter = new ViewpagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(pagerAdapter);
		// With no saved id the pager stays on page 0, which does not fire onPageSelected, so the
		// favourite icon is set here; an empty id list makes get(0) throw, and the caller's catch
		// prints it.
		if (TextUtils.isEmpty(lastId))
			updateCollectionIcon(this.paperIds.get(0).getId(), collectionButton);
		else
		{
			// A throwaway PaperId carrying only the saved id is the search key; indexOf relies on
			// PaperId.equals, and a miss (-1) leaves the pager on the first page.
			PaperId paperId = new PaperId();
			paperId.setId(lastId);
			int temp = paperIds.indexOf(paperId);
			if (temp >= 0)
				viewPager.setCurrentItem(temp);
		}
	}

	@Override
	public void onNumPressed(int viewPagerPosition, int currentOrdinal)
	{
		try
		{
			// Out-of-range positions from the answer card are ignored. For a QuestionsFragment
			// page, the history sub-item whose order equals currentOrdinal decides which inner
			// page to show.
			if (viewPagerPosition >= 0 && viewPagerPosition < fragments.size())
			{
				viewPager.setCurrentItem(viewPagerPosition, true);
				if (fragments.get(viewPagerPosition) instanceof QuestionsFragment)
				{
					QuestionsFragment fragment = (QuestionsFragment) fragments
							.get(viewPagerPosition);
					HistoryItem history = QuestionManager.getInstance()
							.getHistoryItem(viewPagerPosition);
					if (history != null && history.getItems() != null)
					{
						// The search stops at the first sub-item with a matching order; if none
						// matches, the fragment keeps its current inner page.
						for (int i = 0; i < history.getItems().size(); i++)
						{
							HistoryItem item = history.getItems().get(i);
							if (item.getOrders() == currentOrdinal)
							{
								fragment.showPage(i);
								break;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onItemSelected(int viewPagerPosition)
	{
		try
		{
			// The argument indexes the sub-items of the current pager page's history entry, not a
			// pager page; its order is shown and saved as the last order for this edu id.
			HistoryItem history = QuestionManager.getInstance()
					.getHistoryItem(viewPager.getCurrentItem());
			if (history != null && history.getItems() != null)
			{
				currentPositionText.setText(String.valueOf(history.getItems()
						.get(viewPagerPosition).getOrders()));
				prefUtils
						.setPracticeLastOrder(
								eduId,
								history.getItems().get(viewPagerPosition)
										.getOrders());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Turns QuestionManager broadcasts into UI updates: "lack" shows the loading bar, "ready"
	 * hides it and refreshes the pages near the current one.
	 */
	private class QuestionManagerReceiver extends BroadcastReceiver
	{
		public void register()
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.brinetor.question.vip.QuestionManager.ready");
			filter.addAction("com.brinetor.question.vip.QuestionManager.lack");
			registerReceiver(this, filter);
		}

		public void unregister()
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.brinetor.question.vip.QuestionManager.ready");
			filter.addAction("com.brinetor.question.vip.QuestionManager.lack");
			unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				// getAction() returning null would throw here; the surrounding catch prints it and
				// the broadcast is ignored.
				if (intent.getAction().equals("com.brinetor.question.vip.QuestionManager.lack"))
				{
					loadingBar.setVisibility(View.VISIBLE);
				}
				else if (intent.getAction().equals("com.brinetor.question.vip.QuestionManager.ready"))
				{
					loadingBar.setVisibility(View.INVISIBLE);
					// refresh the question pages around the current one
					int currentIndex = viewPager.getCurrentItem();
					// The refresh window is the current page plus two on each side, clamped to
					// question pages and never the final answer card. With 10 fragments and page 8
					// current, start 6 and end 10 become 6 to 8; with page 0 current it is 0 to 2.
					int start = currentIndex - 2;
					int end = currentIndex + 2;
					start = start >= 0 ? start : 0;
					// fragments.size() - 2 is the index of the last question page, which keeps the
					// answer card out of the refresh loop.
					end = end < fragments.size() - 1 ? end : fragments.size() - 2;
					for (int i = start; i <= end; i++)
					{
						Fragment fragment = fragments.get(i);
						if (fragment instanceof QuestionProvider)
							((QuestionProvider) fragment).showAnswer();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}
	
	@Override
	public void onLowMemory() {
		// Low memory triggers three garbage-collection requests and a toast; no references are
		// released here.
		super.onLowMemory();
		System.gc();
		System.gc();
		System.gc();
		ToastUtils.showMessage(this, "low memory");
	}
}
