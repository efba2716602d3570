/*
 * Shows playback items as a three-level expandable list (top items, groups, replays) in a flat
 * RecyclerView, with an optional multi-select mode. setData supplies the flat list, and expanding
 * a row splices its wrapped children in right after it, while collapsing takes out its children
 * and any expanded grandchildren. Selection is kept twice: row coordinates as strings drive the
 * check marks, and class ids of level-three items are reported to the listener. Ticking a row
 * cascades down to its descendants, then recomputes its ancestors. Progress text comes from the
 * observed ClassRecordData or from the player's saved progress, and a change to the record data
 * rebinds every row.
 */
package com.brinetor.course.purchased.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZUtils;

import com.brinetor.base.classrecord.ClassRecord;
import com.brinetor.base.classrecord.ClassRecordData;
import com.brinetor.base.model.Coordinate;
import com.brinetor.base.model.MultilevelItemWrapper;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.DownloadManager;
import com.brinetor.course.R;
import com.brinetor.course.playback.model.PlaybackItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Registers itself as an Observer of the record data so that new records trigger a full rebind.
 */
public class MyCourseCacheDetailAdapter extends RecyclerView.Adapter<MyCourseCacheDetailAdapter.Holder>
        implements Observer {

    /**
     * Class ids of the selected level-three items, handed to the listener on each selection
     * change; the cascade paths check contains before adding.
     */
    private List<String> selectedClassIds = new ArrayList<>();
    /**
     * Coordinate strings of every ticked row at any level, so a row is ticked exactly when its
     * coordinate's toString is in this set.
     */
    private HashSet<String> selectedCoordinates = new HashSet<>();
    /**
     * When true, each bind shows the three select tags; when false they are hidden.
     */
    private boolean selectionMode;
    /**
     * Set by setData to the number of grandchildren under the items passed in, and passed
     * unchanged as totalCount to onSelectionChanged.
     */
    private int selectedCount = 0;
    /**
     * Flat list of the rows currently shown, in display order; expanded children sit directly
     * after their parent.
     */
    private List<MultilevelItemWrapper<PlaybackItem>> items;
    private Context context;
    /**
     * Source of saved playback records for live_type 2 rows; this adapter is added to its
     * observers in the constructor.
     */
    private ClassRecordData classRecord;
    /**
     * Optional callback; every call to it is guarded by a null check.
     */
    private OnCacheItemListener listener;

    /**
     * Keeps the record data and subscribes to it at once, so record changes refresh the list from
     * the moment the adapter exists.
     */
    public MyCourseCacheDetailAdapter(Context context, ClassRecordData classRecordData) {
        this.context = context;
        this.classRecord = classRecordData;
        classRecordData.addObserver(this);
    }

    /**
     * Reports zero until setData has been called, so an adapter without data draws nothing.
     */
    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * 将子[数据项]插入数据源
     * @param inserted 待插入的子数据项
     * @param position 父数据项的位置
     */
    public void insertChildren(List<MultilevelItemWrapper<PlaybackItem>> inserted, int position) {
        // Inserts right after the parent: for a parent at 3, the children take indices 4, 5 and
        // onward. This does not notify the view, so callers must do it, as toggleExpand does.
        items.addAll(position + 1, inserted);
    }

    /**
     * 展开或折叠[数据项]
     * @param parentItem 待展开或折叠的父[数据项]
     * @param position 待展开或折叠的父[数据项]位置
     * @return 是否成功执行了展开或折叠
     */
    public boolean toggleExpand(MultilevelItemWrapper<PlaybackItem> parentItem, int position) {
        // Rows without children are left alone and the method returns false, which leaves
        // onItemClicked free to treat them as leaves.
        if (parentItem.isHasChild()) {
            if (parentItem.isExpand()) {
                // 删除操作
                removeChildren(parentItem);
            } else {
                // 添加操作
                insertChildren(parentItem.getChildList(), position);
            }
            // The flag is flipped only after the list has changed, because each branch above reads
            // the old state to choose between insert and remove.
            parentItem.setExpand(!parentItem.isExpand());
            // Rebinding everything also refreshes the positions captured by the click handlers,
            // since every row after the change has shifted.
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Empties both selection collections and tells the listener, which receives an empty id list
     * together with the unchanged total.
     */
    public void clearSelection() {
        selectedClassIds.clear();
        selectedCoordinates.clear();
        notifyDataSetChanged();
        if (null != listener) {
            listener.onSelectionChanged(selectedClassIds, selectedCount);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        // Holders are recycled, so all three level views are hidden first and only the one
        // matching this row is shown again below.
        holder.levelOneView.setVisibility(View.GONE);
        holder.levelTwoView.setVisibility(View.GONE);
        holder.levelThreeView.setVisibility(View.GONE);
        // Select tags follow the adapter-wide mode, not the row, so all three are switched
        // together.
        if (selectionMode) {
            holder.selectTagOne.setVisibility(View.VISIBLE);
            holder.selectTagTwo.setVisibility(View.VISIBLE);
            holder.selectTagThree.setVisibility(View.VISIBLE);
        } else {
            holder.selectTagOne.setVisibility(View.GONE);
            holder.selectTagTwo.setVisibility(View.GONE);
            holder.selectTagThree.setVisibility(View.GONE);
        }
        // Resets the play button width to 70dp on every bind, because a recycled holder may still
        // carry the 40dp width set for an ungrouped replay.
        holder.playButtonContainer.setLayoutParams(new LinearLayout.LayoutParams(
                DensityUtils.dipToPx(context, 70), ViewGroup.LayoutParams.WRAP_CONTENT));
        // The row's coordinate string is the key for the selection check in each branch of the
        // switch below.
        final MultilevelItemWrapper<PlaybackItem> item = items.get(position);
        final PlaybackItem data = item.getData();
        final Coordinate itemCoordinate = item.getCoordinate();
        // Level 1 is the top row, level 2 is a group or an ungrouped replay, and level 3 or any
        // other value is drawn as a replay row.
        switch (item.getLevel()) {
            case 1:
                holder.levelOneView.setVisibility(View.VISIBLE);
                holder.levelOneTitle.setText(data.title);
                holder.levelOneTag.setActivated(item.isExpand());
                // The tag's activated state is taken from the selection set, which shows it as
                // ticked.
                if (selectedCoordinates.contains(itemCoordinate.toString())) {
                    holder.selectTagOne.setActivated(true);
                } else {
                    holder.selectTagOne.setActivated(false);
                }
                break;
            case 2:
                // A level-two row with children is a group header; without children it is drawn
                // like a replay, using the level-three view and the tag-two selector.
                if (item.isHasChild()) {
                    // 分组
                    holder.levelTwoView.setVisibility(View.VISIBLE);
                    holder.levelTwoTitle.setText(data.title);
                    holder.levelTwoTag.setActivated(item.isExpand());
                    // The wrapper's position is zero-based, so one is added for display.
                    int groupPosition = item.getPosition() + 1;
                    // Pads to two digits: position 4 gives 5, shown as "05", and position 11 gives
                    // 12, shown as "12".
                    String number = groupPosition < 10 ? "" + "0" + groupPosition : groupPosition + "";
                    holder.groupNumber.setText(number);
                } else {
                    // 无分组的直播回放
                    holder.levelThreeView.setVisibility(View.VISIBLE);
                    bindPlaybackProgress(holder, item);
                    // An ungrouped replay gets a narrower 40dp play button container than the 70dp
                    // default set above.
                    holder.playButtonContainer.setLayoutParams(new LinearLayout.LayoutParams(
                            DensityUtils.dipToPx(context, 40), ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                if (selectedCoordinates.contains(itemCoordinate.toString())) {
                    holder.selectTagTwo.setActivated(true);
                } else {
                    holder.selectTagTwo.setActivated(false);
                }
                break;
            case 3:
                holder.levelThreeView.setVisibility(View.VISIBLE);
                bindPlaybackProgress(holder, item);
                if (selectedCoordinates.contains(itemCoordinate.toString())) {
                    holder.selectTagThree.setActivated(true);
                } else {
                    holder.selectTagThree.setActivated(false);
                }
                break;
            // Levels other than 1 to 3 fall back to the replay layout.
            default:
                holder.levelThreeView.setVisibility(View.VISIBLE);
                bindPlaybackProgress(holder, item);
                if (selectedCoordinates.contains(itemCoordinate.toString())) {
                    holder.selectTagThree.setActivated(true);
                } else {
                    holder.selectTagThree.setActivated(false);
                }
                break;
        }
        // Each handler captures the bound position; this holds only because every structural
        // change ends in notifyDataSetChanged, which rebinds the rows with fresh positions.
        holder.levelOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(position);
            }
        });
        holder.levelTwoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(position);
            }
        });
        holder.levelThreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(position);
            }
        });
        holder.selectTagOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is read again at click time from the current list, at the position
                // captured at bind time.
                toggleLevelOneSelection(items.get(position));
            }
        });
        holder.selectTagTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLevelTwoSelection(items.get(position), position);
            }
        });
        holder.selectTagThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLevelThreeSelection(items.get(position), position);
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.course_item_course_cache_detail, viewGroup, false);
        return new Holder(view);
    }

    /**
     * The list is kept by reference, so later expand and collapse calls change the caller's list
     * too.
     */
    public void setData(List<MultilevelItemWrapper<PlaybackItem>> data) {
        items = data;
        selectedCount = 0;
        // Walks two levels down from each item passed in and counts its grandchildren: two items
        // with groups of 3 and 4 leaves give 7.
        for (MultilevelItemWrapper<PlaybackItem> levelOneItem :data) {
            for (MultilevelItemWrapper<PlaybackItem> levelTwoItem: levelOneItem.getChildList()) {
                selectedCount += levelTwoItem.getChildList().size();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Caches every child view of the shared row layout; all three level layouts live in one item
     * view and visibility picks the one shown.
     */
    public class Holder extends RecyclerView.ViewHolder {
        View levelOneView;
        View levelTwoView;
        View levelThreeView;
        ImageView selectTagOne;
        ImageView selectTagTwo;
        ImageView selectTagThree;
        ImageView levelOneTag;
        ImageView levelTwoTag;
        TextView levelOneTitle;
        TextView levelTwoTitle;
        TextView groupNumber;
        View playButtonContainer;
        TextView classNameView;
        TextView durationView;
        View dotView;
        TextView progressView;

        public Holder(@NonNull View itemView) {
            super(itemView);
            levelOneView = itemView.findViewById(R.id.level_1);
            levelTwoView = itemView.findViewById(R.id.level_2);
            levelThreeView = itemView.findViewById(R.id.level_3);
            levelOneTag = itemView.findViewById(R.id.tag1);
            levelTwoTag = itemView.findViewById(R.id.tag2);
            levelOneTitle = itemView.findViewById(R.id.title_1);
            levelTwoTitle = itemView.findViewById(R.id.title_2);
            groupNumber = itemView.findViewById(R.id.group_number);
            playButtonContainer = itemView.findViewById(R.id.play_button_container);
            classNameView = itemView.findViewById(R.id.classname);
            durationView = itemView.findViewById(R.id.video_duration);
            dotView = itemView.findViewById(R.id.dot);
            progressView = itemView.findViewById(R.id.video_progress);
            selectTagOne = itemView.findViewById(R.id.select_tag_1);
            selectTagTwo = itemView.findViewById(R.id.select_tag_2);
            selectTagThree = itemView.findViewById(R.id.select_tag_3);
        }
    }

    /**
     * 批量删除子[数据项]
     * <p>
     * 从数据源删除父[数据项]旗下，所有的子[数据项]
     * @param parentItem 待删除子[数据项]的父[数据项]
     */
    public void removeChildren(MultilevelItemWrapper<PlaybackItem> parentItem) {
        // Takes out each child and, for a child with children, that child's own children too,
        // whether or not that child was expanded; remove matches each one by equals.
        for (MultilevelItemWrapper<PlaybackItem> middleLevelItem : parentItem.getChildList()) {
            if (middleLevelItem.isHasChild()) {
                for (MultilevelItemWrapper<PlaybackItem> childItem: middleLevelItem.getChildList()) {
                    items.remove(childItem);
                }
                // The middle row is marked collapsed so that expanding the top row later shows it
                // closed, matching its absent children.
                middleLevelItem.setExpand(false);
            }
            items.remove(middleLevelItem);
        }
    }

    /**
     * Ticks every row in the current list and all their descendants; the coordinate set ignores
     * repeats when an expanded child is reached both directly and through its parent.
     */
    public void selectAll() {
        for (MultilevelItemWrapper<PlaybackItem> levelOneItem :items) {
            selectedCoordinates.add(levelOneItem.getCoordinate().toString());
            for (MultilevelItemWrapper<PlaybackItem> levelTwoItem: levelOneItem.getChildList()) {
                selectedCoordinates.add(levelTwoItem.getCoordinate().toString());
                for (MultilevelItemWrapper<PlaybackItem> levelThreeItem: levelTwoItem.getChildList()) {
                    selectedCoordinates.add(levelThreeItem.getCoordinate().toString());
                    // Guards against repeat ids, since expanded level-three rows may be visited
                    // more than once.
                    if (!selectedClassIds.contains(levelThreeItem.getData().classid)) {
                        selectedClassIds.add(levelThreeItem.getData().classid);
                    }
                }
            }
        }
        notifyDataSetChanged();
        if (null != listener) {
            listener.onSelectionChanged(selectedClassIds, selectedCount);
        }
    }

    /**
     * Leaving selection mode drops all selections but does not call the listener, unlike
     * clearSelection.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            this.selectedClassIds.clear();
            this.selectedCoordinates.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Called when the record data changes; a full rebind refreshes the progress text from the new
     * records.
     */
    @Override
    public void update(Observable o, Object arg) {
        notifyDataSetChanged();
    }

    private void onItemClicked(int position) {
        MultilevelItemWrapper<PlaybackItem> item = items.get(position);
        // Expands or collapses only if the row really has children; anything else is treated as a
        // leaf and reported to the listener.
        if (item.isHasChild() && item.getChildList() != null && item.getChildList().size() > 0) {
            toggleExpand(item, position);
        } else {
            if (null != listener) {
                listener.onItemClick(item.getData());
            }
        }
    }

    public void setListener(OnCacheItemListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the hosting screen: leaf taps and changes of the selection.
     */
    public interface OnCacheItemListener {
        void onItemClick(PlaybackItem data);

        /**
         * Receives the live selected id list, not a copy, along with the total from setData.
         */
        void onSelectionChanged(List<String> playbackIdList, int totalCount);
    }

    /**
     * Sets name and duration, then chooses the progress source by live_type: 2 reads the record
     * data and 3 reads the player's per-URL store.
     */
    private void bindPlaybackProgress(Holder holder, MultilevelItemWrapper<PlaybackItem> item) {
        PlaybackItem data = item.getData();
        holder.classNameView.setText(data.classname);
        holder.durationView.setText(data.video_time);

        // With no record, or a record whose type is not 3, the dot and progress text are hidden.
        if (data.live_type == 2) {
            ClassRecord record = classRecord.getRecord(data.classid);
            if (record == null) {
                holder.dotView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
            } else {
                holder.dotView.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.VISIBLE);
                if (record.getType() == 3) {
                    // Converts a fraction to a truncated percent: 0.456 gives 45. A value of 0
                    // becomes 1%, so a started item never shows 0%.
                    int value = (int) (record.getProgress() * 100);
                    if (value == 0) {
                        value = 1;
                    }
                    holder.progressView.setText("播放至" + value + "%");
                } else {
                    holder.dotView.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                }
            }
        }
        if (data.live_type == 3) {
            // Progress may be stored under the stream URL or under the local save path, so both
            // keys are looked up.
            String tempUrl = DownloadManager.getInstance().getSavePath(data.zhibourl);

            //是否下载完成：直播连接和实际的缓存连接
            boolean hasDownloadFromOriginUrl = JZUtils.getComplete(context, data.zhibourl);
            boolean hasDownloadFromSaveUrl = JZUtils.getComplete(context, tempUrl);
            // If either URL is marked complete, the else branch shows 100%. Otherwise the views
            // are hidden first and reappear only if a saved duration exists.
            if (!hasDownloadFromOriginUrl && !hasDownloadFromSaveUrl) {
                holder.dotView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);

                long playPosition = JZUtils.getSavedProgress(context, data.zhibourl);
                long duration = JZUtils.getDuration(context, data.zhibourl);
                long playPosition1 = JZUtils.getSavedProgress(context, tempUrl);
                long duration1 = JZUtils.getDuration(context, tempUrl);

                // Example: a position of 30000 with a duration of 120000 gives 25%. A duration of
                // 0 means nothing is stored and also avoids a zero divisor.
                if (duration > 0) {
                    int value = (int) ((double) playPosition / duration * 100);
                    if (value == 0) {
                        value = 1;
                    }
                    holder.dotView.setVisibility(View.VISIBLE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setText("播放至" + value + "%");
                }
                // Runs after the stream URL check, so when both URLs have progress, the save
                // path's value is the one shown.
                if (duration1 > 0) {
                    int value = (int) ((double) playPosition1 / duration1 * 100);
                    if (value == 0) {
                        value = 1;
                    }
                    holder.dotView.setVisibility(View.VISIBLE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setText("播放至" + value + "%");
                }
            } else {
                holder.dotView.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setText("播放至100%");
            }
        }
    }

    /**
     * Toggles a top row and applies the same state to all its groups and their replays, whether or
     * not they are expanded.
     */
    private void toggleLevelOneSelection(MultilevelItemWrapper<PlaybackItem> levelOneItem) {
        // The top row's current state decides the direction for the whole subtree: ticked clears
        // everything below, unticked ticks everything below.
        if (selectedCoordinates.contains(levelOneItem.getCoordinate().toString())) {
            selectedCoordinates.remove(levelOneItem.getCoordinate().toString());
            for (MultilevelItemWrapper<PlaybackItem> levelTwoItem: levelOneItem.getChildList()) {
                selectedCoordinates.remove(levelTwoItem.getCoordinate().toString());
                for (MultilevelItemWrapper<PlaybackItem> levelThreeItem: levelTwoItem.getChildList()) {
                    selectedCoordinates.remove(levelThreeItem.getCoordinate().toString());
                    selectedClassIds.remove(levelThreeItem.getData().classid);
                }
            }
        } else {
            selectedCoordinates.add(levelOneItem.getCoordinate().toString());
            for (MultilevelItemWrapper<PlaybackItem> levelTwoItem: levelOneItem.getChildList()) {
                selectedCoordinates.add(levelTwoItem.getCoordinate().toString());
                for (MultilevelItemWrapper<PlaybackItem> levelThreeItem: levelTwoItem.getChildList()) {
                    selectedCoordinates.add(levelThreeItem.getCoordinate().toString());
                    if (!selectedClassIds.contains(levelThreeItem.getData().classid)) {
                        selectedClassIds.add(levelThreeItem.getData().classid);
                    }
                }
            }
        }
        notifyDataSetChanged();
        if (null != listener) {
            listener.onSelectionChanged(selectedClassIds, selectedCount);
        }
    }

    /**
     * Toggles a group and its replays, then recomputes the tick on the top row it belongs to.
     */
    private void toggleLevelTwoSelection(MultilevelItemWrapper<PlaybackItem> levelTwoItem, int position) {
        if (selectedCoordinates.contains(levelTwoItem.getCoordinate().toString())) {
            selectedCoordinates.remove(levelTwoItem.getCoordinate().toString());
            for (MultilevelItemWrapper<PlaybackItem> levelThreeItem: levelTwoItem.getChildList()) {
                selectedCoordinates.remove(levelThreeItem.getCoordinate().toString());
                selectedClassIds.remove(levelThreeItem.getData().classid);
            }
        } else {
            selectedCoordinates.add(levelTwoItem.getCoordinate().toString());
            for (MultilevelItemWrapper<PlaybackItem> levelThreeItem: levelTwoItem.getChildList()) {
                selectedCoordinates.add(levelThreeItem.getCoordinate().toString());
                if (!selectedClassIds.contains(levelThreeItem.getData().classid)) {
                    selectedClassIds.add(levelThreeItem.getData().classid);
                }
            }
        }
        // Scans backward from the clicked row to the nearest level-one row, which in the flat list
        // is the group's parent.
        MultilevelItemWrapper<PlaybackItem> levelOneItem = null;
        for (int i = position; i >= 0; i--) {
            MultilevelItemWrapper<PlaybackItem> candidate = items.get(i);
            if (candidate.getLevel() == 1) {
                levelOneItem = candidate;
                break;
            }
        }
        if (null != levelOneItem) {
            int selected = 0;
            for (MultilevelItemWrapper<PlaybackItem> levelTwoItem2: levelOneItem.getChildList()) {
                if (selectedCoordinates.contains(levelTwoItem2.getCoordinate().toString())) {
                    selected++;
                }
            }
            // The top row is ticked only when all its groups are ticked: with 3 groups and 2
            // ticked it is cleared. With no groups, 0 equals 0 and it is ticked.
            if (selected == levelOneItem.getChildList().size()) {
                selectedCoordinates.add(levelOneItem.getCoordinate().toString());
            } else {
                selectedCoordinates.remove(levelOneItem.getCoordinate().toString());
            }
        }
        notifyDataSetChanged();
        if (null != listener) {
            listener.onSelectionChanged(selectedClassIds, selectedCount);
        }
    }

    /**
     * Toggles a single replay, then recomputes its group and top row in turn, since the group's
     * new state feeds the top row's count.
     */
    private void toggleLevelThreeSelection(MultilevelItemWrapper<PlaybackItem> levelThreeItem, int position) {
        if (selectedCoordinates.contains(levelThreeItem.getCoordinate().toString())) {
            selectedCoordinates.remove(levelThreeItem.getCoordinate().toString());
            selectedClassIds.remove(levelThreeItem.getData().classid);
        } else {
            selectedCoordinates.add(levelThreeItem.getCoordinate().toString());
            selectedClassIds.add(levelThreeItem.getData().classid);
        }
        // The nearest level-two row above the clicked row is taken as its group.
        MultilevelItemWrapper<PlaybackItem> levelTwoItem = null;
        for (int i = position; i >= 0; i--) {
            MultilevelItemWrapper<PlaybackItem> candidate = items.get(i);
            if (candidate.getLevel() == 2) {
                levelTwoItem = candidate;
                break;
            }
        }
        if (null != levelTwoItem) {
            int selected = 0;
            for (MultilevelItemWrapper<PlaybackItem> levelThreeItem2: levelTwoItem.getChildList()) {
                if (selectedCoordinates.contains(levelThreeItem2.getCoordinate().toString())) {
                    selected++;
                }
            }
            if (selected == levelTwoItem.getChildList().size()) {
                selectedCoordinates.add(levelTwoItem.getCoordinate().toString());
            } else {
                selectedCoordinates.remove(levelTwoItem.getCoordinate().toString());
            }
        }
        // This scan starts again at the clicked row, after the group's tick has been updated, so
        // the top row count sees the new group state.
        MultilevelItemWrapper<PlaybackItem> levelOneItem = null;
        for (int i = position; i >= 0; i--) {
            MultilevelItemWrapper<PlaybackItem> candidate = items.get(i);
            if (candidate.getLevel() == 1) {
                levelOneItem = candidate;
                break;
            }
        }
        if (null != levelOneItem) {
            int selected = 0;
            for (MultilevelItemWrapper<PlaybackItem> levelTwoItem2: levelOneItem.getChildList()) {
                if (selectedCoordinates.contains(levelTwoItem2.getCoordinate().toString())) {
                    selected++;
                }
            }
            // The same all-children rule as for groups: the top row follows whether every one of
            // its groups is now ticked.
            if (selected == levelOneItem.getChildList().size()) {
                selectedCoordinates.add(levelOneItem.getCoordinate().toString());
            } else {
                selectedCoordinates.remove(levelOneItem.getCoordinate().toString());
            }
        }
        notifyDataSetChanged();
        if (null != listener) {
            listener.onSelectionChanged(selectedClassIds, selectedCount);
        }
    }
}
