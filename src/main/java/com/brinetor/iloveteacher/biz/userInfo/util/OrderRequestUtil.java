/*
 * Static helpers that each build one HttpRequest for an order endpoint and pass the typed reply to
 * the caller's ResultCallback. Listing and detail both post to ApiEndpoints.orderUrl and parse an
 * OrderList. Status change and deletion both send a put to ApiEndpoints.updateOrderUrl and parse a
 * simpleResponse_bean. Parameters go as name/value pairs in a String[][], and nothing is kept
 * between calls.
 */
package com.brinetor.iloveteacher.biz.userInfo.util;

import android.content.Context;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.simpleResponse_bean;
import com.brinetor.iloveteacher.biz.userInfo.bean.OrderList;

/**
 * The book-order requests of the order screens. A change of an order (received, deleted) is
 * announced with the ORDER_CHANGED broadcast, so every order list loads again.
 */
public class OrderRequestUtil {

    public static final String ORDER_CHANGED = "com.brinetor.iloveteacher.biz.ORDER_CHANGED";

    /** One page of the orders in a delivery state ("0" for all of them). */
    public static void loadOrders(Context context, String status, int page, ResultCallback<OrderList> callback) {
        // The page number is sent as a decimal string, and express_status carries the state
        // filter.
        new HttpRequest(ApiEndpoints.orderUrl).post(context, OrderList.class,
                new String[][]{{"page", String.valueOf(page)}, {"express_status", status}}, callback);
    }

    public static void getOrderInfo(Context context, String orderId, String productType, ResultCallback<OrderList> callback) {
        new HttpRequest(ApiEndpoints.orderUrl).post(context, OrderList.class,
                new String[][]{{"orderid", orderId}, {"product_type", productType}}, callback);
    }

    public static void updateOrderStatus(Context context, String orderId, String status, String productType,
                                         ResultCallback<simpleResponse_bean> callback) {
        // The new state is sent in fahuostatus, the same field that OrderList.Data reports back.
        new HttpRequest(ApiEndpoints.updateOrderUrl).put(context, simpleResponse_bean.class,
                new String[][]{{"orderid", orderId}, {"fahuostatus", status}, {"product_type", productType}}, callback);
    }

    public static void deleteOrder(Context context, String orderId, String productType,
                                   ResultCallback<simpleResponse_bean> callback) {
        // Deletion reuses the update endpoint and is told apart by the delete=1 pair rather than
        // by a status value.
        new HttpRequest(ApiEndpoints.updateOrderUrl).put(context, simpleResponse_bean.class,
                new String[][]{{"orderid", orderId}, {"delete", "1"}, {"product_type", productType}}, callback);
    }
}
