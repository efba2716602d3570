/*
 * Builds the shared screen for one group-buy ("拼课") order and leaves state-specific loading to
 * subclasses. `onCreate` reads `groupid` from the intent, binds views in `initView`, then calls
 * `initData`. `initData` posts the group id to fetch recommended classes and toggles the sticky
 * scroll on the result. Subclasses override `initData` to fetch the group itself, then feed
 * results into `setCourseInfo`, `setTeachers`, `showGroupMembers` and `startCountdown`. The public
 * views, ids and listeners are shared state that subclasses read and write. When the countdown
 * finishes it calls `initData` again, so both the recommend list and the subclass's group request
 * are reissued.
 */
package com.brinetor.course.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.ImageLoadUtils;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.widgets.BaseCountDownTimerView;
import com.brinetor.course.R;
import com.brinetor.course.live.adapter.ClassListAdapter;
import com.brinetor.course.live.bean.GroupRuleItem;
import com.brinetor.course.live.bean.Recommend_Bean;
import com.brinetor.course.live.bean.TeacherInfo;
import com.brinetor.course.widgets.StickyNavLayout;

import java.util.List;

public class GroupBuyActivity extends BaseActivity {
	//列表为空时候，需要手动设置
	private TextView titleText,recommendTitle;
	/**
	 * Public so subclasses can fill them and attach their own click listeners after their group
	 * request returns.
	 */
	public TextView className, price,oriPrice,buyButton;
	public RecyclerView teacherList;
	public ImageView stateImage;
	public LinearLayout leftLayout,memberContainer,captureLayout;
	public TextView leftText;
	/**
	 * `groupId` comes from the intent in `onCreate`. `classId` stays null until a subclass's
	 * response sets it, so `confirmOrderListener` depends on that response having arrived.
	 */
	public String groupId,classId;
	public BaseCountDownTimerView countdownView;
	private RecyclerView recommendList;
	/**
	 * Shares the current group id, so invitees land on this same group.
	 */
	public View.OnClickListener shareListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			ShareManager.getInstance().shareNewsContent(GroupBuyActivity.this,groupId, ShareType.GroupBuy);
		}
	};
	/**
	 * Opens order confirmation for the current class, passing the literal "0" as the group id
	 * rather than `groupId`.
	 */
	public View.OnClickListener confirmOrderListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GroupBuyActivity.this, Confirmation_order.class);
			intent.putExtra("classid", classId);
			intent.putExtra("groupid","0");
			startActivity(intent);
		}
	};
	private StickyNavLayout stickyNav;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity_group_buy);
		// Read before `initData` runs, because every request in this class and its subclasses
		// sends `groupId`.
		groupId=getIntent().getStringExtra("groupid");
		// Views must be bound before `initData`, since its callbacks write straight into these
		// fields; with the order swapped they would still be null.
		initView();
		initData();
		addListener();

	}

	/**
	 * Each call installs a new horizontal layout manager and adapter, so a refresh after the
	 * countdown replaces the old list instead of appending to it.
	 */
	public void setTeachers(Context context,List<TeacherInfo> data) {
		LinearLayoutManager layoutManager=new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
		teacherList.setLayoutManager(layoutManager);
		TeacherListAdapter teacherListAdapter=new TeacherListAdapter(data,context);
		teacherList.setAdapter(teacherListAdapter);
	}

	@Override
	public void addListener() {

	}

	/**
	 * Binds each teacher's name and avatar into a row from `course_item_teacher_class_detail`.
	 */
	public class TeacherListAdapter extends RecyclerView.Adapter<TeacherListViewHolder>{
		private List<TeacherInfo> teachers;
		private Context context;
		public TeacherListAdapter(List<TeacherInfo> data,Context context) {
			this.teachers=data;
			this.context=context;
		}

		@Override
		public void onBindViewHolder(TeacherListViewHolder teacherListViewHolder, int position) {
			TeacherInfo teacherInfo=teachers.get(position);
			teacherListViewHolder.nameText.setText(teacherInfo.teacher);
			ImageLoadUtils.loadImage(context,teacherListViewHolder.avatar,teacherInfo.headimg);
		}

		@Override
		public TeacherListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view= LayoutInflater.from(context).inflate(R.layout.course_item_teacher_class_detail,viewGroup,false);
			TeacherListViewHolder teacherListViewHolder=new TeacherListViewHolder(view);
			return teacherListViewHolder;
		}

		@Override
		public int getItemCount() {
			if(teachers!=null){
				// Shows at most four teachers: with 6 in the list only the first 4 are bound, and
				// with 2 both are.
				return teachers.size()>=4?4:teachers.size();
			}else{
				return 0;
			}
		}
	}

	public class TeacherListViewHolder extends RecyclerView.ViewHolder {
		ImageView avatar;
		TextView nameText;
		public TeacherListViewHolder(View itemView) {
			super(itemView);
			avatar=(ImageView)itemView.findViewById(R.id.round_img_icon);
			nameText=(TextView) itemView.findViewById(R.id.txt_name);
		}
	}

	/**
	 * Draws one slot per seat (`groupNumber`) and fills the first `exist` of them with member
	 * avatars. Any list entries beyond `groupNumber` are ignored.
	 */
	public void showGroupMembers(List<GroupRuleItem> groupNumberList,int groupNumber) {
		memberContainer.removeAllViews();
		int exist=groupNumberList.size();
		// The width left for slots is the screen minus 30dp and minus 14dp per slot, which covers
		// the 7dp left and right margins each slot gets below.
		int totalwidth = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(this, 30) - DensityUtils.dip2px(this, 14) * groupNumber;
		int maxLayoutWidth = DensityUtils.dip2px(this, 50);
		// Slots shrink only when 50dp each would not fit. Example: widthPixels 1080, and dip2px
		// giving 90 for 30, 42 for 14 and 150 for 50. With 8 slots, 1080−90−336=654 remains.
		// 150×8=1200 exceeds that, so each slot becomes 654/8=81px wide and 89px tall.
		if (maxLayoutWidth * groupNumber > totalwidth) {
			maxLayoutWidth = totalwidth / groupNumber;
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(maxLayoutWidth,
				(int) (maxLayoutWidth * 1.1));
		layoutParams.setMargins(DensityUtils.dip2px(this, 7), 0, DensityUtils.dip2px(this, 7), 0);
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(maxLayoutWidth,
				maxLayoutWidth);
		// The leader badge is half the slot wide and a quarter tall, pinned bottom-centre, and
		// applied only to the first slot.
		RelativeLayout.LayoutParams imgleaderParams = new RelativeLayout.LayoutParams(maxLayoutWidth / 2,
				maxLayoutWidth / 4);
		imgleaderParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imgleaderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		for (int i = 0; i < groupNumber; i++) {
			RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater
					.from(this).inflate(R.layout.course_item_group_number, null);
			ImageView icon = (ImageView) relativeLayout.findViewById(R.id.img_icon);
			ImageView frame = (ImageView) relativeLayout.findViewById(R.id.img_frame);
			ImageView leader = (ImageView) relativeLayout.findViewById(R.id.img_leader);
			if (i == 0) {
				leader.setVisibility(View.VISIBLE);
				leader.setLayoutParams(imgleaderParams);
			} else {
				leader.setVisibility(View.INVISIBLE);
			}
			relativeLayout.setLayoutParams(layoutParams);
			frame.setLayoutParams(imgParams);
			icon.setLayoutParams(imgParams);
			// Slots at index `exist` or later keep the layout's own image, showing unfilled seats.
			if (i < exist) {
				GroupRuleItem ri = groupNumberList.get(i);
				// The default head is set before the remote load, so a slot never shows a stale
				// image while waiting.
				icon.setImageResource(R.drawable.me_head);
				ImageLoadUtils.loadImage(GroupBuyActivity.this, icon,ri.img);
			}
			 memberContainer.addView(relativeLayout);
		}

	}

	public void setCourseInfo(String classname,String group_price,String price) {
		className.setText(classname);
		this.price.setText(group_price);
		this.oriPrice.setText(price);
	}


	/**
	 * countdown is in seconds. Example: 93784 splits into 1 day, 2 h, 3 min, 4 s and shows 26:03:04.
	 * The view counts at most 59 hours, so days beyond that are counted down one by one on finish.
	 */
	public void startCountdown(final BaseCountDownTimerView countdownView, long countdown) {
		if (countdown <= 0) {
			return;
		}

		// Single-element arrays let the anonymous finish listener below decrement the remaining
		// days; a plain local would have to be effectively final.
		long[] day = new long[1];
		day[0] = countdown / (24 * 60 * 60);
		long[] hour = new long[1];
		hour[0] = (countdown - day[0] * 24 * 60 * 60) / (60 * 60);
		long[] minute = new long[1];
		minute[0] = (countdown - day[0] * 24 * 60 * 60 - hour[0] * 60 * 60) / 60;
		long[] second = new long[1];
		second[0] = countdown - day[0] * 24 * 60 * 60 - hour[0] * 60 * 60
				- minute[0] * 60;
		// Folds whole days into the displayed hours while the total stays within 59. Example: 3
		// days 5h gives (59−5)/24=2, so 53h is shown and one day is left for a later 24:00:00 run.
		long shownDays = Math.min(day[0], (59 - hour[0]) / 24);
		day[0] -= shownDays;
		if (second[0] >= 0) {
			countdownView.setTime((int) (shownDays * 24 + hour[0]),(int) minute[0],(int) second[0]);
			countdownView.start();
		}
		// On the last finish the display is pinned to 0:0:0 and initData is called again. Through
		// overriding, this also re-fetches the subclass's group state.
		countdownView.setListener(new BaseCountDownTimerView.CountDownFinishListener(){
			@Override
			public void onFinish() {
				// Each leftover day restarts the same view for another 24 hours before the final
				// finish.
				if (day[0] > 0) {
					day[0]--;
					countdownView.setTime(24, 0, 0);
					countdownView.start();
					return;
				}
				countdownView.setTime(0, 0, 0);
				initData();
			}
		});
	}

	public void setActionBarTitle(String title){
		titleText.setText(title);
	}
	@Override
	public void initData() {
		// Posts the group id to the recommend endpoint. The response only drives the
		// recommended-class list under the sticky header.
		HttpRequest httpRequest=new HttpRequest(ApiEndpoints.courseRecClassUrl);
		String[][] params=new String[][]{
				{"groupid",groupId},
		};
		httpRequest.post(this, Recommend_Bean.class, params, new ResultCallback<Recommend_Bean>() {
			@Override
			public void callback(Recommend_Bean bean) {
				if(bean.code==200){
					recommendList.setLayoutManager(new LinearLayoutManager(GroupBuyActivity.this, LinearLayoutManager.VERTICAL,false));
					ClassListAdapter adapter=new ClassListAdapter(bean.data,GroupBuyActivity.this,"group_recommend");
					recommendList.setAdapter(adapter);
					// With no recommendations the title is hidden and sticky scrolling is turned
					// off, so the header cannot be pushed up over an empty area.
					if(bean.data.size()==0){
						recommendTitle.setVisibility(View.INVISIBLE);
						stickyNav.setAllowScroll(false);
					}else{
						recommendTitle.setVisibility(View.VISIBLE);
						stickyNav.setAllowScroll(true);
					}
				}else{
					ToastUtils.showMessage(GroupBuyActivity.this, bean.msg);
					// A non-200 code or a request failure also disables sticky scrolling, matching
					// the empty-list case.
					stickyNav.setAllowScroll(false);
				}
			}
			@Override
			public void onError(Exception exception) {
				exception.printStackTrace();
				stickyNav.setAllowScroll(false);
				ToastUtils.showMessage(GroupBuyActivity.this, "请求失败");
			}
		});
	}

	@Override
	public void initView() {
		ImageView backImg = (ImageView) findViewById(R.id.img_actionbar_main_back);
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
		className = (TextView) findViewById(R.id.txt_class_name);
		teacherList = (RecyclerView) findViewById(R.id.recycler_teacher_list);
		price=(TextView)findViewById(R.id.txt_price);
		oriPrice=(TextView)findViewById(R.id.txt_ori_price);
		stateImage=(ImageView)findViewById(R.id.img_state);
		leftLayout=(LinearLayout)findViewById(R.id.linear_left);
		leftText=(TextView)findViewById(R.id.txt_left);
		countdownView=(BaseCountDownTimerView) findViewById(R.id.timer_countdown);
		buyButton=(TextView)findViewById(R.id.txt_buy);
		memberContainer=(LinearLayout)findViewById(R.id.linear_group_members);
		captureLayout=(LinearLayout)findViewById(R.id.linear_capture);
		recommendTitle=(TextView)findViewById(R.id.txt_recommend_title);
		recommendList=(RecyclerView)findViewById(R.id.recycler_recommend);
		stickyNav=(StickyNavLayout)findViewById(R.id.stickyNavLayout);
	}
}
