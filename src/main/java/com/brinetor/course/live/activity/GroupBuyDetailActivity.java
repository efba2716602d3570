/*
 * Shows a group's status screen, titled "拼课状态", built on the shared group-buy layout. Its
 * `initData` adds a request for the group detail to the parent's recommend request. From the
 * response it keeps the class id, name and room type, then fills course info, teachers, member
 * slots and the countdown. The countdown row appears whenever the countdown is positive, whatever
 * the state. The state string ("1" to "4") sets the icon and the buy button's action: share in
 * state "1", open the course in state "2", or open the class detail in state "3".
 */
package com.brinetor.course.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.course.R;
import com.brinetor.course.live.bean.GroupDetail;
import com.brinetor.course.live.bean.GroupRuleItem;
import com.brinetor.course.playback.PlaybackListActivity;
import com.brinetor.course.purchased.MyCourseDetailActivity;

import java.util.List;

public class GroupBuyDetailActivity extends GroupBuyActivity {

	/**
	 * Filled from the detail response; `playbackListener` reads `bigClassName` and `roomType` when
	 * clicked.
	 */
	private String bigClassName, endTime, roomType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle("拼课状态");
	}

	/**
	 * Unlike the pay-success screen, a successful group opens the course and a failed one opens
	 * the class detail. Other states leave the button as it was.
	 */
	private void updateBuyButton(String state) {
		switch (state){
			case "1":
				buyButton.setText("邀请好友拼课");
				buyButton.setOnClickListener(shareListener);
				break;
			case "2":
				buyButton.setText("拼课成功，立即观看");
				buyButton.setOnClickListener(playbackListener);
				break;
			case "3":
				buyButton.setText("拼课失败，点击重新开团");
				buyButton.setOnClickListener(recommendListener);
				break;
		}
	}

	/**
	 * States "1" to "4" each get an icon; any other state hides the icon but keeps its space.
	 */
	public void updateStateIcon(String state) {
		stateImage.setVisibility(View.VISIBLE);
		switch (state) {
			case "1":
				stateImage.setImageResource(R.drawable.group_buy_ing);
				break;
			case "2":
				stateImage.setImageResource(R.drawable.group_buy_success);
				break;
			case "3":
				stateImage.setImageResource(R.drawable.group_buy_failed);
				break;
			case "4":
				stateImage.setImageResource(R.drawable.group_buy_over);
				break;
			default:
				stateImage.setVisibility(View.INVISIBLE);
				break;
		}
	}

	@Override
	public void addListener() {

	}

	private View.OnClickListener playbackListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Room type "5" goes to the playback list with only the class id. Any other or missing
			// room type opens the purchased-course detail, which also gets the class name.
			if (roomType != null && roomType.equals("5")) {
				Intent intent = new Intent(GroupBuyDetailActivity.this, PlaybackListActivity.class);
				intent.putExtra("classid", classId);
				startActivity(intent);
			} else {
				Intent intent = new Intent(GroupBuyDetailActivity.this, MyCourseDetailActivity.class);
				intent.putExtra("classid", classId);
				intent.putExtra("bigclassname", bigClassName);
				startActivity(intent);
			}
		}
	};


	private View.OnClickListener recommendListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Sends the class id under the `recommendid` key.
			Intent intent = new Intent(GroupBuyDetailActivity.this, DetailedActivity.class);
			intent.putExtra("recommendid", classId);
			startActivity(intent);
		}
	};
	@Override
	public void initData() {
		super.initData();
		HttpRequest httpRequest=new HttpRequest(ApiEndpoints.courseGroupDetailUrl);
		String[][] requestParams=new String[][]{
				{"groupid",groupId},
		};
		httpRequest.put(this,GroupDetail.class, requestParams, new ResultCallback<GroupDetail>(){
			@Override
			public void callback(GroupDetail response) {
				if(response.code==200){
					GroupDetail.Data data=response.data;
					// These are written before any view is updated, so the button listeners see
					// the current group's values once the button is shown.
					classId=data.classid;
					bigClassName=data.classname;
					endTime=data.endtime;
					roomType=data.roomtype;
					setCourseInfo(data.classname,data.group_price,data.price);
					setTeachers(GroupBuyDetailActivity.this, response.data.teacherlist);
					List<GroupRuleItem> items=data.items;
					if(items!=null&&items.size()>0){
						try{
							// A non-numeric `group_number` is caught and only skips drawing the
							// member slots.
							int groupNumber=Integer.parseInt(data.group_number);
							showGroupMembers(data.items,groupNumber);
						}catch (Exception e){
							e.printStackTrace();
						}

					}
					// Driven by the countdown value rather than by state "1", so any positive
					// countdown shows the row and starts the timer.
					if (data.countdown > 0) {
						leftLayout.setVisibility(View.VISIBLE);
						leftText.setText(data.left_number);
						startCountdown(countdownView,data.countdown);
					} else {
						leftLayout.setVisibility(View.GONE);
					}
					updateStateIcon(data.state);
					updateBuyButton(data.state);
				}else{
					ToastUtils.showMessage(GroupBuyDetailActivity.this, response.msg);
				}
			}

			@Override
			public void onError(Exception exception) {
				exception.printStackTrace();
				ToastUtils.showMessage(GroupBuyDetailActivity.this, "请求失败");
			}
		});
	}

}
