/*
 * Shows two switchable lists of wrong questions, the user's own and recommended ones, each wrapped
 * in a ContentPage that fetches its first page through WrongApi and returns a list view inflated
 * in initViews. onCreateView inflates both list views, stacks both pages in one container, and
 * wires tab clicks, item clicks and end-of-list scrolling. Item clicks open a detail screen or a
 * practice screen, and the scroll listeners fetch further pages and append them. A reload flag
 * decides whether onResume rebuilds the user's page from page one: onActivityResult clears it and
 * onPause sets it again.
 */
package com.brinetor.iloveteacher.biz.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.content.Context;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.base.widgets.ContentPage;
import com.brinetor.question.wrong.WrongMineDetailActivity;
import com.brinetor.question.wrong.DoWrongActivity;
import com.brinetor.question.wrong.adapter.Adapter_List_Wrong_Mine_1;
import com.brinetor.question.wrong.adapter.Adapter_List_Wrong_Recommend;
import com.brinetor.question.wrong.data.WrongApi;
import com.brinetor.question.wrong.model.WrongQuestion;
import com.brinetor.question.wrong.model.WrongQuestionItem;
import com.brinetor.question.wrong.model.WrongRecommend;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Fragment_main_wrong extends Fragment implements View.OnClickListener {

    private String mParam1;
    private String mParam2;


    private View rootView;
    private LinearLayout tabLayout;
    private TextView tabMine;
    private TextView tabRecommend;

    private FrameLayout container;



    ListView listMine;
    ListView listRecommend;

    WrongQuestion wrongQuestion;
    WrongRecommend wrongRecommend;

    /**
     * Used by the recommended-item click to clear and refill stored questions before the practice
     * screen opens.
     */
    DBQuestionUtils mAdapter;

    /**
     * Both are inflated once in initViews and returned by the pages' buildSuccessView, so a
     * rebuilt page reuses the same list view and keeps the listeners bound to it.
     */
    View minePageView;
    View recommendPageView;


    private ContentPage minePage;
    private ContentPage recommendPage;

    /**
     * These are the last page numbers requested for each tab, starting at 1. A scroll listener
     * raises its counter before a fetch and lowers it again if the fetch fails. onResume resets
     * the user's counter to 1 when it rebuilds that page.
     */
    int minePageNumber = 1;
    int recommendPageNumber = 1;

    /**
     * This becomes true once the user's first page has arrived. The scroll listener clears it
     * during a fetch so that only one fetch runs at a time, and an empty page leaves it false so
     * paging stops.
     */
    boolean isMineLoaded;
    Adapter_List_Wrong_Mine_1 mineAdapter;
    /**
     * These are the items behind the user's list. The scroll listener appends later pages here,
     * and item clicks look items up in it by list position.
     */
    List<WrongQuestionItem> wrongItems;


    /**
     * Plays the same role for the recommended list as isMineLoaded does for the user's list.
     */
    boolean isRecommendLoaded;
    /**
     * Holds the recommended questions loaded so far; the whole list is saved to the question store
     * when any one of them is tapped.
     */
    List<Question> questions;
    Adapter_List_Wrong_Recommend recommendAdapter;

    private ImageView emptyViewMine;
    private ImageView emptyViewRecommend;

    /**
     * onPause sets this back to true each time. onActivityResult clears it for request 1022, and
     * that callback runs before onResume, so returning from the recommended practice screen skips
     * the rebuild.
     */
    private boolean needsReload = true;

    /**
     * onClick sets this field, and setupAdapters reads it for the initial visibility. onResume
     * rebuilds the user's page only while this is true.
     */
    public boolean isMineTab = true;

    public Fragment_main_wrong() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the view this method returns.
        rootView = inflater.inflate(R.layout.fragment_main_wrong, parent, false);

        // The order matters: the pages need the container and list views from initViews, and
        // bindListeners needs the lists.
        initViews();
        setupAdapters();
        bindListeners();

        return rootView;
    }





    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onPageStart("Fragment_main_wrong");
        // Rebuilds the user's page from page one. The old page is emptied and removed from the
        // container, and addMinePage adds a fresh page. For example, after scrolling to page 3 and
        // leaving for another screen, coming back resets minePageNumber to 1.
        if(null!=minePage&&needsReload&&isMineTab){
            minePageNumber = 1;
            minePage.removeAllViews();
            container.removeView(minePage);
            addMinePage();
        }
    }

    @Override
    public void onActivityResult(int requestCode,  int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1022:
                // coming back from this request keeps the current page instead of rebuilding it
                needsReload = false;
                break;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("Fragment_main_wrong");
        needsReload = true;
    }



    private void initViews() {
        tabLayout = (LinearLayout) rootView.findViewById(R.id.tab_layout);
        tabMine = (TextView)rootView.findViewById(R.id.tab_mine);
        tabRecommend = (TextView)rootView.findViewById(R.id.tab_recommend);
        container = (FrameLayout)rootView.findViewById(R.id.container);


        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Both views are inflated without a parent because they reach the layout later, through
        // the pages' buildSuccessView.
        minePageView = inflater.inflate(R.layout.view_list_wrong_mine, null);
        listMine = (ListView) minePageView.findViewById(R.id.list_wrong_mine);
        emptyViewMine = (ImageView) minePageView.findViewById(R.id.empty_view_mine);
        // The empty image shows in place of the list while its adapter is missing or has no items,
        // which includes the time before the first fetch.
        listMine.setEmptyView(emptyViewMine);

        recommendPageView = inflater.inflate(R.layout.view_list_wrong_recommend, null);
        listRecommend = (ListView) recommendPageView.findViewById(R.id.list_wrong_recommend);
        emptyViewRecommend = (ImageView) recommendPageView.findViewById(R.id.empty_view_recommend);
        listRecommend.setEmptyView(emptyViewRecommend);
    }

    private void setupAdapters() {
        mAdapter = new DBQuestionUtils(getActivity());

        // Both pages go into the same FrameLayout and overlap, so visibility alone decides which
        // one is seen.
        addMinePage();
        addRecommendPage();

        // isMineTab starts as true, so the user's page starts visible. The other page is made
        // INVISIBLE, not GONE, so it still keeps its layout.
        if(null!=minePage&&null!=recommendPage&&isMineTab){
            minePage.setVisibility(View.VISIBLE);
            recommendPage.setVisibility(View.INVISIBLE);
        }else{
            minePage.setVisibility(View.INVISIBLE);
            recommendPage.setVisibility(View.VISIBLE);
        }

    }

    private void addMinePage() {
        // Each call makes a new page, and onResume depends on this to start a fresh page after
        // removing the old one.
        minePage = new MinePageView(this, getActivity());
        container.addView(minePage);
    }

    private void addRecommendPage() {
        recommendPage = new RecommendPageView(this, getActivity());
        container.addView(recommendPage);
    }

    private void bindListeners() {


        tabMine.setOnClickListener(this);
        tabRecommend.setOnClickListener(this);

        listMine.setOnItemClickListener(new MineItemClickListener(Fragment_main_wrong.this));
        listMine.setOnScrollListener(new MineScrollListener(Fragment_main_wrong.this));
        listRecommend.setOnItemClickListener(new RecommendItemClickListener(this));
        listRecommend.setOnScrollListener(new RecommendScrollListener(this));
    }

    @Override
    public void onClick(View v) {
        // Each tab sets the tab styling and switches both the inner list and its page, disabling
        // the hidden pair as well as hiding it. It also records the tab in isMineTab for onResume.
        switch (v.getId()) {
            case R.id.tab_mine:
                tabLayout.setBackgroundResource(R.drawable.btn_switcher_tab_middle_high);
                tabMine.setTextColor(getResources().getColor(R.color.high));
                tabRecommend.setTextColor(getResources().getColor(R.color.normal));
                listMine.setVisibility(View.VISIBLE);
                listMine.setEnabled(true);

                listRecommend.setVisibility(View.INVISIBLE);
                listRecommend.setEnabled(false);

                minePage.setEnabled(true);
                minePage.setVisibility(View.VISIBLE);
                recommendPage.setEnabled(false);
                recommendPage.setVisibility(View.INVISIBLE);
                listMine.setEmptyView(emptyViewMine);
                isMineTab = true;

                break;
            case R.id.tab_recommend:
                tabLayout.setBackgroundResource(R.drawable.btn_switcher_tab_right_high);
                tabMine.setTextColor(getResources().getColor(R.color.normal));
                tabRecommend.setTextColor(getResources().getColor(R.color.high));
                listMine.setVisibility(View.INVISIBLE);
                listMine.setEnabled(false);

                listRecommend.setVisibility(View.VISIBLE);
                listRecommend.setEnabled(true);

                minePage.setEnabled(false);
                minePage.setVisibility(View.INVISIBLE);
                recommendPage.setEnabled(true);
                recommendPage.setVisibility(View.VISIBLE);
                listRecommend.setEmptyView(emptyViewRecommend);

                isMineTab = false;

                break;
        }
    }

    /** The user's wrong questions, by paper: the first page loads when the page is made. */
    class MinePageView extends ContentPage {

        /**
         * The fragment argument is not stored. Because this class is not static, it reads the
         * fragment's fields through the enclosing instance.
         */
        MinePageView(Fragment_main_wrong fragment, Context context) {
            super(context);
        }

        @Override
        protected View buildSuccessView() {
            // Returns the list view from initViews, so every page instance shows the same view.
            return minePageView;
        }

        @Override
        protected void reloadData() {
            // Requests the current minePageNumber, which is 1 for a new page. On success the list
            // gets a new adapter over the returned items, paging is enabled, and the response goes
            // to showResult. On failure, showResult gets null instead.
            WrongApi.getWrongQuestions(getActivity(), String.valueOf(minePageNumber), new ResultCallback<WrongQuestion>() {
                @Override
                public void callback(WrongQuestion data) {
                    wrongQuestion = data;
                    wrongItems = data.getData();
                    mineAdapter = new Adapter_List_Wrong_Mine_1(getActivity(), wrongItems);
                    listMine.setAdapter(mineAdapter);
                    isMineLoaded = true;
                    showResult(data);
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    showResult(null);
                }
            });
        }
    }

    /** The wrong questions recommended to the user. */
    class RecommendPageView extends ContentPage {

        /**
         * Like the user's page, this reads the fragment's fields through the enclosing instance.
         */
        RecommendPageView(Fragment_main_wrong fragment, Context context) {
            super(context);
        }

        @Override
        protected View buildSuccessView() {
            return recommendPageView;
        }

        @Override
        protected void reloadData() {
            // Follows the same flow as the user's page: a fresh adapter over the result, paging
            // enabled, and null passed to showResult on failure.
            WrongApi.getWrongRecommend(getActivity(), String.valueOf(recommendPageNumber), new ResultCallback<WrongRecommend>() {
                @Override
                public void callback(WrongRecommend data) {
                    wrongRecommend = data;
                    questions = data.getData();
                    recommendAdapter = new Adapter_List_Wrong_Recommend(getActivity(), questions);
                    listRecommend.setAdapter(recommendAdapter);
                    isRecommendLoaded = true;
                    showResult(data);
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    showResult(null);
                }
            });
        }
    }

    /** A paper of the user's wrong questions opens with them. */
    static class MineItemClickListener implements AdapterView.OnItemClickListener {
        final Fragment_main_wrong fragment;

        MineItemClickListener(Fragment_main_wrong fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes wrongItems directly because the adapter was built over this
            // list and later pages are appended to it.
            WrongQuestionItem item = fragment.wrongItems.get(position);
            Intent intent = new Intent(fragment.getActivity(), WrongMineDetailActivity.class);
            // The detail screen receives the paper's identifiers and its name as extras.
            intent.putExtra("edu_flag", item.getEdu_flag());
            intent.putExtra("edu_id", item.getEdu_id());
            intent.putExtra("paperid", item.getPaperid());
            intent.putExtra("name", item.getName());
            fragment.startActivity(intent);
        }
    }

    /** The recommended questions are stored for the practice screen, which starts at the one tapped. */
    static class RecommendItemClickListener implements AdapterView.OnItemClickListener {
        final Fragment_main_wrong fragment;

        RecommendItemClickListener(Fragment_main_wrong fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clears the question store and then saves every recommended question loaded so far,
            // not only the tapped one. The position tells the practice screen which row was
            // tapped.
            fragment.mAdapter.clearQuestions();
            fragment.mAdapter.saveItems(fragment.questions);
            Intent intent = new Intent(fragment.getActivity(), DoWrongActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("name", "推荐错题");
            bundle.putInt("position", position);
            bundle.putInt("flag", 2);
            intent.putExtras(bundle);
            // Request code 1022 is the one onActivityResult checks to skip the rebuild on return.
            fragment.startActivityForResult(intent, 1022);
        }
    }

    /** Scrolling to the end of the user's wrong questions loads the next page. */
    static class MineScrollListener implements AbsListView.OnScrollListener {
        final Fragment_main_wrong fragment;

        MineScrollListener(Fragment_main_wrong fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A fetch starts only when scrolling has stopped, the previous load is finished and
            // the last row is visible. For example, with 20 rows getCount() - 1 is 19, so the
            // fetch starts once row 19 is the last one visible.
            if (scrollState == SCROLL_STATE_IDLE && fragment.isMineLoaded
                    && view.getLastVisiblePosition() == view.getCount() - 1) {
                // The flag is cleared first so that further idle events at the bottom start no
                // second request while this one runs.
                fragment.isMineLoaded = false;
                fragment.minePageNumber++;
                WrongApi.getWrongQuestions(fragment.getActivity(), String.valueOf(fragment.minePageNumber), new ResultCallback<WrongQuestion>() {
                    @Override
                    public void callback(WrongQuestion data) {
                        fragment.wrongItems.addAll(data.getData());
                        fragment.mineAdapter.notifyDataSetChanged();
                        // An empty page leaves the flag false, so no later scroll fetches again; a
                        // page with items sets it back to true.
                        fragment.isMineLoaded = !data.getData().isEmpty();
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        // Undoes the page increment and re-enables loading so that the next scroll
                        // to the end retries. For example, if page 2 fails, the counter returns to
                        // 1 and the next attempt asks for page 2 again.
                        fragment.minePageNumber--;
                        fragment.isMineLoaded = true;
                    }
                });
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /** Scrolling to the end of the recommended questions loads the next page. */
    static class RecommendScrollListener implements AbsListView.OnScrollListener {
        final Fragment_main_wrong fragment;

        RecommendScrollListener(Fragment_main_wrong fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Uses the same end-of-list rule as the user's list, with the recommended counter and
            // flag.
            if (scrollState == SCROLL_STATE_IDLE && fragment.isRecommendLoaded
                    && view.getLastVisiblePosition() == view.getCount() - 1) {
                fragment.isRecommendLoaded = false;
                fragment.recommendPageNumber++;
                WrongApi.getWrongRecommend(fragment.getActivity(), String.valueOf(fragment.recommendPageNumber), new ResultCallback<WrongRecommend>() {
                    @Override
                    public void callback(WrongRecommend data) {
                        fragment.questions.addAll(data.getData());
                        fragment.recommendAdapter.notifyDataSetChanged();
                        // An empty page stops further recommended fetches.
                        fragment.isRecommendLoaded = !data.getData().isEmpty();
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        // Rolls back the increment so that the next scroll retries the same page.
                        fragment.recommendPageNumber--;
                        fragment.isRecommendLoaded = true;
                    }
                });
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }
}
