/*
 * Sends the group-buy purchase and lookup requests. Each static method packs its arguments into a
 * String[][] of key/value rows and passes it to HttpRequest, along with the bean class the reply
 * is parsed into and the caller's callback, which receives the result. The three purchase calls
 * (WeChat, Alipay, zero-price) share one parameter layout and use put. The state query uses post,
 * and the group-info call uses put.
 */
package com.brinetor.course.live.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.BaseResponse;
import com.brinetor.base.utils.UserInfo;
import com.brinetor.course.live.bean.AliPay_Bean;
import com.brinetor.course.live.bean.InviteCreate;
import com.brinetor.course.live.bean.InviteState;
import com.brinetor.course.live.bean.Wechat_Bean;

/**
 * 类介绍：拼团的购买流程接口
 */

public class GroupPayApi {
	/**
	 *方法说明：微信支付
	 */
	public static void requestWechatPay(final Context context, String groupId,ResultCallback<Wechat_Bean> appCallback) {
		HttpRequest request = new HttpRequest(ApiEndpoints.courseInvWxpayUrl);
		// Row 0 always carries groupid. Row 1 is filled only when the stored tjuid is non-empty;
		// otherwise both of its entries stay null.
		String[][] params = new String[2][2];
		params[0][0] = "groupid";
		params[0][1] = groupId;
		String tjuid = UserInfo.getInstance().getTjuid();
		if(!TextUtils.isEmpty(tjuid)){
			params[1][0] = "tjuid";
			params[1][1] = tjuid;
		}
		request.put(context, Wechat_Bean.class, params, appCallback);
	}

	/**
	 *方法说明：支付宝支付
	 */
	public static void requestAliPay(final Context context, String groupId,ResultCallback<AliPay_Bean> appCallback) {
		HttpRequest request = new HttpRequest(ApiEndpoints.courseInvAlipayUrl);
		// Same two-row layout as requestWechatPay, differing only in endpoint and reply class.
		String[][] params = new String[2][2];
		params[0][0] = "groupid";
		params[0][1] = groupId;
		String tjuid = UserInfo.getInstance().getTjuid();
		if(!TextUtils.isEmpty(tjuid)){
			params[1][0] = "tjuid";
			params[1][1] = tjuid;
		}
		request.put(context, AliPay_Bean.class, params, appCallback);
	}

	/**
	 *说明:0元购买
	 */
	public static void requestGroupAction(final Context context, String groupId,ResultCallback<BaseResponse> appCallback) {
		HttpRequest request = new HttpRequest(ApiEndpoints.courseInvZeroUrl);
		// Same layout again; a zero-price purchase replies with a plain BaseResponse.
		String[][] params = new String[2][2];
		params[0][0] = "groupid";
		params[0][1] = groupId;
		String tjuid = UserInfo.getInstance().getTjuid();
		if(!TextUtils.isEmpty(tjuid)){
			params[1][0] = "tjuid";
			params[1][1] = tjuid;
		}
		request.put(context, BaseResponse.class, params, appCallback);
	}

	/**
	 *说明:查询拼团状态
	 */
	public static void requestInviteState(final Context context, String class_id,ResultCallback<InviteState> appCallback) {
		HttpRequest request = new HttpRequest(ApiEndpoints.courseInviteStateUrl);
		String[][] params = new String[1][2];
		// The class_id argument is sent under the key groupid, in a single row.
		params[0][0] = "groupid";
		params[0][1] = class_id;
		request.post(context, InviteState.class, params, appCallback);
	}

	/**
	 * 说明:根据课程的id，请求拼团信息
	 */
	public static void requestInvite(final Context context, String classid,ResultCallback<InviteCreate> appCallback) {
			HttpRequest request = new HttpRequest(ApiEndpoints.courseInviteCreateUrl);
			String[][] params = new String[1][2];
			params[0][0] = "classid";
			params[0][1] = classid;
			request.put(context, InviteCreate.class, params, appCallback);
	}



}
