/*
 * Drives a RecyclerView list of course playback entries arranged as a tree of up to three levels.
 * Nodes open and close in place by inserting and removing rows in displayItems, while a flat
 * allItems list fixes the play order. The selected entry is tracked as an X/Y/Z Coordinate that is
 * restored from and saved to JZUtils per course, and playNext walks allItems to the next node
 * without children that has a classid. Leaf rows are bound from ClassRecordData records, JZUtils
 * saved progress and CourseDatabase flags, and, in download or progress mode, from
 * DownloadTaskWrapper states cached in downloadTasks. Selections and clicks go out through a
 * PlaybackCallback, and any ClassRecordData notice triggers a full rebind.
 */
package com.brinetor.course.playback.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.brinetor.base.classrecord.ClassRecord;
import com.brinetor.base.classrecord.ClassRecordData;
import com.brinetor.base.db.CourseDatabase;
import com.brinetor.base.model.Coordinate;
import com.brinetor.base.model.DownloadStatus;
import com.brinetor.base.model.DownloadTaskWrapper;
import com.brinetor.base.model.MultilevelItemWrapper;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.DownloadManager;
import com.brinetor.base.utils.DownloadStatusMapper;
import com.brinetor.base.utils.DurationFormatter;
import com.brinetor.course.R;
import com.brinetor.course.playback.PlaybackListBuilder;
import com.brinetor.course.playback.model.PlaybackItem;
import com.brinetor.course.purchased.BrowseCourseWareActivity;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> implements Observer {

    private Context context;
    private String courseId;
    private String courseName;
    /**
     * Rows currently shown, in screen order; starts as the list from buildPlaylist and grows or
     * shrinks as nodes open and close, so a row's index changes whenever an earlier node toggles.
     */
    private List<MultilevelItemWrapper<PlaybackItem>> displayItems;
    /**
     * Flat list of every node from buildFlatPlaylist; its order is the play order
     * advanceToNextPlayable walks, and playIndex indexes into it.
     */
    private List<MultilevelItemWrapper<PlaybackItem>> allItems;

    /**
     * downloadMode and progressMode decide in bindPlaybackItem which download controls and
     * downloaded tags appear; both setters rebind every row.
     */
    private boolean downloadMode;
    private boolean progressMode;

    /**
     * Download state per item, keyed by filename for courseware files and by zhibourl for videos;
     * an entry can hold null when DownloadManager has no task, and updateDownloadTask replaces or
     * drops entries.
     */
    private HashMap<String, DownloadTaskWrapper> downloadTasks;

    private CourseDatabase recordDb;

    /**
     * Index into allItems of the selected entry; recomputed on each selection change and stepped
     * by advanceToNextPlayable.
     */
    private int playIndex;
    /**
     * Selected entry as X/Y/Z; compared with each row's coordinate to find the current row, and
     * saved through JZUtils.setPlayListIndex after each change.
     */
    private Coordinate currentPosition = new Coordinate();

    /**
     * Supplies per-class records for the progress text; the adapter observes it and rebinds on any
     * notice.
     */
    private ClassRecordData classRecordData;

    /**
     * Receives selection, download and position events; when null, row clicks still open nodes and
     * move the selection but notify nobody, and playNext does nothing.
     */
    private PlaybackCallback listener;

    /**
     * Events sent to the host; each item argument is the PlaybackItem of the row involved.
     */
    public interface PlaybackCallback {

        /**
         * first is true only when playNext lands on coordinate (0,0,0); from playNext the item
         * comes from findDataByCoordinate and can be null.
         */
        void onItemSelected(PlaybackItem item, boolean first);

        /**
         * Sent from the controller bound by bindVideoDownloadState, with the wrapper cached under
         * the item's zhibourl at click time.
         */
        void onLiveDownloadClicked(PlaybackItem item, DownloadTaskWrapper wrapper);

        /**
         * Sent from the controller bound by bindDownloadState, with the wrapper cached under the
         * item's filename at click time.
         */
        void onVideoDownloadClicked(PlaybackItem item, DownloadTaskWrapper task);

        /**
         * Called by refreshSelection with the display index of each row whose coordinate equals
         * the selection.
         */
        void onPositionChanged(int index);

        /**
         * Called when the play button of the row already selected is tapped, instead of selecting
         * it again.
         */
        void onCurrentItemClicked();
    }


    /**
     * Holds the views of one row layout that has containers for all three levels; onBindViewHolder
     * shows one container per row and resets the rest, since a holder can be reused for any level.
     */
    public class Holder extends RecyclerView.ViewHolder {

        // 一级课件节点区
        View level1Container;
        ImageView firstTag;
        TextView level1Title; // 每章标题

        // 二级课件节点区
        View level2Container;
        TextView groupNumber;
        ImageView secondTag;
        TextView level2Title;

        // 三级课件节点区
        View level3Container; // 视频课件，含有播放、下载进度等视图
        LinearLayout playButtonContainer;
        ImageView playButton;
        TextView classNameText;
        View trialTag;
        TextView videoDuration;
        TextView progressDesc;
        View progressDot;
        TextView progressText;
        View videoDownloadedTag;
        View progressController;

        // 下载控制器
        View downloadController;
        ImageView downloadButton; // 暂停/开始下载
        TextView downloadSize;
        CircleProgressBar downloadProgress;
        View fileDownloadedTag;
        View noFileTag;

        /**
         * Looks up every view once per inflated row; the casts require these ids to have these
         * view types in course_item_playback_list.
         */
        public Holder(View itemView) {
            super(itemView);

            level1Container = itemView.findViewById(R.id.level_1);
            level2Container = itemView.findViewById(R.id.level_2);
            level3Container = itemView.findViewById(R.id.level_3);

            downloadController = itemView.findViewById(R.id.download_controller);

            firstTag = (ImageView) itemView.findViewById(R.id.tag1);
            secondTag = (ImageView) itemView.findViewById(R.id.tag2);

            level1Title = (TextView) itemView.findViewById(R.id.title_1);
            level2Title = (TextView) itemView.findViewById(R.id.title_2);

            groupNumber = (TextView) itemView.findViewById(R.id.group_number);

            playButtonContainer = (LinearLayout) itemView.findViewById(R.id.play_button_container);
            classNameText = (TextView) itemView.findViewById(R.id.classname);
            trialTag = itemView.findViewById(R.id.iftrial);
            videoDuration = (TextView) itemView.findViewById(R.id.video_duration);
            progressDot = itemView.findViewById(R.id.dot);
            progressDesc = (TextView) itemView.findViewById(R.id.video_progress_desc);
            progressText = (TextView) itemView.findViewById(R.id.video_progress);
            playButton = (ImageView) itemView.findViewById(R.id.play_button);
            videoDownloadedTag = itemView.findViewById(R.id.video_downloaded_tag);

            progressController = itemView.findViewById(R.id.progress_controller);

            downloadButton = (ImageView) itemView.findViewById(R.id.download_button);
            downloadProgress = (CircleProgressBar) itemView.findViewById(R.id.circle_progress);
            downloadSize = (TextView) itemView.findViewById(R.id.download_size);
            fileDownloadedTag = itemView.findViewById(R.id.file_downloaded_tag);
            noFileTag = itemView.findViewById(R.id.no_file);
        }
    }

    /**
     * Builds both lists, then restores the saved selection from JZUtils and opens the nodes
     * leading to it. It registers itself on recordData, so recordData must not be null.
     */
    public VideoListAdapter(Context context, String courseId, String courseName, PlaybackItem[] items, ClassRecordData recordData) {
        this.context = context;
        this.courseId = courseId;
        this.courseName = courseName;
        this.classRecordData = recordData;
        recordData.addObserver(this);
        displayItems = PlaybackListBuilder.buildPlaylist(items);
        allItems = PlaybackListBuilder.buildFlatPlaylist(items);

        downloadTasks = new HashMap<>();
        recordDb = CourseDatabase.getInstance();

        // Saved indices for this course: [0] is the level-1 index, [1] the child index, [2] the
        // grandchild index.
        int[] playListIndex = JZUtils.getPlayListIndex(context, courseId);

        currentPosition.setX(playListIndex[0]);
        currentPosition.setY(playListIndex[1]);
        currentPosition.setZ(playListIndex[2]);

        try {
            List<MultilevelItemWrapper<PlaybackItem>> secondList = new ArrayList<>();

            // X is used directly as a displayItems index, so it counts rows of the list just
            // returned by buildPlaylist.
            MultilevelItemWrapper<PlaybackItem> firstLevel = displayItems.get(currentPosition.getX());
            firstLevel.setExpand(true);
            List<MultilevelItemWrapper<PlaybackItem>> childrenOfFirst = firstLevel.getChildList();

            secondList.addAll(childrenOfFirst);

            // Example: saved (1,2,0) opens row 1, takes its child 2, and if that child has
            // children, opens it, lists them right after it and picks grandchild 0 as the playing
            // item.
            MultilevelItemWrapper<PlaybackItem> playingItem = childrenOfFirst.get(currentPosition.getY());

            if (playingItem.isHasChild()) {
                playingItem.setExpand(true);

                int indexOfPlaying = secondList.indexOf(playingItem);

                List<MultilevelItemWrapper<PlaybackItem>> childrenOfPlaying = playingItem.getChildList();
                secondList.addAll(indexOfPlaying + 1, childrenOfPlaying);

                playingItem = childrenOfPlaying.get(currentPosition.getZ());
            }

            // All opened rows go in with one call right after row X, so the indices used above
            // stay valid up to this point.
            displayItems.addAll(currentPosition.getX() + 1, secondList);

            // playIndex comes from the flat list, while the position passed on is the row index
            // after insertion.
            playIndex = allItems.indexOf(playingItem);

            onInitialPosition(displayItems.indexOf(playingItem), playingItem.getData());
        } catch (Exception e) {
            // Any failure, such as a saved index beyond the current list, keeps any expand flags
            // already set and reports position 0 with no item.
            e.printStackTrace();
            onInitialPosition(0, null);
        }
    }

    /**
     * Empty hook called at the end of the constructor with the display index and data of the
     * restored entry, or 0 and null on failure; a subclass can override it.
     */
    public void onInitialPosition(int position, PlaybackItem item) {
    }

    /**
     * 展开currentPosition所在的列表节点
     */
    private void refreshSelection() {
        // Opens the nodes on the path to currentPosition after playNext moved it, then reports the
        // row. It takes the last displayed row whose X matches, opens it if closed, then the last
        // row matching both X and Y, opened the same way.
        try {
            int l2pos = 0;

            // 找出需要展开的列表元素
            for (int i = 0; i < displayItems.size(); i++) {
                Coordinate coord = displayItems.get(i).getCoordinate();

                if (coord.getX() == currentPosition.getX()) {
                    l2pos = i;
                }
            }

            // l2pos starts at 0, so with no match row 0 is the one checked.
            MultilevelItemWrapper<PlaybackItem> l2wrapper = displayItems.get(l2pos);
            if (l2wrapper != null
                    && l2wrapper.isHasChild()
                    && !l2wrapper.isExpand()) {
                l2wrapper.setExpand(!l2wrapper.isExpand());
                insertChildren(l2wrapper.getChildList(), l2pos);
            }

            int l3pos = 0;

            for (int i = 0; i < displayItems.size(); i++) {
                Coordinate coord = displayItems.get(i).getCoordinate();

                if (coord.getX() == currentPosition.getX() && coord.getY() == currentPosition.getY()) {
                    l3pos = i;
                }
            }

            MultilevelItemWrapper<PlaybackItem> l3wrapper = displayItems.get(l3pos);

            if (l3wrapper != null && l3wrapper.isHasChild() && !l3wrapper.isExpand()) {
                l3wrapper.setExpand(!l3wrapper.isExpand());
                insertChildren(l3wrapper.getChildList(), l3pos);
            }

            // Full rebind after the insertions, since insertChildren sends no change notice.
            notifyDataSetChanged();

            // Reports every displayed row whose coordinate equals the selection; none if the path
            // did not open.
            if (listener != null) {
                for (int i = 0; i < displayItems.size(); i++) {
                    if (displayItems.get(i).getCoordinate().equals(currentPosition)) {
                        listener.onPositionChanged(i);
                    }
                }
            }
        } catch (Exception e) {
            // On any exception the rows are still rebound, but no position is reported.
            e.printStackTrace();
            notifyDataSetChanged();
        }
    }

    /**
     * 点击各节列表事件
     *
     * @param position
     */
    private void onItemClicked(int position) {
        // position comes from the bind that set the click listener; toggleExpand rebinds every
        // row, so later clicks see fresh positions.
        MultilevelItemWrapper<PlaybackItem> item = displayItems.get(position);

        // A node with a non-empty child list only opens or closes; it never becomes the selection.
        if (item.isHasChild() && item.getChildList() != null && item.getChildList().size() > 0) {
            toggleExpand(item, position);
            return;
        }

        // Leaf rows become the selection even when no listener is set.
        if (listener != null) {
            PlaybackItem playbackItem = item.getData();
            listener.onItemSelected(playbackItem, false);
        }

        currentPosition = item.getCoordinate();

        // 更新当前播放索引
        try {
            // A coordinate with no node in allItems yields null from the lookup.
            MultilevelItemWrapper<PlaybackItem> wrapper = findWrapperByCoordinate(currentPosition);
            playIndex = allItems.indexOf(wrapper);
        } catch (Exception e) {
            e.printStackTrace();
            playIndex = 0;
        }

        // Persisting the three indices lets the constructor reopen this entry next time.
        JZUtils.setPlayListIndex(context, courseId, currentPosition.getX(), currentPosition.getY(), currentPosition.getZ());
    }

    /**
     * Linear search of allItems; returns the data of the first node with an equal coordinate, or
     * null.
     */
    private PlaybackItem findDataByCoordinate(Coordinate coordinate) {
        for (MultilevelItemWrapper<PlaybackItem> wrapper : allItems) {
            if (wrapper.getCoordinate().equals(coordinate)) {
                return wrapper.getData();
            }
        }

        return null;
    }

    /**
     * Same search returning the wrapper itself, or null when none matches.
     */
    private MultilevelItemWrapper<PlaybackItem> findWrapperByCoordinate(Coordinate coordinate) throws Exception {
        for (MultilevelItemWrapper<PlaybackItem> wrapper : allItems) {
            if (wrapper.getCoordinate().equals(coordinate)) {
                return wrapper;
            }
        }

        return null;
    }

    /**
     * Binds the courseware-file download controls of a row, keyed by filename. The task comes from
     * the cache, else from DownloadManager, else is built fresh with a status read from
     * FileDownloader.
     */
    private void bindDownloadState(final Holder holder, final PlaybackItem playbackItem) {
        String size = "未知大小";
        String path;
        DownloadStatus status;

        // Integer division: filesize "5120" shows "5MB" and "1000" shows "0MB"; a non-numeric
        // value keeps the default text.
        if (!TextUtils.isEmpty(playbackItem.filesize)) {
            try {
                size = Long.valueOf(playbackItem.filesize) / 1024 + "MB";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.downloadSize.setText(size);

        DownloadTaskWrapper downloadTaskWrapper = downloadTasks.get(playbackItem.filename);

        if (downloadTaskWrapper == null) {
            // The lookup result is cached even when null, so the null check below still builds a
            // fresh wrapper.
            downloadTaskWrapper = DownloadManager.getInstance().findTask(playbackItem.filename);
            downloadTasks.put(playbackItem.filename, downloadTaskWrapper);
        }

        if (downloadTaskWrapper == null) {
            path = DownloadManager.getInstance().getCoursewarePath(courseName, playbackItem.classname, playbackItem.filename);

            // Without a file record in CourseDatabase the status is taken as idle and
            // FileDownloader is not asked.
            boolean downloadAllowed = CourseDatabase.getInstance().hasFile(playbackItem.classid);

            if (downloadAllowed) {
                // FileDownloader's status byte is turned into a DownloadStatus by
                // DownloadStatusMapper.
                byte statusByteCode = FileDownloader.getImpl().getStatus(playbackItem.filename, path);
                status = DownloadStatusMapper.fromByteCode(statusByteCode);
            } else {
                status = DownloadStatus.idle;
            }

            downloadTaskWrapper = new DownloadTaskWrapper(playbackItem.classname, courseName, playbackItem.classid, courseId, playbackItem.filename, path);
            downloadTaskWrapper.setDownloadStatus(status);

            downloadTasks.put(playbackItem.filename, downloadTaskWrapper);
        } else {
            status = downloadTaskWrapper.getDownloadStatus();
        }

        // Sets icon, progress ring and status text; idle and complete keep the size text set
        // above.
        switch (status) {
            case idle:
                holder.downloadButton.setImageResource(R.drawable.download_green);

                holder.downloadProgress.setVisibility(View.INVISIBLE);
                break;
            case start:
                holder.downloadButton.setImageResource(R.drawable.download_jindu);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadSize.setText("队列中");
                break;
            case downloading:
                holder.downloadButton.setImageResource(R.drawable.download_jindu);

                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress(downloadTaskWrapper.getProgress());
                holder.downloadSize.setText("下载中");
                break;
            case complete:
                holder.downloadButton.setImageResource(R.drawable.delete);
                holder.downloadProgress.setVisibility(View.INVISIBLE);
                break;
            case pause:
                holder.downloadButton.setImageResource(R.drawable.download_green);
                holder.downloadProgress.setVisibility(View.INVISIBLE);
                holder.downloadSize.setText("已暂停");
                break;
            // A failed task is replaced in the cache by a fresh wrapper marked error, so the next
            // click works on a new task for the same file and path.
            case error:
                holder.downloadButton.setImageResource(R.drawable.download_green);
                holder.downloadProgress.setVisibility(View.INVISIBLE);
                holder.downloadSize.setText("下载出错");

                path = DownloadManager.getInstance().getCoursewarePath(courseName, playbackItem.classname, playbackItem.filename);
                DownloadTaskWrapper wrapper = new DownloadTaskWrapper(playbackItem.classname, courseName, playbackItem.classid, courseId, playbackItem.filename, path);
                wrapper.setDownloadStatus(DownloadStatus.error);

                downloadTasks.put(playbackItem.filename, wrapper);
                break;
            default:
                holder.downloadButton.setImageResource(R.drawable.download_green);
                holder.downloadProgress.setVisibility(View.INVISIBLE);
                break;
        }

        // The wrapper is read from downloadTasks at click time, so it reflects any
        // updateDownloadTask since this bind.
        if (listener != null) {
            holder.downloadController.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onVideoDownloadClicked(playbackItem, downloadTasks.get(playbackItem.filename));
                }
            });
        }
    }

    /**
     * Binds a leaf row: title and play state by live_type, tags from CourseDatabase, then the
     * download or downloaded controls chosen by the two modes.
     */
    private void bindPlaybackItem(Holder holder, final MultilevelItemWrapper<PlaybackItem> data) {

        // Cleared first because only bindVideoLiveState sets a play button listener and holders
        // are reused.
        holder.playButton.setOnClickListener(null);

        final PlaybackItem playbackItem = data.getData();
        final Coordinate coordinate = data.getCoordinate();

        // Values other than 1, 2 and 3 bind neither title nor progress here.
        switch (playbackItem.live_type) {
            case 3:
                bindVideoLiveState(holder, playbackItem, coordinate);
                break;
            case 1:
                bindPlainLiveState(holder, playbackItem, coordinate);
                break;
            case 2:
                bindLiveReplayState(holder, playbackItem, coordinate);
                break;
        }

        // Only the exact string "1" shows the trial tag.
        if (!TextUtils.isEmpty(playbackItem.iftrial) && playbackItem.iftrial.equals("1")) {
            holder.trialTag.setVisibility(View.VISIBLE);
        } else {
            holder.trialTag.setVisibility(View.GONE);
        }

        holder.videoDuration.setText(playbackItem.video_time);

        // Opens the local courseware path in BrowseCourseWareActivity; the tag is visible only
        // outside both modes when CourseDatabase marks the file complete.
        holder.fileDownloadedTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filePath = DownloadManager.getInstance().getCoursewarePath(courseName, playbackItem.classname, playbackItem.filename);

                Intent intent = new Intent(context, BrowseCourseWareActivity.class);
                intent.putExtra("path", filePath);

                context.startActivity(intent);
            }
        });

        // The video tag shows only when the record's complete value prints as "1".
        Map values = recordDb.getVideo(playbackItem.classid);
        if (values != null && values.get("complete") != null) {
            String flag = values.get("complete").toString();
            holder.videoDownloadedTag.setVisibility(flag.equals("1") ? View.VISIBLE : View.GONE);
        } else {
            holder.videoDownloadedTag.setVisibility(View.GONE);
        }

        // Reset before the mode blocks, which turn back on only what they need.
        holder.progressController.setVisibility(View.GONE);
        holder.downloadSize.setVisibility(View.GONE);
        holder.noFileTag.setVisibility(View.GONE);

        // In progress mode, type 1 shows no extra controls; 3 and 2 show the video download
        // controller and then continue into default, which shows progressController and
        // downloadSize as for any other type.
        if (progressMode) {
            holder.fileDownloadedTag.setVisibility(View.GONE);
            holder.fileDownloadedTag.setVisibility(View.GONE);

            switch (playbackItem.live_type) {
                case 1:
                    break;
                case 3:
                case 2: {
                    holder.downloadController.setVisibility(View.VISIBLE);
                    this.bindVideoDownloadState(holder, playbackItem);
                }
                default:
                    holder.progressController.setVisibility(View.VISIBLE);
                    holder.downloadSize.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // With both modes on, this block runs after the progress one, and bindDownloadState
        // replaces the icon, size text and click listener set by bindVideoDownloadState.
        if (downloadMode) {
            holder.downloadController.setVisibility(View.VISIBLE);
            holder.fileDownloadedTag.setVisibility(View.GONE);

            // An item without a filename shows noFileTag and gets no download binding.
            if (TextUtils.isEmpty(playbackItem.filename)) {
                holder.noFileTag.setVisibility(View.VISIBLE);
            } else {
                bindDownloadState(holder, playbackItem);
                holder.progressController.setVisibility(View.VISIBLE);
                holder.downloadSize.setVisibility(View.VISIBLE);
            }
        } else if (progressMode) {
            holder.fileDownloadedTag.setVisibility(View.GONE);
        } else {
            // Outside both modes the tag follows the file record's complete flag, visible only for
            // "1".
            Map map = recordDb.getFile(playbackItem.classid);
            if (map != null && map.get("complete") != null) {
                String flag = map.get("complete").toString();
                holder.fileDownloadedTag.setVisibility(flag.equals("1") ? View.VISIBLE : View.GONE);
            } else {
                holder.fileDownloadedTag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds live_type 1 rows: plain title, play icon level 1, and progress from the ClassRecord
     * for the item's classid.
     */
    private void bindPlainLiveState(Holder holder, PlaybackItem playbackItem, Coordinate coordinate) {
        holder.classNameText.setText(playbackItem.classname);
        holder.playButton.setImageLevel(1);
        ClassRecord record = classRecordData.getRecord(playbackItem.classid);
        if (record == null) {
            holder.progressDot.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.progressDesc.setVisibility(View.GONE);
        } else {
            holder.progressDot.setVisibility(View.VISIBLE);
            holder.progressDesc.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);
            // Record type 1 shows a formatted play length, types 2 and 3 a percentage, and any
            // other type hides the progress views.
            if (record.getType() == 1) {
                holder.progressDesc.setText("播放至");
                long sec = record.getPlayLength();
                String value = DurationFormatter.formatDuration(sec);
                holder.progressText.setText(value);
            } else if (record.getType() == 2 || record.getType() == 3) {
                holder.progressDesc.setText("播放至");
                // Truncates: 0.456 gives 45%, and 0.004 gives 0, which is raised to 1 so a record
                // never shows 0%.
                int progress = (int) (record.getProgress() * 100);
                if (progress == 0) {
                    progress = 1;
                }
                holder.progressText.setText(progress + "%");
            } else {
                holder.progressDot.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.progressDesc.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same steps as bindPlainLiveState except play icon level 2; used for live_type 2.
     */
    private void bindLiveReplayState(Holder holder, PlaybackItem playbackItem, Coordinate coordinate) {
        holder.classNameText.setText(playbackItem.classname);

        holder.playButton.setImageLevel(2);

        ClassRecord record = classRecordData.getRecord(playbackItem.classid);
        if (record == null) {
            holder.progressDot.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.progressDesc.setVisibility(View.GONE);
        } else {
            holder.progressDot.setVisibility(View.VISIBLE);
            holder.progressDesc.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);
            if (record.getType() == 1) {
                holder.progressDesc.setText("播放至");
                long sec = record.getPlayLength();
                String value = DurationFormatter.formatDuration(sec);
                holder.progressText.setText(value);
            } else if (record.getType() == 2 || record.getType() == 3) {
                holder.progressDesc.setText("播放至");
                int progress = (int) (record.getProgress() * 100);
                if (progress == 0) {
                    progress = 1;
                }
                holder.progressText.setText(progress + "%");
            } else {
                holder.progressDot.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.progressDesc.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds live_type 3 rows: "[视频]" title prefix, play icon by selection and player state, and
     * progress that JZUtils keeps under both the zhibourl and the local save path.
     */
    private void bindVideoLiveState(Holder holder, final PlaybackItem playbackItem, final Coordinate coordinate) {
        holder.classNameText.setText("[视频]" + playbackItem.classname);
        holder.playButton.setImageLevel(3);

        // 设置播放按钮状态
        if (coordinate.equals(currentPosition)) {
            // Only the selected row gets the "播放至" label; its icon level is 4 while
            // Jzvd.CURRENT_JZVD exists with state 3, else 3.
            holder.progressDesc.setText("播放至");

            boolean playing = Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.state == 3;

            // 当前播放、暂停显示不同的图标
            holder.playButton.setImageLevel(playing ? 4 : 3);
        } else {
            holder.progressDesc.setText("已播");
            holder.playButton.setImageLevel(3);
        }

        // 设置播放进度
        String offlineFile = DownloadManager.getInstance().getSavePath(playbackItem.zhibourl);

        // Progress may be saved under the stream url or under the downloaded file, so both keys
        // are checked.
        boolean playbackVideoCompleted = JZUtils.getComplete(context, playbackItem.zhibourl);
        boolean offlineVideoCompleted = JZUtils.getComplete(context, offlineFile);

        // A complete flag under either key shows 100%.
        if (playbackVideoCompleted || offlineVideoCompleted) {
            holder.progressDot.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);
            holder.progressText.setText("100%");

        } else {
            // Hidden first; each known duration below turns the views back on.
            holder.progressDot.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.progressDesc.setVisibility(View.GONE);

            // 回放进度
            long playbackSavedProgress = JZUtils.getSavedProgress(context, playbackItem.zhibourl);
            long playbackDuration = JZUtils.getDuration(context, playbackItem.zhibourl);

            // 离线进度
            long offlineSavedProgress = JZUtils.getSavedProgress(context, offlineFile);
            long offlineDuration = JZUtils.getDuration(context, offlineFile);

            // Example: saved 30000 of 120000 gives 25%; a value under 1% shows 1%. When both
            // durations exist, the offline figure is written last and is the one shown.
            if (playbackDuration > 0) {
                int progress = (int) ((playbackSavedProgress / (double) playbackDuration) * 100);
                progress = progress == 0 ? 1 : progress;
                holder.progressDot.setVisibility(View.VISIBLE);
                holder.progressDesc.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText(progress + "%");
            }

            if (offlineDuration > 0) {
                int progress = (int) ((offlineSavedProgress / (double) offlineDuration) * 100);
                progress = progress == 0 ? 1 : progress;
                holder.progressDot.setVisibility(View.VISIBLE);
                holder.progressDesc.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText(progress + "%");
            }
        }

        // Tapping the selected row's play button sends onCurrentItemClicked; tapping another row's
        // selects it as onItemClicked does for leaf rows, with no rebind here.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }

                if (coordinate.equals(currentPosition)) {
                    listener.onCurrentItemClicked();
                } else {
                    listener.onItemSelected(playbackItem, false);

                    currentPosition = coordinate;
                    try {
                        playIndex = allItems.indexOf(findWrapperByCoordinate(currentPosition));
                    } catch (Exception e) {
                        e.printStackTrace();
                        playIndex = 0;
                    }
                    JZUtils.setPlayListIndex(context, courseId, currentPosition.getX(), currentPosition.getY(), currentPosition.getZ());
                }
            }
        });
    }

    /**
     * Binds the video download controls, keyed by zhibourl; same flow as bindDownloadState, but
     * size comes from videosize and a fresh wrapper's status from whether the save path exists.
     */
    private void bindVideoDownloadState(final Holder holder, final PlaybackItem playbackItem) {
        String size = "未知大小";
        String path;
        DownloadStatus status;

        if (!TextUtils.isEmpty(playbackItem.videosize)) {
            try {
                size = Long.valueOf(playbackItem.videosize) / 1024 + "MB";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.downloadSize.setText(size);

        DownloadTaskWrapper downloadTaskWrapper = downloadTasks.get(playbackItem.zhibourl);

        if (downloadTaskWrapper == null) {
            downloadTaskWrapper = DownloadManager.getInstance().findTask(playbackItem.zhibourl);
            downloadTasks.put(playbackItem.zhibourl, downloadTaskWrapper);
        }

        if (downloadTaskWrapper == null) {
            path = DownloadManager.getInstance().getSavePath(playbackItem.zhibourl);

            // Without a video record in CourseDatabase the file on disk is ignored and the status
            // is idle.
            boolean downloadAllowed = CourseDatabase.getInstance().hasVideo(playbackItem.classid);

            if (downloadAllowed) {
                boolean exists = new File(path).exists();

                if (exists) {
                    status = DownloadStatus.complete;
                } else {
                    status = DownloadStatus.idle;
                }
            } else {
                status = DownloadStatus.idle;
            }

            // Download parameters built from roomtype and duobei_domain travel with the wrapper.
            HashMap<String, String> params = DownloadManager.getInstance().buildParams(playbackItem.roomtype, playbackItem.duobei_domain);
            downloadTaskWrapper = new DownloadTaskWrapper(playbackItem.classname, courseName, playbackItem.classid, courseId, playbackItem.zhibourl, path, params);
            downloadTaskWrapper.setDownloadStatus(status);

            downloadTasks.put(playbackItem.zhibourl, downloadTaskWrapper);
        } else {
            status = downloadTaskWrapper.getDownloadStatus();
        }

        switch (status) {
            case idle:
                holder.downloadButton.setImageResource(R.drawable.download_green);

                holder.downloadProgress.setVisibility(View.INVISIBLE);
                break;
            case start:
                holder.downloadButton.setImageResource(R.drawable.download_jindu);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadSize.setText("队列中");
                break;
            case downloading:
                holder.downloadButton.setImageResource(R.drawable.download_jindu);

                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress(downloadTaskWrapper.getProgress());
                holder.downloadSize.setText("下载中");
                break;
            case complete:
                holder.downloadButton.setImageResource(R.drawable.delete);
                holder.downloadProgress.setVisibility(View.INVISIBLE);
                break;
            case pause:
                holder.downloadButton.setImageResource(R.drawable.download_green);
                holder.downloadProgress.setVisibility(View.INVISIBLE);
                holder.downloadSize.setText("已暂停");
                break;
            // As in bindDownloadState, an error replaces the cached wrapper with a fresh one
            // marked error.
            case error:
                holder.downloadButton.setImageResource(R.drawable.download_green);
                holder.downloadProgress.setVisibility(View.INVISIBLE);
                holder.downloadSize.setText("下载出错");

                HashMap<String, String> params = DownloadManager.getInstance().buildParams(playbackItem.roomtype, playbackItem.duobei_domain);
                path = DownloadManager.getInstance().getSavePath(playbackItem.zhibourl);
                DownloadTaskWrapper wrapper = new DownloadTaskWrapper(playbackItem.classname, courseName, playbackItem.classid, courseId, playbackItem.zhibourl, path, params);
                wrapper.setDownloadStatus(DownloadStatus.error);

                downloadTasks.put(playbackItem.zhibourl, wrapper);
                break;
            default:
                holder.downloadButton.setImageResource(R.drawable.download_green);
                holder.downloadProgress.setVisibility(View.INVISIBLE);
                break;
        }

        if (listener != null) {
            holder.downloadController.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLiveDownloadClicked(playbackItem, downloadTasks.get(playbackItem.zhibourl));
                }
            });
        }
    }

    /**
     * 跳转到下一个可播放内容
     */
    private void advanceToNextPlayable() {
        // Moves playIndex forward through allItems to the next node without children whose data
        // has a non-empty classid, and takes its coordinate as the selection; each skipped node
        // costs one recursive call.
        try {
            playIndex = playIndex + 1;

            // Past the end it wraps to coordinate (0,0,0) without checking that node, and takes
            // playIndex from it.
            if (playIndex >= allItems.size()) {
                currentPosition = new Coordinate(0, 0, 0);

                MultilevelItemWrapper<PlaybackItem> wrapper = findWrapperByCoordinate(currentPosition);
                playIndex = allItems.indexOf(wrapper);
            } else {
                MultilevelItemWrapper<PlaybackItem> wrapper = allItems.get(playIndex);

                if (wrapper.isHasChild()) {
                    advanceToNextPlayable();
                } else {
                    if (wrapper.getData() != null && !TextUtils.isEmpty(wrapper.getData().classid)) {
                        currentPosition = wrapper.getCoordinate();
                    } else {
                        advanceToNextPlayable();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception resets the selection to (0,0,0) in place and leaves playIndex as it
            // was.
            e.printStackTrace();
            currentPosition.setX(0);
            currentPosition.setY(0);
            currentPosition.setZ(0);
        }
    }

    /**
     * Removes a node's children and, for children with their own, their grandchildren, marking
     * those children closed; the node's own flag is left for toggleExpand to flip. Rows not on
     * screen are skipped by List.remove.
     */
    public void removeChildren(MultilevelItemWrapper<PlaybackItem> item) {
        for (MultilevelItemWrapper<PlaybackItem> child : item.getChildList()) {
            if (child.isHasChild()) {
                for (MultilevelItemWrapper<PlaybackItem> subChild : child.getChildList()) {
                    displayItems.remove(subChild);
                }
                child.setExpand(false);
            }

            displayItems.remove(child);
        }
    }

    /**
     * Rebinds every row so the controls switch at once.
     */
    public void setDownloadMode(boolean downloadMode) {
        this.downloadMode = downloadMode;
        notifyDataSetChanged();
    }

    public void setListener(PlaybackCallback listener) {
        this.listener = listener;
    }

    public void setProgressMode(boolean progressMode) {
        this.progressMode = progressMode;
        notifyDataSetChanged();
    }

    /**
     * Caches the task under getUrl; the bind methods look it up by filename or zhibourl, so it is
     * found only when getUrl equals that key. An idle task is dropped so the next bind rebuilds it
     * from DownloadManager and disk.
     */
    public void updateDownloadTask(DownloadTaskWrapper message) {
        downloadTasks.put(message.getUrl(), message);

        if (message.getDownloadStatus() == DownloadStatus.idle) {
            downloadTasks.remove(message.getUrl());
        }

        // Rows show download state only in these modes, so other updates skip the rebind.
        if (downloadMode || progressMode) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return displayItems != null ? displayItems.size() : 0;
    }

    /**
     * Inserts right after position and sends no change notice; callers rebind afterwards.
     */
    public void insertChildren(List<MultilevelItemWrapper<PlaybackItem>> children, int position) {
        displayItems.addAll(position + 1, children);
    }

    /**
     * Returns false and does nothing for a node without children; otherwise removes or inserts its
     * children, flips its flag and rebinds all rows.
     */
    public boolean toggleExpand(MultilevelItemWrapper<PlaybackItem> wrapper, int position) {
        if (wrapper.isHasChild()) {
            if (wrapper.isExpand()) {
                removeChildren(wrapper);
            } else {
                insertChildren(wrapper.getChildList(), position);
            }

            wrapper.setExpand(!wrapper.isExpand());

            notifyDataSetChanged();

            return true;
        }

        return false;
    }

    /**
     * Any ClassRecordData notice rebinds every row so the progress text follows the new records.
     */
    @Override
    public void update(Observable o, Object arg) {
        notifyDataSetChanged();
    }

    /**
     * Moves to the next playable entry, opens the path to it, tells the listener and saves the new
     * indices; does nothing without a listener.
     */
    public void playNext() {
        if (listener == null) {
            return;
        }

        advanceToNextPlayable();

        // Read before refreshSelection, which uses currentPosition but does not move it.
        boolean isCourseBegin = currentPosition.getX() == 0 && currentPosition.getY() == 0 && currentPosition.getZ() == 0;

        refreshSelection();

        // findDataByCoordinate searches allItems, so the item can be null if no node matches.
        listener.onItemSelected(findDataByCoordinate(currentPosition), isCourseBegin);

        JZUtils.setPlayListIndex(context, courseId, currentPosition.getX(), currentPosition.getY(), currentPosition.getZ());
    }

    /**
     * Resets every part a reused holder might carry from another level, then shows one container
     * by the wrapper's level.
     */
    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.level1Container.setVisibility(View.GONE);
        holder.level2Container.setVisibility(View.GONE);
        holder.level3Container.setVisibility(View.GONE);
        holder.downloadController.setVisibility(View.GONE);
        holder.downloadController.setOnClickListener(null);

        // Reset to 70dp on each bind because leaf level-2 rows shrink it to 40dp.
        holder.playButtonContainer.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 70), LinearLayout.LayoutParams.WRAP_CONTENT));

        MultilevelItemWrapper<PlaybackItem> wrapper = displayItems.get(position);
        PlaybackItem playbackItem = wrapper.getData();

        holder.videoDownloadedTag.setVisibility(View.GONE);
        holder.fileDownloadedTag.setVisibility(View.GONE);

        switch (wrapper.getLevel()) {
            case 1:
                holder.level1Container.setVisibility(View.VISIBLE);

                holder.level1Title.setText(playbackItem.title);

                holder.firstTag.setActivated(wrapper.isExpand());
                break;
            case 2:
                if (wrapper.isHasChild()) {
                    holder.level2Container.setVisibility(View.VISIBLE);

                    holder.level2Title.setText(playbackItem.title);
                    holder.secondTag.setActivated(wrapper.isExpand());

                    // Two-digit group number from the zero-based position: 4 shows "05", 11 shows
                    // "12".
                    int pos = wrapper.getPosition() + 1;

                    String value = "";
                    if (pos < 10) {
                        value += "0";
                    }

                    value += pos;
                    holder.groupNumber.setText(value);
                } else {
                    // A level-2 node without children is drawn as a playable leaf row.
                    holder.level3Container.setVisibility(View.VISIBLE);

                    bindPlaybackItem(holder, wrapper);

                    // 无子节点的二级课件左侧使用的是三级课件的播放按钮区
                    holder.playButtonContainer.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 40), LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                break;
            // Level 3 and any other level are drawn as leaf rows.
            case 3:
            default:
                holder.level3Container.setVisibility(View.VISIBLE);

                bindPlaybackItem(holder, wrapper);
                break;
        }

        // All three containers get listeners with this bind's position; only the visible one can
        // be tapped.
        holder.level1Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(position);
            }
        });

        holder.level2Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(position);
            }
        });

        holder.level3Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(position);
            }
        });
    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.course_item_playback_list, parent, false));
    }

}
