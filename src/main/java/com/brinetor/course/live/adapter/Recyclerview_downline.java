/*
 * RecyclerView adapter for DownLineBean items. Each row shows address, class name, start time,
 * sales count, stock, province, city, a paid marker and a course picture, and tapping it opens
 * DetailedActivity with the item's classid. Each bind starts a new thread that loads the picture
 * through BitmapUtils.getBitmap, then posts the result to the main thread with
 * AppCtx.postToMainHandler. The URL is stored as the ImageView tag before the load and compared
 * again on the main thread, so a bitmap that arrives after the holder has been bound to another
 * item is dropped.
 */
package com.brinetor.course.live.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.BitmapUtils;
import com.brinetor.course.R;
import com.brinetor.course.live.activity.DetailedActivity;
import com.brinetor.course.live.bean.DownLineBean;

import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder receives a plain ViewHolder and casts
 * it to the DownlineViewHolder that onCreateViewHolder creates.
 */
public class Recyclerview_downline extends RecyclerView.Adapter{
	/*
	 * 下线列表的适配器
	 */

	private List<DownLineBean.Data.Items> items;
    private Activity activity;

	public Recyclerview_downline(Activity activity, List<DownLineBean.Data.Items> items){
		this.items = items;
        this.activity = activity;
	}

	@Override
	public int getItemCount() {
		// A null list is reported as zero rows.
		return items==null?0:items.size();
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		final DownlineViewHolder holder = (DownlineViewHolder)viewHolder;
		final DownLineBean.Data.Items item = items.get(i);
		holder.addressText.setText(item.address);
		holder.classNameText.setText(item.classname);
		holder.startTimeText.setText(item.starttime);
		holder.salesCountText.setText(item.salescount);
		// The field labelled as the total is filled from the item's stock value.
		holder.totalText.setText(item.stock);
		holder.provinceText.setText(item.province);
		holder.arrearsText.setText(item.city);
		// ispay 0 hides the paid marker and any other value shows it. INVISIBLE keeps the marker's
		// space in the row.
		if (item.ispay == 0){
			// 未结算
			holder.payStatusIcon.setVisibility(View.INVISIBLE);
		}else{
			holder.payStatusIcon.setVisibility(View.VISIBLE);
		}
		// The tag is set before the thread starts, so the later check always sees the URL of the
		// most recent bind.
		holder.classPicture.setTag(item.picurl);
		//此处启动线程下载图片并更新UI
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The load runs on the worker thread, and only the view update is posted back,
				// because views must be changed on the main thread.
				final Bitmap b = BitmapUtils.getBitmap(item.picurl, 8);
				AppCtx.postToMainHandler(new Runnable() {
					@Override
					public void run() {
						Object tag = holder.classPicture.getTag();
						// This is a null-aware equality test. For example, if a holder is bound to
						// URL A, then rebound to B, and A's bitmap arrives afterwards, the tag is
						// B and A's result is discarded. With a null URL, the update goes ahead
						// only if the tag is also null.
						if (item.picurl == null ? tag != null : !item.picurl.equals(tag)) {
							return;
						}
						holder.classPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
						holder.classPicture.setImageBitmap(b);
					}
				});
			}
		}).start();


		holder.mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 查看课程详情
				Intent detailIntent = new Intent(activity,DetailedActivity.class);
				// The class id travels under the extra key "recommendid", which DetailedActivity
				// must read.
				detailIntent.putExtra("recommendid",item.classid);
				activity.startActivity(detailIntent);
			}
		});

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.course_item_downline_recyclerview,null);
		// The row is inflated without a parent, so the root's layout attributes are not applied.
		// The params are therefore set here by hand to fill both dimensions.
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return new DownlineViewHolder(view);
	}
	/**
	 * Looks up every child view once, when the holder is created, so binding only sets content.
	 */
	class DownlineViewHolder extends RecyclerView.ViewHolder{
        TextView addressText;// 地址
        TextView classNameText;// 课程名
        TextView startTimeText;// 开课时间
        TextView salesCountText;// 销量
        TextView totalText;// 总额（元）
        TextView provinceText;// 省份
        TextView arrearsText;// 城市
        ImageView payStatusIcon;// 是否结算
        ImageView classPicture;// 课程图片
        LinearLayout mainLayout;// 整个条目布局

		public DownlineViewHolder(View itemView) {
			super(itemView);
			addressText = (TextView) itemView.findViewById(R.id.tv_downline_address);
			classNameText = (TextView) itemView.findViewById(R.id.tv_downline_list_classname);
			startTimeText = (TextView) itemView.findViewById(R.id.tv_downline_list_time);
			salesCountText = (TextView) itemView.findViewById(R.id.tv_downline_list_sale);
			totalText = (TextView) itemView.findViewById(R.id.tv_downline_total);
			payStatusIcon = (ImageView) itemView.findViewById(R.id.iv_downline_list_ispay);
			classPicture = (ImageView) itemView.findViewById(R.id.iv_downline_list_classpic);
			mainLayout = (LinearLayout) itemView.findViewById(R.id.ll_downline_list_main);
			provinceText = (TextView) itemView.findViewById(R.id.tv_downline_province);
			arrearsText = (TextView) itemView.findViewById(R.id.tv_downline_arrer);
		}
	}
}
