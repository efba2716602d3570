/*
 * Lists locally stored audio downloads, as returned by TasksManager.getLocalModels, and lets the
 * user play, open or delete them. Each row shows name, date, duration, file size and listening
 * progress read from TraySharedUtil. The audio AudioPlayer is currently on is highlighted. Tapping
 * a row hands the whole list to AudioPlayer.playList, starting at that row. Deleting clears the
 * download through FileDownloader, removes the model through TasksManager, reloads the list and
 * then calls the optional OnDeleteListener.
 */
package com.brinetor.column.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.TraySharedUtil;
import com.brinetor.column.R;
import com.brinetor.column.adapter.ViewHolder.DownLoadedViewHolder;
import com.brinetor.column.download.TasksManager;
import com.brinetor.column.model.AudioInfo;
import com.brinetor.column.model.ColumnModel;
import com.brinetor.column.service.AudioPlayer;
import com.brinetor.column.ui.acitvity.SectionsDetailActivity;
import com.brinetor.column.util.AudioInfoConverter;
import com.brinetor.column.util.FileSizeUtil;
import com.brinetor.column.util.TimeFormatter;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.HashMap;
import java.util.List;

public class MyDownloadedAdapter extends RecyclerView.Adapter<DownLoadedViewHolder> {

    private Context context;

    private List<ColumnModel> downloads;

    /**
     * Notified after a successful delete; null means no one is told.
     */
    public OnDeleteListener deleteListener = null;

    public MyDownloadedAdapter(Context mcontext) {

        this.context   = mcontext;

        // Loaded once here; reloadData repeats the query after changes.
        downloads = TasksManager.getInstance().getLocalModels(mcontext);
    }

    @Override public void onBindViewHolder(final DownLoadedViewHolder holder, final int position) {

        Log.e("allLocalTasks", "" + downloads.size());

        if (downloads.size() == 0) { // 没有下载音体时返回
            return;
        }

        final ColumnModel model = downloads.get(position);

        holder.startCheckBox.setVisibility(View.GONE);
        holder.nameText.setText(model.getAudioName());
        holder.timeText.setText(model.getCreate_time());

        // Duration and size are set only when the stored strings are non-empty; they go through
        // Integer.parseInt, so they must be plain integers.
        if (model.getTime_long() != null && !model.getTime_long().equals("")) {

            holder.durationText.setText("时长 "
                    + TimeFormatter.formatDuration(Integer.parseInt(model.getTime_long())));
        }

        if (model.getSize() != null && !model.getSize().equals("")) {
            holder.sizeText.setText(FileSizeUtil.formatSize(Integer.parseInt(model.getSize())));
        }

        // 设置收听进度
        if (TraySharedUtil.getBoolean(context, model.getAudioid() + "done", false)) {
            holder.progressText.setText("已播完");
        } else {

            int now_time = TraySharedUtil.getInt(context, "" + model.getAudioid(), 0);

            // The integer division happens before conversion to float: 45500 becomes 45. With a
            // time_long of "180" the row shows 45 / 180 * 100, i.e. "已播25%".
            float minute = now_time / 1000;

            String what = model.getTime_long();

            if (what != null && !what.equals("")) {
                long totalLength = Long.parseLong(what);
                holder.progressText.setText("已播" + ((int) ((minute / totalLength) * 100)) + "%");
            }
        }

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {

                // 弹出对话框
                DialogUtil.showCustomDialog(context, "确定删除吗?", "取消", "确定",
                        new DialogUtil.OnClickLeftListener() {
                            @Override public void onClickLeft() {
                                DialogUtil.dismiss();
                            }
                        }, new DialogUtil.OnClickRightListener() {
                            @Override public void onClickRight() {
                                DialogUtil.dismiss();

                                // The model is removed from TasksManager only after
                                // FileDownloader.clear returns true, and the list is reloaded only
                                // after removeModel succeeds; if either returns false the row
                                // stays.
                                if (FileDownloader.getImpl()
                                        .clear(model.getId(), model.getPath())) {

                                    if (TasksManager.getInstance().removeModel(context, model)) {

                                        reloadData();

                                        notifyDataSetChanged();

                                        Log.e("tv_delete", "onClick");

                                        if (deleteListener != null) {
                                            deleteListener.onDeleted();
                                        }
                                    }
                                }
                            }
                        });
            }
        });

        holder.lookIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // 跳转音体
                Intent intent = new Intent(context, SectionsDetailActivity.class);
                intent.putExtra("class_id", model.getAudioid());
                context.startActivity(intent);
            }
        });

        // 点击条目播放
        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                // 播放
                long[]                        aids   = new long[downloads.size()];
                HashMap<Long, AudioInfo>      amap   = new HashMap<Long, AudioInfo>();
                com.brinetor.column.model.AudioInfo audio;
                for (int i = 0; i < downloads.size(); i++) {
                    aids[i] = downloads.get(i).getAudioid();
                    audio = AudioInfoConverter.columnModelToAudioInfo(downloads.get(i));
                    amap.put(aids[i], audio);
                }

                AudioPlayer.playList(amap, aids, position);
                // Rebinds the rows so the highlight moves to the audio now playing.
                notifyDataSetChanged();
            }
        });

        // 设置标题颜色 当前播放音体高亮显示
        int id = model.getAudioid();

        // The current audio id is narrowed to int before comparing; both branches set a colour so
        // recycled rows lose an old highlight.
        if ( (int) AudioPlayer.getCurrentAudioId() == id) {

            holder.nameText.setTextColor(context.getResources().getColor(R.color.theme));

        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.txt_default));
        }

    }

    @Override public DownLoadedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownLoadedViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.column_downloadeditem, parent, false));
    }

    public void setDeleteListener(OnDeleteListener lis) {
        deleteListener = lis;
    }

    public interface OnDeleteListener {
        void onDeleted();
    }

    @Override public int getItemCount() {
        return downloads.size();
    }

    /**
     * Re-reads the local models and refreshes all rows.
     */
    public void reloadData() {

        downloads = TasksManager.getInstance().getLocalModels(context);

        notifyDataSetChanged();
    }

}
