/*
 * Constants shared across the app: keys and ids for the sign-in, sharing, push, analytics,
 * support-chat and video SDKs, the Weibo OAuth redirect URL and scope list, a default page size, a
 * reserved tag, and the cache folders on external storage.
 */
package com.brinetor.base.app;

import android.os.Environment;

import java.io.File;

/**
 * 配置基类，统一管理配置信息
 *
 */
public class AppConfig {

    /**
     * 公共部分
     */
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * The scopes form one comma-separated string with no spaces, passed as a single value.
     */
    public static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    public static final String QQ_APP_ID    = "YOUR_QQ_APP_ID";
    public static final String WX_APP_ID    = "YOUR_WECHAT_APP_ID";
    public static final String THIRD_PARTY_KEY = "YOUR_THIRD_PARTY_KEY";

    public static final int DEFAULT_PAGE_SIZE = 1000;

    public static final String RESERVED_TAG = "born_reserved";

    public static final String SOBOT_APP_KEY = "YOUR_SOBOT_APP_KEY";

    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

    /**
     * Built once when the class loads. The path ends in a separator, so the folder constants below
     * append names directly.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "Woaijiaoshi" + File.separator;

    public static final String VIDEO_CACHE_DIR = ROOT_DIR + "born_video_cache" + File.separator;

    /**
     * Example: with external storage at /mnt/sdcard this resolves to
     * /mnt/sdcard/Woaijiaoshi/born_courseware_cache/.
     */
    public static final String COURSEWARE_CACHE_DIR = ROOT_DIR + "born_courseware_cache" + File.separator;//mnt/sdcard/Woaijiaoshi/born_courseware_cache/
    /**
     * A relative path with no root, so a caller must join it to a base folder before use.
     */
    public static final String TORLEVO_DIR = "torlevo" + File.separator;

    //保利威视
    public static final String TORLEVO_USER_ID = "YOUR_TORLEVO_USER_ID";
    public static final String TORLEVO_SECRET = "YOUR_TORLEVO_SECRET";
    public static final String TORLEVO_CHANNEL_ID = "YOUR_TORLEVO_CHANNEL_ID";

}
