/*
 * Hosts the app's three-tab home screen, switching between a main, a live and a personal fragment
 * by hiding and showing them in one container. On creation it lays out the tabs, routes any
 * notification extras or deep-link URI in the launching intent to a detail screen, compares column
 * and reply update times with the server, and registers receivers for network changes, 401
 * responses, a show-dialog action, column updates and an unread-count action, which onDestroy
 * unregisters. Later notifications arrive through a handler placed in AppCtx, and later deep links
 * arrive through onNewIntent. The preferences object is loaded in initData and read by many other
 * methods, so initData must run before them. A back press either warns about running downloads or
 * needs a second press within two seconds, after which logs are posted and the process exits.
 */
package com.brinetor.iloveteacher.home;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brinetor.base.analytics.AnalyticsAgent;
import com.brinetor.base.analytics.LogSQLiteOpenHelper;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.classrecord.ClassRecordDatabase;
import com.brinetor.base.db.DBUtils;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.model.AllFavsResponse;
import com.brinetor.base.model.BaseResponse;
import com.brinetor.base.model.MyInfo;
import com.brinetor.base.net.receiver.ColumnReplyUpdateReceiver;
import com.brinetor.base.net.receiver.ColumnUpdateReceiver;
import com.brinetor.base.net.receiver.NetBroadcastReceiver;
import com.brinetor.base.net.receiver.SobotReceiver;
import com.brinetor.base.net.receiver.UnauthorizedReceiver;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.DownloadManager;
import com.brinetor.base.utils.FavoritesLoader;
import com.brinetor.base.utils.NetworkHelper;
import com.brinetor.base.utils.NoticationUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.PropertyLoader;
import com.brinetor.base.utils.UserInfo;
import com.brinetor.base.view.NoNetworkDialogActivity;
import com.brinetor.base.view.UnauthorizedDialogActivity;
import com.brinetor.base.view.WebAdActivity;
import com.brinetor.column.service.AudioPlayer;
import com.brinetor.column.ui.acitvity.ColumnBaseActivity;
import com.brinetor.column.ui.acitvity.ColumnIntroduceActivity;
import com.brinetor.course.live.activity.DetailedActivity;
import com.brinetor.course.live.utils.LiveRoomLauncher;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.home.fragment.Fragment_main;
import com.brinetor.iloveteacher.home.fragment.Fragment_main_live;
import com.brinetor.iloveteacher.home.fragment.Fragment_main_my;
import com.brinetor.iloveteacher.home.model.AppOpenNotice;
import com.brinetor.iloveteacher.home.model.ColumnNotice;
import com.brinetor.iloveteacher.home.model.TanChuanItemData;
import com.brinetor.iloveteacher.userInfo.activity.My_Message_Detail;
import com.brinetor.iloveteacher.userInfo.activity.SuggestionActivity;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exam.ExamActivity;
import com.brinetor.question.exam.MokaoDetailActivity;
import com.brinetor.question.exam.model.SignUpResponse;
import com.brinetor.question.homework.HomeworkListActivity;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for the three tab radio buttons and as a listener for 401 events
 * dispatched through UnauthorizedReceiver.
 */
public class MainActivity extends ColumnBaseActivity implements View.OnClickListener, UnauthorizedReceiver.UnauthorizedListener {
    /**
     * Each tab fragment is created on first selection and afterwards only hidden or shown;
     * setupFragments also replaces mainFragment.
     */
    private Fragment_main mainFragment;
    private Fragment_main_live liveFragment;
    private Fragment_main_my mineFragment;
    private RadioButton examRadio, liveRadio, mineRadio;
    private FragmentManager fragmentManager;
    /**
     * Holds the transaction currently being built. It is replaced by a fresh one before each batch
     * of changes, because a transaction can be committed only once.
     */
    private FragmentTransaction fragmentTransaction;
    private ActionReceiver actionReceiver;
    /**
     * Every fragment added to the container, in order of creation; showFragment hides each entry
     * that is not the target.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();// 用来加载多个fragment
    private PrefUtils prefs;
    private UnauthorizedReceiver unauthorizedReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private ColumnUpdateReceiver columnUpdateReceiver;
    private ColumnReplyUpdateReceiver columnReplyUpdateReceiver;
    private ImageView columnUpdateDot;
    /**
     * Latest flags reported by the two column receivers; the update dot stays visible while either
     * one is true.
     */
    private boolean columnUpdateNew;
    private boolean columnReplyUpdateNew;
    private SobotReceiver sobotReceiver;
    /**
     * Static, so all instances of this activity share one double-press window; a Timer thread
     * clears it two seconds after it is set.
     */
    private static Boolean exitPressed;

    /**
     * Calls checkNetwork whenever the receiver reports a connectivity change, once onCreate has
     * registered it.
     */
    private NetBroadcastReceiver netReceiver = new NetBroadcastReceiver() {

        @Override
        public void onNetworkChanged() {
            checkNetwork();
        }

    };
    
    static {
        // Starts cleared, so the first back press only shows the exit hint.
        exitPressed = false;
    }

    @Override
    public void addListener() {
    }

    /**
     * 添加Fragment并加入list
     */
    private void addFragment(Fragment fragment){
        // Records the fragment for later hiding and adds it to the current transaction. The caller
        // must have begun fragmentTransaction and must commit it afterwards.
        fragments.add(fragment);
        fragmentTransaction.add(R.id.realtabcontent, fragment);
    }
    
    /**
     * Maps the URI host to a target screen and passes the id query parameter as that screen's
     * extra. For example, host column_detail with id=12 starts ColumnIntroduceActivity with the
     * integer extra column_id set to 12. Exceptions, such as one from a non-numeric column id or a
     * null host in the switch, are caught and only printed.
     */
    private void handleDeepLink(Intent intent) {
        try {
            Intent intentDetail = null;
            String classId;
            Uri uri = intent.getData();
            // An intent without data, such as a plain launch, skips all routing.
            if (uri != null) {
                String scheme =uri.getHost();
                String functionNameid = uri.getQueryParameter("id");
                
                switch (scheme) {
                case "class_detail": {
                    intentDetail = new Intent(this,DetailedActivity.class);
                    intentDetail.putExtra("recommendid", functionNameid);
                    
                    // The optional tjuid parameter is stored in UserInfo only when it is present
                    // and non-empty.
                    String tjuid = uri.getQueryParameter("tjuid");
                    if (!TextUtils.isEmpty(tjuid)) {
                        UserInfo.getInstance().setTjuid(tjuid);
                    }
                    break;
                }
                case "zhenti_detail":
                    {
                        intentDetail = new Intent(this,ExamActivity.class);
                        intentDetail.putExtra("paperid", functionNameid);
                        break;
                    }
                case "chapter_detail":

                    {
                        // Opens the class room directly through LiveRoomLauncher rather than
                        // building an intent.
                        classId = functionNameid;
                        LiveRoomLauncher.openClassRoom(this, classId);
                        break;
                    }
                case "homework_list": {
                    intentDetail = new Intent(this,HomeworkListActivity.class);
                    intentDetail.putExtra("classid", functionNameid);
                    break;
                }
                case "mock_detail": {
                    intentDetail = new Intent(this,MokaoDetailActivity.class);
                    intentDetail.putExtra("id", functionNameid);
                    break;
                }
                case "column_detail":
                    {
                        intentDetail = new Intent(this, ColumnIntroduceActivity.class);
                        intentDetail.putExtra("column_id", Integer.valueOf(functionNameid).intValue());
                        break;
                    }
                case "message_detail": {
                    //直接open某个message
                    intentDetail = new Intent(this, My_Message_Detail.class);
                    intentDetail.putExtra("messageid", functionNameid);
                    break;
                }
                default:
                    break;
                }
                startActivity(intentDetail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理Notification消息,跳转到各指定页面
     * @param isFromForeground
     * @param type
     * @param id
     * @param ownerId
     */
    private void handleNotification(boolean isFromForeground, int type, int id,String ownerId) {
        //调用统计接口
        if (type > 0 && id > 0) {
            // The read report goes out only when both type and id are positive, so the default
            // extras of 0 from a plain launch send nothing.
            postNotificationClick(type, id);
        }
        // Navigation runs only when isFromForeground is true. Types 1 and 8 open a message with
        // the owner id as its source, 2 opens a live room, 3 a course detail, 4 and 5 a mock exam,
        // 6 a homework list, and any other type does nothing.
        if (isFromForeground == true) {
            switch (type) {
            case 1:
                // Ids arrive as ints and are turned into strings for the extras; for example, type
                // 1 with id 345 sends messageid "345".
                String messageid = id + "";
                Intent intentDetail1 = new Intent(getApplicationContext(),My_Message_Detail.class);
                intentDetail1.putExtra("messageid", messageid);
                intentDetail1.putExtra("sourceid", ownerId);
                startActivity(intentDetail1);
                break;
            case 2://live
                String classId = id + "";
                LiveRoomLauncher.openClassRoom(this, classId);
                break;
            case 8:
                String messageid1 = id + "";
                Intent intentDetail2 = new Intent(getApplicationContext(),My_Message_Detail.class);
                intentDetail2.putExtra("messageid", messageid1);
                intentDetail2.putExtra("sourceid", ownerId);
                startActivity(intentDetail2);
                break;
                
            case 3: {
                String recommendid = id+"";
                Intent intent = new Intent(this,DetailedActivity.class);
                intent.putExtra("recommendid", recommendid);
                startActivity(intent);
                String classid = id + "";
                AnalyticsAgent.onEventWithParam(this, "notificationbar", "class_detail", "classid", classid);
                break;
            }
            case 4: {
                String paperid = id + "";
                Intent intent = new Intent(getApplicationContext(), MokaoDetailActivity.class);
                // These screens are started from the application context with
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", paperid);
                startActivity(intent);
                AnalyticsAgent.onEventWithParam(this, "notificationbar", "mock_detail", "paperid", paperid);
                break;
            }
            case 5: {
                String paperid = id + "";
                Intent intent = new Intent(getApplicationContext(), MokaoDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", paperid);
                startActivity(intent);
                AnalyticsAgent.onEventWithParam(this, "notificationbar", "mock_detail", "paperid", paperid);
                break;
            }
            case 6: {
                Intent intent = new Intent(getApplicationContext(), HomeworkListActivity.class);
                String classid = id + "";
                intent.putExtra("classid", classid);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            }
        }
    }
    
    /**
     * Chooses between two exit paths. With an active or flagged download, the user must confirm in
     * a dialog; otherwise the back key must be pressed twice within 2000 ms.
     */
    private void handleBackPressed() {
        boolean isVideoDownloading = prefs.isVideoDownloading();
        final boolean hasTasks = DownloadManager.getInstance().hasTasks();
                
        //用户开启过下载但下载尚未完成
        if (isVideoDownloading || hasTasks) {
            DialogUtil.showCustomDialog(MainActivity.this, "有下载任务正在进行，退出会重新下载,要退出吗？", "取消", "退出",
                    new DialogUtil.OnClickLeftListener(){
                @Override
                public void onClickLeft() {
                    DialogUtil.dismissTopDialog();
                }
            }, new DialogUtil.OnClickRightListener() {
                @Override
                public void onClickRight() {
                    // Uses the hasTasks value captured when the dialog opened, not a fresh check,
                    // to decide whether to cancel queued downloads and unbind the FileDownloader
                    // service.
                    if (hasTasks) {
                        DownloadManager.getInstance().cancelAll();
                        //释放FileDownloader的service
                        FileDownloader.getImpl().unBindService();
                    }
                    finish();
                    System.exit(0);
                    DialogUtil.dismissTopDialog();
                    
                    prefs.setVideoDownloading(false);
                }
            });
        } else {//用户未开启下载
            // On the first press the flag is set, a hint is shown and a reset is scheduled two
            // seconds later; a second press before the reset takes the exit branch.
            if (!exitPressed) {
                exitPressed = true;
                Toast.makeText(this, R.string.doubleExist, Toast.LENGTH_SHORT).show();
                // The Timer runs the reset on its own background thread, not on the UI thread.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        exitPressed = false;
                    }
                }, 2000);
            } else {
                //post 统计数据
                try {
                    // Logs are read into memory and stay in the table until their upload succeeds.
                    // Any exception here is swallowed so the exit still goes ahead.
                    List<Map<String, Object>> logs = LogSQLiteOpenHelper.getInstance(this).queryAll();
                    AnalyticsAgent.postLog(logs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                // The entry counter goes up by one on each double-press exit; checkAppRate offers
                // the rating dialog once the counter is above 10.
                int loginTimes = prefs.getEnterAppTimes();
                prefs.setEnterAppTimes(loginTimes+1);
                
                // Services and the audio player are released before finish and System.exit end the
                // process.
                unbindService();
                stopService();
                AudioPlayer.release();
                finish();
                System.exit(0);
            }
        }
    }
    
    /**
     * Builds on the caller's open transaction: it hides every listed fragment except the target,
     * shows the target with a fade, and commits. For example, with main and live added and live
     * requested, main is hidden and live shown in the same commit.
     */
    private void showFragment(Fragment fragment){
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        
        for (int i = 0; i < fragments.size(); i++) {
            Fragment every = fragments.get(i);            
            if (fragment != every) {
                fragmentTransaction.hide(every);
            }
        }
        
        fragmentTransaction.show(fragment);
        // Committing closes this transaction, so the next tab change must begin a new one, as
        // onClick does.
        fragmentTransaction.commit();
    }

    @Override
    public void initData() {
        // prefs is first assigned here. reportDeviceToken, checkNetwork and onUnauthorized read
        // it, which is why onCreate calls initData before registering those paths.
        prefs = AppCtx.getInstance().getPrefUtils();
        // The previous login flag is read before it is forced to true, so favorites are synced
        // only when the stored flag was false.
        boolean loginState = prefs.isLoginState();
        prefs.setLoginState(true);
        if (!loginState) {
            syncFavorites();
        }
        
        Intent intent = getIntent();
        // Notification extras: flag marks a foreground tap, id and type default to 0, and sourceid
        // may be null.
        boolean fromForeground = intent.getBooleanExtra("flag", false);
        int nId = intent.getIntExtra("id", 0);
        String ownerId = intent.getStringExtra("sourceid");
        int nType = intent.getIntExtra("type", 0);
        handleNotification(fromForeground, nType, nId, ownerId);
        
        // Deep-link routing runs after notification routing, so an intent carrying both can start
        // two screens.
        handleDeepLink(intent);
        
        PropertyLoader.loadCachedProperty(this);
        
        //保存常用地区设置到userinfo
        UserInfo.getInstance().setWantedAreaId(prefs.getFirstWantedAreaId());
        UserInfo.getInstance().setWantedAreaName(prefs.getFirstWantedAreaName());
        
        // Asks the server for the newest column time and stores it. When that time is later than
        // the stored previous time, a global Column_update broadcast is sent; request errors are
        // only printed.
        new HttpRequest(
                KnowledgeEndpoints.columnNoticeUrl)
        .put(this, ColumnNotice.class, null, new ResultCallback<ColumnNotice>() {

            @Override
            public void callback(ColumnNotice data) {
                if (data.code == 200) {
                    //记录栏目更新时间
                    prefs.setColumnUpdateTimeLong(data.data.max_time);
                    //拿到上次栏目更新记录
                    long lastTime = prefs.getPreviousColumnUpdateTime();
                    // For example, a max_time of 1700 against a previous time of 1500 sends the
                    // broadcast, while an equal value does not.
                    if (data.data.max_time > lastTime) {
                        Intent intent = new Intent();
                        intent.setAction("Column_update");
                        AppCtx.getContext().sendBroadcast(intent);
                    } 
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }

        });
    
        // Runs the same check for replies, broadcasting Column_reply_update when the server's
        // reply time is newer.
        new HttpRequest(
                KnowledgeEndpoints.replyNoticeUrl)
        .put(this, ColumnNotice.class, null, new ResultCallback<ColumnNotice>() {

            @Override
            public void callback(ColumnNotice data) {
                if (data.code == 200) {
                    //记录回复更新时间
                    prefs.setColumnReplyUpdateTime(data.data.max_time);
                    //拿到上次回复更新记录
                    long lastTime = prefs.getPreviousColumnReplyUpdateTime();
                    if (data.data.max_time > lastTime) {
                        Intent intent = new Intent();
                        intent.setAction("Column_reply_update");
                        AppCtx.getContext().sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }

        });
    }

    @Override
    public void initView() {
        examRadio = (RadioButton) findViewById(R.id.rb_exercise);
        liveRadio = (RadioButton) findViewById(R.id.rb_live);
        mineRadio = (RadioButton) findViewById(R.id.rb_mine);
        columnUpdateDot = (ImageView) findViewById(R.id.img_column_update);
        
        examRadio.setOnClickListener(this);
        liveRadio.setOnClickListener(this);
        mineRadio.setOnClickListener(this);
        
        // 设置那个tab在前面
        examRadio.setTextColor(getResources().getColor(R.color.theme));
        liveRadio.setTextColor(getResources().getColor(R.color.txt_default));
        mineRadio.setTextColor(getResources().getColor(R.color.txt_default));
        
        // The exercise tab starts checked; setChecked is skipped if the layout already checks it.
        if(!examRadio.isChecked()){
            examRadio.setChecked(true);
        }
        
        //初始设置每个Fragment
        setupFragments();
    }
    
    /**
     * 检查网络
     */
    public void checkNetwork() {
        // Shows the no-network dialog only when the state is 0 and the noNetwork preference flag
        // is set, then clears the flag. Repeated change events therefore show the dialog once,
        // until that flag is set true again.
        int nwkstatus = NetworkHelper.getNetworkState(this);
        if (nwkstatus == 0 && prefs.isNoNetwork()) {
            Intent intent = new Intent(this, NoNetworkDialogActivity.class);
            startActivity(intent);
            prefs.setNoNetwork(false);
        }
    }

    @Override
    public void onUnauthorized() {
        Log.i("info", "handle 401 error");
        if (prefs.isUnauthorized()) {//确保401事件对话框只显示一次
            // Clearing the flag after starting the dialog makes later 401 events do nothing until
            // the flag is set true again.
            Intent intent = new Intent(this, UnauthorizedDialogActivity.class);
            startActivity(intent);
            prefs.setUnauthorized(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Begins a fresh transaction on every click, because showFragment commits the current one;
        // any fragment created below is added to this same transaction.
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (view.getId()) {
        
        case R.id.rb_exercise:
            //发送广播通知Fragment_main界面刷新
            notifyTabChanged(0);

            //友盟点击统计
            MobclickAgent.onEvent(MainActivity.this, "tab_home");
            AnalyticsAgent.onEvent2(MainActivity.this, "tabbar_home");
            
            examRadio.setTextColor(getResources().getColor(R.color.theme));
            liveRadio.setTextColor(getResources().getColor(R.color.txt_default));
            mineRadio.setTextColor(getResources().getColor(R.color.txt_default));
            // The fragment is created and added on first selection only, and later taps reuse it.
            if (null == mainFragment) {
                mainFragment = new Fragment_main();
                addFragment(mainFragment);
            }

            showFragment(mainFragment);
            
            setShowState(false);
            
            break;
        case R.id.rb_live:
            //发送广播通知ClassListFragment界面刷新
            notifyTabChanged(1);

            //友盟点击统计
            MobclickAgent.onEvent(MainActivity.this, "tab_class");
            AnalyticsAgent.onEvent2(MainActivity.this, "tabbar_course");
            
            examRadio.setTextColor(getResources().getColor(R.color.txt_default));
            liveRadio.setTextColor(getResources().getColor(R.color.theme));
            mineRadio.setTextColor(getResources().getColor(R.color.txt_default));
            if (null == liveFragment) {
                liveFragment = new Fragment_main_live();
                addFragment(liveFragment);
            }

            showFragment(liveFragment);
            
            setShowState(false);
            
            break;
        case R.id.rb_mine:
            //友盟点击统计

            notifyTabChanged(3);
            MobclickAgent.onEvent(MainActivity.this, "tab_mine");
            AnalyticsAgent.onEvent2(MainActivity.this, "tabbar_mine");
            
            examRadio.setTextColor(getResources().getColor(R.color.txt_default));
            liveRadio.setTextColor(getResources().getColor(R.color.txt_default));
            mineRadio.setTextColor(getResources().getColor(R.color.theme));
            if (null == mineFragment) {
                mineFragment = new Fragment_main_my();
                addFragment(mineFragment);
            }

            showFragment(mineFragment);
            
            setShowState(false);
            
            break;
        default:

            // Any other view id falls back to showing the main fragment.
            showFragment(mainFragment);
            break;
        }
    }

    /**
     * Removes the fragments the manager still holds, such as ones restored after the activity is
     * recreated, then adds a new main fragment in a second transaction. Both commits allow state
     * loss, so they do not throw if state was already saved.
     */
    private void setupFragments() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        
        List<Fragment> fragments2 = fragmentManager.getFragments();
        // The removal transaction is committed only when the manager returned at least one
        // fragment.
        if (fragments2.size() > 0) {
            for (Fragment fragment : fragments2) {
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
        //首页
        mainFragment = new Fragment_main();
        
        // Emptying the tracking list keeps showFragment from touching fragments from before the
        // reset.
        fragments.clear();
        
        //提交事务    
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        
        // The new main fragment is added without being hidden, so it is visible at once; the other
        // tabs are created on their first click.
        addFragment(mainFragment);
        
        fragmentTransaction.commitAllowingStateLoss();
    }

    /*************************************
     *         activity生命周期
     *************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // initView runs first and does not use prefs. initData then loads prefs, which
        // reportDeviceToken and the later steps need.
        initView();
        initData();

        reportDeviceToken();

        loadUserInfo();

        NoticationUtil.showMonthlyNotificationReminder(this);

        registerUnauthorizedReceiver();
        // Joining the static listener list makes onUnauthorized run on 401 events; onDestroy
        // removes this instance again.
        UnauthorizedReceiver.listeners.add(this);

        //检查网络状态
        netReceiver.register(this);

        actionReceiver = new ActionReceiver();
        // Listens for the SHOWDIALOG action, which triggers the open-notice and rating checks.
        actionReceiver.register("SHOWDIALOG");
        
        //栏目更新显示
        columnUpdateReceiver = new ColumnUpdateReceiver() {

            @Override
            public void onColumnUpdated(boolean isColumnUpdated) {
                columnUpdateNew = isColumnUpdated;
                // Each receiver updates its own flag and recomputes the dot from both, so the dot
                // hides only when neither columns nor replies are new.
                if (columnUpdateNew || columnReplyUpdateNew) {
                    updateColumnDot(true);
                } else {
                    updateColumnDot(false);
                }
            }
        };
        columnUpdateReceiver.register(this);
        
        //回复更新显示
        columnReplyUpdateReceiver = new ColumnReplyUpdateReceiver() {
            @Override
            public void onReplyUpdated(boolean isReplyUpdate) {
                columnReplyUpdateNew = isReplyUpdate;
                if (columnUpdateNew || columnReplyUpdateNew) {
                    updateColumnDot(true);
                } else {
                    updateColumnDot(false);
                }
            }
        };
        columnReplyUpdateReceiver.register(this);
        
        // A check at start-up opens the no-network dialog when the state is 0, regardless of the
        // noNetwork preference flag.
        if (NetworkHelper.getNetworkState(this) == 0) {
            startActivity(new Intent(this, NoNetworkDialogActivity.class));
        }
        
        // Notifications received while the app runs are posted to this handler. Message 111
        // carries the id in arg1, the type in arg2 and the owner id in obj, and is handled as a
        // foreground tap.
        AppCtx.setCallbackHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                switch (what) {
                case 111://处理Notification消息
                    int id = msg.arg1;
                    int type = msg.arg2;
                    String ownerId = (String) msg.obj;
                    handleNotification(true, type, id, ownerId);
                    break;
                }
            }
        });
        
        registerSobotReceiver();
    }
    
    /**
     * Sends a refresh broadcast only when the tab's fragment exists and is not hidden. Because
     * onClick calls this before showFragment, that means the user tapped the tab already on
     * screen. Index 0 targets the main fragment and 1 the class list; any other index, such as 3
     * from the mine tab, sends nothing.
     */
    private void notifyTabChanged(int index) {
        switch (index) {
        case 0:
            
            if (mainFragment != null) {
                if (!mainFragment.isHidden()) {
                    sendAction("com.brinetor.Fragment_main");
                }
            }
            break;
        case 1:
            if (liveFragment != null) {
                if (!liveFragment.isHidden()) {
                    sendAction("com.brinetor.ClassListFragment");
                }
            }
            break;
        default:
            break;
        }
        
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Undoes each registration made in onCreate. actionReceiver and the column receivers are
        // unregistered without null checks, relying on onCreate having created them.
        unregisterUnauthorizedReceiver();
        UnauthorizedReceiver.listeners.remove(this);
        actionReceiver.unregister("SHOWDIALOG");
        columnUpdateReceiver.unregister(this);
        columnReplyUpdateReceiver.unregister(this);
        netReceiver.unregister(this);
        
        unregisterSobotReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is reported as unhandled by returning false; the back key also runs the exit
        // logic.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
        }
        return false;
        
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the deep-link URI of the new intent is routed here; its notification extras are not
        // read.
        handleDeepLink(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        
        // Ends page tracking here, matching the page start in onResume.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("MainActivity"); 
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking, matching the page end in onPause.
        MobclickAgent.onPageStart("MainActivity"); 
        MobclickAgent.onResume(this);
    }

    private void reportDeviceToken() {
        // Push start-up is reported on every launch, before the token check.
        PushAgent.getInstance(this).onAppStart();

        // Posts the token only for a logged-in user with a non-empty stored token; devicetype is
        // sent as "2", and a result is only logged.
        if (prefs.isLoginState() && !TextUtils.isEmpty(prefs.getDeviceToken())) {
            HttpRequest request = new HttpRequest(ApiEndpoints.deviceTokenUrl);
            String[][] params = {
                    { "devicetype", "2" }, { "devicetoken", prefs.getDeviceToken() }
            };
            request.post(this, BaseResponse.class, params, new ResultCallback<BaseResponse>() {

                @Override
                public void onError(Exception ex) {
                    ex.printStackTrace();
                }

                @Override
                public void callback(BaseResponse data) {
                    Log.i("====", "device token update success");
                }
            });
        }
    }

    /**
     * 未保存用户id时先获取用户信息，再将用户id交给上课记录
     */
    private void loadUserInfo() {
        try {
            if (prefs == null) {
                prefs = AppCtx.getInstance().getPrefUtils();
            }
            // If the stored id is empty, the id is fetched from the server and saved, then passed
            // to the class record database; otherwise the stored id is passed directly.
            // Exceptions, including database errors, are printed and ignored.
            String userId = prefs.getUserId();
            if (userId.equals("")) {
                new HttpRequest(ApiEndpoints.myInfoUrl)
                .post(this, MyInfo.class, null, new ResultCallback<MyInfo>() {

                    @Override
                    public void callback(MyInfo data) {
                        if (data.code == 200) {
                            prefs.setUserId(data.data.userid);
                            try {
                                ClassRecordDatabase.getInstance(MainActivity.this).updateUserId(data.data.userid, "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                ClassRecordDatabase.getInstance(this).updateUserId(userId, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendAction(String action) {
        // Sends a system-wide broadcast with no extras, so receivers can match only on the action
        // string.
        Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    private void postNotificationClick(int type, int id) {
        // Fire-and-forget read report: both callbacks are empty, so success and failure are
        // ignored.
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.readNoticeMessageUrl);
        String[][] params = {{"type",""+type},{"id",""+id}};
        httpRequest.post(this,SignUpResponse.class, params,new ResultCallback<SignUpResponse>() {

            @Override
            public void onError(Exception ex) {
            }

            @Override
            public void callback(SignUpResponse data) {
            }
        });
    }

    /**
     * Runs the open-notice check and the rating check each time a matching broadcast arrives.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkAdNotice();
            checkAppRate();
        }

        public void register(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            registerReceiver(this, filter);
        }

        /**
         * Unregisters this receiver whatever action is passed.
         */
        public void unregister(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            unregisterReceiver(this);
        }
    }
    
    /**
     * Listens for the unread-count action and keeps the receiver so unregisterSobotReceiver can
     * release it.
     */
    private void registerSobotReceiver() {
        sobotReceiver = new SobotReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("sobot_unreadCountBrocast");
        registerReceiver(sobotReceiver, filter);
    }
    
    /**
     * Fetches the open notices and acts on at most one of them per call.
     */
    private void checkAdNotice() {
        HttpRequest request = new HttpRequest(ApiEndpoints.appOpenNoticeUrl);
        request.post(this,AppOpenNotice.class, null,new ResultCallback<AppOpenNotice>() {
            
            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
            
            @Override
            public void callback(AppOpenNotice data) {
                if (data.getCode() == 200) {
                    List<AppOpenNotice.DataItem> noticeList = data.getData();

                    List<TanChuanItemData> list = new ArrayList<TanChuanItemData>();

                    for (int i = 0; i < 5; i++) {
                        TanChuanItemData itemData = new TanChuanItemData();
                        itemData.setId(100 + i);
                        itemData.setOrder(i);
                        itemData.setTimes(10 + i);
                        list.add(itemData);
                    }
                    if (noticeList != null && noticeList.size() > 0) {
                        DBQuestionUtils dbQuestionUtils = new DBQuestionUtils(MainActivity.this);

                        // 只处理第一条尚未保存过的通知
                        for (AppOpenNotice.DataItem dataItem : noticeList) {

                            // Walks the notices in server order and stops at the first id not yet
                            // stored. A type "5" notice opens WebAdActivity with its web URL, then
                            // the id is stored whatever its type, so each notice is acted on once.
                            // For example, with ids 3 and 7 and 3 already stored, only 7 is shown
                            // and recorded.
                            if (!dbQuestionUtils.isNoticeStored(dataItem.getId())) {

                                // A notice with a null type opens nothing but is still recorded.
                                if (dataItem.getType() != null) {
                                    if (dataItem.getType().equals("5")) {
                                        Intent intent = new Intent(MainActivity.this, WebAdActivity.class);
                                        intent.putExtra("weburl", dataItem.getWeburl());
                                        intent.putExtra("id", dataItem.getId());
                                        startActivity(intent);
                                    }
                                }
                                dbQuestionUtils.insertNotice(dataItem.getId());
                                return;
                            }
                        }
                    }
                }
            }
            
        });
    }
    
    /**
     * Downloads the server's favorite ids and adds each one to the local collection through
     * DBUtils; an empty list adds nothing.
     */
    private void syncFavorites() {
        final DBUtils dbUtils = new DBUtils(this);
        FavoritesLoader.loadFavorites(this, new ResultCallback<AllFavsResponse>() {

            @Override
            public void callback(AllFavsResponse data) {
                if (data.getCode() == FavoritesLoader.SUCCESS_CODE) {
                    List<String> newIds = data.getData();
                    int length = newIds.size();

                    // 将网络上的收藏逐条写入本地
                    for (int i = 0; i < length; i++) {
                        dbUtils.addToCollection(newIds.get(i));
                    }
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        });
    }
    
    private void updateColumnDot(boolean isUpdated) {
        if (isUpdated) {
            // INVISIBLE, rather than GONE, keeps the dot's space in the layout so the tab content
            // does not shift.
            columnUpdateDot.setVisibility(View.VISIBLE);
        } else {
            columnUpdateDot.setVisibility(View.INVISIBLE);
        }

    }
    
    /**
     * Shows the praise dialog only when the entry counter is above 10 and the pop flag is still
     * set. For example, after 11 recorded exits the next SHOWDIALOG broadcast shows it.
     */
    private void checkAppRate() {
        int appEnterTimes = prefs.getEnterAppTimes();
        boolean isShowPopPraise = prefs.isShowPopPraise();
        if (appEnterTimes > 10 && isShowPopPraise) {
            // Both buttons clear the pop flag, so choosing either stops the dialog from appearing
            // while the flag stays false; the top area does nothing.
            DialogUtil.showPraiseDialog(MainActivity.this, new DialogUtil.TopClickListener() {
                
                @Override
                public void onTopClick() {
                }
            }, new DialogUtil.OnClickLeftListener() {
                
                @Override
                public void onClickLeft() {
                    Intent intent = new Intent(MainActivity.this,SuggestionActivity.class);
                    startActivity(intent);
                    prefs.setShowPopPraise(false);
                    DialogUtil.dismissTopDialog();
                }
            }, new DialogUtil.OnClickRightListener() {
                
                // Opens this package's store page through a market URI; a device with no handler
                // for that URI shows a toast instead.
                @Override
                public void onClickRight() {
                    // 应用市场
                    try {
                        //获取市场网址
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        //创建访问该网址的intent
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        //通过intent跳转
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        //平台没有可用的market
                        Toast.makeText(MainActivity.this,"无可用平台",Toast.LENGTH_SHORT).show();
                    }
                    
                    prefs.setShowPopPraise(false);
                    DialogUtil.dismissTopDialog();
                }
            });
        }
    }
    
    /**
      * 注册401未授权广播接收器
      */
        private void registerUnauthorizedReceiver() {
            // Registers with LocalBroadcastManager, so the 401 receiver gets only broadcasts sent
            // through that manager inside this process.
            String action = "com.brinetor.iloveteacher.UNAUTHORIZED_ACTION";

            IntentFilter filter = new IntentFilter(action);
            unauthorizedReceiver = new UnauthorizedReceiver();
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.registerReceiver(unauthorizedReceiver, filter);
        }

        /**
         * 解除401未授权广播接收器
         */
        private void unregisterUnauthorizedReceiver() {
            // The null checks let this run even if registration never happened.
            if (localBroadcastManager != null && unauthorizedReceiver != null) {
                localBroadcastManager.unregisterReceiver(unauthorizedReceiver);
            }
        }

        private void unregisterSobotReceiver() {
            // Unregisters only when registerSobotReceiver has created the receiver.
            if (sobotReceiver != null) {
                unregisterReceiver(sobotReceiver);
            }
        }
}
