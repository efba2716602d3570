/*
 * Shows the user's favourite classes in a paged pull-to-refresh list that a filter picked from a
 * popup can narrow. initView wires the list, reads theme attributes and fetches the filter
 * options, which ChooseClassCallback stores in screens. showPopup lists those options, and tapping
 * one marks it checked, calls filterClasses and dismisses the popup. The page counter is shared:
 * initData and filterClasses reset it to 1 and loadNextPage advances it. FilteredClassListCallback
 * keeps the chosen key and value, so later pages and resumes reuse them.
 */
package com.brinetor.iloveteacher.biz.userInfo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.userInfo.adapter.MyFavoriteClassAdapter;
import com.brinetor.iloveteacher.userInfo.bean.FavoriteClass_Choose;
import com.brinetor.iloveteacher.biz.userInfo.bean.MyFavoriteClassListResponse;
import com.brinetor.base.app.BaseFragment;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class MyFavoriteClassFragment extends BaseFragment {
    PullToRefreshListView listView;//列表
    MyFavoriteClassAdapter adapter;
    TypedArray styleAttrs;
    private boolean initialized;
    /**
     * ClassListCallback clears and refills this one list object and NextPageCallback appends to
     * it, so the adapter built on it sees every change.
     */
    List<MyFavoriteClassListResponse.DataItem> favoriteClasses;
    CustomBlankView blankView;
    //分页
    int page = 0;

    Handler handler = new FavoriteClassHandler(this);

    @Override
    protected void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.favorite_class_listview);
        blankView = (CustomBlankView) view.findViewById(R.id.my_class_list_blankView);

        favoriteClasses = new ArrayList<MyFavoriteClassListResponse.DataItem>();
        // Load-more goes to loadNextPage and pull-down goes to initData, so a pull-down restarts
        // at page 1.
        listView.setOnRefreshingListener(new FavoriteClassRefreshingListener(this));
        listView.setOnPullToRefreshListener(new FavoriteClassPullToRefreshListener(this));

        // Index 1 of styleAttrs is statusBarShowColor. The option listeners read it with
        // getColor(1, Color.BLACK) to colour the checked name, so reordering this array changes
        // that colour.
        int[] styles = {R.attr.SwipeBackGestureDrawable, R.attr.statusBarShowColor, R.attr.localDrawable};
        styleAttrs = getActivity().obtainStyledAttributes(styles);

        // The options are in screens before showPopup runs only if this reply has come back;
        // otherwise the popup opens with zero rows, because getCount treats null as 0.
        loadChooseData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favorite_class_list;
    }

    @Override
    protected void addListener() {
    }

    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    private ListView popupListView;

    /**
     * Builds a new focusable, full-screen popup on every call and shows it in the list's window at
     * 0,0. Because initPopupView also makes a new ChooseClassAdapter, checked marks from an
     * earlier popup are not carried over.
     */
    public void showPopup() {
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.popup_category, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        initPopupView(view);
        setPopupListeners();
        popupWindow.showAtLocation(listView, Gravity.NO_GRAVITY, 0, 0);
    }

    public void setPopupListeners() {
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
    }

    /**
     * The adapter is bound to the screens list as it is now. A later ChooseClassCallback replaces
     * the field but not this adapter's list, so new options appear only when the popup is opened
     * again.
     */
    public void initPopupView(View view) {
        chooseAdapter = new ChooseClassAdapter(MyFavoriteClassFragment.this, screens);
        popupListView = (ListView) view.findViewById(R.id.popupwindow_listview);
        popupListView.setAdapter(chooseAdapter);
        popupListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    private ChooseClassAdapter chooseAdapter;
    List<FavoriteClass_Choose.Data.Screen> screens;

    /**
     * Requests the filter options with no parameters, and the reply goes to ChooseClassCallback.
     * It runs from initView and again whenever onResume reloads the unfiltered list.
     */
    protected void loadChooseData() {
        String url = ApiEndpoints.appFavoriteClassScreenUrl;
        HttpRequest request = new HttpRequest(url);
        request.load(getActivity(), FavoriteClass_Choose.class, null, new ChooseClassCallback(this));
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            host = (FavoriteClassHost) activity;
        }
    }

    FavoriteClassHost host;


    /**
     * 请求数据
     */
    @Override
    protected void initData() {
        // Restarts at page 1 and sends only the page row; filterKey and filterValue are left as
        // they are.
        page = 1;
        String[][] data = new String[][]{{"page", page + ""}};
        HttpRequest request = new HttpRequest(ApiEndpoints.appFavoriteClassListUrl);
        request.load(getActivity(),
                MyFavoriteClassListResponse.class, data, new ClassListCallback(this));
    }

    /**
     * Advances page and requests it, adding the stored filter rows unless filterKey is null or
     * empty. For example, with filterKey "type", filterValue "2" and page 1, the data becomes
     * {type,2},{null,null},{page,2}. NextPageCallback appends the reply.
     */
    final void loadNextPage() {
        page = page + 1;
        String[][] data = filterKey == null || filterKey.equals("")
                ? new String[][]{{"page", page + ""}}
                : new String[][]{{filterKey, filterValue}, {null, null}, {"page", page + ""}};
        HttpRequest request = new HttpRequest(ApiEndpoints.appFavoriteClassListUrl);
        request.load(getActivity(),
                MyFavoriteClassListResponse.class, data, new NextPageCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyFavoriteClassFragment");
        MobclickAgent.onResume(getActivity());
        // Trace: on the first resume filterKey is still null, so filterClasses(null, null) runs
        // and FilteredClassListCallback stores the key as "". On later resumes an empty key
        // reloads the plain first page and the options, while a non-empty key repeats the chosen
        // filter from page 1.
        if (!initialized || !"".equals(filterKey)) {
            filterClasses(filterKey, filterValue);
            initialized = true;
        } else {
            initData();
            loadChooseData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFavoriteClassFragment");
        MobclickAgent.onPause(getActivity());
    }

    /**
     * showPopup must have run first, because popupWindow is created only there.
     */
    public void dismissPopup() {
        popupWindow.dismiss();
    }

    //判断条件
    String filterKey;
    String filterValue;

    /**
     * Loads page 1 with the given key and value behind a loading dialog, which ClassListCallback
     * closes on success or error. The key and value are stored only when the reply succeeds, in
     * FilteredClassListCallback.
     */
    final void filterClasses(String key, String value) {
        page = 1;
        // the middle row is left empty
        String[][] data = new String[][]{{key, value}, {null, null}, {"page", page + ""}};
        DialogUtil.showLoadingDialog(getActivity(), "努力查询中");
        HttpRequest request = new HttpRequest(ApiEndpoints.appFavoriteClassListUrl);
        request.load(getActivity(),
                MyFavoriteClassListResponse.class, data, new FilteredClassListCallback(this, key, value));
    }

/**
 * Handles a tap on an option row. The holder, position, key and value are captured when getView
 * builds that row.
 */
static class OptionClickListener implements View.OnClickListener {
    final ChooseClassAdapter adapter;
    final ChooseClassViewHolder holder;
    final int position;
    final String key;
    final String value;

    OptionClickListener(ChooseClassAdapter adapter, ChooseClassViewHolder holder, int position, String key, String value) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.key = key;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        // uncheck every item, then check the clicked one and filter by it
        for (String itemKey : adapter.checkedStates.keySet()) {
            adapter.checkedStates.put(itemKey, false);
        }
        holder.checkBox.setChecked(true);
        // The colour comes from theme attribute index 1, or black if that attribute is not set.
        holder.nameText.setTextColor(adapter.fragment.styleAttrs.getColor(1, Color.BLACK));
        adapter.checkedStates.put(String.valueOf(position), holder.checkBox.isChecked());
        // getView rebuilds every checkbox from checkedStates, so after this redraw only the
        // clicked position shows as checked.
        adapter.notifyDataSetChanged();
        // The filter is sent before the popup closes, and PopupDismissListener then redraws the
        // options once more.
        adapter.fragment.filterClasses(key, value);
        adapter.fragment.dismissPopup();
    }
}

/**
 * Runs the same steps as OptionClickListener but is set on the checkbox itself, since a tap on the
 * checkbox goes to the checkbox's own listener and not to the row's.
 */
static class OptionCheckBoxClickListener implements View.OnClickListener {
    final ChooseClassAdapter adapter;
    final ChooseClassViewHolder holder;
    final int position;
    final String key;
    final String value;

    OptionCheckBoxClickListener(ChooseClassAdapter adapter, ChooseClassViewHolder holder, int position, String key, String value) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.key = key;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        // uncheck every item, then check the clicked one and filter by it
        for (String itemKey : adapter.checkedStates.keySet()) {
            adapter.checkedStates.put(itemKey, false);
        }
        holder.checkBox.setChecked(true);
        holder.nameText.setTextColor(adapter.fragment.styleAttrs.getColor(1, Color.BLACK));
        adapter.checkedStates.put(String.valueOf(position), holder.checkBox.isChecked());
        adapter.notifyDataSetChanged();
        adapter.fragment.filterClasses(key, value);
        adapter.fragment.dismissPopup();
    }
}

    /** Implemented by the screen that shows the favourite classes. */
    interface FavoriteClassHost {
    }

    static class FavoriteClassHandler extends Handler {
        final MyFavoriteClassFragment fragment;

        FavoriteClassHandler(MyFavoriteClassFragment fragment) {
            this.fragment = fragment;
        }
    }

    static class FavoriteClassRefreshingListener implements PullToRefreshListView.OnLoadingMoreListener {
        final MyFavoriteClassFragment fragment;

        FavoriteClassRefreshingListener(MyFavoriteClassFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLoadingMore() {
            fragment.loadNextPage();
        }
    }

    static class FavoriteClassPullToRefreshListener implements PullToRefreshListView.OnRefreshListener {
        final MyFavoriteClassFragment fragment;

        FavoriteClassPullToRefreshListener(MyFavoriteClassFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh() {
            fragment.initData();
        }
    }

    static class PopupDismissListener implements PopupWindow.OnDismissListener {
        final MyFavoriteClassFragment fragment;

        PopupDismissListener(MyFavoriteClassFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onDismiss() {
            fragment.chooseAdapter.notifyDataSetChanged();
        }
    }

    static class ChooseClassViewHolder {
        CheckBox checkBox;
        TextView nameText;
    }

    /** The filter options; the checked one is kept under its row position. */
    static class ChooseClassAdapter extends BaseAdapter {
        final MyFavoriteClassFragment fragment;
        final List<FavoriteClass_Choose.Data.Screen> screens;
        /**
         * Keys are row positions as strings, for example "0" for the first option; a missing key
         * reads as unchecked in getView.
         */
        final HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();

        ChooseClassAdapter(MyFavoriteClassFragment fragment, List<FavoriteClass_Choose.Data.Screen> screens) {
            this.fragment = fragment;
            this.screens = screens;
        }

        @Override
        public int getCount() {
            // screens stays null until the first options reply arrives, and the popup is then
            // empty instead of failing.
            return screens == null ? 0 : screens.size();
        }

        @Override
        public Object getItem(int position) {
            return screens.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so each row gets its own
            // holder, and its listeners are bound to that holder and position.
            View view = View.inflate(fragment.getActivity(), R.layout.item_biz_choose, null);
            ChooseClassViewHolder holder = new ChooseClassViewHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.choose_check);
            holder.nameText = (TextView) view.findViewById(R.id.choose_name);
            FavoriteClass_Choose.Data.Screen screen = screens.get(position);
            // The label is the name followed by the count in brackets: name "Maths" and count "12"
            // give "Maths(12)".
            holder.nameText.setText(screen.name + "(" + screen.count + ")");
            Boolean checked = checkedStates.get(String.valueOf(position));
            holder.checkBox.setChecked(checked != null && checked);
            // parameter becomes the filter key and value the filter value handed to filterClasses.
            view.setOnClickListener(new OptionClickListener(this, holder, position, screen.parameter, screen.value));
            holder.checkBox.setOnClickListener(new OptionCheckBoxClickListener(this, holder, position, screen.parameter, screen.value));
            return view;
        }
    }

    static class ChooseClassCallback implements ResultCallback<FavoriteClass_Choose> {
        final MyFavoriteClassFragment fragment;

        ChooseClassCallback(MyFavoriteClassFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void callback(FavoriteClass_Choose choose) {
            // Only the field is replaced; an adapter that is already built keeps the list it was
            // given.
            fragment.screens = choose.data.screen;
        }

        @Override
        public void onError(Exception e) {
            // A failed request leaves screens as it was.
            e.printStackTrace();
        }
    }

    /** A first page replaces the classes; with none the blank view shows. */
    static class ClassListCallback implements ResultCallback<MyFavoriteClassListResponse> {
        final MyFavoriteClassFragment fragment;

        ClassListCallback(MyFavoriteClassFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void callback(MyFavoriteClassListResponse response) {
            // Closes the loading dialog opened by filterClasses; the call also runs on plain
            // reloads.
            DialogUtil.dismissDialog();
            fragment.listView.onRefreshComplete();
            // Clearing and refilling keeps the same list object, so NextPageCallback appends to
            // the list this adapter holds.
            fragment.favoriteClasses.clear();
            fragment.favoriteClasses.addAll(response.data);
            fragment.blankView.setVisibility(fragment.favoriteClasses.isEmpty() ? View.VISIBLE : View.GONE);
            // Each first page sets a new adapter. NextPageCallback uses this field, so a next page
            // can be shown only after a first page has loaded.
            fragment.adapter = new MyFavoriteClassAdapter(fragment.getActivity(), fragment.favoriteClasses);
            fragment.listView.setAdapter(fragment.adapter);
        }

        @Override
        public void onError(Exception e) {
            // On failure the current rows stay, and only the dialog and the refresh indicator are
            // ended.
            e.printStackTrace();
            DialogUtil.dismissDialog();
            fragment.listView.onRefreshComplete();
        }
    }

    static class NextPageCallback implements ResultCallback<MyFavoriteClassListResponse> {
        final MyFavoriteClassFragment fragment;

        NextPageCallback(MyFavoriteClassFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void callback(MyFavoriteClassListResponse response) {
            // Appends to the list held by the adapter from the last first page and redraws it; the
            // blank view is not updated here.
            fragment.listView.onLoadingMoreComplete();
            fragment.favoriteClasses.addAll(response.data);
            fragment.adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            fragment.listView.onLoadingMoreComplete();
        }
    }

    /** The filtered first page; the filter is kept so that the list shows it when the page comes back. */
    static class FilteredClassListCallback extends ClassListCallback {
        final String key;
        final String value;

        FilteredClassListCallback(MyFavoriteClassFragment fragment, String key, String value) {
            super(fragment);
            this.key = key;
            this.value = value;
        }

        @Override
        public void callback(MyFavoriteClassListResponse response) {
            // A null key is stored as "" so that onResume's emptiness check treats it as no
            // filter. The filter is stored before super.callback, so it is in place when the new
            // rows show.
            fragment.filterKey = key == null ? "" : key;
            fragment.filterValue = value;
            super.callback(response);
        }
    }
}
