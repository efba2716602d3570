/*
 * Fetches the share-group details for `groupId` from the course share-group endpoint and draws
 * them onto views inherited from `GroupBuyActivity`: the buy button's label and click handler, the
 * state image, course info, teachers, members and a countdown. `applyPayState` chooses the button,
 * passing to `applyClassState`, which defers to `applyPartakeState` only for class state 2. A
 * `PayReceiver` is registered in `onCreate` and released in `onDestroy`. It closes the screen when
 * a pay-success broadcast names the shown group. `switchGroupListener` reuses `initData` to redraw
 * the screen for the group the user already joined.
 */
package com.brinetor.course.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.course.R;
import com.brinetor.course.live.bean.GroupRuleItem;
import com.brinetor.course.live.bean.Sharegroup;

import java.util.List;

public class GroupBuyStateActivity extends GroupBuyActivity{
	/**
	 * Group the user has already joined, taken from `group_rule.partake`, where 0 means none.
	 * `switchGroupListener` reads it to jump to that group.
	 */
	public int partakeGroupId;
	/**
	 * Action matched by `PayReceiver`. The sender must put the paid group's id under the "groupid"
	 * extra.
	 */
	public static final String PAY_SUCCESS_ACTION = "GroupBuyStateActivity_pay_success";

	private PayReceiver payReceiver;

	@Override
	public void initData() {
		super.initData();

		// Every call issues a fresh request. `switchGroupListener` calls this again after changing
		// `groupId`, so each view below is set from the new response.
		HttpRequest request = new HttpRequest(ApiEndpoints.courseShareGroupUrl);
		String[][] params = new String[][] { { "groupid", groupId } };
		request.execute(this, Sharegroup.class, params, new ResultCallback<Sharegroup>() {
			@Override
			public void callback(Sharegroup response) {
				if (response.code == 200) {
					Sharegroup.Data data = response.data;
					classId = data.classid;// 这里获取到课程id
					Sharegroup.GroupRule gr = data.group_rule;
					partakeGroupId = gr.partake;
					// The button and the image read the same `ispay`, `classstate` and `state`
					// values, so they always describe the same situation.
					applyPayState(data.ispay, data.classstate, partakeGroupId, gr.state, gr.include);
					applyStateImage(data.ispay, data.classstate, gr.state);
					setCourseInfo(data.classname, gr.price, data.price);
					setTeachers(GroupBuyStateActivity.this, data.teacherlist);

					List<GroupRuleItem> items = data.group_rule.items;
					if (items != null && items.size() > 0) {
						// A non-numeric `number` throws and is caught here, so the member list is
						// skipped but the countdown below still renders.
						try {
							Sharegroup.GroupRule gr1 = data.group_rule;
							int num = Integer.parseInt(gr1.number);
							showGroupMembers(gr1.items, num);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// A positive countdown shows the remaining-time row. Otherwise the row is
					// hidden, so a reload after expiry also clears a row shown earlier.
					if (data.group_rule.countdown > 0) {
						leftLayout.setVisibility(View.VISIBLE);
						leftText.setText(data.group_rule.left);
						startCountdown(countdownView, data.group_rule.countdown);
					} else {
						leftLayout.setVisibility(View.GONE);
					}
				} else {
					ToastUtils.showMessage(GroupBuyStateActivity.this, response.msg);
				}

			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				ToastUtils.showMessage(GroupBuyStateActivity.this, "请求失败");
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle("拼课状态");
		payReceiver = new PayReceiver();
		payReceiver.register();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (payReceiver != null) {
			payReceiver.unregister();
		}
	}

	private class PayReceiver extends BroadcastReceiver {
		public void register() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(PAY_SUCCESS_ACTION);
			// Registered against this activity's context. It must be paired with `unregister` in
			// `onDestroy`, or the receiver outlives the screen.
			registerReceiver(this, intentFilter);
		}

		public void unregister() {
			unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String groupid = intent.getStringExtra("groupid");
			// A broadcast for another group, or one without a "groupid" extra, leaves this screen
			// open.
			if (groupId.equals(groupid)) {
				finish();
			}
		}
	}

	/**
	 * For example, `isPay` 0, `classState` 2, `partake` 0 and `state` 1 reach `applyPartakeState`
	 * and give the "join now" button wired to `joinListener`.
	 */
	public void applyPayState(int isPay, int classState, int partake, int state, int include) {

		/**
		 * 参数一：ispay 是否参与拼团 0 未参与 1 参与
		 * 
		 * 参数二：classstate课程状态
		 * 
		 * 1 未开售
		 * 
		 * 2 准备拼团 3已停售 4已售罄 5已成交
		 * 
		 * 参数三：partake 参与拼团 partake 等于 0，没有参与看classstate
		 * 
		 * 参数四：state 拼团情况 1.等待拼团 2.拼团未满 3.拼团成功 4.拼团失败
		 * 
		 */

		if (isPay == 1) {
			buyButton.setText("分享给好友");
			buyButton.setOnClickListener(shareListener);
		} else {
			applyClassState(classState, partake, state, include);
		}

	}

	public void applyPartakeState(int partake, int state, int include) {

		// `partake` is compared as text with `groupId`. For example, `partake` 37 and `groupId`
		// "37" show this group's own state, and 0 means the user joined no group. Any other value
		// means another group, so the button offers to switch.
		if (partake == 0 || groupId.equals("" + partake)) {
			switch (state) {
			case 1:// 等待拼团
				buyButton.setText("立即参与");
				buyButton.setOnClickListener(joinListener);
				break;
			case 2:// 拼团未满
				buyButton.setText("拼课进行中，邀请好友参与");
				buyButton.setOnClickListener(shareListener);
				break;
			case 3:// 拼团成功
				if (include == 1) {// 1代表自己拼团成功
					buyButton.setText("拼课成功，分享给好友");
					buyButton.setOnClickListener(shareListener);
				} else {
					buyButton.setText("团已满，分享给好友");
					buyButton.setOnClickListener(shareListener);
				}
				break;
			case 4:// 拼团失败
				if (include == 1) {// 拼团失败，重新发起拼课
					buyButton.setText("拼课失败，重新发起拼课");
					buyButton.setOnClickListener(confirmOrderListener);
				} else {
					buyButton.setText("拼课已结束，重新发起拼课");
					buyButton.setOnClickListener(confirmOrderListener);
				}
				break;
			case 5:// 拼团活动结束
				buyButton.setText("拼课活动已结束");
				// A null listener makes the button inert once the activity has ended.
				buyButton.setOnClickListener(null);
				break;
			default:
				break;
			}
		} else {
			buyButton.setText("已参加其他团，查看详情");
			buyButton.setOnClickListener(switchGroupListener);
		}
	}

	public View.OnClickListener switchGroupListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Pointing `groupId` at the joined group before rerunning `initData` also makes
			// `PayReceiver` and `joinListener` use the new id.
			groupId = partakeGroupId + "";
			initData();
		}
	};

	public void applyClassState(int classState, int partake, int state, int include) {
		// 课程状态：1.未开售 2.准备拼团 3.已停售 4.已售罄 5.已成交
		switch (classState) {
		case 1:
			buyButton.setText("未开售");
			buyButton.setOnClickListener(shareListener);
			break;
		case 2:
			applyPartakeState(partake, state, include);
			break;
		case 3:
			buyButton.setText("已停售");
			buyButton.setOnClickListener(shareListener);
			break;
		case 4:
			buyButton.setText("已售罄");
			buyButton.setOnClickListener(shareListener);
			break;
		case 5:
			buyButton.setText("未开售");
			buyButton.setOnClickListener(shareListener);
			break;
		default:
			break;
		}

	}

	// 成功图片
	public void applyStateImage(int isPay, int classState, int state) {
		// The image is only shown when the user hasn't paid and the class is in state 2.
		// `INVISIBLE` keeps its layout space in the other cases. States 1 and 2 share the
		// in-progress image.
		if (isPay == 0 && classState == 2) {
			stateImage.setVisibility(View.VISIBLE);
			switch (state) {
			case 1:// 等待拼团
				stateImage.setImageResource(R.drawable.group_buy_ing);
				break;
			case 2:// 拼团未满
				stateImage.setImageResource(R.drawable.group_buy_ing);
				break;
			case 3:// 拼团成功
				stateImage.setImageResource(R.drawable.group_buy_success);
				break;
			case 4:// 拼团失败
				stateImage.setImageResource(R.drawable.group_buy_failed);
				break;
			case 5:// 拼团活动结束
				stateImage.setImageResource(R.drawable.group_buy_over);
				break;
			default:
				break;
			}
		} else {
			stateImage.setVisibility(View.INVISIBLE);
		}
	}

	public View.OnClickListener joinListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {// 点击后跳到确认订单页面
			// `classId` is the value `initData` copied from the last response, so it reflects the
			// currently shown group.
			Intent intent = new Intent(GroupBuyStateActivity.this, Confirmation_order.class);
			intent.putExtra("classid", classId);
			intent.putExtra("groupid", groupId);
			startActivity(intent);
		}
	};

}
