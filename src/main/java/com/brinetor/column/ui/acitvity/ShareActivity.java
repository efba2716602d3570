/*
 * Shows a sheet of share targets for one column or class and, on a tap, runs a two-request share
 * flow. onCreate turns the intent extras into the shareId and shareType fields, which every click
 * handler reads later. A tap shows a loading dialog and asks the server for the share title,
 * picture, text and link. The reply is handed to one ShareSDK platform, WeChat friends, WeChat
 * Moments or Sina Weibo, as a webpage share. When that platform reports completion, shareCallback
 * tells the server and closes the activity.
 */
package com.brinetor.column.ui.acitvity;

import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brinetor.base.model.Column_Share_Bean;
import com.brinetor.base.model.ShareCallbackResponse;
import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.net.callback.HttpCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.column.R;

import java.util.HashMap;

public class ShareActivity extends AppCompatActivity {
    /**
     * Both ids come from intent extras and default to 0, which is read as "not given".
     */
    private int columnId,classId;
    private Context context;
    /**
     * Set once in onCreate and read by every click handler: "1" for a column, "2" for a class,
     * sent along with shareId as strings.
     */
    private String shareType;
    private int shareId;
    private  LinearLayout wechatLayout,wechatMomentsLayout,sinaLayout;
    private TextView cancelText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.column_activity_share);
        // Kept in a field so the anonymous click handlers can pass it into the request and share
        // calls.
        context=this;
        columnId=getIntent().getIntExtra("column_id",0);
        classId=getIntent().getIntExtra("class_id",0);
        // Example: column_id 12 with no class_id gives shareId 12 and type "1". class_id 7 alone
        // gives 7 and "2". With neither extra, the second check runs last, so shareId is 0 and the
        // type is "1". With both set, neither branch runs: shareId stays 0 and shareType stays
        // null.
        if (columnId==0){
            shareId=classId;
            shareType="2";//class_id 对应类型2
        }
        if (classId==0){
            shareId=columnId;
            shareType="1";//column_id 对应类型1
        }
        // initViews must run before setListeners, because the listeners are attached to the views
        // it looks up.
        initViews();
        setListeners();
    }
    public void initViews() {
          cancelText= (TextView) findViewById(R.id.tv_cancleshare);
          wechatLayout= (LinearLayout) findViewById(R.id.ll_wechat);
           wechatMomentsLayout= (LinearLayout) findViewById(R.id.ll_wechatment);
        sinaLayout= (LinearLayout) findViewById(R.id.ll_sina);
    }
    public void setListeners() {
        // Each platform button opens the loading dialog before its request. Only
        // requestShareData's success or error handler closes it again.
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showLoading(ShareActivity.this,"努力加载中...");
                requestShareData(context,shareId+"",shareType,"4");//分享给微信好友请求的参数,4代表微信
            }
        });
        wechatMomentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showLoading(ShareActivity.this,"努力加载中...");
                requestShareData(context,shareId+"",shareType,"5");//分享到朋友圈请求的参数,5代表朋友圈
            }
        });
        sinaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showLoading(ShareActivity.this,"努力加载中...");
                requestShareData(context,shareId+"",shareType,"6");//分享到新浪微博请求的参数,6代表新浪微博
            }
        });
        // Cancel closes the sheet without any request, and the exit animation in onDestroy still
        // runs.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   ShareActivity.this.finish();
            }
        });
    }

    /**
     * 获取分享数据
     */
    public void requestShareData(final Context context, final String shareId, final String shareType, final String shareplatform) {
        // Sends the share type and id to the share endpoint, then chooses the platform from the
        // shareplatform code once the metadata arrives.
        HttpRequest request = new HttpRequest(KnowledgeEndpoints.shareUrl);
        String[][] params = new String[3][2];
        params[0][0] = "type";
        params[0][1] = shareType;
        params[1][0] = "id";
        params[1][1] = shareId;
        // The response is cast to Column_Share_Bean, and its data object must carry the title,
        // pic, desc and url used for the share.
        request.sendRequest(context, Column_Share_Bean.class, params, new HttpCallback() {
            @Override
            public void callback(Object response) {
                handleShareData((Column_Share_Bean) response);
            }

            public void handleShareData(Column_Share_Bean bean) {
                // The dialog is closed before the platform share starts, so it never stays on
                // screen behind the platform's own UI.
                DialogUtil.dismiss();
                String shareTitle=bean.data.title;
                String sharePic=bean.data.pic;
                String shareText=bean.data.desc;
                String shareUrl=bean.data.url;
                // Only "4" and "5" are checked explicitly; any other code, including "6", goes to
                // Sina Weibo.
                if (shareplatform.equals("4")){
                    shareToWechat(context,shareTitle,shareUrl,shareText,sharePic,shareId,shareType);
                }else if (shareplatform.equals("5")){
                    shareToWechatMoments(context,shareTitle,shareUrl,shareText,sharePic,shareId,shareType);
                }else {
                    shareToSinaWeibo(context,shareTitle,shareUrl,shareText,sharePic,shareId,shareType);
                }

            }

            @Override
            public void onError(Exception e) {
                // On failure the dialog is closed and no share starts. The activity stays open, so
                // the user can tap again.
                e.printStackTrace();
                DialogUtil.dismiss();
            }
        });
    }

    /**
     * 分享到微信好友
     */
    public void shareToWechat(final Context context, String title, String url, String text, String pic, final String shareId, final String shareType) {
        // Sets the SDK up, builds a webpage share from the server data, and attaches the listener
        // before share() so completion reaches shareCallback.
        ShareSDK.initSDK(context);
        Wechat.ShareParams wechatsp = new Wechat.ShareParams();
        wechatsp.setText(text);
        wechatsp.setImageUrl(pic);
        wechatsp.setTitle(title);
        wechatsp.setUrl(url);
        wechatsp.setShareType(Platform.SHARE_WEBPAGE);

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Reports the finished share to the server, with Wechat.NAME as the "from" value.
                shareCallback(context,shareId,shareType,Wechat.NAME, new HttpCallback() {
                    @Override
                    public void callback(Object response) {
                        handleShareCallback((ShareCallbackResponse) response);
                    }

                    // The server's reply is not used. Only request errors are printed.
                    public void handleShareCallback(ShareCallbackResponse response) {
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            // A failed or cancelled share does nothing here, and the activity stays open, because
            // finish() is only reached through shareCallback.
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        wechat.share(wechatsp);
    }

    /**
     * 分享到朋友圈
     */
    public void shareToWechatMoments(final Context context, String title, String url, String text, String pic, final String shareId, final String shareType) {
        // Same flow as shareToWechat, but with the WechatMoments share params and platform, and
        // WechatMoments.NAME reported as the source.
        ShareSDK.initSDK(context);
        WechatMoments.ShareParams wechatsp = new WechatMoments.ShareParams();
        wechatsp.setText(text);
        wechatsp.setImageUrl(pic);
        wechatsp.setTitle(title);
        wechatsp.setUrl(url);
        wechatsp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                shareCallback(context,shareId,shareType,WechatMoments.NAME, new HttpCallback() {
                    @Override
                    public void callback(Object response) {
                        handleShareCallback((ShareCallbackResponse) response);
                    }

                    public void handleShareCallback(ShareCallbackResponse response) {
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        wechatMoments.share(wechatsp);
    }

    /**
     * 分享到新浪微博
     */
    public void shareToSinaWeibo(final Context context, String title, String url, String text, String pic, final String shareId, final String shareType) {
        // Same flow as the WeChat methods, for Sina Weibo. The setters' order has no effect
        // because share() reads them all afterwards.
        ShareSDK.initSDK(context);
        SinaWeibo.ShareParams wechatsp = new SinaWeibo.ShareParams();
        wechatsp.setText(text);
        wechatsp.setImageUrl(pic);
        wechatsp.setUrl(url);
        wechatsp.setTitle(title);
        wechatsp.setShareType(Platform.SHARE_WEBPAGE);
        Platform sinaweibo = ShareSDK.getPlatform(SinaWeibo.NAME );
        sinaweibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                shareCallback(context,shareId,shareType,SinaWeibo.NAME, new HttpCallback() {
                    @Override
                    public void callback(Object response) {
                        handleShareCallback((ShareCallbackResponse) response);
                    }

                    public void handleShareCallback(ShareCallbackResponse response) {
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        sinaweibo.share(wechatsp);
    }

    /**
     * 分享成功给服务器发送回调
     */
    public void shareCallback(Context context, String share_id, String type, String from,
                              HttpCallback<ShareCallbackResponse> callback) {
        // Posts share_id, type and from to the share-complete endpoint. The caller's callback
        // receives the reply.
        HttpRequest request = new HttpRequest(KnowledgeEndpoints.shareCompleteUrl);
        request.sendRequest(context, ShareCallbackResponse.class, new String[][]{{"share_id", share_id},{"type",type}, {"from", from}}, callback);
        // The activity closes right after the request is sent, without waiting for the server's
        // answer.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Applies the exit animation when the activity closes, whether it was closed by cancel or
        // after a share.
        overridePendingTransition(R.anim.anim_no, R.anim.activity_bottom_out);
    }
}
