package com.brinetor.base.utils;

import android.content.Context;

import com.brinetor.base.model.ShareCallbackResponse;
import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.net.callback.HttpCallback;
import com.brinetor.base.http.HttpRequest;

public class ColumnShareUtil {
	/**
	 * 上报栏目分享结果
	 */
	public static void shareCallback(Context context, String share_id,
			String type, String from, HttpCallback<ShareCallbackResponse> callback) {
		// Each params row is a name/value pair, sent as share_id, type and from.
		HttpRequest req = new HttpRequest(KnowledgeEndpoints.shareCompleteUrl);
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

}
