/*
 * Shows one offline class. The course id is read from the launching intent and posted to the
 * offline-list endpoint, and a 200 reply fills the cover image, description, title and a vertical
 * list of items. onCreate runs initView before initData so the views exist by the time the network
 * callback writes into them.
 */
package com.brinetor.course.live.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.widgets.RoundImageView;
import com.brinetor.course.R;
import com.brinetor.course.live.adapter.Recyclerview_downline;
import com.brinetor.course.live.bean.DownLineBean;

import java.util.List;

public class DownLineClassActivity extends BaseActivity {
	private TextView titleView;
	private ImageView backButton;
	private RecyclerView downlineList;
	private RoundImageView coverImage;
	private TextView descriptionView;
	private String courseId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity_down_line_class);
		// The id must arrive in the extras under "id". It is read before initData because that
		// method builds the request URL from it.
		courseId= getIntent().getExtras().getString("id");
		initView();
		initData();
		addListener();
	}
	@Override
	public void addListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void initData() {
		// The id travels in the query string, and no body parameters are passed.
		new HttpRequest(ApiEndpoints.liveOfflistUrl+"?id="+courseId).post(AppCtx.getContext(),DownLineBean.class, null, new ResultCallback<DownLineBean>() {
			@Override
			public void callback(DownLineBean downLineBean) {
				// Any code other than 200 is ignored, so the screen keeps its layout defaults.
				if(downLineBean.code==200){
					DownLineBean.Data data = downLineBean.data;
					DownLineBean.Data.Offline offline = data.offline;
					List<DownLineBean.Data.Items> items = data.items;
					// The loading drawable serves as both the placeholder and the error image.
					ImageRequestManager.getInstance().loadImage( offline.picurl,coverImage, R.drawable.img_course_loading,R.drawable.img_course_loading);
					descriptionView.setText(offline.content);
					titleView.setText(offline.classname);
					// A new adapter is built from each response, so the list always shows the
					// latest items.
					Recyclerview_downline adapter = new Recyclerview_downline(DownLineClassActivity.this,items);
					downlineList.setAdapter(adapter);
				}
			}
			@Override
			public void onError(Exception e) {
				// Failures are only logged, and the user sees no message.
				e.printStackTrace();
			}
		});
	}
	@Override
	public void initView() {
		titleView= (TextView) findViewById(R.id.txt_actionbar_main_title);
		// Caps the title at 200 dp, converted to pixels for the device's density.
		titleView.setMaxWidth(DensityUtils.dp2px(this,200));
		backButton= (ImageView) findViewById(R.id.img_actionbar_main_back);
		downlineList= (RecyclerView) findViewById(R.id.lv_downline);
		// Tells RecyclerView that adapter changes never resize the list itself.
		downlineList.setHasFixedSize(true);
		LinearLayoutManager ll=new LinearLayoutManager(this);
		downlineList.setLayoutManager(ll);
		coverImage= (RoundImageView) findViewById(R.id.roundImageView);
		descriptionView= (TextView) findViewById(R.id.tv_downline_classname);
	}
}
