/*
 * Adapter for order rows. Each row shows the names, the price prefixed with ￥ and a status label
 * from statusText. The detail, delete and receive buttons each get a listener holding the row's
 * order. The receive button always gets its listener, so visibility alone decides whether it can
 * be tapped.
 */
package com.brinetor.iloveteacher.biz.userInfo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.userInfo.bean.OrderList;

import java.util.List;

/**
 * The rows of an order list: the books, the amount and the delivery state, with the detail and
 * delete buttons, and the receive button while the order is on its way ("20").
 */
public class OrderListAdapter extends BaseAdapter {
    final Context context;
    final List<OrderList.Data> orders;

    public OrderListAdapter(Context context, List<OrderList.Data> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.item_biz_order, null);
        OrderList.Data order = orders.get(position);
        ((TextView) view.findViewById(R.id.order_names)).setText(order.names);
        ((TextView) view.findViewById(R.id.order_money)).setText("￥" + order.prices);
        ((TextView) view.findViewById(R.id.order_status)).setText(statusText(order.fahuostatus));
        view.findViewById(R.id.order_detail).setOnClickListener(new OrderDetailClickListener(this, order));
        view.findViewById(R.id.order_delete).setOnClickListener(new OrderDeleteClickListener(this, order));
        View receive = view.findViewById(R.id.order_receive);
        // Decided again on every bind, so a row recycled from a "20" order hides the button for
        // other orders.
        receive.setVisibility("20".equals(order.fahuostatus) ? View.VISIBLE : View.GONE);
        receive.setOnClickListener(new OrderReceiveClickListener(this, order));
        return view;
    }

    /**
     * Maps "10", "20" and "30" to their labels. Any other value, including null, gives an empty
     * string because equals is called on the literal.
     */
    static String statusText(String status) {
        if ("10".equals(status)) {
            return "待发货";
        } else if ("20".equals(status)) {
            return "待收货";
        } else if ("30".equals(status)) {
            return "已完成";
        }
        return "";
    }
}
