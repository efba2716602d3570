/*
 * Lets the user pick at most one discount coupon from a list passed in as JSON, and hands the
 * choice back to the caller as an activity result. initData parses the list and rebuilds the
 * result for the position the caller had already selected. It calls setResult before any tap, so
 * leaving through the back arrow, the confirm text or system back still returns a complete answer.
 * Each row tap goes through DiscountItemClickListener, which rewrites the shared selection fields
 * and the same resultIntent, then sets the result again.
 */
package com.brinetor.iloveteacher.biz.Live;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.Live.Bean.IsPay_Bean$Data$Discount;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Activity_ChooseYouHuiQuan extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private ListView discountListView;
    private TextView confirmButton;

    private String discountJson;
    private List<IsPay_Bean$Data$Discount> discounts;


    /**
     * One flag per coupon row, read and cleared by the row click listener; after any tap at most
     * one entry is true.
     */
    boolean[] checkedStates;
    String selectedInstanceId;
    String selectedPrice;
    DiscountAdapter adapter;
    /**
     * Index of the chosen coupon, or -1 when none is chosen; it starts from the caller's
     * "discountPosition" extra.
     */
    int selectedPosition;
    /**
     * A single intent reused for every result, so later putExtra calls overwrite the same three
     * keys instead of adding new ones.
     */
    Intent resultIntent;

    @Override
    public void onResume() {
        super.onResume();
        //统计时长
        MobclickAgent.onPageStart("Activity_ChooseYouHuiQuan");
    }

    @Override
    public void onPause() {
        super.onPause();
        //统计时长
        MobclickAgent.onPageEnd("Activity_ChooseYouHuiQuan");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseyouhuiquan);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setview();
        }
        initView();
        initData();
        addListener();

    }

    @Override
    public void setview() {
        LinearLayout rl_color = (LinearLayout) findViewById(R.id.ll_color);

        rl_color.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.left_title_TV);
        titleView.setText("选择优惠券");
        backButton = (ImageView) findViewById(R.id.left_title_back);
        backButton.setOnClickListener(new BackClickListener(this));
        confirmButton = (TextView) findViewById(R.id.right_title_TV);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText("确定");
        confirmButton.setTextSize(17);
        discountListView = (ListView) findViewById(R.id.lv_discount);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The coupon list arrives as a JSON array string and becomes a typed list through the
        // token type from DiscountListType.
        discountJson = intent.getStringExtra("discount");
        Gson gson = new Gson();
        discounts = gson.fromJson(discountJson, new DiscountListType(this).getType());
        // Defaults to 0, so a caller that sends no position gets the first coupon preselected; a
        // negative value means no coupon.
        selectedPosition = intent.getIntExtra("discountPosition", 0 );

        Log.e("===", discounts.toString());

        // Built and registered with setResult here, before any user action, so finishing at once
        // still returns the preselected coupon with result code 100.
        resultIntent = new Intent(Activity_ChooseYouHuiQuan.this, Confirmation_order.class);

        // A negative position means no coupon: empty id and price "0", for example after the -1
        // written by a deselect tap.
        if (selectedPosition < 0){
            resultIntent.putExtra("instanceid", "");
            resultIntent.putExtra("price", "0");
            resultIntent.putExtra("discountPosition", selectedPosition);
        }else{
            // Otherwise the position must be a valid index into discounts, or get throws
            // IndexOutOfBoundsException.
            IsPay_Bean$Data$Discount discount = discounts.get(selectedPosition);
            resultIntent.putExtra("instanceid", discount.instanceid);
            resultIntent.putExtra("price", discount.fee);
            resultIntent.putExtra("discountPosition", selectedPosition);

        }

        // 返回到结算页面
        setResult(100, resultIntent);

        // The adapter receives the same list object that initData parsed into discounts.
        adapter = new DiscountAdapter(Activity_ChooseYouHuiQuan.this, discounts);

        discountListView.setAdapter(adapter);

    }

    @Override
    public void addListener() {

        // Confirm only finishes, because initData or the latest row tap has already set the
        // result, so nothing is computed here.
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

    }

    /**
     * The back arrow also just finishes, which returns whatever result is current rather than a
     * cancellation.
     */
    static class BackClickListener implements View.OnClickListener {
        final Activity_ChooseYouHuiQuan activity;

        BackClickListener(Activity_ChooseYouHuiQuan quan) {
            activity = quan;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    static class ConfirmClickListener implements View.OnClickListener {
        final Activity_ChooseYouHuiQuan activity;

        ConfirmClickListener(Activity_ChooseYouHuiQuan quan) {
            activity = quan;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * Created per row with that row's position, price and id; it reaches the activity's shared
     * state through adapter.activity.
     */
    static class DiscountItemClickListener implements View.OnClickListener {
        final DiscountAdapter adapter;
        final int position;
        final String price;
        final String instanceId;

        DiscountItemClickListener(DiscountAdapter discountAdapter, int itemPosition, String itemPrice, String itemInstanceId) {
            adapter = discountAdapter;
            position = itemPosition;
            price = itemPrice;
            instanceId = itemInstanceId;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onClick(View v) {
            // Read before the loop clears every flag, so tapping the already-checked row turns
            // into a deselect.
            boolean isCheck = adapter.activity.checkedStates[position];
            for (int i = 0; i < adapter.activity.checkedStates.length; i++) {
                adapter.activity.checkedStates[i] = false;
            }
            // With row 2 checked, tapping row 2 clears everything and stores -1, "0" and "".
            // Tapping row 1 instead unchecks row 2 and checks row 1 with its own price and id.
            if (isCheck) {
                adapter.activity.selectedPosition = -1;
                adapter.activity.selectedPrice = "0";
                adapter.activity.selectedInstanceId = "";
            } else {
                adapter.activity.checkedStates[position] = true;
                adapter.activity.selectedPosition = position;
                adapter.activity.selectedPrice = price;
                adapter.activity.selectedInstanceId = instanceId;
            }
            // Redraws the rows so the checkmarks match checkedStates before the result is
            // rewritten.
            adapter.activity.adapter.notifyDataSetChanged();

            // Uses the same three keys as initData, so the caller reads one format whether or not
            // the user tapped a row.
            adapter.activity.resultIntent.putExtra("instanceid", adapter.activity.selectedInstanceId);
            adapter.activity.resultIntent.putExtra("price", adapter.activity.selectedPrice);
            adapter.activity.resultIntent.putExtra("discountPosition", adapter.activity.selectedPosition);

            // 返回到结算页面
            adapter.activity.setResult(100, adapter.activity.resultIntent);
        }
    }

}
