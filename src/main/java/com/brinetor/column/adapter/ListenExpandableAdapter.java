/*
 * Expandable adapter for continuous listening over GroupBean groups of Class_list lessons; the
 * lesson whose id matches AudioPlayer's current audio id is drawn in the theme colour. A group
 * row's reverse control toggles the group id in AppCtx and broadcasts "listen_reverse" with the
 * group position. The actual reordering is left to the receiver. Child rows send download requests
 * to OnColumnChangeListener and open SectionsDetailActivity from the detail icon. startDownload
 * marks a lesson, resolves its real address, then starts a FileDownloader task.
 */
package com.brinetor.column.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.column.R;
import com.brinetor.column.adapter.ViewHolder.ListenChildViewHolder;
import com.brinetor.column.download.TasksManager;
import com.brinetor.column.model.Class_list;
import com.brinetor.column.model.ColumnModel;
import com.brinetor.column.model.GetTrueUrl;
import com.brinetor.column.model.GroupBean;
import com.brinetor.column.service.AudioPlayer;
import com.brinetor.column.ui.acitvity.SectionsDetailActivity;
import com.brinetor.column.util.AudioInfoConverter;
import com.brinetor.column.util.FileSizeUtil;
import com.brinetor.column.util.TimeFormatter;
import com.brinetor.column.util.TrueUrlLoader;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.List;

/**
 * 连续听：按主题分组的课时，正在播放的课时高亮，每个课时可单独下载；主题行可把本组倒序
 */
public class ListenExpandableAdapter extends BaseExpandableListAdapter {

    private List<GroupBean> groups;
    private Context context;
    private OnColumnChangeListener columnChangeListener;

    public ListenExpandableAdapter(List<GroupBean> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    public void setOnColumnChangeListener(OnColumnChangeListener listener) {
        this.columnChangeListener = listener;
    }

    /**
     * 记下下载任务，取得真实地址后开始下载；任务 id 取到后再存一次
     */
    public void startDownload(final ColumnModel columnModel, final Class_list classList) {
        // The prior status is kept so a failed address lookup can roll the lesson back to it.
        final int previousStatus = classList.getStatus();
        // Saved before a download id exists; saved again below once the task assigns one.
        TasksManager.getInstance().saveModel(columnModel);
        // Status 1 is set and drawn at once, so the row changes on the tap itself, before the
        // address is known.
        classList.setStatus(1);
        notifyDataSetChanged();
        // The source path is resolved asynchronously; nothing downloads until this callback
        // succeeds.
        TrueUrlLoader.loadTrueUrl(context, columnModel.getSource_path(), new ResultCallback<GetTrueUrl>() {
            @Override
            public void callback(GetTrueUrl trueUrl) {
                // The task writes to the model's path, reports to TasksManager's shared listener,
                // retries twice automatically and carries the model as its tag.
                BaseDownloadTask task = FileDownloader.getImpl().create(trueUrl.getData().getSource_path())
                        .setPath(columnModel.getPath())
                        .setListener(TasksManager.getInstance().getListener())
                        .setAutoRetryTimes(2)
                        .setTag(columnModel);
                // The id exists only after create, so the model is stored again with it before
                // start.
                columnModel.setId(task.getId());
                TasksManager.getInstance().saveModel(columnModel);
                task.start();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // Only the status is rolled back; the model saved at the start is not removed
                // here.
                classList.setStatus(previousStatus);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildrenCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getClass_list().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Group views cache no holder, so the title and reverse control are looked up on every
            // bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.column_listen_group_item, parent, false);
        }
        final GroupBean group = groups.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_listen_group_title)).setText(group.getModule_title());
        convertView.findViewById(R.id.tv_listen_group_reverse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppCtx keeps the reversed groups, so the order holds the next time the column opens
                if (!AppCtx.getInstance().removeId(group.getId())) {
                    AppCtx.getInstance().addId(group.getId());
                }
                // Only a broadcast goes out; this adapter neither reorders the group nor redraws
                // itself.
                Intent intent = new Intent("listen_reverse");
                intent.putExtra("groupPosition", groupPosition);
                context.sendBroadcast(intent);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.column_listen_child_item, parent, false);
            convertView.setTag(new ListenChildViewHolder(convertView));
        }
        ListenChildViewHolder holder = (ListenChildViewHolder) convertView.getTag();
        final Class_list child = groups.get(groupPosition).getClass_list().get(childPosition);
        holder.titleText.setText(child.getTitle());
        // The highlight is decided at bind time, so a change of playing audio shows only after the
        // list redraws.
        holder.titleText.setTextColor(context.getResources().getColor(
                AudioPlayer.getCurrentAudioId() == child.getId() ? R.color.theme : R.color.txt_default));
        holder.timeText.setText(child.getCreated_time());
        // Long.parseLong throws NumberFormatException if time_long or size is null or non-numeric.
        holder.lengthText.setText("时长 " + TimeFormatter.formatDuration(Long.parseLong(child.getTime_long())));
        holder.sizeText.setText(FileSizeUtil.formatSize(Long.parseLong(child.getSize())));
        holder.bottomView.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
        holder.updateStatus(child.getStatus(), child.getProgress());
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (columnChangeListener != null) {
                    // No download starts here: the listener gets a fresh ColumnModel converted
                    // from the lesson plus the lesson, the same pair startDownload takes.
                    columnChangeListener.onChange(AudioInfoConverter.toColumnModel(child), child);
                }
            }
        });
        holder.detailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SectionsDetailActivity.class);
                // The lesson id travels as the "class_id" extra.
                intent.putExtra("class_id", child.getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public interface OnColumnChangeListener {
        void onChange(ColumnModel columnModel, Class_list classList);
    }
}
