package com.brinetor.iloveteacher.home.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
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

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.analytics.AnalyticsAgent;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.base.model.MyInfo;
import com.brinetor.base.net.receiver.ColumnReplyUpdateReceiver;
import com.brinetor.base.net.receiver.ColumnUpdateReceiver;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.utils.SobotHelper;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.view.JoinQQGroupActivity;
import com.brinetor.base.view.VIPDetailActivity;
import com.brinetor.course.live.CircleImageViewForLive;
import com.brinetor.course.live.activity.ExchangeClassActivity;
import com.brinetor.course.live.activity.MyGroupBuyActivity;
import com.brinetor.course.live.activity.My_Class;
import com.brinetor.course.live.activity.My_information;
import com.brinetor.course.purchased.MyCourseCacheActivity;
import com.brinetor.course.purchased.MyCourseWareCacheActivity;
import com.brinetor.course.youhuiquan.YouhuijuanActivity;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.userInfo.activity.MyVIPActivity;
import com.brinetor.iloveteacher.userInfo.activity.My_Center;
import com.brinetor.iloveteacher.userInfo.activity.My_messageCenter;
import com.brinetor.iloveteacher.userInfo.activity.My_setup;
import com.brinetor.iloveteacher.userInfo.bean.Message_new_bean;
import com.brinetor.iloveteacher.userInfo.bean.MyVip;
import com.brinetor.question.favorite.MyFavoriteActivity;
import com.brinetor.question.history.My_History;
import com.brinetor.question.homework.HomeworkActivity;
import com.brinetor.question.wrong.My_Wrong;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.Map;

public class Fragment_main_my extends Fragment implements View.OnClickListener {

    private CircleImageViewForLive avatar;
    private TextView userName;
    private View myCenter;
    private View myClass;
    private LinearLayout groupBuy;
    private LinearLayout exchangeClass;
    private View myVip;
    private LinearLayout mySave;
    private LinearLayout myCoupon;
    private LinearLayout history;
    private ImageView myMessage;
    private View newMessageDot;
    private LinearLayout myCourseWareCache;
    private LinearLayout information;
    private View setup;
    private TextView typeName;
    private LinearLayout myWrong;
    private View myCourseCache;
    private View chat;
    private View joinQqGroup;
    private View homework;
    private boolean hasNewColumn;
    private boolean hasNewReply;
    private ColumnUpdateReceiver columnUpdateReceiver;
    private ColumnReplyUpdateReceiver columnReplyUpdateReceiver;
    private View jiaoziVip;


    private void openChat() {
        chat.setEnabled(false);
        SobotHelper.fetchMyInfo(getActivity(), new ResultCallback<MyInfo>() {
            @Override
            public void callback(MyInfo myInfo) {
                chat.setEnabled(true);
                if (myInfo.code == 200) {
                    Information info = SobotHelper.buildInformation("我的",
                            myInfo);
                    SobotHelper.startChat(getActivity(), info, null);
                } else {
                    ToastUtil.showToast(getActivity(), myInfo.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                chat.setEnabled(true);
                e.printStackTrace();
                ToastUtil.showToast(getActivity(), "请求失败");
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setupListeners() {
        myCenter.setOnClickListener(this);
        myClass.setOnClickListener(this); // 我的课程
        groupBuy.setOnClickListener(this);
        exchangeClass.setOnClickListener(this);
        myVip.setOnClickListener(this); // 我的vip
        mySave.setOnClickListener(this); // 我的收藏
        myCoupon.setOnClickListener(this);
        history.setOnClickListener(this); // 自主练习记录
        information.setOnClickListener(this);
        myMessage.setOnClickListener(this);
        setup.setOnClickListener(this); // 设置
        myWrong.setOnClickListener(this);// 我的错题
        myCourseWareCache.setOnClickListener(this);
        myCourseCache.setOnClickListener(this);
        chat.setOnClickListener(this);
        joinQqGroup.setOnClickListener(this);
        homework.setOnClickListener(this);
        jiaoziVip.setOnClickListener(this);
        columnUpdateReceiver = new ColumnUpdateReceiver() {
            @Override
            public void onColumnUpdated(boolean hasNew) {
                hasNewColumn = hasNew;
                showNewContentDot(hasNewColumn || hasNewReply);
            }
        };
        columnUpdateReceiver.register(getActivity());
        columnReplyUpdateReceiver = new ColumnReplyUpdateReceiver() {
            @Override
            public void onReplyUpdated(boolean hasNew) {
                hasNewReply = hasNew;
                showNewContentDot(hasNewColumn || hasNewReply);
            }
        };
        columnReplyUpdateReceiver.register(getActivity());

        PrefUtils prefUtils = AppCtx.getInstance().getPrefUtils();
        long columnTime = prefUtils.getColumnUpdateTime();
        long oldColumnTime = prefUtils.getPreviousColumnUpdateTime();
        long columnReplyTime = prefUtils.getColumnReplyUpdateTime();
        long oldColumnReplyTime = prefUtils.getPreviousColumnReplyUpdateTime();
        hasNewReply = columnReplyTime > oldColumnReplyTime;
        hasNewColumn = columnTime > oldColumnTime;
        showNewContentDot(hasNewColumn || hasNewReply);
    }

    private void showNewContentDot(boolean show) {
    }

    private void openVipPage(final String type) {
        DialogUtil.showLoading(getActivity(), "加载中");
        HttpRequest request = new HttpRequest(ApiEndpoints.adsMyVipUrl);
        String params[][] = new String[1][2];
        params[0][0] = "type";
        params[0][1] = type;
        request.put(getActivity(), MyVip.class, params, new ResultCallback<MyVip>() {
            @Override
            public void callback(MyVip myVip) {
                DialogUtil.dismiss();
                if (myVip.code == 200) {
                    if (myVip.data.vip.equals("1")) {
                        Intent intent = new Intent(getActivity(), MyVIPActivity.class);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), VIPDetailActivity.class);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.show(getActivity(),
                            myVip.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismiss();
            }
        });
    }

    public static Fragment_main_my newInstance(String examType, String mTitle) {
        Fragment_main_my fragment = new Fragment_main_my();
        return fragment;
    }

    private void updateTypeName() {
        Gson gson = new Gson();
        Map<Integer, String> provinceIdMap = gson.fromJson(readRawResource(R.raw.provinceids),
                new TypeToken<Map<Integer,

                        String>>() {
                }.getType());
        Map<Integer, String> schoolIdMap = gson.fromJson(readRawResource(R.raw.schoolids), new
                TypeToken<Map<Integer,
                        String>>() {
        }.getType());
        Map<Integer, String> subjectMap = gson.fromJson(readRawResource(R.raw.subjectids), new
                TypeToken<Map<Integer,
                        String>>() {
        }.getType());

        PrefUtils prefUtils = AppCtx.getInstance().getPrefUtils();
        String provinceName = provinceIdMap.get(prefUtils.getProvince());
        int examTypeId = prefUtils.getExamType();
        String schoolName = schoolIdMap.get(prefUtils.getExamLevel());
        String subjectName = subjectMap.get(prefUtils.getExamSubject());

        StringBuilder builder = new StringBuilder();
        builder.append(provinceName);
        if (examTypeId == 1) {
            builder.append("教资");
        } else if (examTypeId == 2) {
            builder.append("教招");
        }
        builder.append("-");
        builder.append(schoolName);
        if (!TextUtils.isEmpty(subjectName)) {
            builder.append(subjectName);
        }
        typeName.setText(builder.toString());
    }

    private String readRawResource(int resId) {
        InputStream is = getResources().openRawResource(resId);
        String json = StreamUtils.readString(is);
        return json.split("&")[1];
    }

    private void refreshNewMessageDot() {
        HttpRequest request = new
                HttpRequest(ApiEndpoints.practiceNewMessageUrl);
        request.post(getActivity(), Message_new_bean.class, null, new ResultCallback<Message_new_bean>() {
            @Override
            public void callback(Message_new_bean data) {
                if (data.code == 200) {
                    if (data.data.status != null) {
                        if (data.data.status.equals("0")) {
                            newMessageDot.setVisibility(View.INVISIBLE);
                        } else if (data.data.status.equals("1")) {
                            newMessageDot.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_mycenter:
                MobclickAgent.onEvent(getActivity(), "me_user_center");
                startActivity(new Intent(getActivity(), My_Center.class));
                break;

            case R.id.my_class:
                MobclickAgent.onEvent(getActivity(), "IntoMyClass_fromMine");
                AnalyticsAgent.onEvent2(getActivity(), "mine_mycourse");
                startActivity(new Intent(getActivity(), My_Class.class));
                break;

            case R.id.group_buy:
                startActivity(new Intent(getActivity(), MyGroupBuyActivity.class));
                break;

            case R.id.exchange_class:
                startActivity(new Intent(getActivity(), ExchangeClassActivity.class));
                break;

            case R.id.my_vip:
                openVipPage("2");
                break;
            case R.id.jiaozi_vip:
                openVipPage("1");
                break;
            case R.id.my_save:
                MobclickAgent.onEvent(getActivity(), "me_favorite");
                AnalyticsAgent.onEvent2(getActivity(), "mine_collection");
                startActivity(new Intent(getActivity(), MyFavoriteActivity.class));
                break;

            case R.id.my_coupon:
                MobclickAgent.onEvent(getActivity(), "me_coupon");
                AnalyticsAgent.onEvent2(getActivity(), "mine_coupon");
                startActivity(new Intent(getActivity(), YouhuijuanActivity.class));
                break;

            case R.id.history:
                MobclickAgent.onEvent(getActivity(), "me_history");
                AnalyticsAgent.onEvent2(getActivity(), "mine_record");
                startActivity(new Intent(getActivity(), My_History.class));
                break;

            case R.id.information:
                MobclickAgent.onEvent(getActivity(), "me_logistics");
                startActivity(new Intent(getActivity(), My_information.class));
                break;

            case R.id.my_message:
                MobclickAgent.onEvent(getActivity(), "me_message");
                startActivity(new Intent(getActivity(), My_messageCenter.class));
                break;
            case R.id.my_wrong:
                MobclickAgent.onEvent(getActivity(), "me_wrong_question");
                AnalyticsAgent.onEvent2(getActivity(), "mine_error");
                startActivity(new Intent(getActivity(), My_Wrong.class));
                break;
            case R.id.setup:
                MobclickAgent.onEvent(getActivity(), "me_setup");
                startActivity(new Intent(getActivity(), My_setup.class));
                break;
            case R.id.my_course_ware_cache:
                startActivity(new Intent(getActivity(), MyCourseWareCacheActivity.class));
                break;
            case R.id.my_course_cache:
                MobclickAgent.onEvent(getActivity(), "me_class_cache");
                AnalyticsAgent.onEvent2(getActivity(), "mine_cache");
                startActivity(new Intent(getActivity(), MyCourseCacheActivity.class));
                break;
            case R.id.chat:
                openChat();
                break;
            case R.id.join_qq_group:
                startActivity(new Intent(getActivity(), JoinQQGroupActivity.class));
                break;
            case R.id.homework:
                startActivity(new Intent(getActivity(), HomeworkActivity.class));
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        avatar = (CircleImageViewForLive) view.findViewById(R.id.usericon);
        userName = (TextView) view.findViewById(R.id.username);
        myCenter = view.findViewById(R.id.ll_mycenter);
        myClass = view.findViewById(R.id.my_class);// 我的课程
        groupBuy = (LinearLayout) view.findViewById(R.id.group_buy);
        exchangeClass = (LinearLayout) view.findViewById(R.id.exchange_class);
        myVip = view.findViewById(R.id.my_vip); // 我的vip
        mySave = (LinearLayout) view.findViewById(R.id.my_save); // 我的收藏
        myCoupon = (LinearLayout) view.findViewById(R.id.my_coupon); // 我的优惠券
        history = (LinearLayout) view.findViewById(R.id.history);// 自主练习记录
        myMessage = (ImageView) view.findViewById(R.id.my_message); // 个人消息中心
        newMessageDot = view.findViewById(R.id.new_message_dot);
        myCourseWareCache = (LinearLayout) view.findViewById(R.id
                .my_course_ware_cache);
        information = (LinearLayout) view.findViewById(R.id.information);
        setup = view.findViewById(R.id.setup); // 设置
        typeName = (TextView) view.findViewById(R.id.tv_typename);
        myWrong = (LinearLayout) view.findViewById(R.id.my_wrong);
        myCourseCache = view.findViewById(R.id.my_course_cache);
        chat = view.findViewById(R.id.chat);
        joinQqGroup = view.findViewById(R.id.join_qq_group);
        homework = view.findViewById(R.id.homework);
        jiaoziVip = view.findViewById(R.id.jiaozi_vip);
        updateTypeName();
        setupListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        columnUpdateReceiver.unregister(getActivity());
        columnReplyUpdateReceiver.unregister(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("Fragment_main_my");
    }

    @Override
    public void onResume() {

        super.onResume();
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onResume(getActivity()); // 友盟统计
        MobclickAgent.onPageStart("Fragment_main_my");
        String path = PrefsHelper.getString(getActivity(), "image", "");
        String username = PrefsHelper.getString(getActivity(), "username", "");
        if (username.equals("")) {
            userName.setText("请设置昵称");
        } else {
            userName.setText(username);
        }
        if (!TextUtils.isEmpty(path)) {
            if (path.contains("http")) {
                ImageRequestManager.getInstance().loadImage(path, avatar,
                        R.drawable.me_head, R.drawable.me_head);
            }
        }
        refreshNewMessageDot();
    }

}
