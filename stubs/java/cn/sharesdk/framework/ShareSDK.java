// Stand-in for ShareSDK's entry point: hands out the platform of a name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    /**
     * Both methods do nothing here, unlike ShareSDK, where initSDK sets up the SDK and stopSDK
     * shuts it down.
     */
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        switch (name) {
            case QQ.NAME: return new QQ();
            case QZone.NAME: return new QZone();
            case Wechat.NAME: return new Wechat();
            case WechatMoments.NAME: return new WechatMoments();
            case SinaWeibo.NAME: return new SinaWeibo();
            default: return null;
        }
    }
}
