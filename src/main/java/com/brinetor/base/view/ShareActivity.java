/*
 * Shows a share sheet for a ShareParams payload and sends it to WeChat, Weibo, QQ or QZone through
 * ShareManager. Each share is reported with its id and ShareType. Callers build the launch intent
 * with one of the static factories, all of which delegate to createShareIntentFull. initData reads
 * those extras back and, when a target platform is given, shares immediately without waiting for a
 * tap. A Weibo share keeps the activity open until the Weibo SDK reports back through
 * onActivityResult and the WbShareCallback methods; the other shares, copy-link and cancel close
 * it at once.
 */
package com.brinetor.base.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brinetor.base.R;
import com.brinetor.base.model.ShareParams;
import com.brinetor.base.model.SharePlatform;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.utils.MiniProgramShareUtil;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.ToastUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sobot.chat.utils.LogUtils;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener, WbShareCallback {

    private ShareParams data;
    private String shareId;
    /**
     * wechatminikey makes the WeChat tile send a mini-program card, and copyUrl turns the Weibo
     * tile into a copy-link action; both default to false.
     */
    private boolean wechatminikey, copyUrl;
    /**
     * Platform to share to as soon as the activity opens; SharePlatform.None means waiting for the
     * user to pick a tile.
     */
    private SharePlatform omkey;
    private ShareType shareType;

    private IWBAPI mWeiboShareAPI;

    /**
     * Sets the mini-program and copy-link options, with no automatic target platform.
     */
    public static Intent createShareIntentWithOptions(Context context, String id, ShareParams data, ShareType type,
                                                      boolean wechatmini, boolean copyUrl) {
        return createShareIntentFull(context, id, data, type, wechatmini, copyUrl, SharePlatform.None);
    }

    /**
     * Opens straight into a share to omkey, with both tile options turned off.
     */
    public static Intent createShareIntentWithPlatform(Context context, String id, ShareParams data, ShareType type, SharePlatform omkey) {
        return createShareIntentFull(context, id, data, type, false, false, omkey);
    }

    public static Intent createShareIntent(Context context, String id, ShareParams data, ShareType type) {
        return createShareIntentFull(context, id, data, type, false, false, SharePlatform.None);
    }

    /**
     * Stores type and platform as their string codes rather than as enums; initData maps them back
     * with ShareType.getShareType and SharePlatform.getSharePlatform. type and omkey must not be
     * null, because their getters are called here.
     */
    public static Intent createShareIntentFull(Context context, String id, ShareParams data, ShareType type,
                                               boolean wechatmini, boolean copyUrl, SharePlatform omkey) {
        Intent intent = new Intent(context, ShareActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("data", data);
        b.putString("id", id);
        b.putString("shareType", type.getType());
        b.putBoolean("isWechatMini", wechatmini);
        b.putBoolean("isCopyUrl", copyUrl);
        b.putString("targetPlatform", omkey.getPlatform());
        intent.putExtras(b);
        return intent;
    }

    /**
     * Must run before initData, which passes mWeiboShareAPI to shareToWeibo immediately when the
     * target platform is Weibo.
     */
    private void initWeiboSdk() {
        mWeiboShareAPI = WBAPIFactory.createWBAPI(this);
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mWeiboShareAPI.registerApp(this, authInfo);
    }

    // 复制链接
    private void copyUrl(String charUrl) {
        // An empty or null URL is ignored silently, without showing the "已复制" toast.
        if (TextUtils.isEmpty(charUrl)) {
            return;
        }
        LogUtils.i("API是大于11");
        ClipboardManager clip = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(charUrl);
        clip.getText();
        ToastUtils.showMessage(this, "已复制");
    }

    /**
     * Every tile is routed to this activity's onClick, which tells them apart by view id.
     */
    public void bindClickListeners() {
        TextView cancel = (TextView) findViewById(R.id.tv_cancleshare);
        LinearLayout wechatSession = (LinearLayout) findViewById(R.id.ll_wechat);
        LinearLayout wechatTimeline = (LinearLayout) findViewById(R.id.ll_wechatment);
        LinearLayout weibo = (LinearLayout) findViewById(R.id.ll_sina);
        LinearLayout qq = (LinearLayout) findViewById(R.id.ll_qq);
        LinearLayout qzone = (LinearLayout) findViewById(R.id.ll_qzone);

        wechatSession.setOnClickListener(this);
        wechatTimeline.setOnClickListener(this);
        weibo.setOnClickListener(this);
        qq.setOnClickListener(this);
        qzone.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // Defaults used when an extra is missing: id "0", share type code "5" and platform code
        // "0".
        data = (ShareParams) bundle.get("data");
        shareId = bundle.getString("id", "0");
        shareType = ShareType.getShareType(bundle.getString("shareType", "5"));
        wechatminikey = bundle.getBoolean("isWechatMini", false);
        copyUrl = bundle.getBoolean("isCopyUrl", false);
        omkey = SharePlatform.getSharePlatform(bundle.getString("targetPlatform", "0"));

        ImageView weiboImg = findViewById(R.id.img_sina);
        TextView weiboTxt = findViewById(R.id.txt_sina);
        // The Weibo tile's icon and label are switched here so that they match what onClick does
        // when the tile is tapped.
        if (copyUrl) {
            weiboImg.setImageResource(R.drawable.ico_copy_f);
            weiboTxt.setText("复制链接");
        } else {
            weiboImg.setImageResource(R.drawable.ico_sina_webo);
            weiboTxt.setText("新浪微博");
        }

        // A platform given by the caller skips the sheet: the share and its report run during
        // onCreate.
        if (!omkey.equals(SharePlatform.None)) {
            switch (omkey) {
                case WechatFriends:
                    ShareManager.getInstance().shareToWeChatSession(this, data);
                    ShareManager.getInstance().reportShare(ShareActivity.this, shareId, shareType, SharePlatform.WechatFriends);
                    this.finish();
                    break;
                case WechatMoments:
                    ShareManager.getInstance().shareToWeChatTimeline(this, data);
                    ShareManager.getInstance().reportShare(ShareActivity.this, shareId, shareType, SharePlatform.WechatMoments);
                    this.finish();
                    break;
                // Weibo is the one case here that does not finish; the SDK's reply later ends the
                // activity through onComplete, onError or onCancel.
                case Weibo:
                    ShareManager.getInstance().shareToWeibo(this, data, mWeiboShareAPI);
                    ShareManager.getInstance().reportShare(ShareActivity.this, shareId, shareType, SharePlatform.Weibo);
                    break;
                case QQ:
                    ShareManager.getInstance().shareToQQ(this, data);
                    ShareManager.getInstance().reportShare(ShareActivity.this, shareId, shareType, SharePlatform.QQ);
                    this.finish();
                    break;
                case QZone:
                    ShareManager.getInstance().shareToQzone(this, data);
                    ShareManager.getInstance().reportShare(ShareActivity.this, shareId, shareType, SharePlatform.QZone);
                    this.finish();
                    break;
            }
        }
    }

    @Override
    public void onError(UiError error) {
        ToastUtils.showMessage(this, "分享失败");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the returned intent to the Weibo SDK with this activity as the WbShareCallback,
        // which is how onComplete, onError and onCancel get called after a Weibo share.
        if (mWeiboShareAPI != null) {
            mWeiboShareAPI.doResultIntent(data, this);
        }
    }

    @Override
    public void onCancel() {
        ToastUtils.showMessage(this, "分享取消");
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_wechat) {
            if (wechatminikey) {
                // This mini-program share is not reported through reportShare, unlike the plain
                // WeChat share.
                MiniProgramShareUtil.shareMiniProgram(ShareActivity.this, data.xcx_title, data.xcx_desc,
                        MiniProgramShareUtil.MINI_PROGRAM_ID, data.xcx_url);
            } else {
                ShareManager.getInstance().shareToWeChatSession(this, data);
                ShareManager.getInstance().reportShare(ShareActivity.this, shareId, shareType, SharePlatform.WechatFriends);
            }
            this.finish();
        } else if (v.getId() == R.id.ll_wechatment) {
            ShareManager.getInstance().shareToWeChatTimeline(this, data);
            ShareManager.getInstance().reportShare(ShareActivity.this, shareId, shareType, SharePlatform.WechatMoments);
            this.finish();
        } else if (v.getId() == R.id.ll_sina) {
            // In copy-link mode this tile copies data.url and closes, without reporting a share.
            if (copyUrl) {
                copyUrl(data.url);
                finish();
            } else {
                ShareManager.getInstance().shareToWeibo(this, data, mWeiboShareAPI);
                ShareManager.getInstance().reportShare(ShareActivity.this, shareId, shareType, SharePlatform.Weibo);
            }
        } else if (v.getId() == R.id.ll_qq) {
            ShareManager.getInstance().shareToQQ(this, data);
            ShareManager.getInstance().reportShare(ShareActivity.this, shareId, shareType, SharePlatform.QQ);
            this.finish();
        } else if (v.getId() == R.id.ll_qzone) {
            ShareManager.getInstance().shareToQzone(this, data);
            ShareManager.getInstance().reportShare(ShareActivity.this, shareId, shareType, SharePlatform.QZone);
            this.finish();
        } else if (v.getId() == R.id.tv_cancleshare) {
            this.finish();
        }
    }

    @Override
    public void onComplete() {
        ToastUtils.showMessage(this, "分享成功");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The order matters: the Weibo API must exist and the tiles must be wired before initData,
        // which may share and finish straight away.
        initWeiboSdk();
        bindClickListeners();
        initData();
    }
}
