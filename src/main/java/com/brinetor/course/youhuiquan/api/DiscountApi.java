/*
 * Static helpers that post a coupon query through HttpRequest and hand the parsed response to the
 * caller's ResultCallback. Both send one form field, "until", which the fragments fill with a
 * starting value or with the last loaded coupon's id to page through results. The two differ only
 * in endpoint and response class.
 */
package com.brinetor.course.youhuiquan.api;

import android.content.Context;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.course.youhuiquan.model.MyDiscountResponse;
import com.brinetor.course.youhuiquan.model.UsedDiscountResponse;

public class DiscountApi {
    public static void getMyDiscounts(Context context, String until, ResultCallback<MyDiscountResponse> appCallback){
        HttpRequest request = new HttpRequest(ApiEndpoints.discountMyUrl);
        // The two-dimensional array is a list of name/value pairs, here the single pair
        // until=value.
        request.post(context, MyDiscountResponse.class, new String[][]{{"until",until}},appCallback);
    }

    public static void getUsedDiscounts(Context context,String until,ResultCallback<UsedDiscountResponse> appCallback){
        HttpRequest request=new HttpRequest(ApiEndpoints.discountMyUsedUrl);
        request.post(context,UsedDiscountResponse.class,new String[][]{{"until",until}},appCallback);
    }
}
