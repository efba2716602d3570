/*
 * Shows the questions of one VIP paper in a ViewPager, opening on the question the user last
 * viewed in that paper. initData fetches the question id list, hands it to the shared
 * QuestionManager singleton, and then builds one page per question plus a final answer-card page.
 * Page changes update the position label, the favourite icon and the stored last-viewed id. The
 * answer card and question fragments call back through onNumPressed and onItemSelected. A
 * broadcast receiver registered in onCreate toggles a loading bar and asks nearby pages to show
 * answers when QuestionManager reports its data state.
 */
package com.brinetor.iloveteacher.userInfo.activity;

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
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.iloveteacher.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exam.model.PaperId;
import com.brinetor.question.exam.model.PaperIds;
import com.brinetor.question.exercise.model.HistoryItem;
import com.brinetor.question.favorite.api.FavoriteApi;
import com.brinetor.question.favorite.model.AddFavResponse;
import com.brinetor.question.favorite.model.DeleteFavResponse;
import com.brinetor.question.vip.QuestionManager;
import com.brinetor.question.vip.QuestionProvider;
import com.brinetor.question.vip.config.Mode;
import com.brinetor.question.vip.fragment.QuestionCardFragment;
import com.brinetor.question.vip.fragment.QuestionsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 看题
 */
public class MyVipBrowseQuestionActivity extends BaseActivity implements View.OnClickListener,
        QuestionCardFragment.OnNumPressedListener, QuestionsFragment.ItemSelectedListener {
    /**
     * Created in initData and used to read and write the last-viewed question id for each paper.
     */
    private PrefUtils prefUtils;
    private ToastUtils toastUtils;
    private ImageView backButton, answerButton, collectionButton, shareButton;
    private ViewPager viewPager;
    private ViewpagerAdapter pagerAdapter;
    private TextView positionText, countText, practiceModeText, browseModeText;
    /**
     * Holds one fragment per entry of paperIds, in the same order, followed by the answer card.
     * Its size is always paperIds.size() + 1, so the card sits at index fragments.size() - 1.
     */
    private List<Fragment> fragments;
    private DBQuestionUtils questionUtils;
    /**
     * Question ids returned by the server. The index of each id matches its page index in
     * fragments and viewPager.
     */
    private List<PaperId> paperIds;
    private ProgressBar loadingBar;
    private QuestionManagerReceiver receiver;
    /**
     * Paper id from the launching intent. It is sent with the request and used as the key for the
     * stored last-viewed question.
     */
    private String paperId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip_browse_question);
        // The receiver is registered before the request starts, so QuestionManager broadcasts sent
        // while pages are built are still caught.
        receiver = new QuestionManagerReceiver();
        receiver.register();
        initView();
        initData();
        addListener();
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

        practiceModeText = (TextView) findViewById(R.id.txt_practice_mode);
        browseModeText = (TextView) findViewById(R.id.txt_browse_mode);
        loadingBar = (ProgressBar) findViewById(R.id.question_lack_loading);
    }

    @Override
    public void initData() {
        paperId = getIntent().getStringExtra("id");
        final String type = getIntent().getStringExtra("type");
        toastUtils = AppCtx.getInstance().getToastUtils();
        questionUtils = new DBQuestionUtils(this);
        prefUtils = new PrefUtils(this);
        // The last-viewed id is read before the request and captured by the callback, which later
        // uses it to choose the starting page.
        final String lastId = prefUtils.getMyVipLastId(paperId);
        // http请求获得题目数据
        DialogUtil.showLoading(this, "努力出题中");
        HttpRequest request = new HttpRequest(ApiEndpoints.adsVipQuestionsUrl);
        // The request carries a single name/value pair, {"id", paperId}.
        String[][] params = new String[1][2];
        params[0][0] = "id";
        params[0][1] = paperId;
        request.put(this, PaperIds.class, params, new ResultCallback<PaperIds>() {
            @Override
            public void callback(PaperIds paperIds) {
                DialogUtil.dismiss();
                // Only code 200 builds the pages. Any other code shows the server's msg and leaves
                // the pager without an adapter.
                if (paperIds.getCode() == 200) {
                    System.out.println(paperIds.getData());
                    // 初始化试卷
                    QuestionManager.getInstance().initSeries(paperIds.getData(), ApiEndpoints.practiceVipQuestionsUrl, type);
                    // 显示题目的总数
                    String countString = QuestionManager.getInstance().getQuestionCountText();
                    // The count text comes from QuestionManager after initSeries, and the position
                    // label starts at "1".
                    countText.setText(countString);
                    positionText.setText("1");
                    // 清空已经存在的题目
                    questionUtils.clearQuestions();
                    // 初始化PaperId
                    MyVipBrowseQuestionActivity.this.paperIds = paperIds.getData();
                    try {
                        // The list is stored in the field first, because setupPages reads
                        // this.paperIds when no last id is saved.
                        setupPages(MyVipBrowseQuestionActivity.this.paperIds, lastId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    toastUtils.showStringCentered(paperIds.getMsg(), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(Exception e) {
                DialogUtil.dismiss();
                e.printStackTrace();
                // A network or parse failure only dismisses the loading dialog and shows a toast,
                // so the pager stays empty.
                toastUtils.showStringCentered("请求题目id失败", Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        practiceModeText.setOnClickListener(this);
        browseModeText.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The last page is the answer card and has no question id, so the per-question
                // buttons are disabled and the icon is set to level 3.
                if (position == fragments.size() - 1) {
                    // 最后一页
                    answerButton.setEnabled(false);
                    collectionButton.setEnabled(false);
                    shareButton.setEnabled(false);
                    collectionButton.setImageLevel(3);
                } else {
                    // Page index equals question index, so paperIds.get(position) is the question
                    // shown on this page.
                    PaperId id = paperIds.get(position);
                    updateCollectionIcon(id.getId(), collectionButton);
                    answerButton.setEnabled(true);
                    collectionButton.setEnabled(true);
                    shareButton.setEnabled(true);
                    // A positive orders value from the history item is shown as the position.
                    // Otherwise the question fragment is asked to refresh itself.
                    int orders = QuestionManager.getInstance().getHistoryItem(position).getOrders();
                    if (orders > 0) {
                        positionText.setText(String.valueOf(orders));
                    } else {
                        if (fragments.get(position) instanceof QuestionsFragment) {
                            ((QuestionsFragment) fragments.get(position)).refresh();
                        }
                    }
                    // 记录下这一次的题目id
                    try {
                        // Saving the id on every selection lets the next opening of the same paper
                        // return here through setupPages.
                        prefUtils.setMyVipLastId(paperId, id.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 设置页面数据
     *
     * @throws Exception
     */
    private void setupPages(List<PaperId> paperIds, String lastId) throws Exception {
        // A null list leaves fragments unset and the pager empty.
        if (paperIds == null)
            return;
        fragments = new ArrayList<Fragment>();
        for (int i = 0; i < paperIds.size(); i++) {
            fragments.add(QuestionManager.getInstance().createFragment(paperIds.get(i)));
        }
        // The answer card is appended after all question pages, which the last-page checks
        // elsewhere rely on.
        fragments.add(QuestionCardFragment.newInstance());
        pagerAdapter = new ViewpagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With no saved id the pager stays on page 0, and only the first question's favourite icon
        // needs setting here.
        if (TextUtils.isEmpty(lastId)) {
            updateCollectionIcon(this.paperIds.get(0).getId(), collectionButton);
        } else {
            // The probe PaperId carries only lastId, and indexOf finds the list entry equal to it.
            // For example, a saved id matching the fourth entry gives position 3, and the pager
            // jumps there.
            PaperId id = new PaperId();
            id.setId(lastId);
            int position = paperIds.indexOf(id);
            // A saved id that is no longer in the list returns -1, and the pager stays on the
            // first page.
            if (position >= 0)
                viewPager.setCurrentItem(position);
        }
    }

    /**
     * 更新收藏的图标显示
     */
    private void updateCollectionIcon(String id, ImageView img) {
        // Icon level 2 marks a locally recorded favourite and level 1 marks one that is not
        // recorded.
        if (questionUtils.isCollected(id)) {
            img.setImageLevel(2);
        } else {
            img.setImageLevel(1);
        }
    }

    /**
     * 切换是否收藏
     */
    private void toggleFavorite(boolean isFav, final String questionId) {
        // isFav is read from the local database by the caller, so the server call chosen here
        // follows the local state.
        if (isFav) { // 已经收藏，点击取消
            FavoriteApi.deleteFavorite(this, questionId, new ResultCallback<DeleteFavResponse>() {

                @Override
                public void callback(DeleteFavResponse t) {
                    // The local collection table and the icon change only when the server reports
                    // SUCCESS_CODE. Other codes do nothing.
                    if (t.getCode() == FavoriteApi.SUCCESS_CODE) {
                        questionUtils.deleteCollection(questionId);
                        toastUtils.showResString(R.string.cancelCollect,
                                Toast.LENGTH_SHORT);
                        collectionButton.setImageLevel(1);
                    }
                }

                // A failed request is ignored, so both the icon and the local table stay as they
                // were.
                @Override
                public void onError(Exception e) {
                }
            });
        } else { // 没有收藏，点击添加收藏
            FavoriteApi.addFavorite(this, questionId, new ResultCallback<AddFavResponse>() {

                @Override
                public void callback(AddFavResponse t) {
                    // A successful add records the id locally, so later isCollected checks and
                    // page changes show the filled icon.
                    if (t.getCode() == FavoriteApi.SUCCESS_CODE) {
                        questionUtils.insertCollection(questionId);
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

    private void updateModeButtons(Mode mode) {
        QuestionManager.getInstance().setMode(this, mode);
        // Index 0 is the selected text colour and index 1 the unselected one. Backgrounds are
        // ordered green left, green right, gray left, gray right.
        TypedArray textColors = obtainStyledAttributes(new int[]{R.attr.txt_white, R.attr.txt_second});
        TypedArray backgrounds = obtainStyledAttributes(new int[]{R.attr.drawable_browse_button_green_left,
                R.attr.drawable_browse_button_green_right, R.attr.drawable_browse_button_gray_left,
                R.attr.drawable_browse_button_gray_right});
        // The selected mode gets the green background and the first colour, while the other button
        // gets gray and the second colour. The left/right shapes stay with each button.
        if (mode == Mode.PRACTICE) {
            practiceModeText.setTextColor(textColors.getColor(0, Color.WHITE));
            browseModeText.setTextColor(textColors.getColor(1, Color.GRAY));
            practiceModeText.setBackgroundDrawable(backgrounds.getDrawable(0));
            browseModeText.setBackgroundDrawable(backgrounds.getDrawable(3));
        } else if (mode == Mode.BROWSE) {
            practiceModeText.setTextColor(textColors.getColor(1, Color.GRAY));
            browseModeText.setTextColor(textColors.getColor(0, Color.WHITE));
            practiceModeText.setBackgroundDrawable(backgrounds.getDrawable(2));
            browseModeText.setBackgroundDrawable(backgrounds.getDrawable(1));
        }
        // Both TypedArrays are recycled after use, as obtainStyledAttributes requires.
        textColors.recycle();
        backgrounds.recycle();
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first. Only the right-hand "ensure" button finishes the
        // activity.
        DialogUtil.showCustomDialogByResId(this, R.string.ensureQuit, R.string.cancel, R.string.ensure,
                new DialogUtil.OnClickLeftListener() {
                    @Override
                    public void onClickLeft() {
                        DialogUtil.dismiss();
                    }
                }, new DialogUtil.OnClickRightListener() {
                    @Override
                    public void onClickRight() {
                        DialogUtil.dismiss();
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_actionbar_exercise_back) {
            onBackPressed();
        } else if (id == R.id.img_actionbar_exercise_answer) {
            // The answer button jumps to the answer card at the last index.
            viewPager.setCurrentItem(fragments.size() - 1);
        } else if (id == R.id.img_actionbar_exercise_collection) {
            // The current item is used as an index into paperIds. This holds because the
            // collection and share buttons are disabled on the card page, whose index is past the
            // end of paperIds.
            int currentItem = viewPager.getCurrentItem();
            PaperId paperId = paperIds.get(currentItem);
            String realId = paperId.getId();
            boolean isFav = questionUtils.isCollected(realId);
            toggleFavorite(isFav, realId);
        } else if (id == R.id.img_actionbar_exercise_share) {
            int currentItem = viewPager.getCurrentItem();
            PaperId paperId = paperIds.get(currentItem);
            String questionId = paperId.getId();
            // Shares the current question id as a Question share with an empty title.
            ShareManager.getInstance().shareContentWithTitle(this, questionId, ShareType.Question, "");

        } else if (id == R.id.txt_practice_mode) {
            updateModeButtons(Mode.PRACTICE);
        } else if (id == R.id.txt_browse_mode) {
            updateModeButtons(Mode.BROWSE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregisters the receiver added in onCreate and calls reset on the QuestionManager
            // singleton that initSeries filled. Exceptions in this teardown are caught and
            // printed.
            receiver.unregister();
            QuestionManager.getInstance().reset();
            prefUtils = null;
            fragments.clear();
            fragments = null;
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                tran.remove(fragment);
            }
            tran.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(int subOrder) {
        try {
            int currentItem = viewPager.getCurrentItem();
            HistoryItem historyItem = QuestionManager.getInstance().getHistoryItem(currentItem);
            // A subOrder out of range throws, and the catch below leaves the label unchanged.
            HistoryItem item = historyItem.getItems().get(subOrder);
            positionText.setText(String.valueOf(item.getOrders()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Requests a garbage collection when the system reports low memory.
        System.gc();
    }

    @Override
    public void onNumPressed(int paperOrigOrder, int orders) {
        try {
            // Indices outside the fragment list are ignored, so a number from the card cannot move
            // the pager past its pages.
            if (paperOrigOrder < 0 || paperOrigOrder >= fragments.size())
                return;
            viewPager.setCurrentItem(paperOrigOrder, true);
            if (fragments.get(paperOrigOrder) instanceof QuestionsFragment) {
                QuestionsFragment fragment = (QuestionsFragment) fragments.get(paperOrigOrder);
                List<HistoryItem> items = QuestionManager.getInstance().getHistoryItem(paperOrigOrder).getItems();
                // Scans the page's history sub-items for the matching orders value and stops at
                // the first match. With no match, only the page scroll happens.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getOrders() == orders) {
                        fragment.showPage(i);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens for the two QuestionManager actions. "lack" shows the loading bar, and "ready" hides
     * it and asks nearby question pages to show answers.
     */
    private class QuestionManagerReceiver extends BroadcastReceiver {
        public void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.brinetor.question.vip.QuestionManager.ready");
            filter.addAction("com.brinetor.question.vip.QuestionManager.lack");
            // Registered on the activity context in onCreate and removed in onDestroy through
            // unregister.
            registerReceiver(this, filter);
        }

        public void unregister() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.brinetor.question.vip.QuestionManager.ready");
            filter.addAction("com.brinetor.question.vip.QuestionManager.lack");
            unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("com.brinetor.question.vip.QuestionManager.lack")) {
                    loadingBar.setVisibility(View.VISIBLE);
                } else if (intent.getAction().equals("com.brinetor.question.vip.QuestionManager.ready")) {
                    loadingBar.setVisibility(View.INVISIBLE);
                    // 当前页前后两页内的题目页面
                    int currentItem = viewPager.getCurrentItem();
                    // Covers the current page and up to two pages on each side, clamped so the
                    // answer card is excluded.
                    int minPage = currentItem - 2;
                    int maxPage = currentItem + 2;
                    minPage = minPage < 0 ? 0 : minPage;
                    // Example with 10 fragments (card at 9): current 5 gives pages 3..7. Current 8
                    // gives maxPage 10, which is not below 9, so it becomes 8 and the card is
                    // never visited.
                    maxPage = maxPage < fragments.size() - 1 ? maxPage : fragments.size() - 2;
                    for (int i = minPage; i <= maxPage; i++) {
                        Fragment fragment = fragments.get(i);
                        // Only fragments implementing QuestionProvider are told to show answers,
                        // so other page types in the range are skipped.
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
