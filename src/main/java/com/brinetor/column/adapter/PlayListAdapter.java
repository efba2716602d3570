/*
 * Shows the play queue. Each position holds a track id, which is looked up in a map of audio info
 * to fill the row with title, module and author, creation time, duration, size or a downloaded
 * icon, and listening progress. The row at queuePosition gets the theme color for its title.
 * Download state is read from the TasksManager singleton by audio id. Progress comes from values
 * stored through TraySharedUtil under keys derived from the audio id.
 */
package com.brinetor.column.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.utils.TraySharedUtil;
import com.brinetor.column.R;
import com.brinetor.column.download.TasksManager;
import com.brinetor.column.model.AudioInfo;
import com.brinetor.column.model.ColumnModel;
import com.brinetor.column.util.FileSizeUtil;
import com.brinetor.column.util.TimeFormatter;

import java.util.HashMap;

public class PlayListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Maps track ids to their audio info; getView reads the entry for each queued id directly.
	 */
	private HashMap<Long, AudioInfo> playInfos;
	/**
	 * The array order defines the row order, and its length is the row count.
	 */
	private long[] queue;

	/**
	 * Index of the current track. It is fixed at construction, so moving the highlight requires a
	 * new adapter.
	 */
	private int queuePosition;

	public PlayListAdapter(Context context, long[] queue, int queuePosition, HashMap<Long, AudioInfo> playinfos) {
		super();
		this.context = context;

		this.queue = queue;
		this.queuePosition = queuePosition;
		this.playInfos = playinfos;
	}

	@Override
	public int getCount() {
		if (queue != null) {
			return queue.length;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (queue != null) {
			// Returns the track id, boxed as a Long.
			return queue[position];
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (queue != null) {
			return position;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlayListHolder holder = null;
		if (convertView == null) {
			holder = new PlayListHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.column_item_play_list, parent, false);

			holder.titleView = (TextView) convertView.findViewById(R.id.txt_play_list_title);
			holder.authorView = (TextView) convertView.findViewById(R.id.txt_play_list_author);
			holder.downloadIcon = (ImageView) convertView.findViewById(R.id.img_play_list_download);
			holder.timeView = (TextView) convertView.findViewById(R.id.txt_play_list_time);
			holder.durationView = (TextView) convertView.findViewById(R.id.txt_play_list_duration);
			holder.sizeView = (TextView) convertView.findViewById(R.id.txt_play_list_size);
			holder.progressView = (TextView) convertView.findViewById(R.id.txt_item_play_list_progress);

			convertView.setTag(holder);
		} else {
			holder = (PlayListHolder) convertView.getTag();
		}

		long track_id = queue[position];
		AudioInfo info = playInfos.get(track_id);

		ColumnModel columnModel = TasksManager.getInstance().getModelByAudioId(info.getAudioid());
		// Only an isLocal value of exactly "1" counts as downloaded. A missing model, a null flag
		// or any other value shows the file size instead of the icon.
		if (columnModel == null || columnModel.getIsLocal() == null || !columnModel.getIsLocal().equals("1")) {
			holder.downloadIcon.setVisibility(View.GONE);
			holder.sizeView.setVisibility(View.VISIBLE);
			// The size string is parsed as a long before formatting, so a non-numeric value throws
			// NumberFormatException here.
			holder.sizeView.setText(FileSizeUtil.formatSize(Long.parseLong(info.getSize())));
		} else {
			holder.downloadIcon.setVisibility(View.VISIBLE);
			holder.sizeView.setVisibility(View.GONE);
		}

		// Both branches set the color because a recycled row keeps its previous title color.
		if (position == this.queuePosition) {
			holder.titleView.setTextColor(context.getResources().getColor(R.color.theme));
		} else {
			holder.titleView.setTextColor(context.getResources().getColor(R.color.txt_gray_class));
		}

		holder.titleView.setText(info.getAudioName());
		holder.authorView.setText(info.getModule_name() + "  --" + info.getAuthor());
		holder.timeView.setText(info.getCreate_time());
		holder.durationView.setText("\u65f6\u957f" + TimeFormatter.formatDuration(Long.parseLong(info.getTime_long())));
		// The finished flag is stored under the audio id followed by "done", for example "17done"
		// for id 17.
		boolean isend = TraySharedUtil.getBoolean(context, info.getAudioid() + "done", false);// 音频播放结束
		// 已经播放完毕
		if (isend) {
			holder.progressView.setText("\u5df2\u64ad\u5b8c");
		} else {
			// 缓存已播长度
			float lastAlreadyPlayingDuration = TraySharedUtil.getInt(context, "" + info.getAudioid(), 0) / 1000;// 秒

			Log.e("playlistadapter", "isend = " + isend + "  lastPos= " + lastAlreadyPlayingDuration + "  id=" + info.getAudioid());

			long totalPlayingDuration = Long.parseLong(info.getTime_long());// 秒

			// For example, 65 of 260 gives 0.25, which becomes 25 after multiplying by 100 and
			// casting. If time_long is 0, the float division gives infinity or NaN, and the cast
			// turns these into Integer.MAX_VALUE or 0.
			int playigRatio = (int) ((lastAlreadyPlayingDuration / totalPlayingDuration) * 100);// 已播放百分比
			holder.progressView.setText("\u5df2\u64ad" + playigRatio + "%");
		}

		return convertView;
	}

	class PlayListHolder {
		TextView titleView;
		TextView authorView;
		ImageView downloadIcon;
		TextView timeView;
		TextView durationView;
		TextView sizeView;
		TextView progressView;
	}

}
