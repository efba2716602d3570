/*
 * Posts paged order-list and order-detail requests to one endpoint, parsing replies into OrderList
 * or OrderDetail. It also filters a fetched list down to the entries that carry a shipping status.
 */
package com.brinetor.course.live.utils;

import android.content.Context;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.course.live.bean.OrderDetail;
import com.brinetor.course.live.bean.OrderList;

import java.util.ArrayList;
import java.util.List;

public class OrderApi {

    public static final String DEFAULT_ORDER_TYPE = "0";

    public static void loadOrderList(Context context, String type, int page_num, ResultCallback<OrderList> callback) {
        HttpRequest request = new HttpRequest(ApiEndpoints.orderUrl);
        String[][] params = new String[2][2];
        params[0][0] = "page";
        // The page number is sent as text, so page 3 becomes "3".
        params[0][1] = page_num + "";
        params[1][0] = "express_status";
        params[1][1] = type;
        request.post(context, OrderList.class, params, callback);
    }

    public static void loadOrderDetail(Context context, String order_id, String product_type, ResultCallback<OrderDetail> appCallback) {
        // Same endpoint as loadOrderList; only the parameter keys and the reply class differ.
        HttpRequest request = new HttpRequest(ApiEndpoints.orderUrl);
        String[][] params = new String[2][2];
        params[0][0] = "orderid";
        params[0][1] = order_id;
        params[1][0] = "product_type";
        params[1][1] = product_type;
        request.post(context, OrderDetail.class, params, appCallback);
    }

    public static List<OrderList.Data> convertOrders(List<OrderList.Data> datas) {
        List<OrderList.Data> shippedData = new ArrayList<>();
        // Builds a new list in the original order without modifying the input; a null input list
        // throws NullPointerException.
        for (OrderList.Data data : datas) {
            if (data.getFahuostatus() == null) continue;
            shippedData.add(data);
        }
        return shippedData;
    }
}
