/*
 * Binds each lesson of a purchased course to a list row showing its title, teacher, schedule or
 * duration, play progress, and buttons for caching the video and the courseware. getView finds or
 * builds a DownloadTaskWrapper for each video URL and each courseware filename. It keeps them in
 * downloadTasks so the row label and later clicks see the same object; putDownloadTask replaces an
 * entry and redraws, which is how download progress reaches the rows. The adapter observes the
 * ClassRecordData passed to its constructor, and each notification redraws every row so played-to
 * times stay current. Clicks are forwarded to an ItemActionListener with the row's item and its
 * current wrapper.
 */
package com.brinetor.course.purchased.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.classrecord.ClassRecord;
import com.brinetor.base.classrecord.ClassRecordData;
import com.brinetor.base.db.CourseDatabase;
import com.brinetor.base.model.DownloadStatus;
import com.brinetor.base.model.DownloadTaskWrapper;
import com.brinetor.base.utils.DownloadManager;
import com.brinetor.base.utils.DownloadStatusMapper;
import com.brinetor.base.utils.DurationFormatter;
import com.brinetor.course.R;
import com.brinetor.course.live.bean.Live_Bean;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MyCourseDetailAdapter extends BaseAdapter implements Observer {
    private Context context;
    private List<Live_Bean.Data.Playlist> playlist;
    /**
     * Class id of the lesson watched last; the row whose classid equals it shows the last-look
     * tag. getView calls equals on it, so it must not be null.
     */
    private String lastSeeVideoId;
    private String bigClassName;
    private String bigClassId;
    private ItemActionListener listener;
    /**
     * Download wrappers shared by row binding and the click handlers. Video wrappers are keyed by
     * zhibourl and courseware wrappers by filename. After a failed lookup a key can briefly map to
     * null, until the same bind stores a fresh wrapper under it.
     */
    private HashMap<String, DownloadTaskWrapper> downloadTasks;
    /**
     * Play-position records looked up by class id while binding rows with live_type 0 or 1.
     */
    private ClassRecordData classRecord;

    public MyCourseDetailAdapter(Context context, List<Live_Bean.Data.Playlist> data, String lastSeeVideoId, String bigClassName, String bigClassId, ClassRecordData classRecordData) {
        this.context = context;
        this.playlist = data;
        this.lastSeeVideoId = lastSeeVideoId;
        this.bigClassName = bigClassName;
        this.bigClassId = bigClassId;
        this.classRecord = classRecordData;
        // Registering here means update runs on every change to the records, redrawing the whole
        // list.
        classRecordData.addObserver(this);
        downloadTasks = new HashMap<>();
    }

    /**
     * Does not redraw by itself; call notifyDataSetChanged afterwards for the tag to move.
     */
    public void setLastSeeVideoId(String id) {
        lastSeeVideoId = id;
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Stored under getUrl, which must match the key getView reads for that row (zhibourl for a
     * video, filename for courseware). Replacing the entry and redrawing is what moves a button
     * label through start, downloading and complete.
     */
    public void putDownloadTask(DownloadTaskWrapper message) {
        downloadTasks.put(message.getUrl(), message);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlist != null ? playlist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return playlist != null ? playlist.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return playlist != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        // A new row inflates the layout and caches its child views in a ViewHolder on the view's
        // tag; a recycled row reads them back. Any view not set on every bind keeps the previous
        // row's value.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.course_item_myvieo_listview_right, null);
            holder.lastLookTag = view.findViewById(R.id.tv_lastlook);
            holder.className = (TextView) view.findViewById(R.id.tv_classname);
            holder.liveFlag = view.findViewById(R.id.live_flag);
            holder.videoState = (TextView) view.findViewById(R.id.tv_video_state);
            holder.teacher = (TextView) view.findViewById(R.id.tv_classteacher);
            holder.endTime = (TextView) view.findViewById(R.id.tv_classendtime);
            holder.root = (LinearLayout) view.findViewById(R.id.ll_main);
            holder.videoButton = (TextView) view.findViewById(R.id.tv_video);
            holder.fileButton = (TextView) view.findViewById(R.id.tv_file);
            holder.playCurTime = (TextView) view.findViewById(R.id.tv_playcurtime);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Final so the click handlers below can capture the row's item.
        final Live_Bean.Data.Playlist item = playlist.get(position);
        // The leading spaces are added only while the last-look tag is visible, so only that row's
        // name is shifted right.
        if (lastSeeVideoId.equals(item.classid)) {
            holder.lastLookTag.setVisibility(View.VISIBLE);
            holder.className.setText("                 " + item.classname);
        } else {
            holder.lastLookTag.setVisibility(View.GONE);
            holder.className.setText(item.classname);
        }
        holder.teacher.setText("授课老师：" + item.teacher);
        String downloadUrl = item.zhibourl;
        String filename = item.filename;
        // A video URL shorter than five characters counts as absent. For example, a null or empty
        // zhibourl hides both buttons and makes the row unclickable, unless the torlevo check
        // below restores them.
        if (downloadUrl != null && downloadUrl.length() >= 5) {
            holder.videoButton.setVisibility(View.VISIBLE);
            holder.fileButton.setVisibility(View.VISIBLE);
            holder.root.setClickable(true);
            bindStatusViews(holder, item);
        } else {
            holder.videoButton.setVisibility(View.GONE);
            holder.fileButton.setVisibility(View.GONE);
            holder.root.setClickable(false);
            //保利视频没有直播地址时仍显示按钮
            if ("torlevo".equals(item.duobei_domain)) {
                holder.videoButton.setVisibility(View.VISIBLE);
                holder.fileButton.setVisibility(View.VISIBLE);
                holder.root.setClickable(true);
                bindStatusViews(holder, item);
            }
        }
        // The torlevo and non-torlevo blocks below decide videoButton visibility again, and the
        // filename block decides fileButton. A button shown above is still hidden when
        // video_download is not 1 or there is no filename.
        if ("torlevo".equals(item.duobei_domain)) {
            // Only video_download equal to 1 enables video caching; any other value hides the
            // video button.
            if (item.video_download == 1) {
                holder.videoButton.setVisibility(View.VISIBLE);
                downloadUrl = item.zhibourl;
                // Lookup order is the adapter's map, then DownloadManager's known tasks, then a
                // new wrapper built below. The findTask result is stored even when null, and that
                // null entry is overwritten a few lines down.
                DownloadTaskWrapper wrapper = downloadTasks.get(downloadUrl);
                if (wrapper == null) {
                    wrapper = DownloadManager.getInstance().findTask(downloadUrl);
                    downloadTasks.put(downloadUrl, wrapper);
                }
                DownloadStatus status;
                if (wrapper == null) {
                    String savePath = DownloadManager.getInstance().getSavePath(downloadUrl);
                    // For torlevo, the database flag alone decides complete or idle; FileDownloader
                    // is not asked for the on-disk state.
                    status = CourseDatabase.getInstance().hasVideo(item.classid) ? DownloadStatus.complete : DownloadStatus.idle;
                    // The params built from room type and domain travel with the wrapper, unlike
                    // courseware wrappers, which are built without them.
                    HashMap<String, String> params = DownloadManager.getInstance().buildParams(item.roomtype, item.duobei_domain);
                    wrapper = new DownloadTaskWrapper(item.classname, bigClassName, item.classid, bigClassId, downloadUrl, savePath, params);
                    wrapper.setDownloadStatus(status);
                    downloadTasks.put(downloadUrl, wrapper);
                } else {
                    status = wrapper.getDownloadStatus();
                }
                // The label follows the status; for example, a downloading wrapper with progress
                // 42 shows the caching text followed by 42%.
                switch (status) {
                    case idle:
                        holder.videoButton.setText("缓存视频");
                        break;
                    case start:
                        holder.videoButton.setText("缓存中..");
                        break;
                    case downloading:
                        holder.videoButton.setText("缓存" + wrapper.getProgress() + "%");
                        break;
                    case complete:
                        holder.videoButton.setText("查看视频");
                        break;
                    case pause:
                        holder.videoButton.setText("继续缓存");
                        break;
                    case error:
                        holder.videoButton.setText("缓存出错");
                        // An error replaces the stored wrapper with a new one for the same URL and
                        // save path, still marked as error. The next click is then handed this
                        // fresh task object rather than the failed one.
                        String savePath = DownloadManager.getInstance().getSavePath(downloadUrl);
                        HashMap<String, String> params = DownloadManager.getInstance().buildParams(item.roomtype, item.duobei_domain);
                        wrapper = new DownloadTaskWrapper(item.classname, bigClassName, item.classid, bigClassId, downloadUrl, savePath, params);
                        wrapper.setDownloadStatus(DownloadStatus.error);
                        downloadTasks.put(downloadUrl, wrapper);
                        break;
                    default:
                        holder.videoButton.setText("缓存视频");
                        break;
                }
            } else {
                holder.videoButton.setVisibility(View.GONE);
            }
        }
        // Mirrors the torlevo block above. The two conditions exclude each other, so exactly one
        // of them runs on each bind.
        if (!"torlevo".equals(item.duobei_domain)) {
            if (item.video_download == 1) {
                holder.videoButton.setVisibility(View.VISIBLE);
                downloadUrl = item.zhibourl;
                Log.e("===", "downloadurl=" + downloadUrl);
                DownloadTaskWrapper wrapper = downloadTasks.get(downloadUrl);
                if (wrapper == null) {
                    wrapper = DownloadManager.getInstance().findTask(downloadUrl);
                    downloadTasks.put(downloadUrl, wrapper);
                }
                DownloadStatus status;
                if (wrapper == null) {
                    String savePath = DownloadManager.getInstance().getSavePath(item.zhibourl);
                    // For non-torlevo videos, a row the database marks as downloaded takes its real
                    // status from FileDownloader's byte code for this URL and path. Otherwise it
                    // is idle without a FileDownloader query.
                    status = CourseDatabase.getInstance().hasVideo(item.classid) ? DownloadStatusMapper.fromByteCode(FileDownloader.getImpl().getStatus(downloadUrl, savePath)) : DownloadStatus.idle;
                    HashMap<String, String> params = DownloadManager.getInstance().buildParams(item.roomtype, item.duobei_domain);
                    wrapper = new DownloadTaskWrapper(item.classname, bigClassName, item.classid, bigClassId, downloadUrl, savePath, params);
                    wrapper.setDownloadStatus(status);
                    downloadTasks.put(downloadUrl, wrapper);
                } else {
                    status = wrapper.getDownloadStatus();
                }
                switch (status) {
                    case idle:
                        holder.videoButton.setText("缓存视频");
                        break;
                    case start:
                        holder.videoButton.setText("缓存中..");
                        break;
                    case downloading:
                        holder.videoButton.setText("缓存" + wrapper.getProgress() + "%");
                        break;
                    case complete:
                        holder.videoButton.setText("查看视频");
                        break;
                    case pause:
                        holder.videoButton.setText("继续缓存");
                        break;
                    case error:
                        holder.videoButton.setText("缓存出错");
                        String savePath = DownloadManager.getInstance().getSavePath(item.zhibourl);
                        HashMap<String, String> params = DownloadManager.getInstance().buildParams(item.roomtype, item.duobei_domain);
                        wrapper = new DownloadTaskWrapper(item.classname, bigClassName, item.classid, bigClassId, downloadUrl, savePath, params);
                        wrapper.setDownloadStatus(DownloadStatus.error);
                        downloadTasks.put(downloadUrl, wrapper);
                        break;
                    default:
                        holder.videoButton.setText("缓存视频");
                        break;
                }
            } else {
                holder.videoButton.setVisibility(View.GONE);
            }
        }
        // Courseware uses the filename both as its map key and as the download source. Its save
        // path is derived from the big class name, lesson name and filename.
        if (filename != null && !filename.equals("")) {
            holder.fileButton.setVisibility(View.VISIBLE);
            DownloadTaskWrapper wrapper = downloadTasks.get(filename);
            if (wrapper == null) {
                wrapper = DownloadManager.getInstance().findTask(filename);
                downloadTasks.put(filename, wrapper);
            }
            DownloadStatus status;
            if (wrapper == null) {
                String savePath = DownloadManager.getInstance().getCoursewarePath(bigClassName, item.classname, filename);
                // As with non-torlevo videos, a database hit is refined by FileDownloader's status
                // for this filename and path, and no hit means idle.
                status = CourseDatabase.getInstance().hasFile(item.classid) ? DownloadStatusMapper.fromByteCode(FileDownloader.getImpl().getStatus(filename, savePath)) : DownloadStatus.idle;
                wrapper = new DownloadTaskWrapper(item.classname, bigClassName, item.classid, bigClassId, filename, savePath);
                wrapper.setDownloadStatus(status);
                downloadTasks.put(filename, wrapper);
            } else {
                status = wrapper.getDownloadStatus();
            }
            switch (status) {
                case idle:
                    holder.fileButton.setText("缓存课件");
                    break;
                case start:
                    holder.fileButton.setText("缓存中..");
                    break;
                case downloading:
                    holder.fileButton.setText("缓存" + wrapper.getProgress() + "%");
                    break;
                case complete:
                    holder.fileButton.setText("查看课件");
                    break;
                case pause:
                    holder.fileButton.setText("继续缓存");
                    break;
                case error:
                    holder.fileButton.setText("缓存出错");
                    // The same reset as the video error case, keyed by the filename.
                    String savePath = DownloadManager.getInstance().getCoursewarePath(bigClassName, item.classname, filename);
                    wrapper = new DownloadTaskWrapper(item.classname, bigClassName, item.classid, bigClassId, filename, savePath);
                    wrapper.setDownloadStatus(DownloadStatus.error);
                    downloadTasks.put(filename, wrapper);
                    break;
                default:
                    holder.fileButton.setText("缓存课件");
                    break;
            }
        } else {
            holder.fileButton.setVisibility(View.GONE);
        }
        // Handlers are attached only when a listener is set. Each one captures the row's item and
        // reads the wrapper from downloadTasks at click time. A wrapper replaced after binding, by
        // putDownloadTask or an error reset, is therefore the one delivered.
        if (listener != null) {
            holder.videoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = item.zhibourl;
                    DownloadTaskWrapper wrapper = downloadTasks.get(key);
                    listener.onVideoClick(item, wrapper);
                }
            });
            holder.fileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadTaskWrapper wrapper = downloadTasks.get(item.filename);
                    listener.onFileClick(item, wrapper);
                }
            });
            // A row click passes the video wrapper. It is null when nothing was ever stored for
            // zhibourl, for example when video_download is not 1.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadTaskWrapper wrapper = downloadTasks.get(item.zhibourl);
                    listener.onItemClick(item, wrapper);
                }
            });
        }
        return view;
    }

    /**
     * Called only for rows whose buttons are shown. Cases 0 and 1 show the played-to time when a
     * record with a non-zero play length exists; cases 2 to 4 hide it. Any other live_type changes
     * none of these views except making endTime visible, so they keep the recycled row's state.
     */
    private void bindStatusViews(ViewHolder holder, Live_Bean.Data.Playlist item) {
        try {
            // Built before the switch from characters 5 to 15 of begintime and 11 to 15 of
            // endtime. A null begintime or endtime, or one shorter than 16 characters, throws
            // here. The catch then hides the flag, state and time views, even for live_type 0,
            // which never uses timeRange.
            String timeRange = item.begintime.substring(5, 16) + "-" + item.endtime.substring(11, 16);
            holder.endTime.setVisibility(View.VISIBLE);
            switch (item.live_type) {
                case 0: //视频
                    holder.liveFlag.setVisibility(View.GONE);
                    holder.videoState.setVisibility(View.VISIBLE);
                    holder.videoState.setText("视频");
                    holder.endTime.setTextColor(Color.parseColor("#313741"));
                    holder.endTime.setText("视频时长:" + item.duration);
                    // A record with play length 0 counts as never played, so no played-to line
                    // appears.
                    ClassRecord record = classRecord.getRecord(item.classid);
                    if (record != null && record.getPlayLength() != 0) {
                        holder.playCurTime.setVisibility(View.VISIBLE);
                        holder.playCurTime.setText("已播放至：" + DurationFormatter.formatDuration(record.getPlayLength()));
                    } else {
                        holder.playCurTime.setVisibility(View.GONE);
                    }
                    break;
                case 1:  //录播
                    holder.liveFlag.setVisibility(View.GONE);
                    holder.videoState.setVisibility(View.VISIBLE);
                    holder.videoState.setText("回放");
                    // This local shadows the classRecord field, hence the explicit
                    // this.classRecord on the right.
                    ClassRecord classRecord = this.classRecord.getRecord(item.classid);
                    if (classRecord != null && classRecord.getPlayLength() != 0) {
                        holder.playCurTime.setVisibility(View.VISIBLE);
                        holder.playCurTime.setText("已播放至：" + DurationFormatter.formatDuration(classRecord.getPlayLength()));
                    } else {
                        holder.playCurTime.setVisibility(View.GONE);
                    }
                    holder.endTime.setTextColor(Color.parseColor("#313741"));
                    holder.endTime.setText("上课时间:" + timeRange);
                    break;
                case 2: //直播中
                    holder.liveFlag.setVisibility(View.VISIBLE);
                    holder.videoState.setVisibility(View.VISIBLE);
                    holder.videoState.setText("直播中");
                    holder.playCurTime.setVisibility(View.GONE);
                    holder.endTime.setTextColor(Color.parseColor("#3eccb3"));
                    holder.endTime.setText("直播时间:" + timeRange);
                    break;
                case 3: //今日直播
                    holder.liveFlag.setVisibility(View.GONE);
                    holder.videoState.setVisibility(View.VISIBLE);
                    holder.videoState.setText("今日直播");
                    holder.playCurTime.setVisibility(View.GONE);
                    holder.endTime.setTextColor(Color.parseColor("#3eccb3"));
                    holder.endTime.setText("直播时间:" + timeRange);
                    break;
                case 4:
                    holder.liveFlag.setVisibility(View.GONE);
                    holder.videoState.setVisibility(View.GONE);
                    holder.playCurTime.setVisibility(View.GONE);
                    holder.endTime.setTextColor(Color.parseColor("#313741"));
                    holder.endTime.setText("直播时间:" + timeRange);
                    break;
            }
        } catch (Exception e) {
            // Any exception in the switch also ends here and hides the flag, state and time views.
            e.printStackTrace();
            holder.liveFlag.setVisibility(View.GONE);
            holder.videoState.setVisibility(View.GONE);
            holder.endTime.setVisibility(View.GONE);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        notifyDataSetChanged();
    }

    /**
     * The child views of one row, kept on the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        LinearLayout root;
        View lastLookTag;
        TextView className;
        View liveFlag;
        TextView videoState;
        TextView teacher;
        TextView endTime;
        TextView videoButton;
        TextView fileButton;
        TextView playCurTime;
    }

    /**
     * Each callback gets the row's item and the wrapper stored under its key at click time, which
     * may be null.
     */
    public interface ItemActionListener {
        void onItemClick(Live_Bean.Data.Playlist item, DownloadTaskWrapper wrapper);

        void onVideoClick(Live_Bean.Data.Playlist item, DownloadTaskWrapper wrapper);

        void onFileClick(Live_Bean.Data.Playlist item, DownloadTaskWrapper wrapper);
    }
}
