/*
 * Lets the user pick at most one discount from a list passed in as JSON and keeps the activity's
 * result in step with that choice. initData builds resultIntent from the incoming discountPosition
 * and sets it as the result straight away, so leaving by back or confirm, which both only finish,
 * still returns a result. Each row click toggles its entry in checked, updates selectedPosition,
 * selectedPrice and selectedId, refreshes the adapter and rewrites the same resultIntent under
 * result code 100.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.Live.Bean.IsPay_Bean$Data$Discount;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.ThemeHelper;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Activity_ChooseYouHuiQuan
        extends BaseActivity {
    private ImageView backButton;
    private TextView confirmButton;
    private ListView listView;
    private List<IsPay_Bean$Data$Discount> discounts;
    private String discountJson;
    /**
     * Index of the chosen discount, -1 when none; it indexes both discounts and checked.
     */
    int selectedPosition;
    private TextView titleView;
    Intent resultIntent;
    String selectedPrice;
    String selectedId;
    YouHuiQuanAdapter adapter;
    int initialPosition;
    /**
     * One flag per row, indexed by position; after any row click at most one of them is true.
     */
    boolean[] checked;

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Activity_ChooseYouHuiQuan");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Activity_ChooseYouHuiQuan");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_youhuiquan);
        // setview and initView run before initData, which needs listView, and addListener runs
        // last because it uses confirmButton found in initView.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            setview();
        }
        initView();
        initData();
        addListener();
    }

    @Override
    public void setview() {
        LinearLayout heard_layout = (LinearLayout) findViewById(R.id.header_layout);
        heard_layout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initView() {
        this.titleView = (TextView) findViewById(R.id.lefttitle);
        this.titleView.setText("选择优惠券");
        this.backButton = ((ImageView) findViewById(R.id.img_back_btn));

        backButton.setOnClickListener(new BackClickListener(this));
        this.confirmButton = ((TextView) findViewById(R.id.tv_classify_right));
        this.confirmButton.setVisibility(View.VISIBLE);
        this.confirmButton.setText("确定");
        this.confirmButton.setTextSize(17);
        this.listView = ((ListView) findViewById(R.id.youhuiquanList));

        ThemeHelper helper = new ThemeHelper(this);
        if(helper!=null){
            initialPosition=helper.getMode();
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        this.discountJson = intent.getStringExtra("discount");

        this.discounts =new Gson().fromJson(discountJson,new DiscountListType(this).getType());
        // Defaults to 0, so without the extra the first discount is preselected.
        this.selectedPosition = intent.getIntExtra("discountPosition",0);
        this.resultIntent = new Intent(this, Confirmation_order.class);
        // A negative position means no discount: empty instanceid and price "0", the same values a
        // deselecting click writes. With position 1, discounts.get(1).instanceid and its fee are
        // sent instead.
        if (selectedPosition<0) {
            resultIntent.putExtra("instanceid", "");
            resultIntent.putExtra("price", "0");
            resultIntent.putExtra("discountPosition", selectedPosition);
        } else {
            IsPay_Bean$Data$Discount discount = discounts.get(selectedPosition);
            resultIntent.putExtra("instanceid", discount.instanceid);
            resultIntent.putExtra("price", discount.fee);
            resultIntent.putExtra("discountPosition", selectedPosition);
        }
        // Set before any click so closing the screen unchanged still returns the incoming choice
        // under result code 100.
        setResult(100,resultIntent);
        this.adapter = new YouHuiQuanAdapter(this, discounts);
        this.listView.setAdapter(adapter);
    }

    @Override
    public void addListener() {
        this.confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    static class BackClickListener implements View.OnClickListener {
       final  Activity_ChooseYouHuiQuan activity;

        BackClickListener(Activity_ChooseYouHuiQuan activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            activity.finish();
        }
    }

    static class ConfirmClickListener implements View.OnClickListener {
       final  Activity_ChooseYouHuiQuan activity;

        ConfirmClickListener(Activity_ChooseYouHuiQuan activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            // Only finishes; the result was already set in initData or by the latest row click.
            activity.finish();
        }
    }

    static class DiscountItemClickListener implements View.OnClickListener {
       final  YouHuiQuanAdapter adapter;

        final  String price;

        final  String id;

        final  int position;


        DiscountItemClickListener(YouHuiQuanAdapter adapter, int position, String price, String id) {
            this.adapter = adapter;
            this.position = position;
            this.price = price;
            this.id = id;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onClick(View v) {
            // Read before the loop clears every flag, so it records whether this row was the
            // selected one.
            boolean checked = adapter.activity.checked[position];
            //选中、全部改为没有选中
            for (int s = 0; s < adapter.activity.checked.length; s++) {
                adapter.activity.checked[s] = false;
            }
            // Tapping the checked row clears the choice, tapping another row moves it. With flags
            // false,true,false, tapping row 1 leaves all false and position -1, while tapping row
            // 2 gives false,true becoming false,false,true and position 2.
            if (checked) {
                adapter.activity.selectedPosition = -1;
                adapter.activity.selectedPrice = "0";
                adapter.activity.selectedId = "";
            } else {
                adapter.activity.checked[position] = true;
                adapter.activity.selectedPosition=position;
                adapter.activity.selectedPrice =price ;
                adapter.activity.selectedId =id;
            }

            // Notifies the activity's adapter so the list is redrawn after the flags change.
            adapter.activity.adapter.notifyDataSetChanged();
            //把选中的金额  id  还有选中的位置传回去
            adapter.activity.resultIntent.putExtra("instanceid",adapter.activity.selectedId);
            adapter.activity.resultIntent.putExtra("price",adapter.activity.selectedPrice);
            adapter.activity.resultIntent.putExtra("discountPosition", adapter.activity.selectedPosition);
            // The same resultIntent instance is updated in place and set again, so the latest
            // click decides the returned result.
            adapter.activity.setResult(100,adapter.activity.resultIntent);

        }
    }
}
