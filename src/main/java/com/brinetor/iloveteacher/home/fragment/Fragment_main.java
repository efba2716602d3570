/*
 * Builds the home screen: a two-column pull-to-refresh grid under a title built from the saved
 * province, exam type, exam level and subject, whose ids are turned into names through JSON maps
 * read from raw resources. Each load starts two requests, for home info and for the general
 * question-bank subjects, and they share homeData and subjectList; the callback that finds both
 * results present merges them into the home data, hands it to the adapter and ends the refresh
 * indicator. A separate advertisement request saves the first banner's fields in preferences and
 * starts a download service. Two broadcast receivers, registered in onCreate and unregistered in
 * onDestroy, reload the data or open a live class room.
 */
package com.brinetor.iloveteacher.home.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.analytics.AnalyticsAgent;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.AppVersionUtils;
import com.brinetor.base.utils.DownLoadService;
import com.brinetor.base.utils.NetworkHelper;
import com.brinetor.base.utils.PermissionChecker;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.UserInfo;
import com.brinetor.base.view.CategoryActivity;
import com.brinetor.base.view.ScanQRCodeActivity;
import com.brinetor.base.widgets.pulltorefresh.PullToRefreshBase;
import com.brinetor.base.widgets.pulltorefresh.PullToRefreshRecyclerView;
import com.brinetor.course.live.utils.LiveRoomLauncher;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.home.adapter.HomeFragmentAdapter;
import com.brinetor.iloveteacher.home.model.HomeInfo;
import com.brinetor.iloveteacher.home.model.UserInfoPart;
import com.brinetor.iloveteacher.userInfo.bean.My_Message_Bean;
import com.brinetor.iloveteacher.userInfo.bean.Theme_bean;
import com.brinetor.question.exercise.model.SubjectInfo;
import com.brinetor.question.exercise.model.SubjectItem;
import com.brinetor.question.exercise.util.QuestionApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nobrain.android.permissions.AndroidPermissions;
import com.nobrain.android.permissions.Checker;
import com.nobrain.android.permissions.Result;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class Fragment_main extends Fragment implements View.OnClickListener {


    /**
     * Action handled by MainReceiver; it restarts the home load only if the list is refreshing
     * when the broadcast arrives.
     */
    public static final String MAIN_ACTION = "com.brinetor.Fragment_main";
    /**
     * Action handled by GotoClassReceiver, which opens the live class room named by the intent's
     * "id" extra.
     */
    public static final String GOTO_CLASS_ACTION = "com.brinetor.Fragment_main.gotoclass";

    /**
     * Both receivers register against the hosting activity in onCreate and unregister in
     * onDestroy, so getActivity() must be non-null at both points or the calls throw
     * NullPointerException.
     */
    private MainReceiver mainReceiver;
    private GotoClassReceiver gotoClassReceiver;

    private View rootView;
    private TextView titleView;
    private LinearLayout categoryLayout;
    private PullToRefreshRecyclerView recyclerView;
    private ImageView scanImage;
    private HomeFragmentAdapter adapter;

    /**
     * Province name plus the exam-type suffix, built in initData and shown in titleView.
     */
    private String categoryTitle;
    /**
     * School type name followed by the subject name, passed to each UserInfoPart created when the
     * home data is merged.
     */
    private String schoolSubject;
    /**
     * Results of the two concurrent home requests; loadHomeData clears both first, and the merge
     * runs only once both are non-null again.
     */
    private HomeInfo.Data homeData;
    private List<SubjectItem> subjectList;


    /**
     * Registering here ties the receivers to the fragment's whole lifetime rather than to each
     * view, matching the unregister calls in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainReceiver = new MainReceiver();
        mainReceiver.register();

        gotoClassReceiver = new GotoClassReceiver();
        gotoClassReceiver.register();
    }

    /**
     * initView must run first because initData and bindListeners both use the views it looks up;
     * initData also starts the first home load and the advertisement check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fragment_main, container, false);
        initView();
        initData();
        bindListeners();
        return rootView;
    }

    private void bindListeners() {
        // Pull-to-refresh restarts both home requests. The indicator is completed once both
        // results have arrived and been merged, or when the home request fails.
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadHomeData();
            }
        });

        categoryLayout.setOnClickListener(this);
        scanImage.setOnClickListener(this);
    }

    /**
     * On API 23 and above the result of PermissionChecker.requestCamera decides; below that the
     * permission counts as granted. A false result shows a toast asking for camera and storage
     * permissions and returns false, so onClick does not open the scanner.
     */
    private boolean checkCameraPermission() {
        PermissionChecker mPermissionChecker = new PermissionChecker(getActivity());
        /**
         * 6.0以上的机型，检测扫码所需权限
         */
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = mPermissionChecker.requestCamera("扫码登录");
        }
        if (!hasPermission) {
            ToastUtils.showToast(getActivity(), "请授予相机、存储权限！");
            return false;
        } else
            return true;
    }

    /**
     * Posts the app version name and device type "2" to the advertisement endpoint. Only the first
     * image of a non-empty list is used: its nine fields are saved under adv_* preference keys,
     * which startAdvDownload reads back. A non-empty kf_img turns on the chat button, and request
     * errors are ignored.
     */
    private void loadAdvertisement() {
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.practiceAdvUrl);
        // Two rows of name/value pairs: row 0 is the version, row 1 the device type.
        String[][] param = new String[2][2];
        param[0][0] = "version";
        param[0][1] = AppVersionUtils.getVersionName(getActivity());
        param[1][0] = "devicetype";
        param[1][1] = "2";
        httpRequest.post(getActivity(), Theme_bean.class, param, new ResultCallback<Theme_bean>() {

            @Override
            public void callback(Theme_bean value) {

                if (value.data != null && value.data.img != null
                        && value.data.img.size() > 0) {
                    Theme_bean.Data.Img img = value.data.img.get(0);
                    PrefsHelper.putString2(getActivity(), "adv_path",
                            img.banner);
                    PrefsHelper.putString2(getActivity(), "adv_type", img.type);
                    PrefsHelper.putString2(getActivity(), "adv_sourceid",
                            img.sourceid);
                    PrefsHelper.putString2(getActivity(), "adv_lapsedtime",
                            img.lapsedtime);
                    PrefsHelper.putString2(getActivity(), "adv_inuretime",
                            img.inuretime);
                    PrefsHelper.putString2(getActivity(), "adv_videotime",
                            img.videotime);
                    PrefsHelper.putString2(getActivity(), "adv_showtype",
                            img.showtype);
                    PrefsHelper.putString2(getActivity(), "adv_viewtype",
                            img.viewtype);
                    PrefsHelper.putString2(getActivity(), "adv_classname",
                            img.classname);
                    startAdvDownload();
                }

                if (value.data != null && !TextUtils.isEmpty(value.data.kf_img)) {
                    UserInfo.getInstance().setChatButton(true);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });

    }

    /**
     * Reads the saved adv_path back and does nothing if none was stored. A path containing ".mp4"
     * starts the download service only when NetworkHelper reports type 1; any other path starts it
     * whatever the network. The intent carries no extras.
     */
    private void startAdvDownload() {
        String adv_path = PrefsHelper.getString(AppCtx.getContext(),
                "adv_path", null);
        if (adv_path != null) {
            if (adv_path.contains(".mp4")) {
                if (NetworkHelper.getNetworkType(getActivity()) == 1) {
                    // wifi下载视频
                    Intent intent = new Intent(getActivity(), DownLoadService.class);
                    getActivity().startService(intent);
                }
            } else {
                // 下载图片
                Intent intent = new Intent(getActivity(), DownLoadService.class);
                getActivity().startService(intent);
            }
        }
    }

    /**
     * Both requests run at once; each callback stores its own result and then merges only if the
     * other result is already there. Example: if the subjects arrive first, their callback sees
     * homeData still null and skips; the home callback then finds both set and merges. Clearing
     * the fields first keeps a new result from being merged with one left from the previous load.
     */
    private void loadHomeData() {
        // 重置数据
        this.homeData = null;
        this.subjectList = null;
        // 获取首页信息
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.weeklyHomeInfoUrl);
        httpRequest.post(getActivity(), HomeInfo.class, null, new ResultCallback<HomeInfo>() {

            @Override
            public void callback(HomeInfo homeInfo) {
                // On a non-200 code or missing data the indicator is ended here and homeData stays
                // null, so the merge below is skipped.
                if (homeInfo.getCode() == 200 && homeInfo.getData() != null) {
                    homeData = homeInfo.getData();

                } else {
                    recyclerView.onRefreshComplete();
                }

                if (homeData != null && subjectList != null) {

                    // Merge step, repeated in the subject callback: attaches the subject list, a
                    // UserInfoPart built from schoolSubject and a message bean holding the home
                    // messages and unread count, then gives the whole object to the adapter.
                    homeData.setSubjectPart(subjectList);
                    homeData.setUserInfoPart(new UserInfoPart(schoolSubject));

                    My_Message_Bean mymessagebean = new My_Message_Bean();
                    mymessagebean.setData(homeData.getMessages());
                    mymessagebean.unreadcount = homeData.getUnreadcount();
                    homeData.setMessageInfo(mymessagebean);

                    adapter.setHomeData(homeData);
                    recyclerView.onRefreshComplete();
                }


            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                recyclerView.onRefreshComplete();

            }
        });

        // 获取通用试题库
        QuestionApi.fetchSubjectInfo(getActivity(), "0", new ResultCallback<SubjectInfo>() {

            @Override
            public void callback(SubjectInfo subjectInfo) {
                // Only a 200 response with a non-empty list is stored; otherwise subjectList stays
                // null and neither callback merges for this load.
                if (subjectInfo.getCode() == 200
                        && subjectInfo.getData() != null
                        && subjectInfo.getData().size() > 0) {
                    subjectList = subjectInfo.getData();
                }

                if (homeData != null && subjectList != null) {
                    homeData.setSubjectPart(subjectList);
                    homeData.setUserInfoPart(new UserInfoPart(schoolSubject));

                    My_Message_Bean mymessagebean = new My_Message_Bean();
                    mymessagebean.setData(homeData.getMessages());
                    mymessagebean.unreadcount = homeData.getUnreadcount();
                    homeData.setMessageInfo(mymessagebean);

                    adapter.setHomeData(homeData);
                    recyclerView.onRefreshComplete();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();

            }
        });

        // 发送SHOWDIALOG广播
        sendShowDialogBroadcast();
    }

    /**
     * Sets up a vertical grid of two columns with a new adapter, then turns the saved ids into
     * names through the three raw JSON maps.
     */
    private void initData() {
        recyclerView.getRefreshableView().setLayoutManager(
                new GridLayoutManager(recyclerView.getContext(), 2,
                        LinearLayoutManager.VERTICAL, false));
        adapter = new HomeFragmentAdapter(getActivity());
        recyclerView.getRefreshableView().setAdapter(adapter);

        Gson gson = new Gson();
        Map<Integer, String> provinceIdMap = gson.fromJson(
                readRawValue(R.raw.provinceids),
                new TypeToken<Map<Integer, String>>() {
                }.getType());
        Map<Integer, String> schoolTypeIdMap = gson.fromJson(
                readRawValue(R.raw.schoolids),
                new TypeToken<Map<Integer, String>>() {
                }.getType());
        Map<Integer, String> subjectIdMap = gson.fromJson(
                readRawValue(R.raw.subjectids),
                new TypeToken<Map<Integer, String>>() {
                }.getType());
        // A saved id missing from its map yields null, which StringBuilder appends as the text
        // "null".
        PrefUtils prefUtils = AppCtx.getInstance().getPrefUtils();
        String province = provinceIdMap.get(prefUtils.getProvince());
        int mType = prefUtils.getExamType();
        String schoolType = schoolTypeIdMap.get(prefUtils.getExamLevel());
        String subject = subjectIdMap.get(prefUtils.getExamSubject());

        // Example: exam type 1 appends the first suffix and type 2 the second; any other type
        // leaves the title as the province name alone.
        StringBuilder sb = new StringBuilder();
        sb.append(province);
        if (mType == 1) {
            sb.append("教资");
        } else if (mType == 2) {
            sb.append("教招");
        }

        categoryTitle = sb.toString();
        titleView.setText(categoryTitle);

        // The subject is appended only when non-empty, while schoolType is appended even if null.
        sb = new StringBuilder();
        sb.append(schoolType);
        if (!TextUtils.isEmpty(subject)) {
            sb.append(subject);
        }
        schoolSubject = sb.toString();

        // The home load starts before the advertisement check, and the two proceed independently.
        loadHomeData();

        // When AndroidPermissions.b() is true, the advertisement loads only from the granted callback, and the
        // other callback does nothing. Otherwise it loads at once.
        if (AndroidPermissions.b()) {
            AndroidPermissions.check(getActivity())
                    .permissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .hasPermissions(new Checker.Action0() {

                        @Override
                        public void call(String[] permissions) {
                            loadAdvertisement();
                        }
                    }).noPermissions(new Checker.Action1() {

                @Override
                public void call(String[] permissions) {

                }
            }).check();
        } else {
            loadAdvertisement();
        }
    }

    private void initView() {
        recyclerView = (PullToRefreshRecyclerView) rootView
                .findViewById(R.id.recycler_fragment_main);
        titleView = (TextView) rootView
                .findViewById(R.id.txt_fragment_main_exercise_title);
        categoryLayout = (LinearLayout) rootView
                .findViewById(R.id.linear_fragment_main_exercise_choose_category);
        scanImage = (ImageView) rootView.findViewById(R.id.img_main_scan);
    }

    /**
     * Reads the whole raw resource as UTF-8 and returns the text between the first "&" and the
     * next one, or the end; a resource with no "&", or with nothing after it, makes index 1 throw
     * ArrayIndexOutOfBoundsException.
     */
    private String readRawValue(int id) {
        return StreamUtils.readStreamAsUtf8(
                getResources().openRawResource(id)).split("&")[1];
    }

    /**
     * Sent through the application context, so it does not depend on the fragment still being
     * attached.
     */
    private void sendShowDialogBroadcast() {
        Intent intent = new Intent();
        intent.setAction("SHOWDIALOG");
        AppCtx.getContext().sendBroadcast(intent);
    }

    /**
     * The category row logs two analytics events before opening CategoryActivity; the scan icon
     * opens the QR scanner only after checkCameraPermission returns true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_fragment_main_exercise_choose_category:

                MobclickAgent.onEvent(getActivity(), "click_switch_into");
                AnalyticsAgent.onEvent2(getActivity(), "home_role");
                Intent categoryIntent = new Intent(getActivity(), CategoryActivity.class);
                startActivity(categoryIntent);
                break;

            case R.id.img_main_scan:
                if (checkCameraPermission()) {
                    Intent it = new Intent(getActivity(), ScanQRCodeActivity.class);
                    startActivity(it);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mainReceiver != null) {
            mainReceiver.unregister();
        }

        if (gotoClassReceiver != null) {
            gotoClassReceiver.unregister();
        }
    }

    /**
     * Ends the page timing and session started in onResume under the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Fragment_main");
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Request code 3 is bound to the storage permission: when granted the advertisement loads,
     * otherwise a toast asks the user to allow it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {

        AndroidPermissions.result()
                .addPermissions(
                        3,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .putActions(3, new Result.Action0() {

                    @Override
                    public void call() {
                        loadAdvertisement();
                    }
                }, new Result.Action1() {

                    @Override
                    public void call(String[] hasPermission,
                                  String[] notPermission) {
                        ToastUtils.showMessage(getActivity(),
                                "点击允许才能下载课程哦");
                    }
                }).result(requestCode, permissions, grantResults);

    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("Fragment_main");
        MobclickAgent.onResume(getActivity());
    }

    /**
     * Listens for MAIN_ACTION and the VIP payment-success action. When the list is showing a
     * refresh, stopRefreshing ends it and loadHomeData starts a fresh pair of requests; at any
     * other time the broadcast has no effect.
     */
    private class MainReceiver extends BroadcastReceiver {

        public void register() {
            IntentFilter filter = new IntentFilter(
                    Fragment_main.MAIN_ACTION);
            filter.addAction("VipConfirmOrderActivity.pay_vip_success");
            getActivity().registerReceiver(this, filter);
        }

        public void unregister() {
            getActivity().unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // recyclerView更新数据
            if (recyclerView.isRefreshing()) {
                recyclerView.stopRefreshing();
                loadHomeData();
            }
        }
    }

    /**
     * Passes the "id" extra straight to LiveRoomLauncher, so a broadcast without that extra passes
     * null.
     */
    private class GotoClassReceiver extends BroadcastReceiver {

        public void register() {
            IntentFilter filter = new IntentFilter(
                    Fragment_main.GOTO_CLASS_ACTION);
            getActivity().registerReceiver(this, filter);
        }

        public void unregister() {
            getActivity().unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("id");
            LiveRoomLauncher.openClassRoom(getActivity(), id);
        }
    }

}
