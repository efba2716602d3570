/*
 * Lets the user choose at most one discount coupon from a JSON list sent by the caller, and keeps
 * the activity result in step with that choice. initData parses the "discount" extra and fills
 * resultIntent for the incoming "discountPosition", where a negative value means no coupon. It
 * sets result code 100 at once, so leaving by system back, the back arrow or the confirm button
 * returns the current choice. The adapter constructor sizes the shared checkedStates array and
 * marks the starting row. Each row tap toggles that row, clears the others, redraws the list and
 * rewrites the same result intent. initView must run before initData, because initData sets the
 * adapter on discountListView.
 */
package com.brinetor.course.live.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.course.R;
import com.brinetor.course.live.bean.Discount;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Activity_ChooseYouHuiQuan extends BaseActivity
{
    private ImageView backButton;
    private TextView titleView;
    private String discountJson;
    /**
     * Index of the chosen coupon, or -1 for none. It starts from the caller's value and is read by
     * the adapter constructor, so it must be assigned before the adapter is built.
     */
    private int selectedPosition;
    private List<Discount> discounts;
    private ListView discountListView;
    /**
     * A single intent reused for every setResult call; each tap overwrites its three extras.
     */
    private Intent resultIntent;
    /**
     * Set only by row taps; until the first tap the result carries the values initData wrote.
     */
    private String selectedPrice;
    private TextView confirmButton;
    private String selectedId;
    private MY_YouHuiQuanAdapter discountAdapter;
    /**
     * One flag per coupon with at most one true. It is created by the adapter constructor, so it
     * stays null until initData builds the adapter.
     */
    private boolean[] checkedStates;

    @Override
    public void addListener()
    {
        // Confirm only closes the screen, because the result was already set by initData or by the
        // last tap.
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Activity_ChooseYouHuiQuan.this.finish();
            }
        });
    }

    @Override
    public void initData()
    {
        //获取优惠券数据
        Intent intent = getIntent();
        discountJson = intent.getStringExtra("discount");
        discounts = new Gson().fromJson(discountJson, new TypeToken<List<Discount>>()
        {
        }.getType());
        //上一个页面选中的优惠券位置
        selectedPosition = intent.getIntExtra("discountPosition", 0);
        // The intent is never started; it only serves as the result data returned with code 100.
        resultIntent = new Intent(Activity_ChooseYouHuiQuan.this, Confirmation_order.class);
        // A negative position returns empty values: -1 gives instanceid "", price "0" and
        // discountPosition -1. When the extra is absent the default 0 points at the first coupon.
        if (selectedPosition < 0)
        {
            resultIntent.putExtra("instanceid", "");
            resultIntent.putExtra("price", "0");
            resultIntent.putExtra("discountPosition", selectedPosition);
        }
        else
        {
            // A non-negative incoming position must be a valid index into the parsed list.
            Discount discount = discounts.get(selectedPosition);
            resultIntent.putExtra("instanceid", discount.id);
            resultIntent.putExtra("price", discount.fee);
            resultIntent.putExtra("discountPosition", selectedPosition);
        }
        // Setting the result now means leaving without any tap returns the incoming choice
        // unchanged.
        setResult(100, resultIntent);

        // Must follow the selectedPosition assignment, because the constructor marks that row as
        // checked.
        discountAdapter = new MY_YouHuiQuanAdapter(discounts);
        discountListView.setAdapter(discountAdapter);
    }

    @Override
    public void initView()
    {
        titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleView.setText("选择优惠券");
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Activity_ChooseYouHuiQuan.this.finish();
            }
        });

        confirmButton = (TextView) findViewById(R.id.txt_actionbar_main_setting);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText("确定");
        // TextView.setTextSize(float) takes scaled pixels, so this is 17sp.
        confirmButton.setTextSize(17);

        discountListView = (ListView) findViewById(R.id.lv_chooseyouhuiquan);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_choose_you_hui_quan);
        initView();
        initData();
        addListener();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("Activity_ChooseYouHuiQuan");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("Activity_ChooseYouHuiQuan");
    }

    class MY_YouHuiQuanAdapter extends BaseAdapter
    {
        private List<Discount> discounts;

        public MY_YouHuiQuanAdapter(List<Discount> discountss)
        {
            this.discounts = discountss;
            // size() is called here, so the list must be non-null when the adapter is built; the
            // array length matches the coupon count.
            checkedStates = new boolean[discountss.size()];
            if (selectedPosition >= 0)
            {
                // Marks only the incoming choice, which must be below the list size; a negative
                // position leaves every flag false.
                checkedStates[selectedPosition] = true;
            }
        }



        @Override
        public int getCount()
        {
            return discounts != null ? discounts.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return discounts != null ? discounts.get(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return discounts != null ? position : 0;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            DiscountHolder holder = null;
            View view = null;

            if (convertView == null)
            {
                holder = new DiscountHolder();
                view = View.inflate(Activity_ChooseYouHuiQuan.this, R.layout.course_item_activity_youhuiquan, null);

                holder.priceView = (TextView) view.findViewById(R.id.tv_price);
                holder.canUseView = (TextView) view.findViewById(R.id.tv_canuse);
                holder.container = (LinearLayout) view.findViewById(R.id.ll_main_youhuiquan);
                view.setTag(holder);
            }
            else
            {
                view = convertView;
                holder = (DiscountHolder) view.getTag();
            }

            // Fee and id are copied into finals so the click handler returns this row's values.
            Discount discount = discounts.get(position);
            final String fee = discount.fee;
            final String id = discount.id;
            holder.priceView.setText(fee);
            String description = discount.coupon_description;
            holder.canUseView.setText(description);

            view.setOnClickListener(new View.OnClickListener()
            {

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    // Tapping the selected coupon deselects it and the result becomes empty;
                    // tapping another selects it alone. With row 2 selected, tapping row 2 clears
                    // every flag and sets position -1, while tapping row 0 leaves only
                    // checkedStates[0] true and sets position 0.
                    boolean isAlreadyChecked = checkedStates[position];
                    // 更改之前将所有的都变为取消选中的状态
                    for (int i = 0; i < checkedStates.length; i++) {
                        checkedStates[i] = false;
                    }
                    if (isAlreadyChecked) {
                        selectedPosition = -1;
                        selectedPrice = "0";
                        selectedId = "";

                    } else {
                        checkedStates[position] = true;
                        selectedPosition = position;
                        selectedPrice = fee;
                        selectedId = id;

                    }
                    // Redraws every row so each background follows the new flags.
                    discountAdapter.notifyDataSetChanged();
                    resultIntent.putExtra("instanceid", selectedId);
                    resultIntent.putExtra("price", selectedPrice);
                    resultIntent.putExtra("discountPosition", selectedPosition);
                    // The same intent, with updated extras, is set again so the caller always gets
                    // the latest choice.
                    setResult(100, resultIntent);
                }
            });

            // Both branches set a background, so a recycled row never keeps the look of the row it
            // showed before.
            if (!checkedStates[position]) {
                holder.container.setBackgroundDrawable(getResources().getDrawable(R.drawable.v_available));
            } else {
                holder.container.setBackgroundDrawable(getResources().getDrawable(R.drawable.v_selected));
            }

            return view;
        }

        class DiscountHolder
        {
            TextView canUseView;
            TextView priceView;
            LinearLayout container;
        }

    }
}
