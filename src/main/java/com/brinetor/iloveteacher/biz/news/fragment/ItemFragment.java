/*
 * Fetches a category's news as a list of lists and shows each inner list as one ViewPager page.
 * onCreateView reads the "id" and "sine" arguments, and loadList picks the endpoint from listType
 * and sends categoryId. NewsListCallback stores the result in dataLists, writes the total row
 * count to the header and installs a NewsListHolder, which builds one ListView per page tagged
 * with its page index. NewsItemClickListener opens the detail screen with request code 0x29a. On
 * return, onActivityResult finds the current page by its tag, may drop the returned row from the
 * favourites list, and then refreshes that page.
 */
package com.brinetor.iloveteacher.biz.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.iloveteacher.biz.news.bean.CommenListResponse;
import com.brinetor.iloveteacher.biz.news.bean.CommenListResponseDataItem;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ItemFragment extends Fragment {
    ViewPager viewPager;
    TextView headerText;

    private String categoryId;
    /**
     * Pages of rows from the last successful response. This stays null until NewsListCallback
     * runs, and onActivityResult removes rows from it in place.
     */
    List<List<CommenListResponseDataItem>> dataLists;
    DBQuestionUtils loadingHelper;
    /**
     * Set together with dataLists in the callback, so onActivityResult can use it to tell that a
     * response has arrived.
     */
    NewsListHolder listAdapter;
    // 1 or 2, selects which list is loaded
    private int listType;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onPageStart("ItemFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("ItemFragment");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.fragment_item_aplication, container, false);
        viewPager = (ViewPager) itemView.findViewById(R.id.applicationViewPager);
        headerText = (TextView) itemView.findViewById(R.id.applicationHeadText);

        loadingHelper = new DBQuestionUtils(getActivity());

        // Expects "id" (the category) and "sine" (1 or 2) in the arguments. A fragment created
        // without arguments fails here with a NullPointerException.
        Bundle args = getArguments();
        categoryId = args.getString("id");
        listType = args.getInt("sine");
        // The request starts only after viewPager and headerText are found, because the callback
        // writes to both.
        loadList();

        return itemView;
    }

    /**
     * listType 1 requests monthNewsListUrl and listType 2 requests favNewsListUrl. Both send
     * categoryId under the key "id".
     */
    private void loadList() {
        String url = "";
        if (listType == 1) {
            url = ApiEndpoints.monthNewsListUrl;
        } else if (listType == 2) {
            url = ApiEndpoints.favNewsListUrl;
        }
        HttpRequest request = new HttpRequest(url);
        String[][] params = new String[2][2];
        params[0][0] = "id";
        params[0][1] = categoryId;
        request.execute(getActivity(), CommenListResponse.class, params, new NewsListCallback(this));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shortens counts longer than four characters to whole units of ten thousand. For example,
     * "123456" gives 123456 / 10000 = 12, so "12万", while "9999" stays as it is and null becomes
     * "0". A non-numeric long string throws NumberFormatException.
     */
    final String formatCount(String s) {
        if (s != null) {
            if (s.length() > 4) {
                s = Integer.valueOf(s) / 10000 + "万";
            }
        } else {
            s = "0";
        }
        return s;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 0x29a is the request code NewsItemClickListener uses. The null checks skip results that
        // arrive before the first response has built the pager.
        if (requestCode == 0x29a && listAdapter != null && dataLists != null) {
            int currPage = viewPager.getCurrentItem();
            // instantiateItem tags each page with its boxed index, and findViewWithTag matches
            // tags with equals, so the current page index finds its ListView.
            ListView listView = (ListView) viewPager.findViewWithTag(currPage);
            // Rows are dropped only when listType is 2 and the result sets "delete". The row
            // removed is the one at the "position" index the result carries.
            if (listType == 2 && currPage >= 0) {
                boolean isDelete = data.getBooleanExtra("delete", false);
                if (isDelete) {
                    int position = data.getIntExtra("position", -1);
                    dataLists.get(currPage).remove(position);
                }
            }
            // Redraws the visible page so that the removed row disappears from it.
            if (listView != null) {
                ((NewsListAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /** One list of news per page. */
    static class NewsListHolder extends PagerAdapter {
        /**
         * Page count and page contents are read from fragment.dataLists at call time, so rows
         * removed there show up once the page's list adapter is notified.
         */
        final ItemFragment fragment;

        NewsListHolder(ItemFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            return fragment.dataLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ListView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ListView listView = new ListView(fragment.getActivity());
            listView.setAdapter(new NewsListAdapter(fragment, fragment.dataLists.get(position)));
            // This tag is the page index that onActivityResult searches for.
            listView.setTag(position);
            container.addView(listView);
            return listView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** The month's news lists fill the pages; the header tells how many there are. */
    static class NewsListCallback implements ResultCallback<CommenListResponse> {
        final ItemFragment fragment;

        NewsListCallback(ItemFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void callback(CommenListResponse response) {
            // Each response replaces dataLists and gets a new pager adapter, and a response with
            // null data throws here. The header totals rows across pages: pages of 3 and 5 rows
            // show 共8条.
            fragment.dataLists = response.data.list;
            int count = 0;
            for (List<CommenListResponseDataItem> list : fragment.dataLists) {
                count += list.size();
            }
            fragment.headerText.setText("共" + count + "条");
            fragment.listAdapter = new NewsListHolder(fragment);
            fragment.viewPager.setAdapter(fragment.listAdapter);
        }

        @Override
        public void onError(Exception e) {
            // Errors are only logged. dataLists and listAdapter keep their previous values, which
            // are null on a first load, so onActivityResult then ignores results.
            e.printStackTrace();
        }
    }
}
