/*
 * Shows a group-buy screen right after payment, titled "支付成功". On top of the parent's recommend
 * request, its `initData` sends the group and order ids to the pay-success endpoint. It then fills
 * course info, teachers, member slots and the countdown from the response. A state string ("1" to
 * "4") picks the status icon and the buy button's text and action. Only state "1" shows the
 * remaining-count row and starts the countdown; when that runs out, `initData` repeats both
 * requests.
 */
package com.brinetor.course.live.activity;

import android.os.Bundle;
import android.view.View;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.course.R;
import com.brinetor.course.live.bean.GroupRuleItem;
import com.brinetor.course.live.bean.PayGroupSuccess;

import java.util.List;

public class GroupBuyCallbackActivity  extends GroupBuyActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is set after `super.onCreate`, so the first requests are already in flight by
		// then.
		setActionBarTitle("支付成功");
	}


	/**
	 * States "1" and "2" share the group. State "3" reopens order confirmation with the class id.
	 * Any other state leaves the button's text and listener unchanged.
	 */
	private void updateBuyButton(String state) {
		switch (state){
			case "1":
				buyButton.setText("邀请好友拼课");
				buyButton.setOnClickListener(shareListener);
				break;
			case "2":
				buyButton.setText("拼课成功，分享给好友");
				buyButton.setOnClickListener(shareListener);
				break;
			case "3":
				buyButton.setText("拼课失败，点击重新开团");
				buyButton.setOnClickListener(confirmOrderListener);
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

	@Override
	public void initData() {
		// The parent's recommend request is sent first; this class adds the pay-success request
		// alongside it.
		super.initData();
		// `orderid` is read on every call, including the refresh after the countdown ends, so both
		// requests always use the intent's ids.
		String orderId=getIntent().getStringExtra("orderid");
		HttpRequest httpRequest=new HttpRequest(ApiEndpoints.coursePayGroupSuccessUrl);
		String[][] requestParams=new String[][]{
				{"groupid",groupId},
				{"orderid",orderId},
		};
		httpRequest.put(this, PayGroupSuccess.class, requestParams, new ResultCallback<PayGroupSuccess>(){
			@Override
			public void callback(PayGroupSuccess response) {
				if(response.code==200){
					PayGroupSuccess.Data data=response.data;
					// Stored so `confirmOrderListener` can reorder this class when the group has
					// failed.
					classId=data.classid;
					setCourseInfo(data.classname,data.group_price,data.price);
					setTeachers(GroupBuyCallbackActivity.this, response.data.teacherlist);
					List<GroupRuleItem> items=data.items;
					if(items!=null&&items.size()>0){
						try{
							// If `group_number` is not numeric, the exception is caught and no
							// member slots are drawn; the rest of the screen still fills.
							int groupNumber=Integer.parseInt(data.group_number);
							showGroupMembers(data.items,groupNumber);
						}catch (Exception e){
							e.printStackTrace();
						}

					}
					if(data.state.equals("1")){
						leftLayout.setVisibility(View.VISIBLE);
						leftText.setText(data.left_number);
						// The `left_number` text and the countdown are shown only while the group
						// is in state "1".
						startCountdown(countdownView,data.countdown);
					}else{
						leftLayout.setVisibility(View.GONE);
					}
					updateStateIcon(data.state);
					updateBuyButton(data.state);
				}else{
					ToastUtils.showMessage(GroupBuyCallbackActivity.this, response.msg);
				}
			}

			@Override
			public void onError(Exception exception) {
				exception.printStackTrace();
				ToastUtils.showMessage(GroupBuyCallbackActivity.this, "请求失败");
			}
		});
	}

}
