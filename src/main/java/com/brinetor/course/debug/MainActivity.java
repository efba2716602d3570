/*
 * Shows the course screen only after a login request succeeds. onCreate sets the layout and calls
 * login, which shows a loading dialog and sends fixed credentials to the login endpoint through
 * HttpRequest. When the reply carries data, the callback stores the token through the prefUtils
 * field and then runs setupContent, which adds the class list fragment and wires three buttons to
 * other screens. A reply without data, or an error, only closes the dialog, so the content area
 * stays empty and the buttons get no listeners.
 */
package com.brinetor.course.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.course.R;
import com.brinetor.course.live.activity.My_Class;
import com.brinetor.course.live.activity.My_information;
import com.brinetor.course.live.fragment.ClassListFragment;
import com.brinetor.course.youhuiquan.YouhuijuanActivity;

public class MainActivity extends FragmentActivity{
	Button myCourseButton;
	Button youhuiquanButton;
	Button wuliuButton;
	PrefUtils prefUtils;
	/**
	 * Must run after setContentView, because the fragment container and the three buttons are
	 * looked up in that layout; without it findViewById returns null and setOnClickListener
	 * throws.
	 */
	private void setupContent() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		ClassListFragment fragment = new ClassListFragment();
		fragmentTransaction.add(R.id.relative_course_main_content, fragment);
		// The login callback may arrive after the activity state was saved, when commit would
		// throw IllegalStateException; this variant commits anyway and accepts that the change can
		// be lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
		myCourseButton=(Button)findViewById(R.id.btn_my_course);
		 youhuiquanButton=(Button)findViewById(R.id.btn_youhuiquan);
		 wuliuButton=(Button)findViewById(R.id.btn_wuliu);
		 myCourseButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this, My_Class.class);
				startActivity(intent);
			}
		});
		 youhuiquanButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MainActivity.this, YouhuijuanActivity.class));
				}
			});
		 wuliuButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(MainActivity.this,  My_information.class);
					startActivity(intent);
				}
			});
	}
	
	private void login() {
	    DialogUtil.showLoading(this, "loading");
	    // Kept in a field so the anonymous callback below can reach it when the reply comes back.
	    prefUtils = AppCtx.getInstance().getPrefUtils();
	    HttpRequest httpRequest = new HttpRequest(ApiEndpoints.loginUrl);
	    // Each row is one request parameter, with column 0 the name and column 1 the value; the
	    // row count must match the four pairs filled below.
	    String[][] params = new String[4][2];
	    params[0][0] = "code";
	    params[0][1] = "19900000000";
	    params[1][0] = "password";
	    params[1][1] = "YOUR_PASSWORD";
	    params[2][0] = "devicetype";
	    params[2][1] = "2";
	    params[3][0] = "devicetoken";
	    params[3][1] = "";
	    httpRequest.request(this, LoginResponse2.class, params, new ResultCallback<LoginResponse2>() {

			@Override
			public void callback(LoginResponse2 response) {
				// The token is stored before setupContent runs, so screens opened from this page
				// can already read it. A response without data closes the dialog, as onError does.
				if (response.getData() == null) {
					DialogUtil.dismiss();
					return;
				}
				prefUtils.setToken(response.getData().getToken());
				DialogUtil.dismiss();
				setupContent();
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				DialogUtil.dismiss();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity_main);
		login();
	}
}
