/*
 * Lists the coupons the user can apply, either to one item or in general, depending on the "from"
 * Intent extra. onCreate pads the top bar on API 19 and above, finds the views, picks a header
 * image and wires the back button and pull-to-refresh. The list content comes through
 * TextBaseActivity's getPageData hook, which calls fetchRecommend. fetchRecommend sends the coupon
 * request with a RecommendCallback, then polls recommendBean, a field the callback can reach
 * through this activity, for up to eight seconds. When "from" is "1", the item's type, id and fee
 * are also read from the Intent.
 */
package com.brinetor.iloveteacher.biz.youhuiquan;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.app.TextBaseActivity;
import com.brinetor.iloveteacher.biz.Live.Bean.Recommend_Bean;
import com.brinetor.iloveteacher.biz.youhuiquan.adapter.Adapter_List_UseYouhuiquan;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/** 可用优惠券界面 */
public class UseYouhuiquanActivity extends TextBaseActivity implements View.OnClickListener {

    private ImageView backButton;
    TextView firstTab, secondTab;
    SwipeRefreshLayout refreshLayout;
    ListView listView;
    ImageView headerImage;

    /**
     * Result of the coupon request. fetchRecommend clears it before sending and waits for it to
     * become non-null.
     */
    Recommend_Bean recommendBean;
    List<Recommend_Bean.Data> recommendList;
    Adapter_List_UseYouhuiquan adapter;
    /** 从Intent传入的费用 */
    String fee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above the top view is padded down by the status bar height.
        if(Build.VERSION.SDK_INT >= 19)
            applyStatusBarPadding();
        bindViews();
        setHeaderImage();
        bindListeners();
    }

    public void applyStatusBarPadding() {
        ((LinearLayout) findViewById(R.id.uyhq_topView))
                .setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    public void bindViews() {
        backButton = (ImageView) findViewById(R.id.g_iv_top_menu_left);
        firstTab = (TextView) findViewById(R.id.uyhq_first_tv);
        secondTab = (TextView) findViewById(R.id.uyhq_second_tv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.uyhq_swipe_refresh_layout);
        listView = (ListView) findViewById(R.id.uyhq_list_view);
        headerImage = (ImageView) findViewById(R.id.youhuiquan_shuoming_pic);

        // The refresh spinner cycles through these four colors.
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
    }

    public void setHeaderImage() {
        Intent intent = getIntent();
        // Requires the "from" extra, since switching on a null String throws NullPointerException.
        // "1" selects one header image; "2" and any other value share the other.
        switch (intent.getStringExtra("from")) {
            case "1":
                headerImage.setImageResource(R.mipmap.youhuiquan_shouchakecheng);
                break;
            case "2":
                headerImage.setImageResource(R.mipmap.youhuiquan_xuanzjiangyi);
                break;
            default:
                headerImage.setImageResource(R.mipmap.youhuiquan_xuanzjiangyi);
                break;
        }
    }

    public void bindListeners() {
        backButton.setOnClickListener(this);
        // 刷新控件触发事件
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
    }

    @Override
    protected View createHeaderView() {
        return View.inflate(UseYouhuiquanActivity.this, R.layout.listview_header_taocan_detail, null);
    }

    @Override
    protected Object getPageData() {
        return fetchRecommend();
    }

    /**
     * Blocks the calling thread. After sending the request it sleeps one second at a time until
     * recommendBean is set or eight sleeps have passed, then returns whatever is there, which is
     * null on timeout. A reply that arrives after about eight seconds is not returned by this
     * call.
     */
    final Object fetchRecommend() {
        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        String url;
        String[][] parameter;
        // Same "from" precondition as setHeaderImage. Only "1" sends parameters, as name/value
        // rows [["type", type], ["id", id]]. Other values use the general coupon URL with no
        // parameters and leave fee unchanged.
        switch (from) {
            case "1":
                url = ApiUrls.COUPONS_FOR_ITEM_URL;
                parameter = new String[2][2];
                parameter[0][0] = "type";
                parameter[0][1] = intent.getStringExtra("type");
                parameter[1][0] = "id";
                parameter[1][1] = intent.getStringExtra("id");
                fee = intent.getStringExtra("fee");
                break;
            case "2":
                url = ApiUrls.COUPONS_URL;
                parameter = null;
                break;
            default:
                url = ApiUrls.COUPONS_URL;
                parameter = null;
                break;
        }
        // Cleared so that a result left over from an earlier call cannot end the wait below at
        // once.
        recommendBean = null;
        HttpRequest request = new HttpRequest(url);
        request.send(AppCtx.getInstance(), Recommend_Bean.class, parameter,
                new RecommendCallback(this, from));
        int s = 0;
        while(recommendBean == null) {
            SystemClock.sleep(1000);
            s++;
            if(s == 8)
                break;
        }
        return recommendBean;
    }

    /**
     * Only the back button registers this listener, so any other id falls through to the empty
     * default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.g_iv_top_menu_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reports the resume and page start to Umeng; onPause sends the matching pair under the same
     * page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("UseYouhuiquanActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("UseYouhuiquanActivity");
    }
}
