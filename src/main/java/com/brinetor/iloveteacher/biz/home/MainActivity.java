/*
 * Hosts the five-tab home screen. One fragment per tab is created with the activity and added once
 * to the content container, and radio-button clicks then show or hide them by index. onCreate
 * wires everything in a fixed order: layout, status bar strip, update check, tabs, launch-intent
 * routing, push, an open-count prompt dialog, then the 401 and network listeners. The UserSession
 * in appConfig is shared by the dialogs, listener callbacks and back-key handling. It is assigned
 * in readIntentExtras, so that call must come before any of them. Back presses use a two-press
 * exit that clears stored keys before ending the process.
 */
package com.brinetor.iloveteacher.biz.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.biz.Live.Bean.IsPay_Bean;
import com.brinetor.iloveteacher.biz.Live.MyVideo_See_Activity;
import com.brinetor.iloveteacher.biz.exam.MokaoDetailActivity;
import com.brinetor.iloveteacher.biz.home.fragment.Fragment_main_exam;
import com.brinetor.iloveteacher.biz.home.fragment.Fragment_main_exercise;
import com.brinetor.iloveteacher.biz.home.fragment.Fragment_main_live;
import com.brinetor.iloveteacher.biz.home.fragment.Fragment_main_my;
import com.brinetor.iloveteacher.biz.home.fragment.Fragment_main_wrong2;
import com.brinetor.iloveteacher.biz.homework.HomeworkActivity;
import com.brinetor.iloveteacher.biz.userInfo.UserInfoStore;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_Message_Detail;
import com.brinetor.iloveteacher.common.NoNetworkDialogActivity;
import com.brinetor.iloveteacher.common.UnauthorizedDialogActivity;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.DownLoadService;
import com.brinetor.iloveteacher.common.utils.NetworkUtils;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.iloveteacher.net.receiver.NetBroadcastReceiver;
import com.brinetor.iloveteacher.net.receiver.NetChangeListener;
import com.brinetor.iloveteacher.net.receiver.NetworkListener;
import com.brinetor.iloveteacher.net.receiver.UnauthorizedReceiver;
import com.brinetor.base.http.HttpRequest;
import com.download.DownloadHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MainActivity extends FragmentActivity implements View.OnClickListener, NetChangeListener, NetworkListener {
    /**
     * Static, so the pending-press state is shared by every MainActivity instance and lasts until
     * the process ends; true means one back press is armed and the next one exits.
     */
    static Boolean backPressed = false;
    /**
     * Assigned in readIntentExtras from AppCtx, not in the constructor, so it is null until
     * onCreate reaches that call.
     */
    UserSession appConfig;
    private Fragment_main_exam examFragment;
    /**
     * Tab fragments in index order 0 exercise, 1 wrong, 2 live, 3 exam, 4 my, filled by initTabs;
     * switchTab indexes into this list, so the order must match the indexes used in onClick.
     */
    private List<Fragment> fragments;
    private Fragment_main_live liveFragment;
    private LocalBroadcastManager localBroadcastManager;
    private FragmentManager fragmentManager;
    private Fragment_main_my myFragment;
    /**
     * Holds the most recent transaction only; each tab switch begins a new one.
     */
    private FragmentTransaction transaction;
    private RadioButton tabExam;
    private RadioButton tabExercise;
    private RadioButton tabLive;
    private RadioButton tabMy;
    private RadioButton tabWrong;
    private UnauthorizedReceiver unauthorizedReceiver;

    private Fragment_main_exercise exerciseFragment = new Fragment_main_exercise();
    private Fragment_main_wrong2 wrongFragment;

    /**
     * All five fragments exist before onCreate, so initTabs can add them in a single transaction.
     */
    public MainActivity() {
        Fragment_main_wrong2 fragment_main_wrong2 = new Fragment_main_wrong2();
        this.wrongFragment = fragment_main_wrong2;
        this.liveFragment = new Fragment_main_live();
        this.examFragment = new Fragment_main_exam();
        this.myFragment = new Fragment_main_my();
        this.fragments = new ArrayList();
    }

    @Override // android.support.v4.app.FragmentActivity, android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);
        startService(new Intent(this, DownLoadService.class));
        // On API 19 and later, sets a window flag and adds a view the height of the status bar, in
        // the theme red colour, to the decor view; rootView is padded by the same height so its
        // content starts below that strip.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(67108864, 67108864);
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, StatusBarUtil.getStatusBarHeight(this));
            textView.setBackgroundColor(getResources().getColor(R.color.theme_redColor));
            textView.setLayoutParams(layoutParams);
            ((ViewGroup) getWindow().getDecorView()).addView(textView);
            ((LinearLayout) findViewById(R.id.rootView)).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        // Runs the UmengUpdateAgent check with default settings and allows it over any network,
        // not only Wi-Fi.
        UmengUpdateAgent.setDefault();
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        // Order matters here: initTabs needs the layout set above, and readIntentExtras assigns
        // appConfig, which the open-count check below dereferences.
        initTabs();
        readIntentExtras();
        reserved();
        initPush();
        int openCount = this.appConfig.getOpenCount();
        boolean hasAgreed = this.appConfig.isPromptEnabled();
        // Example: a stored count of 11 with prompts enabled shows the dialog on every launch. It
        // stops once the left button resets the count to 1, after which ten more double-back exits
        // are needed to pass 10 again, or once the right button turns prompts off.
        if (openCount > 10 && hasAgreed) {
            DialogUtil.showThreeImageDialog(this, new PromptDialogListener(this), new DialogUtil.OnClickLeftListener() {
                @Override // com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickLeftListener
                public void onClickLeft() {
                    MainActivity.this.appConfig.setOpenCount(1);
                    DialogUtil.dismissDialog();
                }
            }, new DialogUtil.OnClickRightListener() {
                @Override // com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickRightListener
                public void onClickRight() {
                    MainActivity.this.appConfig.setPromptEnabled(false);
                    DialogUtil.dismissDialog();
                }
            });
        }
        // Registers for the local UNAUTHORIZED action and adds this activity to the static
        // listener lists held by UnauthorizedReceiver and NetBroadcastReceiver.
        registerUnauthorizedReceiver();
        UnauthorizedReceiver.unauthorizedListeners.add(this);
        NetBroadcastReceiver.netListeners.add(this);
        // A network type of 0 at startup opens NoNetworkDialogActivity directly, without checking
        // or clearing the flag that onNetworkUnavailable uses.
        if (NetworkUtils.getNetworkType(this) == 0) {
            startActivity(new Intent(this, NoNetworkDialogActivity.class));
        }
        // Gives AppCtx a callback bound to this activity.
        AppCtx.setCallback(new MainAppCallback(this));
    }

    /**
     * Goes through LocalBroadcastManager, so only in-process broadcasts with this exact action
     * string reach the receiver.
     */
    private void registerUnauthorizedReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.brinetor.iloveteacher.UNAUTHORIZED_ACTION");
        this.unauthorizedReceiver = new UnauthorizedReceiver();
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
        this.localBroadcastManager.registerReceiver(this.unauthorizedReceiver, intentFilter);
    }

    private void unregisterUnauthorizedReceiver() {
        // The null checks let onDestroy run even when registration was never reached.
        if (this.localBroadcastManager != null && this.unauthorizedReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.unauthorizedReceiver);
        }
    }

    /**
     * Shows UnauthorizedDialogActivity at most once per enabling of the session flag. The flag is
     * cleared right after launching, so repeated 401 callbacks do nothing while it stays false.
     */
    @Override
    public void onUnauthorized() {
        Log.i("info", "handle 401 error");
        if (this.appConfig.isUnauthorizedDialogEnabled()) {
            startActivity(new Intent(this, UnauthorizedDialogActivity.class));
            this.appConfig.setUnauthorizedDialogEnabled(false);
        }
    }

    @Override
    public void onNetworkUnavailable() {
        // Rechecks the live network type, so a call while the type is non-zero shows nothing. As
        // in onUnauthorized, clearing the flag keeps repeated calls from stacking dialogs.
        if (NetworkUtils.getNetworkType(this) == 0 && this.appConfig.isNoNetworkDialogEnabled()) {
            startActivity(new Intent(this, NoNetworkDialogActivity.class));
            this.appConfig.setNoNetworkDialogEnabled(false);
        }
    }

    @Override // android.support.v4.app.FragmentActivity, android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        unregisterUnauthorizedReceiver();
    }

    /**
     * Checks the exercise button and adds all five fragments to R.id.content in one transaction,
     * showing only the exercise one. Later switches only toggle visibility, so the fragments are
     * not recreated. commitAllowingStateLoss lets this commit proceed even after state has been
     * saved.
     */
    private void initTabs() {
        this.tabExercise = (RadioButton) findViewById(R.id.re_rb_exercise);
        this.tabWrong = (RadioButton) findViewById(R.id.re_rb_wrong);
        this.tabLive = (RadioButton) findViewById(R.id.re_rb_live);
        this.tabExam = (RadioButton) findViewById(R.id.re_rb_exam);
        this.tabMy = (RadioButton) findViewById(R.id.re_rb_my);
        this.tabExercise.setOnClickListener(this);
        this.tabWrong.setOnClickListener(this);
        this.tabLive.setOnClickListener(this);
        this.tabExam.setOnClickListener(this);
        this.tabMy.setOnClickListener(this);
        if (!this.tabExercise.isChecked()) {
            this.tabExercise.setChecked(true);
        }
        // This add order defines the indexes that switchTab and onClick rely on.
        this.fragments.add(this.exerciseFragment);
        this.fragments.add(this.wrongFragment);
        this.fragments.add(this.liveFragment);
        this.fragments.add(this.examFragment);
        this.fragments.add(this.myFragment);
        this.fragmentManager = getSupportFragmentManager();
        this.transaction = this.fragmentManager.beginTransaction();
        this.transaction.add(R.id.content, this.exerciseFragment);
        this.transaction.add(R.id.content, this.wrongFragment);
        this.transaction.add(R.id.content, this.liveFragment);
        this.transaction.add(R.id.content, this.examFragment);
        this.transaction.add(R.id.content, this.myFragment);
        this.transaction.show(this.exerciseFragment).hide(this.wrongFragment).hide(this.liveFragment).hide(this.examFragment).hide(this.myFragment);
        this.transaction.commitAllowingStateLoss();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Each tab id maps to its index in fragments. The exam tab also calls refreshPages and the
        // exercise tab calls refreshIfStale; any other id falls back to tab 0.
        switch (view.getId()) {
            case R.id.re_rb_exam /* 2131427536 */:
                switchTab(3);
                if (this.examFragment != null) {
                    this.examFragment.refreshPages();
                    return;
                }
                return;
            case R.id.re_rb_exercise /* 2131427533 */:
                switchTab(0);
                if (this.exerciseFragment != null) {
                    this.exerciseFragment.refreshIfStale();
                    return;
                }
                return;
            case R.id.re_rb_live /* 2131427535 */:
                switchTab(2);
                return;
            case R.id.re_rb_my /* 2131427537 */:
                switchTab(4);
                return;
            case R.id.re_rb_wrong /* 2131427534 */:
                switchTab(1);
                return;
            default:
                switchTab(0);
                return;
        }
    }

    /**
     * Shows the fragment at index and hides every other one, e.g. index 3 shows examFragment and
     * hides the other four, while an index outside 0 to 4 hides all five. It uses plain commit,
     * which throws IllegalStateException if called after state is saved.
     */
    private void switchTab(int index) {
        this.transaction = this.fragmentManager.beginTransaction();
        this.transaction.setTransition(4099);
        for (int i = 0; i < this.fragments.size(); i++) {
            if (index == i) {
                this.transaction.show(this.fragments.get(index));
            } else {
                this.transaction.hide(this.fragments.get(i));
            }
        }
        this.transaction.commit();
    }

    /**
     * Missing extras default to flag false, type 0 and id 0, so a plain launch routes nowhere.
     */
    private void readIntentExtras() {
        this.appConfig = AppCtx.getInstance().getUserSession();
        Intent intent = getIntent();
        boolean booleanExtra = intent.getBooleanExtra("flag", false);
        handleLaunchIntent(booleanExtra, intent.getIntExtra("type", 0), intent.getIntExtra("id", 0));
    }

    /**
     * Routes a launch whose flag is true to a screen chosen by type; the id goes into
     * UserInfoStore under a key, not onto the Intent. Example: flag true, type 2, id 57 stores 57
     * under mess and opens MyVideo_See_Activity. With flag false, or a type outside 1 to 6,
     * nothing happens.
     */
    final void handleLaunchIntent(boolean hasFlag, int type, int id) {
        if (hasFlag) {
            switch (type) {
                case 1:
                    UserInfoStore.saveInt(getApplicationContext(), "messageid", id);
                    startActivity(new Intent(getApplicationContext(), My_Message_Detail.class));
                    return;
                case 2:
                    UserInfoStore.saveInt(getApplicationContext(), "mess", id);
                    startActivity(new Intent(getApplicationContext(), MyVideo_See_Activity.class));
                    return;
                case 3:
                    // Type 3 opens no screen here. It sends classid (the id as a string) and
                    // from=android to IS_PAY, and IsPayCallback receives the IsPay_Bean response.
                    new HttpRequest(ApiUrls.IS_PAY).sendRequest(this, IsPay_Bean.class, new String[][]{new String[]{"classid", id + ""}, new String[]{"from", "android"}}, new IsPayCallback(this));
                    return;
                // Types 4 and 5 behave identically and add the same Intent flag that type 6 uses.
                case 4:
                    UserInfoStore.saveInt(getApplicationContext(), "messageid", id);
                    Intent intent = new Intent(getApplicationContext(), MokaoDetailActivity.class);
                    intent.addFlags(268435456);
                    startActivity(intent);
                    return;
                case 5:
                    UserInfoStore.saveInt(getApplicationContext(), "messageid", id);
                    Intent intent2 = new Intent(getApplicationContext(), MokaoDetailActivity.class);
                    intent2.addFlags(268435456);
                    startActivity(intent2);
                    return;
                // Type 6 does not use id.
                case 6:
                    Intent intent3 = new Intent(getApplicationContext(), HomeworkActivity.class);
                    intent3.addFlags(268435456);
                    startActivity(intent3);
                    return;
                default:
                    return;
            }
        }
    }

    private void reserved() {
    }

    /**
     * Enables the push agent and records the app start through it.
     */
    private void initPush() {
        PushAgent.getInstance(this).enable();
        PushAgent.getInstance(this).onAppStart();
    }

    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Key code 4 runs handleBackPress and then falls through to the default case, so every key
        // returns false.
        switch (keyCode) {
            case 4:
                handleBackPress();
            default:
                return false;
        }
    }

    /**
     * There are three paths. An active download asks for confirmation before exiting. Otherwise
     * the first press arms backPressed and shows a toast, and a second press while it is still set
     * counts the open, clears the stored key and province values, releases DownloadHelper and
     * exits.
     */
    private void handleBackPress() {
        if (this.appConfig.isDownloading()) {
            DialogUtil.showTwoButtonDialog(this, "有下载任务正在进行，退出会重新下载,要退出吗？", "取消", "退出", new DialogUtil.OnClickLeftListener() {
                @Override // com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickLeftListener
                public void onClickLeft() {
                    DialogUtil.dismissDialog();
                }
            }, new DialogUtil.OnClickRightListener() {
                @Override // com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickRightListener
                public void onClickRight() {
                    MainActivity.this.finish();
                    System.exit(0);
                    DialogUtil.dismissDialog();
                }
            });
        } else if (!backPressed.booleanValue()) {
            backPressed = true;
            Toast.makeText(this, R.string.exit_tips, 0).show();
            // ResetBackPressedTask runs 2000 ms later on a new Timer thread; the second press
            // counts as an exit only while backPressed is still true.
            new Timer().schedule(new ResetBackPressedTask(this), 2000L);
        } else {
            // Raises the count read by the prompt check in onCreate, e.g. 10 becomes 11, which is
            // enough to show the dialog on the next launch if prompts are enabled.
            int openCount = this.appConfig.getOpenCount();
            this.appConfig.setOpenCount(openCount + 1);
            UserInfoStore.saveInt(this, "key0", 0);
            UserInfoStore.saveInt(this, "key1", 0);
            UserInfoStore.saveInt(this, "key2", 0);
            UserInfoStore.saveString(this, "provinceid0", "");
            UserInfoStore.saveString(this, "provinceid1", "");
            UserInfoStore.saveString(this, "provinceid2", "");
            DownloadHelper.release();
            finish();
            // System.exit ends the whole process right after finish, so the static backPressed and
            // all other state go with it.
            System.exit(0);
        }
    }

    @Override // android.support.v4.app.FragmentActivity, android.app.Activity
    public void onResume() {
        super.onResume();
        // Paired with onPause, which ends the session and page tracking in the reverse order.
        MobclickAgent.onPageStart("MainActivity");
        MobclickAgent.onResume(this);
    }

    @Override // android.support.v4.app.FragmentActivity, android.app.Activity
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("MainActivity");
    }
}
