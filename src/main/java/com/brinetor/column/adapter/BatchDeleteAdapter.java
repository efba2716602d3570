/*
 * RecyclerView adapter listing downloaded audio in batch-delete mode, with rows taken from
 * TasksManager's local models. Row taps are only forwarded to OnItemListener. toggleItem flips a
 * flag, redraws that row and reports the full selected set. The constructor calls resetData, so
 * the models and flags start filled and equally long.
 */
package com.brinetor.column.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.column.R;
import com.brinetor.column.adapter.ViewHolder.DownLoadedViewHolder;
import com.brinetor.column.download.TasksManager;
import com.brinetor.column.model.ColumnModel;
import com.brinetor.column.util.FileSizeUtil;
import com.brinetor.column.util.TimeFormatter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 批量删除页的已下载音频，每行一个勾选框，勾选状态按位置记在 checkedMap 里
 */
public class BatchDeleteAdapter extends RecyclerView.Adapter<DownLoadedViewHolder> {

    private Context context;
    private List<ColumnModel> models;
    /**
     * Keyed 0..size-1, one entry per model; toggleItem and onBindViewHolder unbox these values, so
     * every position in range needs an entry.
     */
    private Map<Integer, Boolean> checkedMap = new HashMap<>();
    private OnItemListener listener;

    public BatchDeleteAdapter(Context context) {
        this.context = context;
        resetData();
    }

    /** 重新读取已下载音频，全部取消勾选 */
    public void resetData() {
        models = TasksManager.getInstance().getLocalModels(context);
        // resetData does not notify the RecyclerView itself.
        checkedMap.clear();
        for (int i = 0; i < models.size(); i++) {
            checkedMap.put(i, false);
        }
    }

    public Map<Integer, Boolean> getCheckedMap() {
        return checkedMap;
    }

    /**
     * The selection is rebuilt by scanning every position: with 3 items, toggling 1 then 2 reports
     * {item1}, then {item1, item2}; toggling 1 again reports {item2}.
     */
    public void toggleItem(int position) {
        checkedMap.put(position, !checkedMap.get(position));
        notifyItemChanged(position);
        if (listener != null) {
            // A new set on each call, so the listener may keep it.
            Set<ColumnModel> selected = new HashSet<>();
            for (int i = 0; i < models.size(); i++) {
                if (checkedMap.get(i)) {
                    selected.add(models.get(i));
                }
            }
            listener.onSelectionChanged(selected);
        }
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    @Override
    public DownLoadedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownLoadedViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.column_downloadeditem, parent, false));
    }

    @Override
    public void onBindViewHolder(final DownLoadedViewHolder holder, int position) {
        ColumnModel model = models.get(position);
        holder.nameText.setText(model.getAudioName());
        holder.timeText.setText(model.getCreate_time());
        // Duration and size are parsed only when present, since Long.parseLong rejects null and
        // empty strings.
        if (model.getTime_long() != null && !model.getTime_long().equals("")) {
            holder.durationText.setText("时长 " + TimeFormatter.formatDuration(Long.parseLong(model.getTime_long())));
        }
        if (model.getSize() != null && !model.getSize().equals("")) {
            holder.sizeText.setText(FileSizeUtil.formatSize(Long.parseLong(model.getSize())));
        }
        holder.deleteIcon.setVisibility(View.GONE);
        holder.lookIcon.setVisibility(View.GONE);
        holder.startCheckBox.setVisibility(View.VISIBLE);
        // The checkbox only mirrors checkedMap; being unclickable lets taps reach the row.
        holder.startCheckBox.setClickable(false);
        holder.startCheckBox.setChecked(checkedMap.get(position));
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the current adapter position, the value toggleItem takes; the row
                    // does not toggle by itself.
                    listener.onItemClickListener(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public interface OnItemListener {
        void onSelectionChanged(Set<ColumnModel> deleteSet);

        void onItemClickListener(View view, int id);
    }
}
