/*
 * Tracks download progress of course files for one class. onResume reads the class arguments,
 * loads saved FileState records through SqliteDao and registers a DownloadReceiver once. Each
 * progress broadcast computes a percentage. When the url and current user match a stored
 * FileState, the receiver posts the percentage to the handler. The handler updates the TextView
 * and ImageView mapped to that url, and at 100% turns the text into a link that opens the cached
 * file. onDestroy writes fileStates back and unregisters the receiver.
 */
package com.brinetor.course.live.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.utils.FileUtils;
import com.brinetor.base.utils.StorageUtil;
import com.brinetor.base.utils.UserInfo;
import com.brinetor.course.R;
import com.brinetor.course.download.config.DownloadConstants;
import com.brinetor.course.download.dao.SqliteDao;
import com.brinetor.course.download.entity.DownloadFile;
import com.brinetor.course.download.entity.FileState;
import com.brinetor.course.download.entity.VideoState;
import com.brinetor.course.live.adapter.VideoListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class Myvideo_rightFragment extends Fragment {
    /**
     * 课程id
     */
    private String classId;

    private int state;

    private UserInfo storageHelper;

    /**
     * Reloaded from the database on every resume and every broadcast, and written back in
     * onDestroy.
     */
    private List<FileState> fileStates=new ArrayList<FileState>();

    /**
     * Created and registered only on the first resume; later resumes reuse it, so it is never
     * registered twice.
     */
    DownloadReceiver receiver;

    private List<DownloadFile> downloadFiles;

    private List<String> names;

    private SqliteDao downloadManager;

    private TextView remainingText;
    private String availableSpace;

    private String bigClassName;

    private VideoListAdapter adapter;

    private String bigClassTime;

    TypedArray styles;

    private List<VideoState> videoStates;

    private int selectedIndex = -1;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onPageStart("Myvideo_rightFragment");

        // 动态显示可用空间
        availableSpace = StorageUtil.getAvailableSpace();
        // The space text is updated only when remainingText has been set; the free space is
        // recomputed on every resume.
        if (remainingText != null) {
            remainingText.setText("剩余" + availableSpace + "可用");
        }

        // Arguments are reread on every resume, so getArguments must not be null here.
        Bundle b = getArguments();
        classId = b.getString("classid");
        state = b.getInt("state");
        bigClassName = b.getString("bigclassname");
        bigClassTime = b.getString("bigclasstime");
        storageHelper = new UserInfo(getActivity());

        downloadFiles = new ArrayList<DownloadFile>();
        downloadManager = new SqliteDao(getActivity());

        if (receiver == null) {
            receiver = new DownloadReceiver();
            // 注册广播
            receiver.register("com.brinetor.course.Live.activity.Activity_MyVideo_Details");
        }

        fileStates = downloadManager.getFileStates();
        videoStates = new ArrayList<VideoState>();
        names = new ArrayList<String>();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("Myvideo_rightFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // States are saved before the receiver is unregistered; unregistering is unconditional, so
        // onResume must have registered the receiver first.
        if (downloadManager != null && fileStates != null) downloadManager.updateFileStates(fileStates);
        // 注销广播
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Index 2 of this array (the theme attribute) is read later as the text colour of a
        // finished download, with black as the fallback.
        styles = getActivity().obtainStyledAttributes(new int[]{R.attr.txt_radiobutton, R.attr.txt_second, R.attr.theme});
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // 获取文件名
    private String fileNameOf(String filePath) {
        // Returns the text after the last slash, or the whole string when there is none, since
        // lastIndexOf gives -1 and substring(0) keeps everything; "a/b/c.pdf" gives "c.pdf".
        int index = filePath.lastIndexOf("/");
        return filePath.substring(index + 1);
    }

    /**
     * When true, the handler drops every message.
     */
    private boolean destroyed;

    /**
     * Keyed by download url; the handler touches only urls with an entry here and in imageViews.
     */
    private Map<String, TextView> textViews = new HashMap<String, TextView>();

    private Map<String, ImageView> imageViews = new HashMap<String, ImageView>();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (destroyed) return;

            switch (msg.what) {
                // Progress message from sendProgress: obj is the url and arg1 the percentage.
                case 5: {
                    final String url = msg.obj.toString();
                    int progress = msg.arg1;

                    TextView textView = textViews.get(url);
                    final ImageView imageView = imageViews.get(url);

                    if (textView != null) {
                        textView.setText("缓存中(" + progress + "%)");
                        // At 100% the text becomes a link that opens DEFAULT_DOWNLOAD_PATH +
                        // bigClassName + DOWNLOAD_CACHE_DIR + separator + the url's file name, and
                        // the icon switches to level 3.
                        if (progress == 100) {
                            textView.setText("查看课件");
                            imageView.setImageLevel(3);
                            textView.setTextColor(styles.getColor(2, 0xFF000000));
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    FileUtils.openFile(getActivity(), DownloadConstants.DEFAULT_DOWNLOAD_PATH + bigClassName
                                            + DownloadConstants.DOWNLOAD_CACHE_DIR + File.separator + fileNameOf(url));
                                }
                            });
                        }
                    }

                    break;
                }
                // Messages 6 and 999 only refresh the adapter.
                case 6:
                    final String name = msg.obj.toString();

                    adapter.notifyDataSetChanged();
                    break;
                case 999:
                    adapter.notifyDataSetChanged();
                    break;
            }

        }
    };

    /**
     * Wraps the url and percentage in a what=5 message, so the view updates happen on the
     * handler's thread rather than inside the receiver.
     */
    private void sendProgress(String url, int progress) {
        Message msg = new Message();
        msg.what = 5;
        msg.obj = url;
        msg.arg1 = progress;
        handler.sendMessage(msg);
    }

    private class DownloadReceiver extends BroadcastReceiver {
        public void register(String action)
        {
            // The filter holds a single action, so only that broadcast reaches onReceive.
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            getActivity().registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String userId = storageHelper.getUserId();
            // 进度广播
            if (intent.getAction().equals("com.brinetor.course.Live.activity.Activity_MyVideo_Details")) {
                String url = intent.getStringExtra("url");
                int completeSize = intent.getIntExtra("completeSize", 0);
                int filesize = intent.getIntExtra("filesize", 0);
                // Float division before scaling avoids integer truncation: 512 of 2048 gives 0.25
                // × 100 = 25. When filesize is 0, the result is infinity or NaN, and the int cast
                // gives Integer.MAX_VALUE or 0.
                int rate = (int) ((float) completeSize / filesize * 100);

                // States are reloaded on each broadcast, so the match below sees the latest
                // database contents.
                fileStates =downloadManager.getFileStates();
                FileState downloadFile = new FileState(url, userId);
                // Progress is forwarded only when a FileState built from this url and user id is
                // found in the list, which depends on FileState's equals.
                if (fileStates.contains(downloadFile)) sendProgress(url, rate);
            }
        }
    }
}
