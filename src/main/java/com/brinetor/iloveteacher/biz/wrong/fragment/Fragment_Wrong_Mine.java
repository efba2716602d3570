/*
 * Fragment showing the user's own wrong-question list, with a switch for automatic removal.
 * createContentView inflates the layout, sets the switch and tip text from the UserSession flag,
 * and wires the pull-to-refresh and load-more listeners. loadData runs fetchWrongList, which
 * starts an asynchronous WrongApi request and then blocks, polling once a second until
 * wrongQuestion becomes non-null or the wait runs out. loadNextPage advances the shared page
 * counter and requests with a separate callback, and onResume starts a background thread running
 * MineResumeRunnable.
 */
package com.brinetor.iloveteacher.biz.wrong.fragment;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.biz.userInfo.util.BaseFragment;
import com.brinetor.iloveteacher.biz.wrong.adapter.MineAdapter;
import com.brinetor.iloveteacher.biz.wrong.api.WrongApi;
import com.brinetor.iloveteacher.biz.wrong.model.WrongQuestion;
import com.brinetor.iloveteacher.biz.wrong.model.WrongQuestionItem;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.brinetor.iloveteacher.common.widgets.RefreshListView;
import com.brinetor.iloveteacher.common.widgets.SlideSwitch;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Wrong_Mine extends BaseFragment {
    SwipeRefreshLayout refreshLayout;
    RefreshListView listView;
    MineAdapter wrongAdapter;
    /**
     * One-based page number sent to the API; loadNextPage increments it before requesting, so the
     * first load-more asks for page 2.
     */
    int page = 1;
    List<WrongQuestionItem> items = new ArrayList();
    WrongQuestion wrongQuestion;
    private SlideSwitch slideSwitch;
    TextView tipText;
    ImageView emptyImage;

    @Override
    protected View createContentView() {
        View inflate = View.inflate(getActivity(), R.layout.fragment_wrong_mine, null);
        this.slideSwitch = (SlideSwitch) inflate.findViewById(R.id.slideSwitch);
        this.refreshLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.refresh_layout);
        this.listView = (RefreshListView) inflate.findViewById(R.id.listview);
        this.tipText = (TextView) inflate.findViewById(R.id.tipText);
        this.emptyImage = (ImageView) inflate.findViewById(R.id.Image_wrong_empty);
        this.refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        UserSession session = AppCtx.getInstance().getUserSession();
        // The switch position and tip text reflect the session's auto-remove setting at the moment
        // the view is built.
        boolean isAutoRemove = session.isAutoRemove();
        this.slideSwitch.setState(isAutoRemove);
        if (isAutoRemove) {
            this.tipText.setText("答对后自动移除错题");
        } else {
            this.tipText.setText("已关闭自动移除错题");
        }
        // SlideSwitchListener is given both this fragment and the same session object read above.
        this.slideSwitch.setSlideListener(new SlideSwitchListener(this, session));
        bindListeners();
        return inflate;
    }

    @Override
    protected Object loadData() {
        return fetchWrongList();
    }

    private void bindListeners() {
        this.refreshLayout.setOnRefreshListener(new RefreshCallback(this));
        this.listView.setOnRefreshingListener(new RefreshingCallback(this));
    }

    final Object fetchWrongList() {
        // Cleared first so the loop below waits only for this request's result, not a value left
        // by an earlier call.
        this.wrongQuestion = null;
        WrongApi.fetchMineList(getActivity(), String.valueOf(this.page), new MineLoadCallback(this));
        // Poll for the callback's result, giving up after eight seconds.
        int i = 0;
        // With no result, i2 counts 1 to 8 and the break fires right after the eighth sleep, so
        // the method returns null after about eight seconds. A result arriving mid-sleep is only
        // seen at the next check, so the return can lag by up to a second.
        while (this.wrongQuestion == null) {
            SystemClock.sleep(1000);
            int i2 = i + 1;
            if (i2 == 8) {
                break;
            }
            i = i2;
        }
        // Null here means nothing arrived within the wait.
        return this.wrongQuestion;
    }

    final void loadNextPage() {
        int i = this.page + 1;
        this.page = i;
        // A separate callback handles this page and nothing here waits for it; page stays advanced
        // whatever the request's outcome.
        WrongApi.fetchMineList(getActivity(), String.valueOf(i), new MineNextPageCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Fragment_Wrong_Mine");
        MobclickAgent.onResume(getActivity());
        // A fresh thread is started on every resume, so quick repeated resumes can leave several
        // running at once.
        new Thread(new MineResumeRunnable(this)).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("Fragment_Wrong_Mine");
    }
}
