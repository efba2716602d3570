/*
 * Builds and reports third-party shares through ShareSDK. The two fetch methods request a share
 * template from practiceShareTemplateUrl and pass its title, image, description and URL to
 * showShareMenu, which opens the OnekeyShare menu. shareFromH5 instead shares straight to one
 * platform chosen by a numeric code. Both paths report to practiceShareCallbackUrl through
 * shareCallback with a channel code. The menu reports when a platform button is tapped, and the
 * direct path reports only when the platform signals completion through createShareListener.
 */
package com.brinetor.base.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brinetor.base.R;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.model.ShareCallbackResponse;
import com.brinetor.base.model.Share_Bean;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.net.callback.HttpCallback;
import com.brinetor.base.http.HttpRequest;

import java.util.HashMap;
import java.util.List;

public class ShareUtil {

	/**
	 * Works like fetchAndShare but also sends title as a third pair. The template's result fields,
	 * not this title argument, become the menu's title, image, text and link.
	 */
	public static void fetchAndShareWithTitle(final Context context,
			final String id, final String type,final String title) {
		HttpRequest req = new HttpRequest(ApiEndpoints.practiceShareTemplateUrl);
		String[][] params = new String[3][2];
		params[0][0] = "type";
		params[0][1] = type;
		params[1][0] = "id";
		params[1][1] = id;
		params[2][0] = "title";
		params[2][1] = title;
		req.sendRequest(context, Share_Bean.class, params,
				new HttpCallback<Share_Bean>() {
					@Override
					public void callback(Share_Bean shareBean) {
						handleShareInfo(shareBean);
					}

					public void handleShareInfo(Share_Bean shareBean) {
						// Assumes shareBean and shareBean.result are non-null. The dialog is dismissed only
						// after the menu has been shown.
						String share_title = shareBean.result.title;
						String share_image_url = shareBean.result.pic;
						String share_content = shareBean.result.desc;
						String share_url = shareBean.result.url;
						showShareMenu(context, share_title, share_url,
								share_content, share_image_url, id, type);
						// Both the success and error paths call DialogUtil.dismissDialog, so a
						// dialog shown before the request is closed either way.
						DialogUtil.dismissDialog();
					}

					@Override
					public void onError(Exception ex) {
						ex.printStackTrace();
						DialogUtil.dismissDialog();
					}
				});
	}

	public static void fetchAndShare(final Context context,
			final String id, final String type) {
		HttpRequest req = new HttpRequest(ApiEndpoints.practiceShareTemplateUrl);
		// 第三行参数留空
		String[][] params = new String[3][2];
		params[0][0] = "type";
		params[0][1] = type;
		params[1][0] = "id";
		params[1][1] = id;
		// Only two rows are filled, so the third pair is sent as two nulls.
		req.sendRequest(context, Share_Bean.class, params,
				new HttpCallback<Share_Bean>() {
					@Override
					public void callback(Share_Bean shareBean) {
						handleShareInfo(shareBean);
					}

					public void handleShareInfo(Share_Bean shareBean) {
						String share_title = shareBean.result.title;
						String share_image_url = shareBean.result.pic;
						String share_content = shareBean.result.desc;
						String share_url = shareBean.result.url;
						showShareMenu(context, share_title, share_url,
								share_content, share_image_url, id, type);
						DialogUtil.dismissDialog();
					}

					@Override
					public void onError(Exception ex) {
						ex.printStackTrace();
						DialogUtil.dismissDialog();
					}
				});
	}

	/**
	 * 显示分享菜单
	 * 
	 * @param context
	 * @param share_title
	 * @param share_url
	 * @param share_content
	 * @param share_image_url
	 * @param id
	 * @param type
	 */
	public static void showShareMenu(final Context context,
			String share_title, String share_url, String share_content,
			String share_image_url, final String id, final String type) {
		// ShareSDK is initialised on every call, before the menu is built.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(share_title);
		// One URL serves as the title link, the target link and the site link, and the site name
		// comes from the app_name string.
		oks.setTitleUrl(share_url);
		oks.setText(share_content);
		oks.setUrl(share_url);
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(share_url);
		oks.setImageUrl(share_image_url);
		// The report is sent when the user taps a platform button, whether or not the share later
		// succeeds or is cancelled. The channel code is taken from the button's tag.
		oks.setOnShareButtonClickListener(new PlatformListFakeActivity.OnShareButtonClickListener() {

			@Override
			public void onClick(View button, List<Object> platforms) {
				String platformName = "";
				// Example: a tap on the QQ button sends channel "4" together with the id and type
				// given to showShareMenu.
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
				shareCallback(context, id,
						type, platformName,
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
		});
		oks.show(context);
		// This listener only logs errors and cancellations and does nothing on completion, because
		// the menu path has already reported at click time.
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				Log.e("share_onError", throwable.toString());
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> result) {
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Log.e("share_onCancel", "i=" + action);
			}
		});
	}
	
	/**
	 * 分享回调接口<br/>
	 * 
	 * 
	 * @param content_id
	 *            : 内容ID
	 * @param channel
	 *            : 1:qqkj ; 2:wxpyq ; 3:sina ; 4:qq ;5:wx
	 */
	public static void shareCallback(
			Context context,
			String content_id,
			String online_type,
			String channel,
			HttpCallback<ShareCallbackResponse> callback) {
		// content_id is sent under the name id and online_type under the name type.
		HttpRequest req = new HttpRequest(
				ApiEndpoints.practiceShareCallbackUrl);
		String[][] params = new String[3][2];
		params[0] = new String[] { "id", content_id };
		params[1] = new String[] { "type", online_type };
		params[2] = new String[] { "channel", channel };
		req.sendRequest(context, ShareCallbackResponse.class,
				params, callback);
	}
	
	
	/**
	 * Shares directly to one platform without showing the menu. It uses the application context
	 * from AppCtx, so it needs no activity. The report goes out only if the platform calls
	 * onComplete on the listener built by createShareListener.
	 */
	public static void shareFromH5(String shareTitle, String shareurl,
			String content, String imgurl, final String id, final String type, final String platform) {
		final Context context = AppCtx.getContext();

		ShareSDK.initSDK(context);
		Log.e("shareByH5", "shareurl=="+shareurl);
		Log.e("shareByH5", "content=="+content);
		Log.e("shareByH5", "imgurl=="+imgurl);
		Log.e("shareByH5", "title=="+shareTitle);

		// platform: 1 QQ, 2 QZone, 3 WeChat, 4 Moments, 5 Weibo. This numbering differs from the
		// channel codes on shareCallback. A null platform throws NullPointerException, and any
		// other value shares nothing.
		switch (platform) {
		case "1":
			// QQ and QZone take the link as both title URL and site URL and use the app name as
			// the site.
			QQ.ShareParams qq_params = new QQ.ShareParams();
			qq_params.setText(content);
			qq_params.setTitle(shareTitle);
			qq_params.setImageUrl(imgurl);
			qq_params.setSite(context.getString(R.string.app_name));
			qq_params.setSiteUrl(shareurl);
			qq_params.setTitleUrl(shareurl);

			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			// Each case passes createShareListener the channel code for its own platform. Example:
			// platform "1" (QQ) reports channel "4", and platform "3" (WeChat) reports "5".
			qq.setPlatformActionListener(createShareListener(context, id, type, "4"));
			qq.share(qq_params);
			break;
		case "2":

			QZone.ShareParams qzone_params = new QZone.ShareParams();
			qzone_params.setText(content);
			qzone_params.setTitle(shareTitle);
			qzone_params.setImageUrl(imgurl);
			qzone_params.setSite(context.getString(R.string.app_name));
			qzone_params.setSiteUrl(shareurl);
			qzone_params.setTitleUrl(shareurl);

			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(createShareListener(context, id, type, "1"));
			qzone.share(qzone_params);
			break;
		case "3":

			Wechat.ShareParams wx_params = new Wechat.ShareParams();
			wx_params.setText(content);
			wx_params.setImageUrl(imgurl);
			wx_params.setTitle(shareTitle);
			wx_params.setUrl(shareurl);
			// WeChat, Moments and Weibo take the link through setUrl with share type SHARE_WEBPAGE
			// instead of the title and site URLs used by QQ and QZone.
			wx_params.setShareType(Platform.SHARE_WEBPAGE);

			Platform wx = ShareSDK.getPlatform(Wechat.NAME);
			wx.setPlatformActionListener(createShareListener(context, id, type, "5"));
			wx.share(wx_params);
			break;
		case "4":
			WechatMoments.ShareParams pyq_params = new WechatMoments.ShareParams();
			pyq_params.setText(content);
			pyq_params.setImageUrl(imgurl);
			pyq_params.setTitle(shareTitle);
			pyq_params.setUrl(shareurl);
			pyq_params.setShareType(Platform.SHARE_WEBPAGE);
			Platform mWechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
			mWechatMoments.setPlatformActionListener(createShareListener(context, id, type, "2"));
			mWechatMoments.share(pyq_params);
			break;
		case "5":
			SinaWeibo.ShareParams sina_params = new SinaWeibo.ShareParams();
			sina_params.setText(content);
			sina_params.setImageUrl(imgurl);
			sina_params.setUrl(shareurl);
			sina_params.setTitle(shareTitle);
			sina_params.setShareType(Platform.SHARE_WEBPAGE);
			Platform mSinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			mSinaWeibo.setPlatformActionListener(createShareListener(context, id, type, "3"));

			mSinaWeibo.share(sina_params);
			break;
		}


	}
	
	/**
	 * The channel parameter receives the platform's channel code (see shareCallback), and that
	 * string is sent as the channel.
	 */
	static PlatformActionListener createShareListener(final Context context,
													  final String id, final String type,final String channel) {
		// Each call returns a new listener that captures its own id, type and channel, so one
		// platform's listener never reports another's code.
		return new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				// Only completion is reported. onError and onCancel are empty, so a failed or
				// cancelled direct share sends nothing.
				shareCallback(context, id, type, channel, new HttpCallback<ShareCallbackResponse>() {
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

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}

		};
	}

}
