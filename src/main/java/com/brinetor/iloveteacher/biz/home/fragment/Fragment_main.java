/*
 * Runs the home screen, a two-column pull-to-refresh list fed by four independent network loads
 * (banners, exercise grid, recommended courses, papers) that each post one message to loadHandler,
 * which ends the refresh spinner after four arrivals. The header title comes from two raw-resource
 * JSON maps keyed by the province and type ids stored in AppPrefs. Advert metadata is fetched once
 * storage permission is settled, saved through SpUtils, and handed to DownLoadService. The
 * fragment can switch the identity type between 1 and 2, and it listens for exam and theme
 * broadcasts. The shared released flag makes late network callbacks skip adapter updates after a
 * teardown.
 */
package com.brinetor.iloveteacher.biz.home.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.model.ForgetPwdResponse;
import com.brinetor.base.net.api.ApiUrls;
import com.brinetor.base.net.callback.RequestCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.AppPrefs;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.DownLoadService;
import com.brinetor.base.utils.IdentityUtils;
import com.brinetor.base.utils.NetworkUtils;
import com.brinetor.base.utils.SpUtils;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.UserTypeUtils;
import com.brinetor.base.utils.VersionUtils;
import com.brinetor.base.view.CategoryActivity;
import com.brinetor.base.widgets.pulltorefreshrecyclerview.PullToRefreshBase;
import com.brinetor.base.widgets.pulltorefreshrecyclerview.PullToRefreshRecyclerView;
import com.brinetor.course.live.bean.Recommend_Bean;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.home.adapter.HomeAdapter;
import com.brinetor.iloveteacher.biz.home.model.BannerItem;
import com.brinetor.iloveteacher.biz.home.model.BannerResponse;
import com.brinetor.iloveteacher.biz.home.model.paper_main;
import com.brinetor.iloveteacher.biz.userInfo.bean.Theme_bean;
import com.brinetor.question.exercise.model.Data_fragment_main_exercise_grid;
import com.brinetor.question.exercise.util.ExerciseUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.permission.runtime.core.PermissionRequest;
import com.permission.runtime.core.RequestListener;
import com.permission.runtime.core.ResultListener;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 主页
 */
public class Fragment_main extends Fragment implements View.OnClickListener {

    /**
     * Set only in onCreateView; initViews looks up every child view from it, so it must be
     * inflated before initViews runs.
     */
    private View rootView;
    private PullToRefreshRecyclerView recyclerView;
    private RelativeLayout navLayout;
    private LinearLayout categoryLayout;
    private TextView titleText;
    private ImageView changeInfoImage;
    private HomeAdapter adapter;
    /**
     * Width budget for one navigation item, computed in initViews; no other method shown here
     * reads it.
     */
    private float navItemWidth;
    /**
     * Refreshed in onResume and again before each exercise-grid load, because an identity switch
     * can change the stored type between loads.
     */
    private int userType;
    /**
     * Counts finished loads in the current round. Each of the four loaders sends exactly one
     * message on error, and on success only while released is false.
     */
    private int loadCount = 0;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment (the main
     * thread), so loaders can post to it from any thread and the spinner is stopped on the UI
     * thread.
     */
    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadCount++;
                    // Example: a refresh fires four loads, and the count goes 1, 2, 3, 4. At 4 the
                    // spinner closes and the count resets to 0 for the next pull.
                    if (loadCount >= 4) {
                        // recyclerView is nulled during an identity switch or theme change, so the
                        // spinner call is skipped in that case.
                        if(recyclerView!=null) {
                            recyclerView.onRefreshComplete();
                            loadCount = 0;
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Set by ExamReceiver, and no code shown here clears it, so after the first exam broadcast
     * every later onResume refetches the papers.
     */
    private boolean examFlag;//是否收到考试界面的广播
    private ExamReceiver examReceiver;//考试界面的broadcast
    private ThemeReceiver themeReceiver;
    /**
     * Assigned in initContent; switchIdentity reads and writes the type id through it, so it
     * depends on the view having been created.
     */
    private AppPrefs prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_fragment_main, container, false);
        initViews();
        initContent();
        initListeners();

        // Both receivers register on the hosting activity each time the view is created. They are
        // unregistered in onDestroy, not onDestroyView.
        examReceiver = new ExamReceiver();
        examReceiver.registerAction("ExamActivity");//注册考试界面的broadcast


        themeReceiver = new ThemeReceiver();
        themeReceiver.registerAction("CHANGEFLAG");//注册皮肤切换的broadcast
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd and onPause in onPause, so analytics time this page only while it
        // is in the foreground.
        MobclickAgent.onPageStart("Fragment_main");
        MobclickAgent.onResume(getActivity());

        // Re-read on every return to the page, so an identity change made elsewhere is picked up.
        userType = new UserTypeUtils(getActivity()).getUserType();

        // This paper reload does not post to loadHandler, because no pull-to-refresh round is
        // running and the loadCount tally must stay intact.
        if (examFlag) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = ApiUrls.URL_PAPERS + "?status=1";
                    new HttpRequest(url).send(getActivity(), paper_main.class, (String[][]) null, new RequestCallback() {
                        @Override
                        public void callback(Object obj) {
                            paper_main response = (paper_main) obj;
                            // Skips the adapter update if a switch or theme change has already
                            // torn the page down while the request was in flight.
                            if (!released) {
                                if (response.code == 200) {
                                    adapter.setPapers(response.data.papers);
                                }
                            }
                        }

                        @Override
                        public void onError(Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Fragment_main");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens without onCreateView ever having run.
        if (examReceiver != null) {
            examReceiver.unregisterAction("ExamActivity");
        }
        if (themeReceiver != null) {
            themeReceiver.unregisterAction("CHANGEFLAG");
        }
    }

    private void initViews() {
        recyclerView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.recycler_fragment_main);
        titleText = (TextView) rootView.findViewById(R.id.txt_fragment_main_exercise_title);
        navLayout = (RelativeLayout) rootView.findViewById(R.id.relative_fragment_main_nav);
        categoryLayout = (LinearLayout) rootView.findViewById(R.id.linear_fragment_main_exercise_choose_category);
        changeInfoImage = (ImageView) rootView.findViewById(R.id.img_main_change_info);

        // widthPixels / 3 is integer division done before the float assignment. For example, 1000
        // px gives 333 rather than 333.33. The pixel value DensityUtils gives for 45dp is then
        // subtracted.
        navItemWidth = getActivity().getResources().getDisplayMetrics().widthPixels / 3;
        float offset = DensityUtils
                .dp2px(getActivity(), 45);
        navItemWidth -= offset;
    }

    /**
     * Becomes true on a successful identity switch or a theme broadcast, and nothing shown here
     * resets it. Every network callback checks it before touching the adapter.
     */
    private boolean released;//页面是否销毁

    private void initContent() {
        // Two spans per row, vertical orientation, not reversed.
        recyclerView.getRefreshableView().setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2, LinearLayoutManager.VERTICAL, false));
        adapter = new HomeAdapter(getActivity());
        recyclerView.getRefreshableView().setAdapter(adapter);

        Gson gson = new Gson();
        InputStream proInput = getResources().openRawResource(R.raw.provinceids);
        String proJson = StreamUtils.readString(proInput);
        // Only the segment after the first '&' is parsed as JSON. A resource with no '&' would
        // make index 1 throw ArrayIndexOutOfBoundsException.
        String[] proJsons = proJson.split("&");
        proJson = proJsons[1];
        InputStream typeInput = getResources().openRawResource(R.raw.typeids);
        String typeJson = StreamUtils.readString(typeInput);
        String[] typeJsons = typeJson.split("&");
        typeJson = typeJsons[1];

        // Both maps go from a numeric id to a display name. Gson builds them through the
        // TypeToken, because a plain Map.class would lose the Integer key type.
        Map<Integer, String> proMap = gson.fromJson(proJson, new TypeToken<Map<Integer, String>>() {
        }.getType());
        Map<Integer, String> typeMap = gson.fromJson(typeJson, new TypeToken<Map<Integer, String>>() {
        }.getType());

        prefs = AppCtx.getInstance().getPrefs();
        // If a stored id has no entry, get returns null, and the concatenation below shows the
        // text "null" in the title.
        String proTitle = proMap.get(prefs.getProvinceId());
        String typeTitle = typeMap.get(prefs.getTypeId());
        titleText.setText(proTitle + typeTitle);
        // The first round of loads also sends four messages to loadHandler, which settles
        // loadCount back to 0.
        loadBanners();
        loadExerciseGrid();
        loadRecommend();
        loadPapers();

        //检查更新
        Beta.checkUpgrade();

        //android 6.0动态权限 广告
        if (PermissionRequest.isMarshmallowOrAbove()) {
            PermissionRequest.with(this.getActivity())
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(new RequestListener.OnRequestGranted() {
                        @Override
                        public void onGranted(String[] permissions) {
                            loadAdvertisement();
                        }
                    })
                    .onDenied(new RequestListener.OnRequestDenied() {
                        @Override
                        public void onDenied(String[] permissions) {
                            // The rationale is true when the user denied the permission before
                            // without choosing not to be asked again. The dialog then lets them
                            // decline or request again with code 3.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                DialogUtil.showChoiceDialog(
                                        getActivity(),
                                        getActivity().getResources().getString(R.string.checkpermission),
                                        "不用了",
                                        "去打开",
                                        new DialogUtil.OnClickLeftListener() {
                                            @Override
                                            public void onClickLeft() {
                                                DialogUtil.dismiss();
                                            }
                                        },
                                        new DialogUtil.OnClickRightListener() {
                                            @Override
                                            public void onClickRight() {
                                                // Requesting through the fragment sends the result
                                                // to this fragment's onRequestPermissionsResult,
                                                // where code 3 leads to loadAdvertisement.
                                                Fragment_main.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        3);
                                                DialogUtil.dismiss();
                                            }
                                        });
                            } else {
                                // ActivityCompat.requestPermissions reports the result to the
                                // activity's callback, not this fragment's.
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                            }
                        }
                    })
                    .request();
        } else {
            loadAdvertisement();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Maps request code 3 to the storage permission and its callbacks on every result, then
        // dispatches. A grant loads the advert and a denial shows a toast.
        PermissionRequest.getInstance().addRequestCode(3, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setCallbacks(3, new ResultListener.OnResultGranted() {
                    @Override
                    public void onGranted() {
                        loadAdvertisement();
                    }
                }, new ResultListener.OnResultDenied() {
                    @Override
                    public void onDenied(String[] permissions, String[] deniedPermissions) {
                        ToastUtils.showToast(getActivity(), "点击允许才能下载课程哦");
                    }
                })
                .onRequestPermissionsResult(requestCode, permissions, grantResults);//注意这一行不能少
    }

    private void initListeners() {
        // Pulling reruns the same four loads as the first display. The spinner closes only after
        // all four have reported back through loadHandler.
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadBanners();
                loadExerciseGrid();
                loadRecommend();
                loadPapers();
            }
        });
        categoryLayout.setOnClickListener(this);
        changeInfoImage.setOnClickListener(this);
    }

    /**
     * 加载广告
     */
    private void loadAdvertisement() {
        String url = ApiUrls.URL_ADVERT;
        HttpRequest request = new HttpRequest(url);
        // Each row is one key/value pair: row 0 carries the app version name and row 1 the device
        // type "2".
        String[][] params = new String[2][2];
        params[0][0] = "version";//版本号
        params[0][1] = VersionUtils.getVersionName(getActivity());
        params[1][0] = "devicetype";//终端类型
        params[1][1] = "2";
        request.send(getActivity(), Theme_bean.class, params, new RequestCallback() {
            @Override
            public void callback(Object obj) {
                Theme_bean response = (Theme_bean) obj;
                if (!released) {
                    // Only the first image entry is used. An empty or missing list leaves the
                    // previously stored adv_ values untouched, and no download is started.
                    if (response.data != null && response.data.img != null && response.data.img.size() > 0) {
                        Theme_bean.Data.Img response_imginfo = response.data.img.get(0);
                        SpUtils.put(getActivity(), "adv_path", response_imginfo.banner);//广告资源路径
                        SpUtils.put(getActivity(), "adv_type", response_imginfo.type);//广告类型
                        SpUtils.put(getActivity(), "adv_sourceid", response_imginfo.sourceid);//资源ID
                        SpUtils.put(getActivity(), "adv_lapsedtime", response_imginfo.lapsedtime);//失效时间
                        SpUtils.put(getActivity(), "adv_inuretime", response_imginfo.inuretime);//生效时间
                        SpUtils.put(getActivity(), "adv_videotime", response_imginfo.videotime);//视频广告时间
                        SpUtils.put(getActivity(), "adv_showtype", response_imginfo.showtype);//显示模式
                        SpUtils.put(getActivity(), "adv_viewtype", response_imginfo.viewtype);//显示终端
                        SpUtils.put(getActivity(), "adv_classname", response_imginfo.classname);//课程的classname

                        // Called only after all the adv_ keys are written, because
                        // startAdvertDownload reads adv_path back from SpUtils.
                        startAdvertDownload();
                    }
                }
            }

            // Failures are ignored on purpose, so the last stored advert stays in effect.
            @Override
            public void onError(Exception ex) {

            }
        });
    }

    /**
     * 下载广告资源，视频只在特定网络类型下下载
     */
    private void startAdvertDownload() {
        String path = SpUtils.getString(AppCtx.getContext(), "adv_path", null);
        if (path != null) {
            // A path containing ".mp4" counts as a video and starts the service only when
            // NetworkUtils reports type 1. Any other path starts it on every network type, and a
            // null path starts nothing.
            if (path.contains(".mp4")) {
                if (NetworkUtils.getNetworkType(getActivity()) == 1) {
                    Intent intent = new Intent(getActivity(), DownLoadService.class);
                    getActivity().startService(intent);
                }
            } else {
                Intent intent = new Intent(getActivity(), DownLoadService.class);
                getActivity().startService(intent);
            }
        }
    }

    /**
     * 加载横幅
     */
    private void loadBanners() {
        String url = ApiUrls.URL_BANNER;
        new HttpRequest(url).send(getActivity(), BannerResponse.class, (String[][]) null, new RequestCallback() {
            @Override
            public void callback(Object obj) {
                BannerResponse response = (BannerResponse) obj;
                if (!released) {
                    // A null list keeps the banners already shown, but the completion message is
                    // still sent so the refresh round can finish.
                    List<BannerItem> bannerItemList = response.getData();
                    if (bannerItemList != null) {
                        adapter.setBanners(bannerItemList);
                    }
                    // Sent only while released is false. Error paths always send.
                    loadHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                loadHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 加载专项练习网格
     */
    private void loadExerciseGrid() {
        // Re-read so the grid matches the identity in effect at load time. It is passed as a
        // decimal string, for example 2 becomes "2".
        userType = new UserTypeUtils(getActivity()).getUserType();
        ExerciseUtils.loadHomeGrid(getActivity(), userType + "", new RequestCallback() {
            @Override
            public void callback(Object obj) {
                Data_fragment_main_exercise_grid dataFragmentMainExerciseGrid = (Data_fragment_main_exercise_grid) obj;
                if (!released) {
                    // Unlike the other loaders, no response code is checked here; whatever data
                    // arrives is given to the adapter.
                    adapter.setExercises(dataFragmentMainExerciseGrid.getData());
                    loadHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                loadHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 加载推荐课程
     */
    private void loadRecommend() {
        String url = ApiUrls.URL_RECOMMEND + "?status=1";
        new HttpRequest(url).send(getActivity(), Recommend_Bean.class, (String[][]) null, new RequestCallback() {
            @Override
            public void callback(Object obj) {
                Recommend_Bean response = (Recommend_Bean) obj;
                if (!released) {
                    // A non-200 code keeps the existing recommendations but still counts as
                    // finished for the spinner.
                    if (response.code == 200) {
                        adapter.setRecommends(response.getData());
                    }
                    loadHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                loadHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 加载试卷
     */
    private void loadPapers() {
        String url = ApiUrls.URL_PAPERS + "?status=1";
        new HttpRequest(url).send(getActivity(), paper_main.class, (String[][]) null, new RequestCallback() {
            @Override
            public void callback(Object obj) {
                paper_main response = (paper_main) obj;
                if (!released) {
                    if (response.code == 200) {
                        // The same paper update that onResume performs after an exam broadcast.
                        adapter.setPapers(response.data.papers);
                    }
                    loadHandler.sendEmptyMessage(0);

                    // Sent after every successful paper response, including each pull-to-refresh,
                    // but never after an error.
                    sendShowDialogBroadcast();
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                loadHandler.sendEmptyMessage(0);
            }
        });
    }

    //发送广播
    private void sendShowDialogBroadcast() {
        Intent intent = new Intent();
        intent.setAction("SHOWDIALOG");
        // Sent through the application context, so it does not depend on this fragment's activity
        // being attached.
        AppCtx.getContext().sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_fragment_main_exercise_choose_category:
                MobclickAgent.onEvent(getActivity(), "click_switch_into");
                Intent intent = new Intent(getActivity(), CategoryActivity.class);
                startActivity(intent);
                break;
            case R.id.img_main_change_info:
                MobclickAgent.onEvent(getActivity(), "Identify_switch");
                // The loading dialog is dismissed inside switchIdentity's callback, on success,
                // failure or error.
                DialogUtil.showLoading(getActivity(), "努力切换中...");
                switchIdentity();
                break;
        }
    }

    /**
     * 切换身份
     */
    public void switchIdentity() {
        // The stored type is flipped before the request: role 1 becomes 2 and type 2 is sent,
        // while role 2 becomes 1 and type 1 is sent. Any other role leaves prefs unchanged and
        // sends 1.
        int type = 1;
        int role = prefs.getTypeId();
        if (role == 1) {
            prefs.setTypeId(2);
            type = 2;
        } else if (role == 2) {
            prefs.setTypeId(1);
        }

        int grade = prefs.getGradeId();
        int prov = prefs.getProvinceId();
        int apply = prefs.getApplyId();
        // All four values are sent as strings. Grade, province and apply ids are taken from prefs
        // unchanged.
        IdentityUtils
                .switchIdentity(getActivity(), String
                        .valueOf(type), String.valueOf(grade), String
                        .valueOf(prov), String.valueOf(apply), new RequestCallback() {
                    @Override
                    public void callback(Object obj) {
                        ForgetPwdResponse response = (ForgetPwdResponse) obj;
                        DialogUtil.dismiss();
                        switch (response.getCode()) {
                            case 200:
                                // Marks the page released so pending callbacks skip the adapter,
                                // drops the list, stops the advert download service, and
                                // broadcasts CHANGESUBJECT.
                                released = true;
                                recyclerView = null;
                                DownLoadService.stopDownload();
                                Intent serviceIntent = new Intent(getActivity(), DownLoadService.class);
                                getActivity().stopService(serviceIntent);
                                System.gc();//默认启动垃圾回收
                                Intent intent = new Intent();
                                intent.setAction("CHANGESUBJECT");
                                AppCtx.getContext().sendBroadcast(intent);

                                // Read after the flip, so the toast text follows the new type: 1
                                // gets the first message and 2 gets the second.
                                int role = prefs.getTypeId();
                                ToastUtils
                                        toastNotification = new ToastUtils(
                                        getActivity());
                                if (role == 1) {
                                    toastNotification.show("您已由'教师招聘'切换到'教师资格'", 0);
                                } else if (role == 2) {
                                    toastNotification.show("您已由'教师资格'切换到'教师招聘'", 0);
                                }
                                break;
                            // 201 undoes the early flip. Any other code matches neither case, so
                            // the flipped type stays stored with no toast.
                            case 201:
                                ToastUtils.showToast(getActivity(), "切换失败");
                                int role1 = prefs.getTypeId();
                                if (role1 == 1) {
                                    prefs.setTypeId(2);
                                } else if (role1 == 2) {
                                    prefs.setTypeId(1);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        ex.printStackTrace();
                        DialogUtil.dismiss();
                        // On a network error the flip is undone the same way as for code 201, but
                        // no toast is shown.
                        int role2 = prefs.getTypeId();
                        if (role2 == 1) {
                            prefs.setTypeId(2);
                        } else if (role2 == 2) {
                            prefs.setTypeId(1);
                        }
                    }
                });
    }

    //broadcast，用于接收考试界面的广播，用于刷新最新的试卷内容
    private class ExamReceiver extends BroadcastReceiver {
        /**
         * Registers on the activity rather than the fragment, so delivery lasts until
         * unregisterAction is called from onDestroy.
         */
        public void registerAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            getActivity().registerReceiver(this, filter);
        }

        public void unregisterAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            getActivity().unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only records the event; the papers are refetched at the next onResume.
            examFlag = true;
        }

    }

    private class ThemeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same teardown as a successful identity switch, followed by CHANGE_THEME instead of
            // CHANGESUBJECT.
            released = true;
            recyclerView = null;
            DownLoadService.stopDownload();
            Intent serviceIntent = new Intent(getActivity(), DownLoadService.class);
            getActivity().stopService(serviceIntent);
            System.gc();//默认启动垃圾回收
            Intent themeIntent = new Intent();
            themeIntent.setAction("CHANGE_THEME");
            AppCtx.getContext().sendBroadcast(themeIntent);
        }

        public void registerAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            // Like ExamReceiver, registration is tied to the activity, and onDestroy removes it.
            getActivity().registerReceiver(this, filter);
        }

        public void unregisterAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            getActivity().unregisterReceiver(this);
        }
    }
}
