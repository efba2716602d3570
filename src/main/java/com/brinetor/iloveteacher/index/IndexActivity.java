/*
 * Decides where the app goes after the splash screen by comparing the stored version name with the
 * installed one. On a version change it shows a two-page ViewPager guide, with one dot ImageView
 * per child of a dot container, and saves the new version so the guide appears once per version.
 * Otherwise a logged-in user is sent to a video ad, an image ad or MainActivity, based on the ad
 * schedule kept in preferences, and a logged-out user goes to UserAccountActivity. This page then
 * finishes. The guide path stays open until the skip view is tapped.
 */
package com.brinetor.iloveteacher.index;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.adapter.ViewpagerAdapter;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.AppVersionUtils;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.utils.StartupUtils;
import com.brinetor.base.view.UserAccountActivity;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.home.MainActivity;
import com.brinetor.iloveteacher.index.fragment.Index2Fragment;
import com.brinetor.iloveteacher.index.fragment.Index3Fragment;
import com.nobrain.android.permissions.AndroidPermissions;
import com.nobrain.android.permissions.Checker;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能：软件导航页
 */
public class IndexActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Assigned only in initView, so it stays null on the routing path; initData and addListener
     * both need initView to have run first.
     */
    private ViewPager pager;
    private LinearLayout dotContainer;
    private List<Fragment> fragments;
    private int dotCount;
    /**
     * Holds one ImageView per child of dotContainer, filled in initData; selectDot indexes into
     * it, so it must be built before any page event.
     */
    private ImageView dots[] = null;
    private PrefUtils prefUtils;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 全屏 取消title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 取消状态栏

        // The equality matches API level 28 only; every other level keeps the window's default
        // display-cutout handling.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // The window feature and flags are set before setContentView, since requestWindowFeature
        // must be called before any content is added.
        setContentView(R.layout.activity_index);

        prefUtils = AppCtx.getInstance().getPrefUtils();
        String token = prefUtils.getToken();
        // A null or empty token runs the no-token startup setup before routing; any non-empty
        // token skips it.
        if (token == null || token.length() < 1) {
            StartupUtils.initWithoutToken(this);
            StartupUtils.configureWithoutToken(this);
        }

        String lastVer = prefUtils.getVersion();
        String currVer = AppVersionUtils.getVersionName(this);
        route(lastVer, currVer);
    }

    // 导航页
    private void route(String lastVer, String currVer) {
        // lastVer may be null on a first install, and equals then returns false, so the guide
        // shows; currVer must be non-null or this throws. Example: stored "1.2" and current "1.3"
        // shows the guide, while "1.3" and "1.3" routes onward.
        if (!currVer.equals(lastVer)) {
            // The order matters: initView finds pager and dotContainer, and initData and
            // addListener both dereference them.
            initView();
            initData();
            addListener();
        } else {
            if (prefUtils.isLoginState()) {
                String lapsedTime = PrefsHelper.getString(IndexActivity.this,
                        "adv_lapsedtime", "");
                String inureTime = PrefsHelper.getString(IndexActivity.this,
                        "adv_inuretime", "");
                String showType = PrefsHelper.getString(IndexActivity.this,
                        "adv_showtype", "");
                String adPath = PrefsHelper.getString(AppCtx.getContext(),
                        "adv_path", "");
                // The cached video is checked only when showType is "2"; the image ad branch does
                // not look for it here.
                File CacheFile = new File(Environment
                        .getExternalStorageDirectory()
                        + File.separator
                        + "Woaijiaoshi" + File.separator + "ADCache"
                        + File.separator, "advertisement.mp4");
                // 如果缓存文件在, 跳到广告页。
                // 进入应用前，需要判断广告最后截至时间，如时间已到，不停放广告。
                long nowTime = System.currentTimeMillis();
                // parse throws ParseException for text that does not match this pattern, including
                // the empty-string defaults, and the catch below then opens MainActivity.
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                try {
                    Date date1 = format.parse(lapsedTime);
                    long lapsedDate = date1.getTime();
                    Date date2 = format.parse(inureTime);
                    long inureDate = date2.getTime();

                    // The ad shows only inside the window inureDate < now < lapsedDate. Example in
                    // milliseconds: inure 1000, now 1500 and lapsed 2000 picks an ad page, while
                    // now 2500 falls to the else branch and MainActivity.
                    if (lapsedDate > nowTime && adPath != null
                            && inureDate < nowTime) {
                        // "2" leads to Advertisement_Video, but only when the cached mp4 exists.
                        // "1" leads to Advertisement. Any other value, including the empty
                        // default, opens MainActivity.
                        if (showType.equals("2")) {
                            if (CacheFile.exists()) {
                                // When AndroidPermissions.b() is true, the hasPermissions callback opens the ad
                                // page and the noPermissions one opens MainActivity. When it is false, the
                                // ad page opens directly.
                                if (AndroidPermissions.b()) {
                                    AndroidPermissions
                                            .check(this)
                                            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .hasPermissions(new Checker.Action0() {
                                                @Override
                                                public void call(
                                                        String[] permissions) {
                                                    startActivity(new Intent(
                                                            IndexActivity.this,
                                                            Advertisement_Video.class));
                                                }
                                            })
                                            .noPermissions(new Checker.Action1() {
                                                @Override
                                                public void call(
                                                        String[] permissions) {
                                                    startActivity(new Intent(
                                                            IndexActivity.this,
                                                            MainActivity.class));
                                                }
                                            })
                                            .check();
                                } else {
                                    startActivity(new Intent(IndexActivity.this,
                                            Advertisement_Video.class));
                                }

                            } else {
                                startActivity(new Intent(IndexActivity.this,
                                        MainActivity.class));
                            }

                        } else if (showType.equals("1")) {
                            // Same permission pattern as the video branch, but with no cache-file
                            // check before opening the image ad page Advertisement.
                            if (AndroidPermissions.b()) {
                                AndroidPermissions
                                        .check(this)
                                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .hasPermissions(new Checker.Action0() {
                                            @Override
                                            public void call(String[] permissions) {
                                                startActivity(new Intent(
                                                        IndexActivity.this,
                                                        Advertisement.class));
                                            }
                                        })
                                        .noPermissions(new Checker.Action1() {
                                            @Override
                                            public void call(String[] permissions) {
                                                startActivity(new Intent(
                                                        IndexActivity.this,
                                                        MainActivity.class));
                                            }
                                        })
                                        .check();
                            } else {
                                startActivity(new Intent(IndexActivity.this,
                                        Advertisement.class));
                            }
                        } else {
                            startActivity(new Intent(IndexActivity.this,
                                    MainActivity.class));
                        }
                        // Every path out of the time-window check ends with the same slide-in and
                        // slide-out animation pair.
                        this.overridePendingTransition(R.anim.push_right_in,
                                R.anim.push_left_out);
                    } else {

                        startActivity(new Intent(IndexActivity.this,
                                MainActivity.class));
                        this.overridePendingTransition(R.anim.push_right_in,
                                R.anim.push_left_out);
                    }
                } catch (ParseException e) {
                    // Unparsable start or end times fall back to the home screen, so a broken ad
                    // schedule never blocks startup.
                    startActivity(new Intent(IndexActivity.this,
                            MainActivity.class));
                    this.overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_left_out);
                    e.printStackTrace();
                }
            } else {
                // Without a login state no ad schedule is read, and the user goes straight to the
                // account page.
                startActivity(new Intent(IndexActivity.this,
                        UserAccountActivity.class));
                this.overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
            }

            // Runs on every routed path, right after the permission check is set up or the next
            // activity is started, so this page is not left on the back stack.
            this.finish();
        }
    }

    /**
     * Disables every dot, then enables only the one at position. Example with 3 dots and position
     * 1: dots[0] and dots[2] are disabled and dots[1] is enabled. A position at or above dotCount
     * throws ArrayIndexOutOfBoundsException.
     */
    private void selectDot(int position) {
        for (int i = 0; i < dotCount; i++) {
            dots[i].setEnabled(false);
        }
        dots[position].setEnabled(true);
    }

    public void addListener() {
        // The dot is updated in onPageScrolled, not onPageSelected, so it follows the first
        // visible page index during a drag instead of waiting for the page to settle.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                selectDot(position);
            }
        });
    }

    /**
     * Saving the current version name here is what makes the next launch with the same version
     * skip the guide. It also turns the exercise guide flag on and resets the enter-app count to
     * 0.
     */
    public void initData() {
        prefUtils.setVersion(AppVersionUtils.getVersionName(this));
        prefUtils.setShowExerciseGuide(true);
        prefUtils.setEnterAppTimes(0);

        // The number of dots comes from the layout's children, not from the fragment list built
        // below.
        dotCount = dotContainer.getChildCount();
        dots = new ImageView[dotCount];
        for (int i = 0; i < dotCount; i++) {
            dots[i] = (ImageView) dotContainer.getChildAt(i);
        }

        // Pages appear in insertion order: Index2Fragment first, then Index3Fragment.
        fragments = new ArrayList<Fragment>();
        Fragment fragment2 = new Index2Fragment();
        fragments.add(fragment2);
        Fragment fragment3 = new Index3Fragment();
        fragments.add(fragment3);

        // 界面适配器
        ViewpagerAdapter adapter = new ViewpagerAdapter(
                this.getSupportFragmentManager(), fragments);

        pager.setAdapter(adapter);
        // Highlights the first dot before any scroll event fires; this needs at least one child in
        // dotContainer.
        selectDot(0);
    }

    public void initView() {
        pager = (ViewPager) this.findViewById(R.id.pager_index);
        dotContainer = (LinearLayout) this
                .findViewById(R.id.linear_index_container_dots);
        // Only the skip view gets this activity as its listener, so onClick handles that single
        // id.
        findViewById(R.id.tv_pass).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Skipping the guide always opens the account page, whatever the login state, and finishes
        // the guide.
        if (id == R.id.tv_pass) {
            IndexActivity.this.startActivity(new Intent(IndexActivity.this,
                    UserAccountActivity.class));
            this.overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_left_out);
            this.finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so the analytics agent records the time this page
        // was visible.
        MobclickAgent.onPageEnd("IndexActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("IndexActivity");
        MobclickAgent.onResume(this);
    }

}
