/*
 * Shows homework notices in a pull-to-refresh list, filled by a request whose result is waited for
 * by polling. onResume and a pull-down each start a new thread running NotificationLoader, which
 * calls reload and so fetchNotificationList. That method clears the shared response field, sends
 * the request with a NotificationDataCallback, and sleeps in one-second steps until the callback
 * stores the response or five steps pass. The nested classes hold this fragment so they can reach
 * its views and fields.
 */
package com.brinetor.iloveteacher.biz.homework.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.iloveteacher.biz.homework.adapter.HomeworkNotificationAdapter;
import com.brinetor.question.homework.api.HomeworkApi;
import com.brinetor.question.homework.model.HomeworkMsgResponse;
import com.brinetor.iloveteacher.biz.userInfo.util.BaseFragment;
import com.brinetor.course.youhuiquan.UseYouhuiquanActivity;
import com.brinetor.base.widgets.RefreshListView;
import com.umeng.analytics.MobclickAgent;

public class HomeworkNotificationFragment extends BaseFragment {
    SwipeRefreshLayout refreshLayout;
    RefreshListView listView;
    LinearLayout emptyView;
    ImageView emptyImage;
    TextView emptyText;
    /**
     * Shared by the callback, which sets it last, and the polling loop, which stops once it is
     * non-null.
     */
    HomeworkMsgResponse response;

    public HomeworkNotificationFragment() {
    }

    public static HomeworkNotificationFragment newInstance() {
        HomeworkNotificationFragment fragment = new HomeworkNotificationFragment();
        return fragment;
    }


    @Override
    protected View createContentView() {
        View view = View.inflate(getActivity(),
                R.layout.fragment_homework_notification, null);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container_notification);
        listView = (RefreshListView) view.findViewById(R.id.listview_notification);
        emptyView = (LinearLayout) view.findViewById(R.id.emptyview);
        emptyImage = (ImageView) view.findViewById(R.id.imageview_nodata);
        emptyText = (TextView) view.findViewById(R.id.empty_text);

        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(new NotificationRefreshListener(this));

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
        return fetchNotificationList();
    }

    /**
     * The returned result is dropped. When the answer arrives in time, the callback has already
     * applied it to the views, so only that side effect matters here.
     */
    public void reload() {
        fetchNotificationList();
    }

    /**
     * 获取通知列表
     */
    final Object fetchNotificationList() {
        // Reset before the request so the loop waits for this request's answer rather than an
        // older one.
        response = null;
        HomeworkApi.fetchHomeworkMessages(getActivity(), new NotificationDataCallback(this));
        // wait at most five seconds for the callback to set the response
        int retryCount = 0;
        while (response == null) {
            SystemClock.sleep(1000);
            retryCount++;
            // After five sleeps, about five seconds, the loop gives up and the method returns
            // null. The same happens after onError, which never sets response.
            if (retryCount == 5) {
                break;
            }
        }
        return response;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeworkNotificationFragment");
        MobclickAgent.onResume(getActivity());
        // Each resume starts a fresh thread, so the notices load again every time the page comes
        // back into view.
        new Thread(new NotificationLoader(this)).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeworkNotificationFragment");
        MobclickAgent.onPause(getActivity());
    }

    /** Pulling down loads the notices again, off the main thread since the load waits. */
    static class NotificationRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        final HomeworkNotificationFragment fragment;

        NotificationRefreshListener(HomeworkNotificationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh() {
            new Thread(new NotificationLoader(fragment)).start();
        }
    }

    /**
     * Runs reload on whatever thread starts it. onResume and NotificationRefreshListener each give
     * it a new thread.
     */
    static class NotificationLoader implements Runnable {
        final HomeworkNotificationFragment fragment;

        NotificationLoader(HomeworkNotificationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.reload();
        }
    }

    /** The notices fill the list; with none the empty view shows. */
    static class NotificationDataCallback implements ResultCallback<HomeworkMsgResponse> {
        final HomeworkNotificationFragment fragment;

        NotificationDataCallback(HomeworkNotificationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void callback(HomeworkMsgResponse msgResponse) {
            // The spinner is stopped on success here and on failure in onError, so a finished
            // pull-down does not leave it spinning.
            fragment.refreshLayout.setRefreshing(false);
            // A null list and an empty list are treated the same. For example, zero notices shows
            // the empty view and keeps whatever adapter the list already had.
            boolean empty = msgResponse.getData() == null || msgResponse.getData().isEmpty();
            fragment.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            if (!empty) {
                fragment.listView.setAdapter(new HomeworkNotificationAdapter(fragment.getActivity(), msgResponse.getData()));
            }
            // Set after the views are updated, so the polling loop in fetchNotificationList
            // returns only once the list is in place.
            fragment.response = msgResponse;
        }

        @Override
        public void onError(Exception e) {
            // Response stays null here, so the waiting load runs out its five seconds and returns
            // null.
            e.printStackTrace();
            fragment.refreshLayout.setRefreshing(false);
        }
    }
}
