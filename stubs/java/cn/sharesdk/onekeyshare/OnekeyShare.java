// Stand-in for ShareSDK's one-key share: show() shares to the platform set, or offers the five
// platforms in a list; a chosen one is handed to the button listener (as the tag of its button)
// and then shared, which reports that its client is absent.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.Collections;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME};

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private PlatformListFakeActivity.OnShareButtonClickListener buttonListener;
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Does nothing here, unlike ShareSDK's OnekeyShare, where it makes authorization skip the
     * platform client's single sign-on.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setOnShareButtonClickListener(PlatformListFakeActivity.OnShareButtonClickListener listener) {
        this.buttonListener = listener;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(final Context context) {
        if (platform != null) {
            share(ShareSDK.getPlatform(platform));
            return;
        }
        new AlertDialog.Builder(context).setItems(PLATFORMS, (dialog, which) -> {
            Platform chosen = ShareSDK.getPlatform(PLATFORMS[which]);
            if (buttonListener != null) {
                View button = new View(context);
                button.setTag(chosen);
                buttonListener.onClick(button, Collections.<Object>singletonList(chosen));
            }
            share(chosen);
        }).show();
    }

    private void share(Platform target) {
        target.setPlatformActionListener(callback);
        target.share(params);
    }
}
