/*
 * Reports a column share to the shareCompleteUrl endpoint. shareCallback sends share_id, type and
 * from as three name-value pairs through HttpRequest. ShareButtonClickReporter listens to the
 * share menu's platform buttons, maps the tapped button's platform tag to a numeric code and
 * reports it as from, together with its own shareId and type.
 */
package com.brinetor.base.utils;

import android.content.Context;
import android.view.View;

import cn.sharesdk.onekeyshare.PlatformListFakeActivity;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brinetor.base.model.ShareCallbackResponse;
import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.net.callback.HttpCallback;
import com.brinetor.base.http.HttpRequest;

import java.util.List;

public class ColumnShareUtil {
	/**
	 * 上报栏目分享结果
	 */
	public static void shareCallback(Context context, String share_id,
			String type, String from, HttpCallback<ShareCallbackResponse> callback) {
		HttpRequest req = new HttpRequest(KnowledgeEndpoints.shareCompleteUrl);
		// Each row is one name-value pair, filled in a fixed order, so row 2 always carries the
		// platform code.
		String[][] params = new String[3][2];
		params[0][0] = "share_id";
		params[0][1] = share_id;
		params[1][0] = "type";
		params[1][1] = type;
		params[2][0] = "from";
		params[2][1] = from;
		req.sendRequest(context, ShareCallbackResponse.class,
				params, callback);
	}

	/**
	 * Reports as soon as a platform button is tapped, before that platform has shared anything.
	 */
	static final class ShareButtonClickReporter implements PlatformListFakeActivity.OnShareButtonClickListener {

		/**
		 * There is no constructor, so whoever creates the listener must set context, shareId and
		 * type first; otherwise shareCallback receives null for them.
		 */
		Context context;
		String shareId;
		String type;

		@Override
		public void onClick(View button, List<Object> platforms) {
			// A tag matching none of the five platforms leaves platformName empty, and the report
			// is still sent. Example: a WechatMoments tag gives from = "2".
			String platformName = "";
			if (button.getTag() instanceof QQ) {
				platformName = "4";// QQ
			} else if (button.getTag() instanceof QZone) {
				platformName = "1";// QQ空间
			} else if (button.getTag() instanceof Wechat) {
				platformName = "5";// 微信
			} else if (button.getTag() instanceof WechatMoments) {
				platformName = "2";// 微信朋友圈
			} else if (button.getTag() instanceof SinaWeibo) {
				platformName = "3";// 新浪微博
			}
			// The response is read into an empty handler and errors are only printed, so a failed
			// report has no visible effect.
			ColumnShareUtil.shareCallback(context,
					shareId, type, platformName,
					new HttpCallback<ShareCallbackResponse>() {

						@Override
						public void callback(ShareCallbackResponse res) {
							handleResponse(res);
						}

						public void handleResponse(ShareCallbackResponse res) {
						}

						@Override
						public void onError(Exception ex) {
							ex.printStackTrace();
						}
					});
		}
	}
}
