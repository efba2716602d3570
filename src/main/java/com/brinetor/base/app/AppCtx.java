/*
 * The single Application object. On creation it stores itself and its context in statics, makes a
 * main-thread Handler and counts started activities to spot returns from the background. It starts
 * the third-party SDKs in initSdks only if PrefUtils records that the user agreed to the
 * protocols. Other classes reach it through static getters and lazily created helpers: the Volley
 * queue and image loader, prefs, toasts and Gson. A tap on a push notification goes to a
 * registered callbackHandler, or else starts an activity by class name. It also keeps in-memory
 * lists of ids and saved content that other screens share.
 */
package com.brinetor.base.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.brinetor.base.analytics.AnalyticsAgent;
import com.brinetor.base.analytics.PageEventIds;
import com.brinetor.base.callback.BitmapCache;
import com.brinetor.base.media.ImagePickerLoader;
import com.brinetor.base.model.SaveContentModel;
import com.brinetor.base.model.notification_bean_;
import com.brinetor.base.nav.ActivityLauncher;
import com.brinetor.base.torlevo.TorlevoAgent;
import com.brinetor.base.utils.MemberUtils;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.view.UserAccountActivity;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.leon.channel.helper.ChannelReaderUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.sobot.chat.ZCSobotApi;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import jaygoo.library.m3u8downloader.M3U8DownloaderConfig;

/**
 * 整个应用的Application对象，初始化时进行全局数据配置
 *
 */
public class AppCtx extends MultiDexApplication {

    /**
     * Set by initApp the first time onCreate runs and kept after that. getInstance returns null
     * before then.
     */
    private static AppCtx instance;// 类的实例，因为Application只会有一个实例

    // 上下文 对象，全局uil下都需要使用,应用程序的上下文

    private static Context appContext;

    // volleys应用程序的全局实例
    private RequestQueue requestQueue;
    // ImageLoader应用程序的全局实例
    private ImageLoader imageLoader;
    // ToastUtils应用程序的全局实例
    private ToastUtils toastUtils;
    // PrefUtils应用程序的全局实例
    private PrefUtils prefUtils;
    // 建立图片缓存的最大数值
    private static int cacheSize = (int) Runtime.getRuntime().maxMemory() / 4;
    // Fresco 是否已初始化
    private boolean frescoInitialized;

    //[start] handler
    private static Handler mainHandler;
    /**
     * Chooses how a tapped push notification is delivered. When set, it gets message 111. When
     * null, MainActivity is started with the values as extras.
     */
    private static Handler callbackHandler; //推送一些数据到activity里，Null时用startActivity
    //[end]
    //微信
    public static IWXAPI wxApi;
    //自定义转换器
    private static Gson gson;
    //id List
    private ArrayList<Integer> idList = new ArrayList<>();

    //内容保存
    private ArrayList<SaveContentModel> contentList = new ArrayList<>();

    /**
     * getCacheMap returns this map itself, so every caller reads and changes the same entries.
     */
    private HashMap<String, Object> cacheMap = new HashMap<>();
    // 应用程序退出后台的时间，如果从后台回来且退出时间小于一定时间，则不跳转广告

    private long lastBackgroundTime = 0;
    /**
     * Goes up in onActivityStarted and down in onActivityStopped. Zero means no activity is
     * visible and the app is in the background.
     */
    private int activityCount; //处于 started 状态的 activity 数量

    /**
     * Created on the first call and reused by every later caller.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }

        return gson;
    }
    /**
     * 初始化 Downloader Service
     */
    private void initDownloader() {
        // setup must come before getImpl, which then binds the download service.
        FileDownloader.setup(this);
        FileDownloader.getImpl().bindService();
        // 配置 Downloader 文件下载保存路径 /mnt/sdcard/Woaijiaoshi/
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The save root is set only when external storage is mounted. Otherwise the library
            // keeps its default path.
            FileDownloadUtils.setDefaultSaveRootPath(AppConfig.ROOT_DIR);
        }
    }
    //初始化 数据库管理    com.brinetor.column.greendao.DbManager
    private void initDbManager() {
        try {
            // The class is found by name at run time, so this module compiles without it. If it is
            // absent, the exception is printed and startup goes on without the database manager.
            Class c = Class.forName("com.brinetor.column.greendao.DbManager");
            Method method = c.getMethod("getInstance", Context.class);
            try {
                // getInstance is called as a static method, so the receiver argument is ignored.
                // The object it returns is not kept; the call is made only to create it with the
                // app context.
                method.invoke(c, appContext);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }
    /**
     * 图片选择器配置
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new ImagePickerLoader());
        imagePicker.setShowCamera(false);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        // Up to 6 images, with no camera tile and no cropping. The shape, focus and output sizes
        // below are still set on the picker.
        imagePicker.setSelectLimit(6);
        // 裁剪框形状
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    /**
     * 初始化 m3u8下载器
     */
    private void initM3u8Downloader(){
        // Both timeouts are 30 * 1000 = 30000 ms, and up to 3 threads download segments into
        // VIDEO_CACHE_DIR.
        M3U8DownloaderConfig
                .build(this)
                .setSaveDir(AppConfig.VIDEO_CACHE_DIR)
                .setConnTimeout(30 * 1000)
                .setReadTimeout(30 * 1000)
                .setThreadCount(3)
                .setDebugMode(true);
    }
    /**
     * 初始化 保利威视
     */
    private void initTorlevo() {
        // Sets up the live SDK first, then the video-on-demand SDK.
        TorlevoAgent.getInstance().initLive(this);
        TorlevoAgent.getInstance().initVod(this, true);
    }

    private void initSobot(){

        ZCSobotApi.initSobotSDK(getContext(), "YOUR_SOBOT_APP_KEY", "");
    }
    /**
     * 初始化微信
     */
    private void initWeChat(){
        final String WX_APP_ID = "YOUR_WECHAT_APP_ID"; //微信APP ID
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
         wxApi = WXAPIFactory.createWXAPI(appContext, WX_APP_ID, false);
        // 将应用的appId注册到微信
        wxApi.registerApp(WX_APP_ID);
    }

    private void initUmeng(){
        String appKey = "YOUR_UMENG_APP_KEY";
        // The same channel string is passed to preInit and init so both calls report under one
        // channel.
        String channel = ChannelReaderUtil.getChannel(getContext());
        String appSecret = "YOUR_UMENG_MESSAGE_SECRET";
        Context context = getContext();
        // preInit runs before init, using the same key and channel.
        UMConfigure.preInit(context, appKey, channel);
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, appSecret);
        MobclickAgent.setScenarioType(getContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMConfigure.setLogEnabled(false);
        //使用完全自定义处理
        PushAgent mPushAgent = PushAgent.getInstance(appContext);
        mPushAgent.setPushCheck(false);

        // 注册推送服务
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // prefUtils is assigned in onCreate before initSdks runs from there, so the token
                // can be stored here. A failed registration is ignored and nothing is stored.
                prefUtils.setDeviceToken(deviceToken);
                //注册成功会返回device token
                Log.e("deviceToken",deviceToken);
            }
            @Override
            public void onFailure(String s, String s1) {

            }
        });
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler(){

            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                // A tap while logged out shows a toast, opens the login screen and drops the
                // payload.
                if(!getPrefUtils().isLoginState()){//未登录

                    Toast.makeText(context,"请先登录应用",Toast.LENGTH_LONG).show();

                    Intent loginIntent = new Intent(appContext, UserAccountActivity.class);
                    // NEW_TASK is needed because the start comes from the application context and
                    // not from an activity.
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(loginIntent);
                    return;
                }
                String custom = uMessage.custom;
                if(custom != null) {
                    // A payload that is empty or not valid JSON only opens the splash screen.
                    notification_bean_ bean = null;
                    try {
                        bean = new Gson().fromJson(custom, notification_bean_.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (bean == null) {
                        // A payload that parses to null, such as an empty string, opens the splash
                        // screen instead.
                        ActivityLauncher.startActivityByNameWithFlags(appContext,"com.brinetor.iloveteacher.index.SplashActivity",Intent.FLAG_ACTIVITY_NEW_TASK,0);
                        return;
                    }

                    int id = bean.id;
                    int type = bean.type;
                    String sourceid = bean.sourceid;
                    // A missing sourceid becomes "0". Example: {"id":5,"type":2} gives id 5, type
                    // 2 and sourceid "0".
                    if (sourceid == null){
                        sourceid = "0";
                    }

                    // With no handler registered, MainActivity starts in a new task. Its extras
                    // carry id, type, sourceid and flag=true.
                    if(callbackHandler == null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", id);
                        bundle.putInt("type", type);
                        bundle.putString("sourceid", sourceid);
                        bundle.putBoolean("flag",true);
                        ActivityLauncher.startActivityByNameWithFlagsAndExtras(appContext,"com.brinetor.iloveteacher.home.MainActivity",bundle,Intent.FLAG_ACTIVITY_NEW_TASK);
                    }else{
                        // The message carries what=111, arg1=id, arg2=type and obj=sourceid, so
                        // the receiving handler must read the fields in that layout.
                        Message msg = callbackHandler.obtainMessage();
                        msg.what = 111;
                        msg.arg1 = id;
                        msg.arg2 = type;
                        msg.obj = sourceid;
                        callbackHandler.sendMessage(msg);
                    }
                }else{
                    // A message with no custom payload only opens the splash screen.
                    ActivityLauncher.startActivityByNameWithFlags(appContext,"com.brinetor.iloveteacher.index.SplashActivity",Intent.FLAG_ACTIVITY_NEW_TASK,0);
                }
            }
        });

    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initActivityLifecycle() {
        registerActivityLifecycleCallback(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: a user who left at 10:00 and comes back at 11:05 has diff = 65 min,
                // which is at least 60 min, so the ad screen opens on top of this activity.
                activityCount++;
                Log.e("onActivityStarted", activityCount + "");

                // Runs only on the first visible activity, that is, when the app comes to the
                // foreground. No ad comes while a live class is on screen.
                if (activityCount == 1) { //应用程序处于前台、
                    if (MemberUtils.getInstance().isLiveActive()) {
                        return;
                    }
                    long now = System.currentTimeMillis();
                    long diff = now - lastBackgroundTime;

                    // lastBackgroundTime > 0 skips the first launch, when the app has never been
                    // in the background. 60 * 60 * 1000L is 3,600,000 ms.
                    if (lastBackgroundTime > 0 && diff >= 60 * 60 * 1000L) { //如果退出时间超1小时，则跳转广告页面
                        ActivityLauncher.startActivityByName(activity,"com.brinetor.iloveteacher.index.InsertAdsActivity");

                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // When this reaches zero, the time is recorded for the next return to the
                // foreground.
                activityCount--;
                Log.i("onActivityStopped", activityCount + "");
                if (activityCount == 0) { //应用程序退出了
                    lastBackgroundTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });


    }
    /**
     * mainHandler is created in onCreate, so this works only after the application has been
     * created.
     */
    public static void postToMainHandler(Runnable runnable)
    {
        getMainHandler().post(runnable);
    }
    public static void setCallbackHandler(Handler callbackHandler_) {
        callbackHandler = callbackHandler_;
    }

    /**
     * 初始化application
     */
    private void initApp() {
        // Keeps the first instance. getRequestQueue then builds the Volley queue right away.
        if (instance == null) {
            instance = this;
        }
        getRequestQueue();

    }

    /**
     * 初始化 fresco
     */
    private void initFresco() {
        // The flag lets onLowMemory touch the Fresco pipeline only after this has run, because
        // Fresco is set up only in initSdks.
        Fresco.initialize(getContext(), buildImagePipelineConfig(getContext()));
        frescoInitialized = true;
    }

    private ImagePipelineConfig buildImagePipelineConfig(Context context) {

        int memoryCacheSize = cacheSize;
        // Arguments in order: the memory cache and the eviction queue are each capped at cacheSize
        // bytes, entry counts are unbounded, and a single entry may be up to 214748364 bytes.
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                memoryCacheSize,
                Integer.MAX_VALUE,
                memoryCacheSize,
                Integer.MAX_VALUE,
                214748364
        );
       // Returns the same params object on every call, so the limits never change at run time.
       Supplier<MemoryCacheParams> memoryCacheParameters = new Supplier<MemoryCacheParams>() {

            @Override
            public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        };
        // Downsampling is turned on, and this builder, carrying the memory-cache supplier, is the
        // one whose build() is returned.
        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true);
        configBuilder.setBitmapMemoryCacheParamsSupplier(memoryCacheParameters);
        // 配置磁带缓存
        DiskCacheConfig.newBuilder(context)
                        .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())//mnt/sdcard/Android/data/packagename/cache
                        .build();
        // 配置小磁带缓存
        DiskCacheConfig smallDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                        .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())//mnt/sdcard
                        .build();
        ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(memoryCacheParameters)
                .setSmallImageDiskCacheConfig(smallDiskCacheConfig);
        return configBuilder.build();
    }

    /**
     * 获取上下文对象
     *
     * @return AppCtx对象
     */
    public static Context getContext() {
        // Null until onCreate has run.
        return appContext;
    }

    /**
     * 获取 当前AppCtx的对象
     *
     * @return AppCtx对象
     */
    public static AppCtx getInstance() {
        return instance;
    }
    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * 初始化各第三方 SDK
     */
    public void initSdks() {
        // Runs in this order: WeChat, Umeng, the database manager, Fresco, analytics, support
        // chat, the image picker, the file downloader (main process only), the m3u8 downloader,
        // then the video SDK.
        initWeChat();
        initUmeng();
        initDbManager();
        initFresco();
        AnalyticsAgent.init(appContext,"android");
        initSobot();

        initImagePicker();
        // Downloader 只在主进程初始化
        if (isMainProcess()) {
            initDownloader();
        }
        initM3u8Downloader();
        initTorlevo();
    }
    public boolean containsId(int id) {
        return idList.contains(id);
    }



    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    public boolean isMainProcess() {
        // Example: with pid 1234, the loop finds the entry for 1234 and compares its name with the
        // package name. Returns false if no entry has this pid.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                // The main process is named exactly as the package. Other processes of the app add
                // a suffix such as ":push".
                return getApplicationInfo().packageName.equals(appProcess.processName);
            }
        }
        return false;
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);

        //在子线程中安装 multiDex
        new Thread(new Runnable() {
            @Override
            public void run() {
                MultiDex.install(base);
            }
        }).start();

    }

    //内容缓存


    public void addContent(SaveContentModel content) {
        contentList.add(content);
    }

    /**
     * Copies only the content field from content into target, which stays in the list.
     */
    public void updateContent(SaveContentModel target, SaveContentModel content) {
        target.content = content.content;
    }

    public boolean addId(int id) {
        return idList.add(id);
    }

    /**
     * Null and empty classId or commentId count as equal. If several entries match, the last one
     * in the list is returned. Returns null when none match.
     */
    public SaveContentModel findContent(SaveContentModel content) {
        SaveContentModel target = null;
        for (SaveContentModel e : contentList) {
            String classId = null == e.classId ? "" : e.classId;
            String query_classId = null == content.classId ? "" : content.classId;
            String commentId = null == e.commentId ? "" : e.commentId;
            String query_commentId = null == content.commentId ? "" : content.commentId;
            if (classId.equals(query_classId)
                    && commentId.equals(query_commentId)) {
                target = e;
            }
        }
        return target;
    }

    public boolean removeContent(SaveContentModel content) {
        // Removes the first element equal to content and returns whether one was found.
        return contentList.remove(content);
    }

    public boolean removeId(int id) {
        // Boxing the id makes this call List.remove(Object), so it removes the value id and not
        // the element at index id.
        return idList.remove(new Integer(id));
    }
    /**
     * 程序入口
     */

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onCreate() {
        // instance is set before appContext and mainHandler. initSdks runs last, so the SDK setup
        // can use both.
        super.onCreate();
        initApp();
        appContext = this;
        // A Handler built with no arguments binds to the looper of the calling thread, which is
        // the main thread here.
        mainHandler = new Handler();
        prefUtils = this.getPrefUtils();
        if (Build.VERSION.SDK_INT >= 24) {
            // On API 24 and above, installs a VM policy with no checks turned on, which replaces
            // any VM policy set earlier.
            StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(vmPolicy);
        }

        initActivityLifecycle();
        //同意了用户协议才加载SDK
        if (prefUtils.isAgreeProtocols()) {
            // Skipped until PrefUtils records agreement. Fresco, WeChat, Umeng and the downloaders
            // stay uninitialized until then.
            initSdks();
        }
    }
    /**
     * 当低内存时回调的方法
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (frescoInitialized) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }

    /**
     * A screen opened a popup: recorded as the analytics event "popup".
     */
    public void onPopupOpen() {
        AnalyticsAgent.onEvent2(this, PageEventIds.popup);
    }

    public int getIdCount(){
        // Counts ids added with addId and not yet removed.
        return idList.size();
    }
    public HashMap<String, Object> getCacheMap() {
        return cacheMap;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(ActivityLifecycleCallbacks callbacks) {
        registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * 获得一个 ImagerLoader 全局单例
     */
    public ImageLoader getImageLoader() {
        if (null == imageLoader) {
            RequestQueue requestQueue = this.getRequestQueue();
            // Uses one eighth of the maximum heap. Example: a 256 MB limit gives a 32 MB cache,
            // separate from Fresco's quarter of the heap.
            int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
            imageLoader = new ImageLoader(requestQueue,
                    new BitmapCache(cacheSize));
        }
        return imageLoader;
    }

    /**
     * 获得一个保存SharedPreferences封装类的单例
     */
    public PrefUtils getPrefUtils() {
        if (null == prefUtils) {
            prefUtils = new PrefUtils(this);
        }
        return prefUtils;
    }


    /**
     * 获得一个 volley 请求队列的全局单例
     */
    public RequestQueue getRequestQueue() {
        if (null == requestQueue) {
            // Built once and reused. initApp calls this first, during onCreate.
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * 获得一个可以显示短的Toast信息的封装类的单例
     */
    public ToastUtils getToastUtils() {
        if (null == toastUtils) {
            toastUtils = new ToastUtils(this);
        }
        return toastUtils;
    }
}
