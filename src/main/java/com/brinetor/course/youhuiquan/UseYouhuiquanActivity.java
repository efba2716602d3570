/*
 * Lists the courses or classes a coupon applies to, fetched by one POST whose endpoint depends on
 * the "from" intent extra. onCreate finds the views, loads once and attaches the back-button
 * listener; pull-to-refresh repeats the same request on a new thread. Each response rebuilds the
 * list and adapter. With from "1" the header shows the coupon amount and a recommendation line,
 * otherwise a class-joining line, and an empty result swaps the list for the blank view.
 */
package com.brinetor.course.youhuiquan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.refreshrecyclerview.IRecyclerView;
import com.brinetor.base.widgets.refreshrecyclerview.OnRefreshListener;
import com.brinetor.course.R;
import com.brinetor.course.live.adapter.ClassListAdapter;
import com.brinetor.course.live.bean.ClassItemData;
import com.brinetor.course.live.bean.Recommend_Bean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UseYouhuiquanActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView priceView;
    private TextView describeView;
    private IRecyclerView listView;
    private CustomBlankView emptyView;

    private Recommend_Bean recommendBean;
    private List<ClassItemData> classItems;
    private ClassListAdapter classAdapter;

    private String fee;//优惠额度
    private String couponType = "1";//折扣还是直接优惠

    /**
     * Refresh runs loadCoupons on a plain background thread; exceptions thrown while building the
     * request are only printed.
     */
    public void initRefreshListener() {
        listView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadCoupons();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(this);
    }

    /**
     * Reads the extras on every call, so a refresh repeats the original request. The "from" extra
     * must be present, since a switch on a null String throws NullPointerException.
     */
    protected void loadCoupons() {
        final Intent intent = getIntent();
        String url = "";
        String[][] params = null;
        String from = intent.getStringExtra("from");
        switch (from) {
            // Only "1" sends parameters, the id pair in row 1, and reads fee and type; "2" and any
            // other value use the job-class endpoint with null params.
            case "1":
                url = ApiEndpoints.discountClassUrl;
                params = new String[2][2];
                params[1][0] = "id";
                params[1][1] = intent.getStringExtra("id");
                fee = intent.getStringExtra("fee");
                String type = intent.getStringExtra("type");
                // type is copied only when present, so couponType otherwise keeps its previous
                // value, initially "1".
                if (type != null) {
                    couponType = type;
                }
                break;
            case "2":
                url = ApiEndpoints.discountJobClassUrl;
                break;
            default:
                url = ApiEndpoints.discountJobClassUrl;
                break;
        }
        recommendBean = null;
        new HttpRequest(url).post(AppCtx.getContext(), Recommend_Bean.class, params, new ResultCallback<Recommend_Bean>() {
            @Override
            public void callback(final Recommend_Bean result) {
                listView.setRefreshing(false);
                // The list and adapter are replaced, not appended to, so a refresh shows only the
                // latest response.
                classItems = new ArrayList<>();
                classItems.addAll(result.data);
                classAdapter = new ClassListAdapter(classItems, UseYouhuiquanActivity.this, "coupon_courselist");
                listView.setIAdapter(classAdapter);
                // An empty result hides the list and shows the blank view; priceView is cleared
                // whichever way "from" was set.
                if (classItems.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);

                    if (from.equals("1")) {
                        priceView.setText("");
                        describeView.setText("您的优惠券能购买的课程已售罄");
                    } else {
                        priceView.setText("");
                        describeView.setText("暂时没有能加入的班级");
                    }

                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (from.equals("1")) {
                        // Type "2" shows the fee as a discount, e.g. "8" becomes "8折"; any other
                        // type shows an amount such as "20元".
                        String suffix = couponType.equals("2") ? "折" : "元";
                        priceView.setText(fee+suffix);
                        describeView.setText("优惠券为您推荐以下课程");
                    } else {
                        priceView.setText("");
                        describeView.setText("您可购买以下课程加入相应班级");
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // A failure only ends the refresh indicator; list and header keep their previous
                // contents.
                listView.setRefreshing(false);
                e.printStackTrace();
            }
        });
    }

    @Override
    public void initData() {
        loadCoupons();
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        priceView = (TextView) findViewById(R.id.txt_useyouhuiquan_price);
        describeView = (TextView) findViewById(R.id.txt_useyouhuiquan_describe);
        listView = (IRecyclerView) findViewById(R.id.list_useyouhuiquan);

        emptyView = (CustomBlankView) findViewById(R.id.img_useyouhuiquan_list_empty);
        initRefreshListener();

        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_actionbar_main_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_use_youhuiquan);

        // initView must run before initData, because the request's callback writes to the views it
        // looks up.
        initView();
        initData();
        addListener();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs the analytics session pause with the end of the named page; onResume starts both
        // again.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("UseYouhuiquanActivity");
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("UseYouhuiquanActivity");
    }
}
