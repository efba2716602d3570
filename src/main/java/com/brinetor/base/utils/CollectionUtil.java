/*
 * Sends a cancel-payment request for a live order type. It logs the device's OS release, model and
 * manufacturer, then issues an HttpRequest.put to the live cancel-pay endpoint with one parameter.
 * Any error's stack trace is printed, and the response body is not read.
 */
package com.brinetor.base.utils;

import android.content.Context;
import android.util.Log;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.simpleResponse_bean;

public class CollectionUtil {

	public static String stringA,stringB,stringC,stringD,stringE,stringF,stringG,stringH,stringI,stringJ,stringK,stringL,stringM,stringN,stringO,stringP;
	
	public static void onClick(final Context context,String ordertype) {
		
		
		String brand = android.os.Build.BRAND;
		String muModel = android.os.Build.MODEL;
		Log.e("999", "系统版本号:" + android.os.Build.VERSION.RELEASE + "###" + "手机型号:" +muModel + "###" + "手机厂商"  + brand );
		
		HttpRequest request = new HttpRequest(ApiEndpoints.liveCancelPayUrl);
		// Parameters are rows of {name, value}, and the single row carries type=ordertype.
		String[][] params = new String[1][2];
		params[0][0] = "type";
		params[0][1] = ordertype;
		request.put(context, simpleResponse_bean.class, params,
				new ResultCallback<simpleResponse_bean>() {
					@Override
					public void onError(Exception e) {
						e.printStackTrace();
					}

					@Override
					public void callback(simpleResponse_bean resp) {
						
					}
				});
	}
}
