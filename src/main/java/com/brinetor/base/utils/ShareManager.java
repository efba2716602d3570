/*
 * Fetches share templates from the server, opens ShareActivity with them, pushes the chosen
 * content to QQ, Qzone, WeChat or Weibo through their SDKs, and reports finished shares back to
 * the server. A typical flow starts with shareColumnContent, shareNewsContent or
 * shareContentWithTitle. Each shows a loading dialog, sends the type and id with a PUT, then
 * dismisses the dialog and launches ShareActivity with the returned payload. The platform methods
 * take a ShareParams built from that payload, and reportShare records the result. The class has no
 * fields of its own: the WeChat methods share the static AppCtx.wxApi, and the QQ methods build a
 * fresh Tencent instance on each call. Server replies and SDK listeners arrive through callbacks,
 * so every public method returns before its work finishes.
 */
package com.brinetor.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.model.Column_Share_Bean;
import com.brinetor.base.model.ShareCallbackResponse;
import com.brinetor.base.model.ShareParams;
import com.brinetor.base.model.SharePlatform;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.model.Share_Bean;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.view.ShareActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class ShareManager {
    /**
     * Lazy singleton through a holder class: the JVM creates ShareManagerHolder, and with it the
     * instance, on the first call, and class initialization ensures only one instance even when
     * the first calls come at the same time.
     */
    public static ShareManager getInstance() {
        return ShareManagerHolder.INSTANCE;
    }

    private ShareManager() {
    }

    private static final class ShareManagerHolder {
        private static final ShareManager INSTANCE = new ShareManager();
    }

    /**
     * Builds the Weibo text payload: the description is copied into both d and g, and the share
     * url becomes actionUrl; title and pic are not used.
     */
    private TextObject buildTextObject(ShareParams shareData) {
        TextObject object = new TextObject();
        object.d = shareData.desc;
        object.g = shareData.desc;
        object.actionUrl = shareData.url;
        return object;
    }

    /**
     * Reports a finished column share to the knowledge endpoint, with the id as share_id,
     * getRealType() as type and the platform as from. The reply is only logged and failures are
     * only printed, so the caller never learns the outcome.
     */
    public void columnCallback(final Context context, String id
            , ShareType shareType, SharePlatform sharePlatform) {
        HttpRequest request = new HttpRequest(KnowledgeEndpoints.shareCompleteUrl);
        request.put(context, ShareCallbackResponse.class, new String[][]{
                {"share_id", id}, {"type", shareType.getRealType()}
                , {"from", sharePlatform.getPlatform()}
        }, new ResultCallback<ShareCallbackResponse>() {
            @Override
            public void callback(ShareCallbackResponse response) {
                Log.i("columnShareCallback", "success");
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void reportShare(final Context context, String id
            , ShareType shareType, SharePlatform sharePlatform) {
        // Column_Column, Column_Class and Column_News go through columnCallback, which uses its
        // own field names and getRealType(). Every other type falls through to the practice
        // callback, which sends id, getType() and channel. The return stops a column share from
        // being reported to both endpoints.
        if (shareType.equals(ShareType.Column_Column)
                || shareType.equals(ShareType.Column_Class)
                || shareType.equals(ShareType.Column_News)) {
            columnCallback(context, id, shareType, sharePlatform);
            return;
        }
        HttpRequest request = new HttpRequest(ApiEndpoints.practiceShareCallbackUrl);
        request.put(context, ShareCallbackResponse.class, new String[][]{
               { "id", id}, {"type", shareType.getType()}, {"channel", sharePlatform.getPlatform()}
        }, new ResultCallback<ShareCallbackResponse>() {
            @Override
            public void callback(ShareCallbackResponse response) {
                Log.i("callback", "success");
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Shows a loading dialog, asks the knowledge share endpoint for this id and type, and on
     * success starts ShareActivity with response.data. The dialog is dismissed on both success and
     * error. On error the user stays where they were, with only a printed stack trace.
     */
    public void shareColumnContent(final Context context, final String id
            , final ShareType shareType) {
        DialogUtil.showLoadingDialog(context, "正在加载");
        HttpRequest request = new HttpRequest(KnowledgeEndpoints.shareUrl);
        request.put(context, Column_Share_Bean.class, new String[][]{
                {"type", shareType.getRealType()}, {"id", id}, {null, null}
        }, new ResultCallback<Column_Share_Bean>() {
            @Override
            public void callback(Column_Share_Bean response) {
                DialogUtil.dismissDialog();
                Intent intent = ShareActivity.createShareIntent(context,
                        id, response.data, shareType);
                context.startActivity(intent);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismissDialog();
            }
        });
    }

    /**
     * Sends the same request as shareNewsContent but shows no dialog and starts no activity: the
     * caller's callback gets the Share_Bean directly and must handle both success and error
     * itself.
     */
    public void fetchShareBean(final Context context, final String id
            , final ShareType shareType
            , final ResultCallback<Share_Bean> appCallback) {
        HttpRequest request = new HttpRequest(ApiEndpoints.practiceShareTemplateUrl);
        request.put(context, Share_Bean.class, new String[][]{
                {"type", shareType.getType()}, {"id", id}, {null, null}
        }, appCallback);
    }

    /**
     * Requests the practice share template and opens ShareActivity with response.result. Unlike
     * shareColumnContent, it reads result rather than data and sends getType() rather than
     * getRealType().
     */
    public void shareNewsContent(final Context context, final String id , final ShareType shareType) {
        DialogUtil.showLoadingDialog(context, "正在加载");
        HttpRequest request = new HttpRequest(ApiEndpoints.practiceShareTemplateUrl);
        request.put(context, Share_Bean.class, new String[][]{
                {"type", shareType.getType()}, {"id", id}, {null, null}
        }, new ResultCallback<Share_Bean>() {
            @Override
            public void callback(Share_Bean response) {
                DialogUtil.dismissDialog();
                Intent intent = ShareActivity.createShareIntent(
                        context, id, response.result, shareType);
                context.startActivity(intent);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismissDialog();
            }
        });
    }

    /**
     * Variant of shareNewsContent that sends the title in place of the {null, null} row used by
     * the other template requests.
     */
    public void shareContentWithTitle(final Context context, final String id
            , final ShareType shareType, final String title) {
        DialogUtil.showLoadingDialog(context, "正在加载");
        HttpRequest request = new HttpRequest(ApiEndpoints.practiceShareTemplateUrl);
        request.put(context, Share_Bean.class, new String[][]{
                {"type", shareType.getType()}, {"id", id}, {"title", title}
        }, new ResultCallback<Share_Bean>() {
            @Override
            public void callback(Share_Bean response) {
                DialogUtil.dismissDialog();
                Intent intent = ShareActivity.createShareIntent(
                        context, id, response.result, shareType);
                context.startActivity(intent);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismissDialog();
            }
        });
    }

    /**
     * Shares a link card to QQ: the Bundle carries title, summary, target url, image url and app
     * name, and the Tencent call runs on a new thread. context must be an Activity because it is
     * cast for shareToQQ. The listener shows a toast for completion, error or cancel; on error it
     * also logs the error detail and message.
     */
    public void shareToQQ(final Context context, ShareParams shareData) {
        final Tencent tencent;
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", AppCtx.getInstance());

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareData.title);
        params.putString("summary", shareData.desc);
        params.putString("targetUrl", shareData.url);
        params.putString("imageUrl",
                shareData.pic);
        params.putString("appName", "我爱教师");
        params.putInt("cflag", 2);

        new Thread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQQ((Activity) context, params, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(UiError uiError) {
                        Log.e("===", uiError.errorDetail + "," + uiError.errorMessage);
                        Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();

    }

    /**
     * Qzone variant: req_type goes in as a String rather than an int, and the single picture url
     * is wrapped in an ArrayList under imageUrl. There is no app name or cflag, and error details
     * are not logged.
     */
    public void shareToQzone(final Context context, ShareParams shareData) {
        final Tencent tencent;
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", AppCtx.getInstance());

        final Bundle params = new Bundle();
        params.putString("req_type",
                String.valueOf(1));
        params.putString("title", shareData.title);
        params.putString("summary", shareData.desc);
        params.putString("targetUrl", shareData.url);
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(shareData.pic);
        params.putStringArrayList("imageUrl", imageUrls);
        new Thread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQzone((Activity) context, params, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(UiError uiError) {
                        Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }

    /**
     * Blocks the calling thread until Glide decodes the image at url, center-cropped to 150 by 150
     * pixels, so it must run off the main thread. Both WeChat methods call it from their worker
     * thread. Returns null if loading fails or the wait is interrupted.
     */
    private Bitmap loadThumbnail(Context context, String url) {
        try {
            FutureTarget<Bitmap> target = Glide.with(context).
                    asBitmap().load(url).centerCrop().into(150, 150);
            Bitmap bitmap = target.get();
            return bitmap;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
    // 生成 transaction
    private String makeTransactionId(final String type) {
        // Returns the current time in milliseconds, prefixed with type when type is not null. For
        // example, "webpage" at 12345 ms gives "webpage12345", and null gives "12345". Two calls
        // with the same type in the same millisecond give the same id.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Shares a webpage card to a WeChat chat. The install check runs on the caller's thread and
     * returns early with a message. The message is built on a new thread because loadThumbnail
     * blocks. An exception from sendReq becomes a failure message; success is not reported here.
     */
    public void shareToWeChatSession(final Context context, final ShareParams shareParams) {
        if (!AppCtx.wxApi.isWXAppInstalled()) {
            ToastUtils.showMessage(context, "您还未安装微信客户端");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareParams.url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareParams.title;
                msg.description = shareParams.desc;
                Bitmap bitmap = loadThumbnail(context, shareParams.pic);
                msg.setThumbImage(bitmap);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = makeTransactionId("webpage");
                req.message = msg;
                req.scene = 0;
                try {
                    AppCtx.wxApi.sendReq(req);
                } catch (Exception e) {
                    ToastUtils.showMessage(context, "微信分享失败");
                }
            }
        }).start();
    }

    /**
     * Same as shareToWeChatSession except that req.scene is 1 instead of 0; a change to one
     * usually belongs in both.
     */
    public void shareToWeChatTimeline(final Context context, final ShareParams shareParams) {
        if (!AppCtx.wxApi.isWXAppInstalled()) {
            ToastUtils.showMessage(context, "您还未安装微信客户端");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareParams.url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareParams.title;
                msg.description = shareParams.desc;
                Bitmap bitmap = loadThumbnail(context, shareParams.pic);
                msg.setThumbImage(bitmap);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = makeTransactionId("webpage");
                req.message = msg;
                req.scene = 1;
                try {
                    AppCtx.wxApi.sendReq(req);
                } catch (Exception e) {
                    ToastUtils.showMessage(context, "微信分享失败");
                }
            }
        }).start();
    }

    /**
     * Posts a text-only Weibo message through the caller's IWBAPI. The context argument is not
     * used, and no title or picture is attached.
     */
    public void shareToWeibo(final Context context, ShareParams shareData,
                             IWBAPI iwbapi) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = buildTextObject(shareData);
        iwbapi.shareMessage(message, false);
    }

}
