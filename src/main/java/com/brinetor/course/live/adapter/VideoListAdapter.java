/*
 * Binds the lesson list of a purchased live course to a BaseAdapter; each row opens the classroom
 * and may show video and courseware cache buttons. Video replays download through LanbeRioClient
 * and courseware through FileDownloader. Both save progress with SqliteDao.saveCache, record the
 * course with saveBigFileState and store the task id with saveVideoState. Each bind reads the
 * lesson's cache row to pick the view, in-progress or download state. The url-to-view maps let
 * download callbacks reach whichever row is currently showing that url.
 */
package com.brinetor.course.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.utils.UserInfo;
import com.brinetor.course.R;
import com.brinetor.course.download.config.DownloadConstants;
import com.brinetor.course.download.dao.SqliteDao;
import com.brinetor.course.download.entity.BigFileState;
import com.brinetor.course.download.entity.FileState;
import com.brinetor.course.download.entity.VideoState;
import com.brinetor.course.live.activity.CustomizedOffinePlayBackActivity;
import com.brinetor.course.live.activity.UpZipCoursewareActivity;
import com.brinetor.course.live.bean.Live_Bean;
import com.brinetor.course.live.utils.LiveRoomLauncher;
import com.lanberio.LanbeRioClient;
import com.lanberio.listener.YunDownloadListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已购直播课的课程列表：每节课可进教室，可缓存回放视频与课件。
 * 课件进度以广播（地址、已下载、总大小）告诉页面，页面按地址在 titleViews/imageViews 里找到这一行的控件。
 */
public class VideoListAdapter extends BaseAdapter {

    /**
     * 课件下载进度的广播，页面收到后更新“缓存中(x%)”
     */
    public static final String PROGRESS_ACTION = "com.brinetor.course.Live.activity.Activity_MyVideo_Details";

    /**
     * Called with the tapped row's position, just before the classroom opens.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<Live_Bean.Data.Playlist> playlist;
    private final SqliteDao downloadDao;
    private final Context context;
    private final String bigClassName;
    private final String bigClassTime;
    private final String bigClassId;
    /**
     * Owned by the page: maps each courseware url to the button showing it now. Entries move when
     * rows are recycled.
     */
    private final Map<String, TextView> titleViews;
    private final Map<String, ImageView> imageViews;
    /**
     * Maps each video url to its button. Kept inside the adapter and read by the progress
     * callbacks to find the right row.
     */
    private final Map<String, TextView> videoViews = new HashMap<>();
    /**
     * Matched to rows by position, not by url. Rows past its end get no task state.
     */
    private List<VideoState> videoStates;
    private OnItemClickListener listener;

    public VideoListAdapter(List<Live_Bean.Data.Playlist> playlist, int mode, SqliteDao downloadDao, Context context,
                            String bigClassName, String bigClassTime, String bigClassId,
                            Map<String, TextView> titleViews, Map<String, ImageView> imageViews,
                            List<VideoState> videoStates, FileState fileState, int flag, int selectedPosition) {
        this.playlist = playlist;
        this.downloadDao = downloadDao;
        this.context = context;
        this.bigClassName = bigClassName;
        this.bigClassTime = bigClassTime;
        this.bigClassId = bigClassId;
        this.titleViews = titleViews;
        this.imageViews = imageViews;
        this.videoStates = videoStates;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the position-indexed task list. It affects a row only the next time getView binds
     * it.
     */
    public void setVideoStates(List<VideoState> videoStates) {
        this.videoStates = videoStates;
    }

    /**
     * 只重画屏幕上的这一行
     */
    public void updateItemView(View view, int position) {
        // Rebinds into the existing view with a null parent. A null view, such as one for a row
        // that is not on screen, is ignored.
        if (view != null) {
            getView(position, view, null);
        }
    }

    @Override
    public int getCount() {
        return playlist == null ? 0 : playlist.size();
    }

    @Override
    public Object getItem(int position) {
        return playlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root's XML layout attributes are not applied.
            convertView = View.inflate(context, R.layout.course_item_myvieo_listview_right, null);
            holder = new ViewHolder();
            holder.lastLookTag = convertView.findViewById(R.id.tv_lastlook);
            holder.className = (TextView) convertView.findViewById(R.id.tv_classname);
            holder.videoState = (TextView) convertView.findViewById(R.id.tv_video_state);
            holder.teacher = (TextView) convertView.findViewById(R.id.tv_classteacher);
            holder.time = (TextView) convertView.findViewById(R.id.tv_classendtime);
            holder.root = (LinearLayout) convertView.findViewById(R.id.ll_main);
            holder.videoButton = (TextView) convertView.findViewById(R.id.tv_video);
            holder.fileButton = (TextView) convertView.findViewById(R.id.tv_file);
            holder.fileImage = (ImageView) convertView.findViewById(R.id.iv_file);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Live_Bean.Data.Playlist item = playlist.get(position);
        // The last-watched tag shows only when laststatus is 1.
        holder.lastLookTag.setVisibility(item.laststatus == 1 ? View.VISIBLE : View.GONE);
        holder.className.setText(item.classname);
        holder.teacher.setText("授课老师：" + item.teacher);
        holder.time.setText(item.begintime);
        // A live status of 1 takes priority. Otherwise packagestatus "0" shows the
        // replay-generating text, and anything else clears the label.
        if (item.status == 1) {
            holder.videoState.setText("直播中");
        } else if ("0".equals(item.packagestatus)) {
            holder.videoState.setText("回放生成中");
        } else {
            holder.videoState.setText("");
        }
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The page is told first, then the classroom opens on every tap, whether a
                    // listener is set or not.
                    listener.onItemClick(position);
                }
                LiveRoomLauncher.openClassRoom(context, item.classid);
            }
        });
        bindVideo(holder.videoButton, item, position);
        bindCourseware(holder.fileButton, holder.fileImage, item);
        return convertView;
    }

    /**
     * Builds a new UserInfo on each call. The id it returns scopes every record this adapter reads
     * or writes.
     */
    private String userId() {
        return new UserInfo(context).getUserId();
    }

    // ---------------- 回放视频 ----------------

    private void bindVideo(final TextView button, final Live_Bean.Data.Playlist item, int position) {
        // 行被复用时，先解除这个按钮与上一节课地址的关联
        videoViews.values().remove(button);
        // The video button shows only when video_download is 1 and zhibourl is non-empty.
        // Otherwise it is hidden and kept out of videoViews.
        if (item.video_download != 1 || item.zhibourl == null || item.zhibourl.isEmpty()) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        // A later row with the same url replaces this button in the map.
        videoViews.put(item.zhibourl, button);
        FileState cached = downloadDao.queryFile(item.zhibourl, userId());
        // The task state is taken by row position. With a null or shorter list, a row without a
        // finished cache falls through to the download action.
        VideoState videoState = videoStates != null && position < videoStates.size() ? videoStates.get(position) : null;
        // The cached row must have this url in its video part and pass isvideoComplete. A match on
        // the courseware url alone does not count.
        if (cached != null && item.zhibourl.equals(cached.getUrl()) && cached.isvideoComplete()) {
            button.setText("查看视频");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CustomizedOffinePlayBackActivity.class);
                    intent.putExtra("roomId", item.zhibourl);
                    intent.putExtra("classname", item.classname);
                    context.startActivity(intent);
                }
            });
        } else if (videoState != null && !videoState.downloadid.isEmpty()
                && LanbeRioClient.status(Integer.parseInt(videoState.downloadid)) == 3) {
            // Reached only when a task id is saved for this row and LanbeRioClient.status returns
            // 3 for it. The button then has no click action.
            button.setText("缓存中..");
            button.setOnClickListener(null);
        } else {
            // Every other case offers download, including a row whose record exists but is
            // incomplete.
            button.setText("缓存视频");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set at once; progress callbacks replace it with a percentage once the total
                    // size is known.
                    button.setText("缓存中..");
                    downloadVideo(item);
                }
            });
        }
    }

    private void downloadVideo(final Live_Bean.Data.Playlist item) {
        final String userId = userId();
        // The course record comes first, so the course is listed before any bytes arrive. Repeated
        // saves are ignored by saveBigFileState.
        downloadDao.saveBigFileState(new BigFileState(bigClassId, bigClassName, bigClassTime, userId));
        // State 1 with zero sizes creates the lesson row, or updates its video part, before the
        // task starts.
        downloadDao.saveCache(videoRecord(item, 1, 0, 0, userId));
        // The returned task id is stored under zhibourl below, so later binds can query its
        // status.
        int id = LanbeRioClient.download(context, item.zhibourl, new YunDownloadListener() {
            @Override
            public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Each tick rewrites the video part with the current byte counts.
                downloadDao.saveCache(videoRecord(item, 1, soFarBytes, totalBytes, userId));
                // Looked up when the callback runs, so a recycled row now showing another url is
                // not touched.
                TextView button = videoViews.get(item.zhibourl);
                // Skipped while totalBytes is 0. For example, 512 of 2048 bytes gives "缓存25%".
                if (button != null && totalBytes > 0) {
                    button.setText("缓存" + (int) ((float) soFarBytes / totalBytes * 100) + "%");
                }
            }

            @Override
            public void blockComplete(BaseDownloadTask task) {
            }

            @Override
            public void completed(BaseDownloadTask task) {
                // 完成后记下解压出的大小与文件个数，播放前据此判断缓存是否完整
                int size = (int) LanbeRioClient.sizeOfDirectory(item.zhibourl);
                int count = (int) LanbeRioClient.numberOfDirectory(item.zhibourl);
                // The file count goes into the state column, and the directory size into both size
                // columns.
                downloadDao.saveCache(videoRecord(item, count, size, size, userId));
                // Sends a plain REFRESH broadcast instead of changing the button here.
                context.sendBroadcast(new Intent("REFRESH"));
            }

            @Override
            public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                // Clears only this lesson's video part; courseware progress in the same row stays.
                downloadDao.deleteCache(videoRecord(item, 0, 0, 0, userId));
                context.sendBroadcast(new Intent("REFRESH"));
            }

            @Override
            public void warn(BaseDownloadTask task) {
            }
        });
        // The id is stored as a string; bindVideo turns it back into an int with Integer.parseInt.
        downloadDao.saveVideoState(new VideoState(item.zhibourl, String.valueOf(id)));
    }

    private FileState videoRecord(Live_Bean.Data.Playlist item, int state, int completeSize, int fileSize, String userId) {
        // Video record: the courseware url is "" with zeros, so once the row exists saveCache
        // leaves the courseware columns alone. name_file is filled with the lesson name.
        return new FileState(item.classname, item.zhibourl, state, completeSize, fileSize, bigClassId, bigClassName,
                item.teacher, item.begintime, item.classid, item.classname, "", 0, 0, 0, userId);
    }

    // ---------------- 课件 ----------------

    private void bindCourseware(final TextView button, ImageView image, final Live_Bean.Data.Playlist item) {
        final String url = item.filename;
        // Detaches this button and image from the url they showed before the row was reused, as
        // bindVideo does for video.
        titleViews.values().remove(button);
        imageViews.values().remove(image);
        // With no courseware url, both views are hidden and stay out of the page's maps.
        if (url == null || url.isEmpty()) {
            button.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        image.setVisibility(View.VISIBLE);
        titleViews.put(url, button);
        imageViews.put(url, image);
        FileState cached = downloadDao.queryFile(url, userId());
        // Only a complete record for this exact courseware url gets the view action and image
        // level 3. Anything else, a download in progress included, gets the download action at
        // level 0.
        if (cached != null && url.equals(cached.getUrl_file()) && cached.isComplete()) {
            button.setText("查看课件");
            image.setImageLevel(3);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer receives the course and lesson names, which match the folder
                    // layout built in downloadCourseware.
                    Intent intent = new Intent(context, UpZipCoursewareActivity.class);
                    intent.putExtra("bigclassname", bigClassName);
                    intent.putExtra("smallclassname", item.classname);
                    context.startActivity(intent);
                }
            });
        } else {
            button.setText("缓存课件");
            image.setImageLevel(0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts at 0%; later values arrive on the page through PROGRESS_ACTION
                    // broadcasts.
                    button.setText("缓存中(0%)");
                    downloadCourseware(item);
                }
            });
        }
    }

    private void downloadCourseware(final Live_Bean.Data.Playlist item) {
        final String userId = userId();
        final String url = item.filename;
        // For course "A" and lesson "B" this gives downloadDir + "A_课件" + separator + "B".
        String dir = DownloadConstants.downloadDir + bigClassName + DownloadConstants.courseDirSuffix + File.separator + item.classname;
        downloadDao.saveBigFileState(new BigFileState(bigClassId, bigClassName, bigClassTime, userId));
        downloadDao.saveCache(fileRecord(item, 1, 0, 0, userId));
        // The file name is the url text after the last '/', so "a/b/c.zip" gives "c.zip". A url
        // without '/' is used whole.
        int id = FileDownloader.getImpl().create(url).setPath(dir + File.separator + url.substring(url.lastIndexOf('/') + 1))
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Each tick rewrites the courseware part and broadcasts the new sizes to
                        // the page.
                        downloadDao.saveCache(fileRecord(item, 1, soFarBytes, totalBytes, userId));
                        sendProgress(url, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The task's total, cast to int, is used for both the done and total size.
                        int size = (int) task.getLargeFileTotalBytes();
                        // State 2 with equal sizes is what the completed callback stores for the
                        // courseware part.
                        downloadDao.saveCache(fileRecord(item, 2, size, size, userId));
                        // The final broadcast has completeSize equal to fileSize, which is 100
                        // percent.
                        sendProgress(url, size, size);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // Clears only the courseware part, leaving any video progress in the row.
                        downloadDao.deleteFileCache(fileRecord(item, 0, 0, 0, userId));
                        context.sendBroadcast(new Intent("REFRESH"));
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();
        // Courseware task ids go into the same video_state table, keyed by the courseware url.
        downloadDao.saveVideoState(new VideoState(url, String.valueOf(id)));
    }

    private FileState fileRecord(Live_Bean.Data.Playlist item, int state, int completeSize, int fileSize, String userId) {
        // Courseware record: the video url is "" with zeros, so once the row exists saveCache
        // leaves the video columns alone.
        return new FileState(item.classname, "", 0, 0, 0, bigClassId, bigClassName, item.teacher, item.begintime,
                item.classid, item.classname, item.filename, state, completeSize, fileSize, userId);
    }

    private void sendProgress(String url, int completeSize, int fileSize) {
        // Extras are "url", "completeSize" and a lower-case "filesize"; receivers must read these
        // exact keys.
        Intent intent = new Intent(PROGRESS_ACTION);
        intent.putExtra("url", url);
        intent.putExtra("completeSize", completeSize);
        intent.putExtra("filesize", fileSize);
        context.sendBroadcast(intent);
    }

    /**
     * Holds one row's views, found once at inflation and stored as the view's tag.
     */
    private static class ViewHolder {
        View lastLookTag;
        TextView className;
        TextView videoState;
        TextView teacher;
        TextView time;
        LinearLayout root;
        TextView videoButton;
        TextView fileButton;
        ImageView fileImage;
    }
}
