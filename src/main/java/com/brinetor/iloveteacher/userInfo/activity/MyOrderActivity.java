/*
 * Shows the user's orders, but onCreate only inflates the layout and calls the empty initView,
 * initData and addListener hooks. The file also contains a private list adapter. It inflates an
 * order row and caches the row's text views in a ViewHolder stored as the row's tag. It treats a
 * null data list as an empty list.
 */
package com.brinetor.iloveteacher.userInfo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.iloveteacher.R;

import java.util.ArrayList;

/**
 * @ 功 能：我的订单
 */

public class MyOrderActivity extends BaseActivity {

    @Override
    public void addListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initView();
        initData();
        addListener();
    }


    /**
     * An adapter over an untyped list of rows; a null list is treated as empty rather than causing
     * a failure.
     */
    private class OrderAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<Object> data;

        public OrderAdapter(Context context, ArrayList<Object> data) {
            this.context = context;
            this.data = data;
        }

        /**
         * Returns zero rows for a null list, so the list shows nothing instead of throwing.
         */
        public int getCount() {
            if (data != null) {
                return data.size();
            } else {
                return 0;
            }
        }

        /**
         * Only the null list is guarded; an out-of-range position still throws from ArrayList.get.
         */
        public Object getItem(int position) {
            if (data != null) {
                return data.get(position);
            } else {
                return null;
            }
        }

        /**
         * The row id is simply the position.
         */
        public long getItemId(int position) {
            if (data != null) {
                return position;
            } else {
                return 0;
            }
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // New rows are inflated and their nine text views are looked up once. Recycled rows
            // get the holder back from the tag, which avoids repeating findViewById while
            // scrolling.
            if (convertView == null) {
                // Inflated with no parent, so the layout parameters declared on the row's root
                // element are not applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
                viewHolder = new ViewHolder();
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
                viewHolder.payTimeText = (TextView) convertView
                        .findViewById(R.id.pay_time);
                viewHolder.priceText = (TextView) convertView.findViewById(R.id.price);
                viewHolder.orderNumberText = (TextView) convertView
                        .findViewById(R.id.order_number);
                viewHolder.orderStateText = (TextView) convertView
                        .findViewById(R.id.order_state);
                viewHolder.seeClassText = (TextView) convertView
                        .findViewById(R.id.see_class);
                viewHolder.seeLogisticsText = (TextView) convertView
                        .findViewById(R.id.see_logistics);
                viewHolder.joinQqGroupText = (TextView) convertView
                        .findViewById(R.id.join_qq_group);
                viewHolder.refundText = (TextView) convertView.findViewById(R.id.refund);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            return convertView;
        }

        /**
         * One field for each text view in the order row layout, filled when the row is first
         * inflated.
         */
        class ViewHolder {
            TextView titleText;
            TextView payTimeText;
            TextView priceText;
            TextView orderNumberText;
            TextView orderStateText;
            TextView seeClassText;
            TextView seeLogisticsText;
            TextView joinQqGroupText;
            TextView refundText;
        }
    }
}
