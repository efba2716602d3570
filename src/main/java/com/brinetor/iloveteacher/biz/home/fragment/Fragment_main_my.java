/*
 * Builds the personal-center screen, which shows the user's avatar, name, a grade-plus-province
 * summary and a message icon, and turns taps on its rows into actions, mostly activity launches.
 * onCreateView starts ShareSDK, finds the views, fills the summary from two raw JSON resources and
 * binds every row to onClick. onDestroy stops ShareSDK. onResume refreshes the name, avatar and
 * message icon each time the screen returns, using the userSession field that onCreateView sets.
 */
package com.brinetor.iloveteacher.biz.home.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.biz.category.CategoryActivity;
import com.brinetor.iloveteacher.biz.homework.HomeworkActivity;
import com.brinetor.iloveteacher.biz.userInfo.CircleImageView;
import com.brinetor.iloveteacher.biz.userInfo.UserInfoStore;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_Address;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_Cache;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_Center;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_Class;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_History;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_Message;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_information;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_save;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_setup;
import com.brinetor.iloveteacher.biz.youhuiquan.YouhuijuanActivity;
import com.brinetor.iloveteacher.common.utils.ShareUtil;
import com.brinetor.iloveteacher.common.utils.StreamUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.brinetor.base.http.ImageRequestManager;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 个人中心
 */
public class Fragment_main_my extends Fragment implements OnClickListener {
	private String mParam1;
	private String mParam2;

	private CircleImageView avatarImage;
	private TextView usernameText;
	private TextView settingsText;
	private TextView profileSummaryText;
	private ImageView messageIcon;

	private View rootView;

	private LinearLayout centerLayout;
	private LinearLayout classLayout;
	private LinearLayout homeworkLayout;
	private LinearLayout saveLayout;
	private LinearLayout couponLayout;
	private LinearLayout historyLayout;
	private LinearLayout addressLayout;
	private LinearLayout categoryLayout;
	private LinearLayout shareLayout;
	private LinearLayout cacheLayout;
	private LinearLayout informationLayout;

	/**
	 * Set in bindClickListeners and read by onResume and onClick, so onCreateView must run before
	 * either of them.
	 */
	private UserSession userSession;
	private TextView extraText;

	public Fragment_main_my() {
		// Required empty public constructor
	}

	@Override
	public void onPause() {
		// Umeng onPause/onPageEnd pair with onResume/onPageStart below under the same page name.
		super.onPause();
		MobclickAgent.onPause(getActivity());
		MobclickAgent.onPageEnd("Fragment_main_my");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString("param1");
			mParam2 = getArguments().getString("param2");
		}
	}

	@Override
	public void onDestroy() {
		// Stops the ShareSDK instance started in onCreateView before the superclass teardown runs.
		ShareSDK.stopSDK(getActivity());
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ShareSDK.initSDK(getActivity());
		rootView = inflater.inflate(R.layout.fragment_main_my, container, false);
		avatarImage = (CircleImageView) rootView.findViewById(R.id.user_avatar);
		usernameText = (TextView) rootView.findViewById(R.id.user_name_text);
		centerLayout = (LinearLayout) rootView.findViewById(R.id.my_center_layout);
		classLayout = (LinearLayout) rootView.findViewById(R.id.my_class_layout);
		homeworkLayout = (LinearLayout) rootView.findViewById(R.id.my_homework_layout);
		saveLayout = (LinearLayout) rootView.findViewById(R.id.my_save_layout);
		couponLayout = (LinearLayout) rootView.findViewById(R.id.coupon_center_layout);
		historyLayout = (LinearLayout) rootView.findViewById(R.id.my_study_history_layout);
		addressLayout = (LinearLayout) rootView.findViewById(R.id.my_address_layout);
		messageIcon = (ImageView) rootView.findViewById(R.id.message_image);
		informationLayout = (LinearLayout) rootView.findViewById(R.id.my_information_layout);
		cacheLayout = (LinearLayout) rootView.findViewById(R.id.my_cache_layout);
		shareLayout = (LinearLayout) rootView.findViewById(R.id.my_share_layout);
		categoryLayout = (LinearLayout) rootView.findViewById(R.id.category_layout);
		settingsText = (TextView) rootView.findViewById(R.id.setting_text);
		profileSummaryText = (TextView) rootView.findViewById(R.id.my_profile_summary_text);
		// Must come after the findViewById calls, because it writes profileSummaryText and reads
		// rootView.
		loadProfileSummary();
		bindClickListeners();
		return rootView;
	}

	private void loadProfileSummary() {
		Gson gson = new Gson();
		// Both raw files hold their JSON after the first "&". A file without "&" throws
		// ArrayIndexOutOfBoundsException here.
		String jsonGradeTxt = StreamUtil.readString(getResources().openRawResource(R.raw.grade)).split("&")[1];
		String jsonProvinceTxt = StreamUtil.readString(getResources().openRawResource(R.raw.province)).split("&")[1];
		Map<String, String> gradeMap = gson.fromJson(jsonGradeTxt, new GradeMapTypeToken(this).getType());
		Map<String, String> provinceMap = gson.fromJson(jsonProvinceTxt, new ProvinceMapTypeToken(this).getType());
		UserSession userSession = AppCtx.getInstance().getUserSession();
		// Session ids are looked up as string keys, and the two names are joined with no
		// separator: grade "G" and province "P" give "GP".
		String gradeName = gradeMap.get(userSession.getGradeId());
		String provinceName = provinceMap.get(userSession.getProvinceId());
		profileSummaryText.setText(gradeName + provinceName);
		extraText = (TextView) rootView.findViewById(R.id.my_profile_text);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void bindClickListeners() {
		// The session is captured here before any listener can fire, and onResume reuses it.
		userSession = AppCtx.getInstance().getUserSession();
		centerLayout.setOnClickListener(this);
		classLayout.setOnClickListener(this);
		homeworkLayout.setOnClickListener(this);
		saveLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		historyLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		categoryLayout.setOnClickListener(this);
		informationLayout.setOnClickListener(this);
		messageIcon.setOnClickListener(this);
		settingsText.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		cacheLayout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onPageStart("Fragment_main_my");
		// Name and avatar are read again on every resume, so changes saved from other screens
		// appear on return. An empty avatar URL skips the load and keeps the current image.
		String avatarUrl = UserInfoStore.getString(getActivity(), "image", "");
		usernameText.setText(UserInfoStore.getString(getActivity(), "username", null));
		if (!TextUtils.isEmpty(avatarUrl)) {
			ImageRequestManager.getInstance().loadImage(avatarUrl, avatarImage, R.drawable.ic_empty,
					R.drawable.ic_empty);
		}
		// The level is recomputed from the session on each resume, so it follows a flag changed
		// elsewhere.
		if (userSession.hasNewMessage()) {
			messageIcon.setImageLevel(2);
		} else {
			messageIcon.setImageLevel(1);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_image:
			startActivity(new Intent(getActivity(), My_Message.class));
			// Opening messages resets the icon and clears the session flag together, so the next
			// onResume also shows level 1 unless the flag is set again.
			messageIcon.setImageLevel(1);
			userSession.setHasNewMessage(false);
			break;
		case R.id.setting_text:
			startActivity(new Intent(getActivity(), My_setup.class));
			break;
		case R.id.my_center_layout:
			startActivity(new Intent(getActivity(), My_Center.class));
			break;
		case R.id.my_class_layout:
			startActivity(new Intent(getActivity(), My_Class.class));
			break;
		case R.id.my_homework_layout:
			startActivity(new Intent(getActivity(), HomeworkActivity.class));
			break;
		case R.id.my_save_layout:
			startActivity(new Intent(getActivity(), My_save.class));
			break;
		case R.id.coupon_center_layout:
			startActivity(new Intent(getActivity(), YouhuijuanActivity.class));
			break;
		case R.id.my_study_history_layout:
			startActivity(new Intent(getActivity(), My_History.class));
			break;
		case R.id.my_address_layout:
			startActivity(new Intent(getActivity(), My_Address.class));
			break;
		case R.id.category_layout:
			startActivity(new Intent(getActivity(), CategoryActivity.class));
			break;
		case R.id.my_information_layout:
			startActivity(new Intent(getActivity(), My_information.class));
			break;
		case R.id.my_cache_layout:
			startActivity(new Intent(getActivity(), My_Cache.class));
			break;
		case R.id.my_share_layout:
			// The only row handled without startActivity: it records a share with an empty second
			// argument and "3" as the third.
			ShareUtil.recordShare(getActivity(), "", "3");
			break;
		}
	}
}
