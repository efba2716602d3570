/*
 * Shows a pull-to-refresh homework list whose data is fetched with a blocking wait. onResume
 * starts a background thread that ends up in loadData, which sends an asynchronous class-list
 * request and then polls the shared response field until it is filled or five one-second sleeps
 * pass. createContentView builds the view once, and the listeners, item-click handler and callback
 * are each given this fragment so they can reach its views and fields. Tapping the empty-view text
 * opens UseYouhuiquanActivity with a "from" extra of "2".
 */
package com.brinetor.iloveteacher.biz.homework.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.homework.api.HomeworkApi;
import com.brinetor.iloveteacher.biz.homework.model.ClassListResponse;
import com.brinetor.iloveteacher.biz.userInfo.util.BaseFragment;
import com.brinetor.iloveteacher.biz.youhuiquan.UseYouhuiquanActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HomeworkFragment extends BaseFragment {
    SwipeRefreshLayout refreshLayout;
    ListView listView;
    LinearLayout emptyView;
    private TextView emptyText;
    /**
     * Written by the request callback and read by the polling loop in fetchHomeworkList; null
     * means no result has arrived yet.
     */
    ClassListResponse response;
    List<ClassListResponse.DataItem> dataItems;

    public HomeworkFragment() {
    }

    public static HomeworkFragment newInstance() {
        HomeworkFragment fragment = new HomeworkFragment();
        return fragment;
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(getActivity(), R.layout.fragment_homework_list, null);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        listView = (ListView) view.findViewById(R.id.listview_homework);
        emptyView = (LinearLayout) view.findViewById(R.id.emptyview);
        emptyText = (TextView) view.findViewById(R.id.empty_text);

        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(new HomeworkRefreshListener(this));

        listView.setOnItemClickListener(new HomeworkItemClickListener(this));

        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),UseYouhuiquanActivity.class);
                intent.putExtra("from","2");
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    protected Object loadData() {
        return fetchHomeworkList();
    }

    final Object fetchHomeworkList() {
        // Cleared first so that a result from an earlier load does not end the wait at once.
        response = null;
        HomeworkApi.getClassList(getActivity(),
                new HomeworkDataCallback(this));
        // wait at most five seconds for the callback to set the response
        int retryCount = 0;
        while (response == null) {
            SystemClock.sleep(1000);
            retryCount++;
            // If no response comes, the count reaches 5 after the fifth sleep and the method
            // returns null. If it arrives during the second sleep, the loop stops at the next
            // check, about two seconds in.
            if (retryCount == 5) {
                break;
            }
        }
        return response;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeworkFragment");
        MobclickAgent.onResume(getActivity());
        // The load runs on a new thread because fetchHomeworkList sleeps while it waits.
        new Thread(new HomeworkLoader(this)).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeworkFragment");
        MobclickAgent.onPause(getActivity());
    }
}
