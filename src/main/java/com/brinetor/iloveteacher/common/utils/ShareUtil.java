/*
 * Sends share requests to the server and opens the third-party share panel. submitShare,
 * recordShare and requestShare post type and id to the share template endpoint, and submitShare
 * also adds a title. shareToPlatforms shows the one-key share panel. When a platform button is
 * tapped, it reports that choice through shareCallback to the share callback endpoint.
 */
package com.brinetor.iloveteacher.common.utils;

import android.content.Context;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.common.model.ShareCallbackResponse;
import com.brinetor.iloveteacher.common.model.Share_Bean;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.net.callback.HttpCallback;
import com.brinetor.base.http.HttpRequest;

import java.util.List;

public class ShareUtil {

	public static void submitShare(Context context, String id, String type,
			String title) {
		HttpRequest request = new HttpRequest(ApiEndpoints.practiceShareTemplateUrl);
		// Each row is a name and value pair sent as a request parameter, in this order.
		String[][] params = new String[3][2];
		params[0][0] = "type";
		params[0][1] = type;
		params[1][0] = "id";
		params[1][1] = id;
		params[2][0] = "title";
		params[2][1] = title;
		request.send(context, Share_Bean.class, params, new SubmitShareCallback(context, id, type));
	}

	/**
	 * Same request as submitShare, but without a title. The response goes to RecordShareCallback.
	 */
	public static void recordShare(Context context, String id, String type) {
		HttpRequest request = new HttpRequest(ApiEndpoints.practiceShareTemplateUrl);
		String[][] params = new String[3][2];
		params[0][0] = "type";
		params[0][1] = type;
		params[1][0] = "id";
		params[1][1] = id;
		request.send(context, Share_Bean.class, params, new RecordShareCallback(context, id, type));
	}

	/**
	 * Same parameters as recordShare, but the caller supplies the callback and decides what to do
	 * with the returned Share_Bean.
	 */
	public static void requestShare(Context context, String id, String type,
			HttpCallback<Share_Bean> callback) {
		HttpRequest request = new HttpRequest(ApiEndpoints.practiceShareTemplateUrl);
		String[][] params = new String[3][2];
		params[0][0] = "type";
		params[0][1] = type;
		params[1][0] = "id";
		params[1][1] = id;
		request.send(context, Share_Bean.class, params, callback);
	}

	public static void shareToPlatforms(final Context context, String title,
			String url, String content, String imagePath,
			final String resourceId, final String type) {
		// The SDK is initialised before the panel is built. One url serves as the title link, the
		// shared link and the site link, and the site name comes from the app name resource.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(content);
		oks.setUrl(url);
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.setImageUrl(imagePath);
		oks.setOnShareButtonClickListener(new PlatformListFakeActivity.OnShareButtonClickListener() {
			@Override
			public void onClick(View v, List<Object> shareData) {
				// Maps the tapped platform, which is held in the button's tag, to the channel code
				// sent to the callback endpoint. A tag of any other type leaves the code empty,
				// and that empty code is still reported.
				String platform = "";
				if (v.getTag() instanceof QQ) {
					platform = "4";
				} else if (v.getTag() instanceof QZone) {
					platform = "1";
				} else if (v.getTag() instanceof Wechat) {
					platform = "5";
				} else if (v.getTag() instanceof WechatMoments) {
					platform = "2";
				} else if (v.getTag() instanceof SinaWeibo) {
					platform = "3";
				}
				// The report's result and errors are both ignored, so the outcome of the report
				// has no effect on the share.
				ShareUtil.shareCallback(context, resourceId, type, platform,
						new HttpCallback<ShareCallbackResponse>() {

							@Override
							public void onResponse(ShareCallbackResponse result) {

							}

							@Override
							public void onError(String errorMessage) {

							}

						});
			}
		});
		oks.show(context);
	}

	/**
	 * Reports which channel a resource was shared to. The caller's callback receives the parsed
	 * ShareCallbackResponse.
	 */
	public static void shareCallback(Context context, String id, String type,
			String platform, HttpCallback<ShareCallbackResponse> callback) {
		HttpRequest request = new HttpRequest(ApiEndpoints.practiceShareCallbackUrl);
		String[][] params = new String[3][2];
		params[0][0] = "id";
		params[0][1] = id;
		params[1][0] = "type";
		params[1][1] = type;
		params[2][0] = "channel";
		params[2][1] = platform;
		request.send(context, ShareCallbackResponse.class, params, callback);
	}

}
