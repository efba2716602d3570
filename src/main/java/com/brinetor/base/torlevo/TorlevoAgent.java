/*
 * Singleton that sets up the live and VOD video SDKs and opens live or playback pages after a
 * login. initLive configures the live SDK at once. initVod first posts to a server endpoint and
 * configures the VOD client only inside that request's callback. startLive and startPlayback log
 * in through the one shared PLVSceneLoginManager. On success they register the account with
 * PLVLiveChannelConfigFiller and launch a page, but only for channel types the cloud class scene
 * supports. Login failures are shown to the user as a toast.
 */
package com.brinetor.base.torlevo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.brinetor.base.app.AppConfig;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.torlevo.bean.TorlevoInfo;
import com.brinetor.base.torlevo.bean.TorlevoVodInfo;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.easefun.polyv.livecloudclass.scenes.PLVLCCloudClassActivity;
import com.easefun.polyv.livecommon.module.config.PLVLiveChannelConfigFiller;
import com.easefun.polyv.livecommon.module.config.PLVLiveSDKConfig;
import com.easefun.polyv.livecommon.module.config.PLVLiveScene;
import com.easefun.polyv.livecommon.module.utils.result.PLVLaunchResult;
import com.easefun.polyv.livescenes.feature.login.PolyvPlaybackLoginResult;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.application.PolyvSettings;
import com.pelrinex.livescenes.config.PLVLiveChannelType;
import com.pelrinex.livescenes.feature.login.IPLVSceneLoginManager;
import com.pelrinex.livescenes.feature.login.PLVLiveLoginResult;
import com.pelrinex.livescenes.feature.login.PLVPlaybackLoginResult;
import com.pelrinex.livescenes.feature.login.PLVSceneLoginManager;
import com.pelrinex.livescenes.playback.video.PLVPlaybackListType;

import java.io.File;

/**
 * 保利威点播SDK集成
 */
public class TorlevoAgent {
    /**
     * Created lazily by getInstance, so every caller shares this instance and its login manager.
     */
    private static TorlevoAgent instance;
    /**
     * Built once in the constructor and used for both the live and the playback login calls below.
     */
    private PLVSceneLoginManager loginManager = null;
    private TorlevoAgent() {
        loginManager = new PLVSceneLoginManager();
    }

    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static TorlevoAgent getInstance() {
        if (instance == null) {
            instance = new TorlevoAgent();
        }
        return instance;
    }

    /**
     * Posts to ApiEndpoints.torlevoUrl with no parameters. The result arrives later through the
     * callback, not as a return value.
     */
    private void getTorlevoVodInfo(final Application application, ResultCallback<TorlevoVodInfo> callback) {
        new HttpRequest(ApiEndpoints.torlevoUrl).post(application, TorlevoVodInfo.class, null, callback);
    }

    /**
     * Download directory under the app's external cache, e.g. <external cache dir>/ +
     * AppConfig.TORLEVO_DIR. Only a File object is built here; no directory is created on disk.
     */
    public File getTorlevoDir(Context context) {
        String path = context.getExternalCacheDir().getAbsolutePath() + File.separator + AppConfig.TORLEVO_DIR;
        return new File(path);
    }

    /**
     * Runs synchronously and needs no login or server data, unlike initVod; debug logging and HTTP
     * DNS are both switched off before PLVLiveSDKConfig.init.
     */
    public void initLive(Application application) {
        PLVLiveSDKConfig.Parameter parameter = new PLVLiveSDKConfig.Parameter(application);
        parameter.isOpenDebugLog(false);                                                        // 设置是否开启日志调试
        parameter.isEnableHttpDns(false);                                                       // 设置开启直播SDK的域名解析
        PLVLiveSDKConfig.init(parameter);                                                 // 初始化直播SDK参数
        // A VOD settings object is built from the application with render view type 1.
        PolyvSettings torlevoSettings = new PolyvSettings(application);
        torlevoSettings.setRenderViewType(1);

    }

    /**
     * If checkLoginState is true and the stored login state is false, this returns before any
     * request is made. Passing false initialises whatever the login state is. The VOD client is
     * configured later, in the request callback, not before this method returns.
     */
    public void initVod(final Application application, boolean checkLoginState) {
        if (checkLoginState && !new PrefUtils(application).isLoginState()) {
            return;//未登录前用户不执行初始化
        }
        getTorlevoVodInfo(application, new ResultCallback<TorlevoVodInfo>() {
            @Override
            public void onError(Exception e) {
                // On a failed request the VOD client is left unconfigured; the error is only
                // printed and logged.
                e.printStackTrace();
                Log.e("初始化保利威点播数据", "获取点播数据失败");
            }

            @Override
            public void callback(TorlevoVodInfo torlevoVodInfo) {
                // Any exception while reading the response, such as a null data or sdk object, is
                // caught and printed here. Steps already done before it stay applied.
                try {
                    TorlevoVodInfo.Data data = torlevoVodInfo.getData();
                    PolyvSDKClient client = PolyvSDKClient.getInstance();
                    // The credentials come from the response's sdk block and are applied first.
                    // initSetting then runs with the application, and the viewer id is set to the
                    // account id from the same response.
                    client.settingsWithConfigString(data.getSdk().getSign(), data.getSdk().getPrivateKey(), data.getSdk().getIv());
                    client.initSetting(application);
                    client.setViewerId(data.getAccount_id());
                    //设置保利威视频下载目录
                    PolyvSDKClient.getInstance().setDownloadDir(getTorlevoDir(application));
                    //设置视频下载的队列数
                    PolyvDownloaderManager.setDownloadQueueCount(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 直播登录方式(以直播方式登录)
     */
    public void loginLive(String appId, String appSecret,
                          String userId, String channelId,
                          IPLVSceneLoginManager.OnLoginListener<PLVLiveLoginResult> listener) {
        // Passes the arguments straight to the shared login manager; the result comes back only
        // through the listener.
        loginManager.loginLiveNew(appId, appSecret, userId, channelId, listener);
    }

    /**
     * 回放登录方式(以直播回看方式登录)，当前不执行任何操作
     */
    public void loginPlayback(String appId, String appSecret,
                              String userId, String channelId, String vid,
                              IPLVSceneLoginManager.OnLoginListener<PolyvPlaybackLoginResult> listener) {
    }

    /**
     * 保利威直播 protocol启动直播
     */
    public void startLive(final Activity activity, final TorlevoInfo plvsInfo,
                          @Nullable String courseId, @Nullable String classId, @Nullable String courseName, @Nullable String className, @Nullable String startTime) {
        // Logs in with the credentials held in plvsInfo. Nothing below runs until the listener is
        // called, so this method returns before the page opens.
        loginLive(plvsInfo.getAppId(),plvsInfo.getAppSecret(),plvsInfo.getUserId(),plvsInfo.getChannelId(), new IPLVSceneLoginManager.OnLoginListener<PLVLiveLoginResult>() {

            @Override
            public void onLoginSuccess(PLVLiveLoginResult loginResultModel) {
                // The account is registered with the config filler before the page is launched,
                // using the same user id, app id and secret that were used to log in.
                PLVLiveChannelConfigFiller.setupAccount(plvsInfo.getUserId(),plvsInfo.getAppId(),plvsInfo.getAppSecret());

                PLVLiveChannelType channelType = loginResultModel.getChannelTypeNew();
                // When the channel type is not supported, nothing is launched and no message is
                // shown.
                if (PLVLiveScene.isCloudClassSceneSupportType(channelType)) {   // 判断是否支持直播云课堂
                    // The five course fields, any of which may be null, are handed to
                    // TorlevoLiveActivity, which uses them to report watch time when it closes.
                    TorlevoLiveActivity.launch(activity, plvsInfo.getChannelId(), channelType,
                            plvsInfo.getViewerId(), plvsInfo.getViewerName(), plvsInfo.getViewerAvatar(),
                            courseId, classId, courseName, className, startTime);
                }
            }

            @Override
            public void onLoginFailed(String errorMsg, Throwable throwable) {
                // The login error message is shown as a toast on the calling activity.
                ToastUtils.showMessage(activity, errorMsg);
            }
        });
    }

    /**
     * 保利威 直播回放页
     */
    public void startPlayback(final Activity activity, final TorlevoInfo torlevoInfo) {
        // The values are read once into final locals so the listener, which runs later, sees the
        // same ids that were sent to the login.
        final String appId = torlevoInfo.getAppId();
        final String appSecret = torlevoInfo.getAppSecret();
        final String userId = torlevoInfo.getUserId();
        final String channelId = torlevoInfo.getChannelId();
        final String vid = torlevoInfo.getvId();
        // A playback login takes the video id vid in addition to the four credentials used for a
        // live login.
        loginManager.loginPlaybackNew(appId, appSecret, userId, channelId, vid, new IPLVSceneLoginManager.OnLoginListener<PLVPlaybackLoginResult>() {
            @Override
            public void onLoginSuccess(PLVPlaybackLoginResult vodLoginResultModel) {
                PLVLiveChannelConfigFiller.setupAccount(userId, appId, appSecret);

                PLVLiveChannelType channelType = vodLoginResultModel.getChannelTypeNew();
                if (PLVLiveScene.isCloudClassSceneSupportType(channelType)) {   // 判断是否支持云课堂场景
                    // Playback opens the library's PLVLCCloudClassActivity with the PLAYBACK list
                    // type rather than TorlevoLiveActivity. The watch-time reporting in
                    // TorlevoLiveActivity therefore does not run for playback.
                    PLVLaunchResult result = PLVLCCloudClassActivity.launchPlayback(activity, channelId, channelType,
                            vid, null, torlevoInfo.getViewerId(), torlevoInfo.getViewerName(), torlevoInfo.getViewerAvatar(),
                            PLVPlaybackListType.PLAYBACK);
                    // Only a failed launch result is shown, as a short toast with its error
                    // message.
                    if (!result.isSuccess()) {
                        // Fully qualified because com.brinetor.base.utils.ToastUtils is already
                        // imported under the same simple name.
                        com.pelrinex.thirdpart.blankj.utilcode.util.ToastUtils.showShort(result.getErrorMessage());
                    }
                }
            }

            @Override
            public void onLoginFailed(String errorMsg, Throwable throwable) {
                // The login error message is shown as a toast on the calling activity.
                ToastUtils.showMessage(activity, errorMsg);
            }
        });
    }

}
