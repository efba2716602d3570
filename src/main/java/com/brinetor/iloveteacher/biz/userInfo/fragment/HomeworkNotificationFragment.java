/*
 * Loads notifications through HomeworkRequests into a pull-to-refresh list that has an empty-state
 * layout. initView inflates the view and sets the list's refresh and load-more listeners, each
 * bound to this fragment. initData requests the notifications with a callback bound to the
 * fragment. Each resume starts HomeworkRefreshTask on a new thread, and analytics page timing runs
 * from onResume to onPause.
 */
package com.brinetor.iloveteacher.biz.userInfo.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.homework.adapter.HomeworkNotificationAdapter;
import com.brinetor.iloveteacher.biz.homework.api.HomeworkRequests;
import com.brinetor.iloveteacher.biz.userInfo.util.BaseFragment;
import com.brinetor.course.youhuiquan.UseYouhuiquanActivity;
import com.brinetor.iloveteacher.common.widgets.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class HomeworkNotificationFragment extends BaseFragment {
    PullToRefreshListView listView;
    Handler handler = new HomeworkNotificationHandler(this);
    HomeworkNotificationAdapter adapter;
    TextView emptyText;
    LinearLayout emptyLayout;

    @Override
    protected View initView() {
        // The layout and the list come from raw numeric resource ids, while the empty views use
        // named R ids.
        View view = View.inflate(getActivity(), 2130968711, null);
        listView = (PullToRefreshListView) view.findViewById(2131624394);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        listView.setOnPullToRefreshListener(new HomeworkPullToRefreshListener(this));
        listView.setOnRefreshingListener(new HomeworkRefreshingListener(this));
        // Tapping the empty-state text opens UseYouhuiquanActivity with the extra "from" set to
        // "2".
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UseYouhuiquanActivity.class);
                intent.putExtra("from","2");
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        HomeworkRequests.loadNotifications(getActivity(), new HomeworkNotificationCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here pairs with the page end in onPause, so the page is timed only while
        // the fragment is resumed.
        MobclickAgent.onPageStart("HomeworkNotificationFragment");
        MobclickAgent.onResume(getActivity());
        // A Thread can be started only once, so each resume builds a new one and the task runs off
        // the main thread.
        new Thread(new HomeworkRefreshTask(this)).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeworkNotificationFragment");
        MobclickAgent.onPause(getActivity());
    }
}
