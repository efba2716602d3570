/*
 * Drives a collapsible playlist of up to three levels (groups, sub-groups and playable classes)
 * and tracks which class is selected for playback. levelTree is the list of visible rows: it
 * starts as the top-level items and grows or shrinks as insertChildren and removeChildren splice
 * children in and out. flatItems holds every item in depth-first order and is used to step to the
 * next class and to find items by Coordinate. The constructor builds both lists, selects the class
 * whose id matches classId and reports it through onPlayerReady; playNext then advances, opens the
 * groups on the path to the new item and reports it. Rows show each class's progress from
 * ClassRecordData or from the video player's saved positions, and any change in ClassRecordData
 * redraws all rows.
 */
package com.brinetor.course.purchased.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.brinetor.base.classrecord.ClassRecord;
import com.brinetor.base.classrecord.ClassRecordData;
import com.brinetor.base.model.Coordinate;
import com.brinetor.base.model.MultilevelItemWrapper;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.DownloadManager;
import com.brinetor.base.utils.DurationFormatter;
import com.brinetor.course.R;
import com.brinetor.course.playback.PlaybackListBuilder;
import com.brinetor.course.playback.model.PlaybackItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BrowseVideoAdapter extends RecyclerView.Adapter<BrowseVideoAdapter.Holder> implements Observer {

    private Context context;
    /**
     * The visible rows in display order; its indices are the adapter positions used by
     * onBindViewHolder and onItemClick.
     */
    private List<MultilevelItemWrapper<PlaybackItem>> levelTree;
    /**
     * Every item of every level in depth-first order, built once in the constructor and never
     * changed by expanding or collapsing.
     */
    private List<MultilevelItemWrapper<PlaybackItem>> flatItems = new ArrayList<>();
    /**
     * Coordinate of the selected class; the row whose coordinate equals it is drawn as the current
     * item.
     */
    private Coordinate selectedCoordinate = new Coordinate();
    /**
     * Index of the selected item in flatItems, advanced by moveToNextItem; indexOf gives -1 when
     * the wrapper is not in the list.
     */
    private int selectedIndex;

    /**
     * Progress records looked up by class id; this adapter observes it and redraws on every
     * change.
     */
    private ClassRecordData recordData;
    private PlaybackActionListener listener;

    public BrowseVideoAdapter(Context context, String classId, String list, List<String> idList, PlaybackActionListener listener, ClassRecordData recordData) {
        this.context = context;
        this.listener = listener;
        this.recordData = recordData;
        this.recordData.addObserver(this);

        // One pass appends each level-1 item, then each of its level-2 items, then all of that
        // item's level-3 children at once, so flatItems ends up depth-first; the same pass finds
        // the class whose classid equals classId.
        try {
            levelTree = PlaybackListBuilder.buildFilteredPlaylist(list, idList);
            List<MultilevelItemWrapper<PlaybackItem>> autoExpandGroup = new ArrayList<>();
            MultilevelItemWrapper<PlaybackItem> selectedItem = null;

            for (int i = 0; i < levelTree.size(); i++) {
                MultilevelItemWrapper<PlaybackItem> level1Item = levelTree.get(i);
                flatItems.add(level1Item);
                if (level1Item.isHasChild() && level1Item.getChildList().size() > 0) {

                    List<MultilevelItemWrapper<PlaybackItem>> level2Children = level1Item.getChildList();
                    for (int j = 0; j < level2Children.size(); j++) {
                        MultilevelItemWrapper<PlaybackItem> level2Item = level2Children.get(j);
                        flatItems.add(level2Item);
                        if (level2Item.isHasChild() && level2Item.getChildList().size() > 0) {

                            flatItems.addAll(level2Item.getChildList());
                            List<MultilevelItemWrapper<PlaybackItem>> level3Children = level2Item.getChildList();

                            for (int k = 0; k < level3Children.size(); k++) {
                                MultilevelItemWrapper<PlaybackItem> level3Item = level3Children.get(k);
                                // When several classes match, the last one wins because later
                                // iterations overwrite selectedItem.
                                if (level3Item.getData().classid.equals(classId)) {
                                    autoExpandGroup.addAll(level1Item.getChildList());
                                    autoExpandGroup.addAll(j + 1, level2Item.getChildList());
                                    selectedItem = level3Item;
                                }
                            }
                        } else {
                            // A level-2 item without children is itself a playable class and is
                            // matched here.
                            if (level2Item.getData().classid.equals(classId)) {
                                autoExpandGroup.addAll(levelTree.get(i).getChildList());
                                selectedItem = level2Item;
                            }
                        }
                    }
                }
            }
            // If no class matched, selectedItem is still null, this dereference throws and the
            // catch branch below runs instead.
            this.selectedCoordinate = selectedItem.getCoordinate();
            selectedIndex = flatItems.indexOf(selectedItem);
            this.onInitialItemSet(levelTree.indexOf(selectedItem), selectedItem.getData());
            // The player is given the download manager's save path for the class URL, not the URL
            // itself, together with the class name and screen size.
            if(listener != null)
                listener.onPlayerReady(DownloadManager.getInstance().getSavePath(selectedItem.getData().zhibourl), selectedItem.getData().classname,selectedItem.getData().screensize);
        } catch (Exception error) {
            error.printStackTrace();
            // Reached when the playlist cannot be built or no class matched: the player is told
            // there is no URL or name and a screen size of "0".
            this.onInitialItemSet(0, null);
            if(listener != null)
                listener.onPlayerReady(null, null,"0");
        }
    }

    /**
     * position indexes the visible rows. An item with children is expanded or collapsed; a leaf is
     * reported as selected with notify true and becomes the selection, its flatItems index
     * recomputed from the coordinate, or 0 if the lookup throws.
     */
    private void onItemClick(int position) {
        MultilevelItemWrapper<PlaybackItem> item = levelTree.get(position);
        if (item.isHasChild() && (item.getChildList() != null && item.getChildList().size() > 0)) {
            toggleExpand(item, position);
        } else {
            if (listener != null) {
                PlaybackItem playbackItem = item.getData();
                listener.onPlaybackSelected(playbackItem, true);
            }
            this.selectedCoordinate = item.getCoordinate();
            try {
                MultilevelItemWrapper<PlaybackItem> selectedItem = findWrapperByCoordinate(selectedCoordinate);
                this.selectedIndex = flatItems.indexOf(selectedItem);
            } catch (Exception error) {
                error.printStackTrace();
                this.selectedIndex = 0;
            }

        }
    }

    /**
     * Linear search of flatItems for the first item whose coordinate equals the given one; returns
     * its data, or null when none matches.
     */
    private PlaybackItem findItemByCoordinate(Coordinate coordinate) {
        for (MultilevelItemWrapper<PlaybackItem> item : flatItems) {
            if (item.getCoordinate().equals(coordinate))
                return item.getData();
        }
        return null;
    }

    /**
     * Same search as findItemByCoordinate but returns the wrapper, or null when none matches.
     */
    private MultilevelItemWrapper<PlaybackItem> findWrapperByCoordinate(Coordinate coordinate) throws Exception {
        for (MultilevelItemWrapper<PlaybackItem> item : flatItems) {
            if (item.getCoordinate().equals(coordinate))
                return item;
        }
        return null;
    }

    private void bindPlaybackItem(Holder holder, MultilevelItemWrapper<PlaybackItem> itemWrapper){
        // Holders are recycled, so a handler left by an earlier video row is cleared; only video
        // rows attach a new one.
        holder.playButton.setOnClickListener(null);

        PlaybackItem item = itemWrapper.getData();
        Coordinate coordinate = itemWrapper.getCoordinate();

        // Types 1 and 2 take progress from ClassRecordData, type 3 from the video player's saved
        // values; the duration text below is set for every type.
        switch (item.live_type) {
            case 1: {
                bindLiveItem(holder, item, coordinate);
                break;
            }
            case 2: {
                bindRecordedItem(holder, item, coordinate);
                break;
            }
            case 3: {
                bindVideoItem(holder, item, coordinate);
                break;
            }
        }

        holder.durationText.setText(item.video_time);
    }

    /**
     * Live classes use play icon level 1. A type 1 record shows the stored play length as a
     * duration, types 2 and 3 show a percentage, and no record or any other type hides the dot and
     * both progress texts.
     */
    private void bindLiveItem(Holder holder, PlaybackItem item, Coordinate coordinate) {
        holder.classNameText.setText(item.classname);
        holder.playButton.setImageLevel(1);

        ClassRecord record = recordData.getRecord(item.classid);
        if (record == null) {
            holder.dotView.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.progressDescText.setVisibility(View.GONE);
        } else {
            holder.dotView.setVisibility(View.VISIBLE);
            holder.progressDescText.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);

            if (record.getType() == 1) {
                holder.progressDescText.setText("播放至");
                long prog = record.getPlayLength();
                holder.progressText.setText(DurationFormatter.formatDuration(prog));
            } else if (record.getType() == 2 || record.getType() == 3) {
                holder.progressDescText.setText("播放至");
                // The fraction is scaled by 100 and truncated, and 0 is raised to 1 so a started
                // class never reads 0%: 0.004 gives 1%, 0.456 gives 45%.
                int progress = (int) (record.getProgress() * 100);
                if (progress == 0)
                    progress = 1;
                holder.progressText.setText(progress + "%");
            } else {
                holder.dotView.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.progressDescText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same record-based display as bindLiveItem, only with play icon level 2.
     */
    private void bindRecordedItem(Holder holder, PlaybackItem item, Coordinate coordinate) {
        holder.classNameText.setText(item.classname);
        holder.playButton.setImageLevel(2);

        ClassRecord record = recordData.getRecord(item.classid);
        if (record == null) {
            holder.dotView.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.progressDescText.setVisibility(View.GONE);
        } else {
            holder.dotView.setVisibility(View.VISIBLE);
            holder.progressDescText.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);

            if (record.getType() == 1) {
                holder.progressDescText.setText("播放至");
                long prog = record.getPlayLength();
                holder.progressText.setText(DurationFormatter.formatDuration(prog));
            } else if (record.getType() == 2 || record.getType() == 3) {
                holder.progressDescText.setText("播放至");
                int progress = (int) (record.getProgress() * 100);
                if (progress == 0)
                    progress = 1;
                holder.progressText.setText(progress + "%");
            } else {
                holder.dotView.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.progressDescText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Video rows get the "[视频]" prefix and read progress from the player under two keys, the
     * online URL and its local save path.
     */
    private void bindVideoItem(Holder holder, final PlaybackItem item, final Coordinate coordinate) {
        holder.classNameText.setText("[视频]" + item.classname);
        holder.playButton.setImageLevel(3);

        // Only the selected row can show icon level 4, and only while the current player's state
        // equals 3; every other row shows level 3.
        if (coordinate.equals(this.selectedCoordinate)) {
            holder.progressDescText.setText("播放至");

            boolean isPlaying = Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.state == 3;
            holder.playButton.setImageLevel(isPlaying ? 4 : 3);
        } else {
            holder.progressDescText.setText("已播");
            holder.playButton.setImageLevel(3);
        }

        String localUrl = DownloadManager.getInstance().getSavePath(item.zhibourl);

        // 在线地址与本地地址各自的播放完成状态
        boolean hasComplete = JZUtils.getComplete(context, item.zhibourl);
        boolean hasLocalComplete = JZUtils.getComplete(context, localUrl);

        // Progress stays hidden unless a key has a positive duration, e.g. a saved position of
        // 30000 out of 120000 gives 25%.
        if (!hasComplete && !hasLocalComplete) {
            holder.dotView.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.progressDescText.setVisibility(View.GONE);

            long currPosition = JZUtils.getSavedProgress(context, item.zhibourl);
            long duration = JZUtils.getDuration(context, item.zhibourl);

            long currPosition2 = JZUtils.getSavedProgress(context, localUrl);
            long duration2 = JZUtils.getDuration(context, localUrl);
            if (duration > 0) {
                int progress = (int) (((double) currPosition / (double) duration) * 100.0);
                if (progress == 0)
                    progress = 1;
                holder.dotView.setVisibility(View.VISIBLE);
                holder.progressDescText.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText(progress + "%");
            }

            // Checked after the online values, so when both durations are positive the local
            // percentage is the one shown.
            if (duration2 > 0) {
                int progress = (int) (((double) currPosition2 / (double) duration2) * 100.0);
                if (progress == 0)
                    progress = 1;
                holder.dotView.setVisibility(View.VISIBLE);
                holder.progressDescText.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText(progress + "%");
            }
        } else {
            // Either key marked complete shows 100%, whatever the saved positions are.
            holder.dotView.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);
            holder.progressText.setText("100%");
        }

        // Tapping the selected row's button asks the listener to toggle playback; tapping another
        // row's button selects it, moves the selection to it and redraws every row so both the old
        // and new rows update their icons.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;

                if (coordinate.equals(selectedCoordinate))
                    listener.onPlaybackToggled();
                else {
                    listener.onPlaybackSelected(item, true);
                    selectedCoordinate = coordinate;
                    try {
                        selectedIndex = flatItems.indexOf(findWrapperByCoordinate(coordinate));
                    } catch (Exception error) {
                        error.printStackTrace();
                        selectedIndex = 0;
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Advances selectedIndex through flatItems, calling itself again to skip group items, items
     * without data and items with an empty classid. Past the end it wraps: the selection becomes
     * coordinate (0,0,0) and selectedIndex that item's index, or -1 if no item has it. E.g. with
     * five items and selectedIndex 4, the increment gives 5, not below 5, so it wraps. Any
     * exception also resets the coordinate to (0,0,0).
     */
    private void moveToNextItem() {
        try {
            if(++selectedIndex >= flatItems.size()){
                selectedCoordinate = new Coordinate(0,0,0);
                MultilevelItemWrapper<PlaybackItem> selectedItem = findWrapperByCoordinate(selectedCoordinate);
                selectedIndex = flatItems.indexOf(selectedItem);
                return;
            }

            MultilevelItemWrapper<PlaybackItem> item = flatItems.get(selectedIndex);
            if(item.isHasChild() || item.getData() == null || TextUtils.isEmpty(item.getData().classid)){
                moveToNextItem();
                return;
            }else{
                selectedCoordinate = item.getCoordinate();
                return;
            }

        } catch (Exception error) {
            error.printStackTrace();
            selectedCoordinate.setX(0);
            selectedCoordinate.setY(0);
            selectedCoordinate.setZ(0);
        }
    }

    /**
     * Opens the path to the selection: it finds the last visible row with the selected X and
     * expands it if it has children and is collapsed, then does the same for the last visible row
     * matching both X and Y. Because the first step has already spliced in children, the second
     * search can find them. Index 0 is used when nothing matches.
     */
    private void refreshExpandState() {
        try {

            int x1 = 0;
            for (int i = 0; i < levelTree.size(); i++) {
                MultilevelItemWrapper<PlaybackItem> item = levelTree.get(i);
                if (item.getCoordinate().getX() == selectedCoordinate.getX()) {
                    x1 = i;
                }
            }

            MultilevelItemWrapper<PlaybackItem> level1Item = levelTree.get(x1);
            if (level1Item != null && level1Item.isHasChild() && !level1Item.isExpand()) {
                level1Item.setExpand(!level1Item.isExpand());
                insertChildren(level1Item.getChildList(), x1);
            }


            int x = 0;
            for (int i = 0; i < levelTree.size(); i++) {
                MultilevelItemWrapper<PlaybackItem> item = levelTree.get(i);
                Coordinate cur = item.getCoordinate();
                if(cur.getX() == selectedCoordinate.getX() && cur.getY() == selectedCoordinate.getY()){
                    x = i;
                }
            }

            MultilevelItemWrapper<PlaybackItem> level2Item = levelTree.get(x);
            if (level2Item != null && level2Item.isHasChild() && !level2Item.isExpand()) {
                level2Item.setExpand(level2Item.isExpand() ? false : true);
                insertChildren(level2Item.getChildList(), x);
            }

            // After the redraw, the listener is told the visible index of the row whose coordinate
            // equals the selection.
            notifyDataSetChanged();
            if(listener != null){
                for (int i = 0; i < levelTree.size(); i++) {
                    MultilevelItemWrapper<PlaybackItem> item = levelTree.get(i);
                    if (item.getCoordinate().equals(selectedCoordinate)) {
                        listener.onPositionChanged(i);
                    }
                }
            }

        } catch (Exception error) {
            error.printStackTrace();
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts the items right after position in the visible rows and does not redraw; toggleExpand
     * and refreshExpandState call notifyDataSetChanged afterwards.
     */
    public void insertChildren(List<MultilevelItemWrapper<PlaybackItem>> data, int position) {
        levelTree.addAll(position+1,data);
    }

    @Override
    public int getItemCount() {
        return levelTree!=null?levelTree.size():0;
    }

    /**
     * Returns false for items without children. Otherwise collapsing removes the descendants from
     * the visible rows, expanding inserts only the direct children after position, and the flag is
     * flipped after the list change before all rows are redrawn.
     */
    public boolean toggleExpand(MultilevelItemWrapper<PlaybackItem> item, int position) {
        if (item.isHasChild()) {
            if (item.isExpand()) {
                removeChildren(item);
            } else {
                insertChildren(item.getChildList(), position);
            }
            item.setExpand(!item.isExpand());
            notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing without a listener. Landing on coordinate (0,0,0), as after wrapping past the
     * last class, sends the item with notify false, otherwise true. refreshExpandState runs first,
     * so onPositionChanged comes before onPlaybackSelected; next is null when no item has the
     * coordinate.
     */
    public void playNext() {
        if (listener == null)
            return;

        moveToNextItem();
        boolean isLastItem = selectedCoordinate.getX() == 0
                && selectedCoordinate.getY() == 0
                && selectedCoordinate.getZ() == 0;
        this.refreshExpandState();
        PlaybackItem next = findItemByCoordinate(selectedCoordinate);
        listener.onPlaybackSelected(next, !isLastItem);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        // Holders are reused, so all three level views are hidden and the button container reset
        // to 70dp wide before the item's level picks what to show.
        holder.levelOneView.setVisibility(View.GONE);
        holder.levelTwoView.setVisibility(View.GONE);
        holder.levelThreeView.setVisibility(View.GONE);
        holder.playButtonContainer.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 70), ViewGroup.LayoutParams.WRAP_CONTENT));

        MultilevelItemWrapper<PlaybackItem> item = levelTree.get(position);
        PlaybackItem data = item.getData();

        // Level 1 is a group header whose tag shows the expand state; level 2 is a sub-group
        // header if it has children and a playable row otherwise; level 3 and any other level are
        // playable rows.
        switch (item.getLevel()) {
            case 1: {
                holder.levelOneView.setVisibility(View.VISIBLE);
                holder.title1.setText(data.title);
                holder.tag1.setActivated(item.isExpand());
                break;
            }
            case 2: {
                if (item.isHasChild()) {
                    holder.levelTwoView.setVisibility(View.VISIBLE);
                    holder.title2.setText(data.title);
                    holder.tag2.setActivated(item.isExpand());

                    // Two-digit group number from the item's position, e.g. position 4 gives "05"
                    // and position 11 gives "12".
                    int group_number = item.getPosition() + 1;
                    String number = "";
                    if (group_number < 10)
                        number += "" + "0";
                    number += group_number;
                    holder.groupNumber.setText(number);
                } else {
                    holder.levelThreeView.setVisibility(View.VISIBLE);
                    this.bindPlaybackItem(holder, item);
                    // Playable rows at level 2 get a narrower 40dp button container than other
                    // rows.
                    holder.playButtonContainer.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 40), ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                break;
            }
            case 3: {
                holder.levelThreeView.setVisibility(View.VISIBLE);
                this.bindPlaybackItem(holder, item);
                break;
            }
            default: {
                holder.levelThreeView.setVisibility(View.VISIBLE);
                this.bindPlaybackItem(holder, item);
                break;
            }
        }
        // Each of the three views calls onItemClick with the position captured when the row was
        // bound.
        holder.levelOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position);
            }
        });

        holder.levelTwoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position);
            }
        });

        holder.levelThreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.course_item_playback_list, parent, false));
    }


    /**
     * Called when ClassRecordData notifies its observers; redraws every row so that record-based
     * progress is current.
     */
    @Override
    public void update(Observable o, Object arg) {
        notifyDataSetChanged();
    }

    /**
     * One inflated item holds the views of all three row kinds; binding shows only one of them.
     */
    public class Holder extends RecyclerView.ViewHolder {
        View levelOneView;
        View levelTwoView;
        View levelThreeView;

        ImageView tag1;
        ImageView tag2;
        TextView title1;
        TextView title2;
        TextView groupNumber;

        LinearLayout playButtonContainer;
        TextView classNameText;
        TextView durationText;
        View dotView;
        TextView progressDescText;
        TextView progressText;
        ImageView playButton;

        public Holder(@NonNull View itemView) {
            super(itemView);
            levelOneView = itemView.findViewById(R.id.level_1);
            levelTwoView = itemView.findViewById(R.id.level_2);
            levelThreeView = itemView.findViewById(R.id.level_3);
            tag1 = (ImageView) itemView.findViewById(R.id.tag1);
            tag2 = (ImageView) itemView.findViewById(R.id.tag2);
            title1 = (TextView) itemView.findViewById(R.id.title_1);
            title2 = (TextView) itemView.findViewById(R.id.title_2);
            groupNumber = (TextView) itemView.findViewById(R.id.group_number);

            playButtonContainer = (LinearLayout) itemView.findViewById(R.id.play_button_container);
            classNameText = (TextView) itemView.findViewById(R.id.classname);
            durationText = (TextView) itemView.findViewById(R.id.video_duration);
            dotView = itemView.findViewById(R.id.dot);
            progressDescText = (TextView) itemView.findViewById(R.id.video_progress_desc);
            progressText = (TextView) itemView.findViewById(R.id.video_progress);
            playButton = (ImageView) itemView.findViewById(R.id.play_button);
        }
    }


    /**
     * Removes the item's children from the visible rows, together with the children of any child
     * that has its own, and marks those children collapsed so they reopen closed. Removal is by
     * equality, one occurrence per child, and items not in the list are skipped.
     */
    public void removeChildren(MultilevelItemWrapper<PlaybackItem> item) {
        for (MultilevelItemWrapper<PlaybackItem> child : item.getChildList()) {
            if (child.isHasChild()) {
                for (MultilevelItemWrapper<PlaybackItem> children2 : child.getChildList()) {
                    levelTree.remove(children2);
                }
                child.setExpand(false);
            }
            levelTree.remove(child);
        }
    }

    public void onInitialItemSet(int position, PlaybackItem selectedItem) {

    }

    public interface PlaybackActionListener {
        /**
         * notify is false when playNext lands on coordinate (0,0,0), and true from every other
         * caller.
         */
        void onPlaybackSelected(PlaybackItem item, boolean notify);

        /**
         * Index in the visible rows, sent by refreshExpandState.
         */
        void onPositionChanged(int position);

        void onPlaybackToggled();

        /**
         * Sent once from the constructor; on failure videoUrl and classname are null and
         * screenSize is "0".
         */
        void onPlayerReady(String videoUrl, String classname, String screenSize);
    }
}
