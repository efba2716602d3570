/*
 * Activity listing the cached videos and documents of one big class, whose id arrives as the
 * "bigclassid" extra. It loads that class's rows from BigFileStateDao into fileStates, shows them
 * through a CacheAdapter, and displays the total cache size beside the free space read at
 * creation. The listeners and CacheHandler in this package reach into its package-private fields
 * and call its helper methods. So fileStates, adapter, checkedItems, the buttons, listView and
 * emptyImage are shared state that those handlers replace or toggle. Edit mode, select-all and
 * batch delete are driven by button texts and by checkedItems, which is indexed like fileStates.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.TextBaseActivity;
import com.brinetor.iloveteacher.biz.Live.SwipeLayout;
import com.brinetor.iloveteacher.biz.download.config.DownloadConfig;
import com.brinetor.iloveteacher.biz.download.dao.BigFileStateDao;
import com.brinetor.iloveteacher.biz.download.entity.FileState;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.StorageSpaceUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已缓存视频详情页
 */

public class My_Cache_Detail extends TextBaseActivity {
    private TextView titleText;
    private ImageView backButton;
    /**
     * Rows of the current big class; the delete handlers reassign it after each reload, and
     * initViews hands the same list to the adapter.
     */
    List<FileState> fileStates = new ArrayList<FileState>();    //当前大类下的文件条目
    LinearLayout editBar;
    TextView editButton;
    TextView selectAllButton;
    TextView deleteButton;
    String bigClassId;    //bigid
    ImageView emptyImage;
    /**
     * One flag per position in fileStates. Select-all and batch delete read its length, so it must
     * be allocated before those clicks; batch delete and AdapterDeleteAllListener reallocate it
     * with all flags false.
     */
    boolean[] checkedItems;
    LinearLayout normalBar;

    private List<FileState> pendingFiles = new ArrayList<>();
    ListView listView;  // 已缓存的listview
    int selectedCount;
    int totalCount;
    ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
    ArrayList<SwipeLayout> swipeLayouts = new ArrayList<SwipeLayout>();
    Map<String, ProgressBar> progressBars = new HashMap<String, ProgressBar>();
    Map<String, TextView> textViews = new HashMap<String, TextView>();
    Map<String, ImageView> imageViews = new HashMap<String, ImageView>();
    Map<String, LinearLayout> layoutsByKey = new HashMap<String, LinearLayout>();
    /**
     * Row layouts keyed by class id; HandlerDeleteRightListener hides the one for its class id.
     */
    Map<String, LinearLayout> itemLayouts = new HashMap<String, LinearLayout>();
    /**
     * Receives the messages built by sendMessageWithArgs and sendMessageWithObj.
     */
    Handler handler = new CacheHandler(this);
    /**
     * True while the edit bar is shown; the back key checks it to leave edit mode before leaving
     * the page.
     */
    Boolean editMode = false;
    Boolean allSelected = false;
    Boolean selectAllFlag = false;
    BigFileStateDao fileStateDao;

    CacheAdapter adapter;

    private CacheReceiver cacheReceiver;
    private CacheStatsReporter statsReporter;
    private CacheFragmentReporter fragmentReporter;

    private String availableSpace;
    private long totalCacheSize;

    private TextView cacheSizeText;

    UserSession userSession;

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("My_Cache_Detail");
    }

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call on cacheReceiver in onCreate.
        unregisterReceiver(cacheReceiver);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My_Cache_Detail");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            applyStatusBarPadding();
        }

        userSession = new UserSession(this);
        bigClassId = getIntent().getStringExtra("bigclassid");  //bigid
        // Read once here; updateCacheSizeText reuses this value and does not refresh it after
        // deletions.
        availableSpace = StorageSpaceUtil.getAvailableSize();
        fileStateDao = new BigFileStateDao(this);
        // Loaded before initViews, which reads its size and hands it to the adapter.
        fileStates = fileStateDao.queryByBigClassId(bigClassId);
        cacheReceiver = new CacheReceiver(this);
        // The receiver is registered under this action string; onDestroy unregisters it.
        cacheReceiver.register("com.brinetor.iloveteacher.biz.userInfo.activity.My_Cache_Detail");

        statsReporter = new CacheStatsReporter(this);
        statsReporter.register("My_Cache_Detail");
        fragmentReporter = new CacheFragmentReporter(this);
        fragmentReporter.register("my_cache_fragment");

        // Views must be found before bindListeners attaches click handlers to them.
        initViews();
        bindListeners();
    }

    /**
     * 标题栏顶部留出状态栏高度
     */
    public void applyStatusBarPadding() {
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.rl_my_cache_detail_title);
        int paddingTop = StatusBarUtil.getStatusBarHeight(this);
        titleLayout.setPadding(0, paddingTop, 0, 0);
    }

    public void initViews() {
        titleText = (TextView) findViewById(R.id.tv_my_cache_detail_titlecontent);
        titleText.setText("缓存详情");
        backButton = (ImageView) findViewById(R.id.iv_left_my_cachedetail);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editButton = (TextView) findViewById(R.id.tv_my_cache_detail_edit);
        editBar = (LinearLayout) findViewById(R.id.ll_https_call_edit_bar);
        selectAllButton = (TextView) findViewById(R.id.tv_https_call_select_all);
        deleteButton = (TextView) findViewById(R.id.tv_https_call_delete_button);
        emptyImage = (ImageView) findViewById(R.id.iv_my_cache_detail_empty_pic);
        normalBar = (LinearLayout) findViewById(R.id.ll_my_cache_detail_normal_cachesize);
        cacheSizeText = (TextView) findViewById(R.id.tv_my_cache_detail_normal_cachesize);

        listView = (ListView) findViewById(R.id.lv_my_cache_detail_listview);
        // Empty class: hide the edit button and list and show the empty image; the delete handlers
        // repeat this same switch.
        if (fileStates.size() == 0 && fileStates != null) {
            editButton.setVisibility(View.INVISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        } else {
            editButton.setTextSize(14.0F);
            editButton.setText("编辑");
            listView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.INVISIBLE);


        }
        // Needs cacheSizeText, found just above.
        updateCacheSizeText();
        adapter = new CacheAdapter(My_Cache_Detail.this, My_Cache_Detail.this, fileStates, fileStateDao);
        listView.setAdapter(adapter);
    }

    public void updateCacheSizeText() {
        totalCacheSize = 0;
        // Sums every cached row in the DAO, not only this big class, adding document size and
        // video size per row; e.g. rows (2048, 0) and (0, 3145728) total 3147776, shown as "3.0M".
        List<FileState> objectAllList = fileStateDao.queryAll();
        for (int i = 0; i < objectAllList.size(); i++) {
            int size = objectAllList.get(i).getFileSize_file();
            totalCacheSize += size + objectAllList.get(i).getFileSize();
        }
        cacheSizeText.setText("已缓存" + formatSize(totalCacheSize) + "，剩余" + availableSpace + "可用");
    }

    public void bindListeners() {
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's text is the mode flag: "编辑" enters edit mode and "取消" leaves it;
                // other handlers reset it to "编辑".
                if (editButton.getText().equals("编辑")) {
                    editButton.setText("取消");
                    editBar.setVisibility(View.VISIBLE);
                    normalBar.setVisibility(View.INVISIBLE);
                    editMode = true;
                    selectAllButton.setText("全选");
                    deleteButton.setText("删除(" + 0 + ")");
                    adapter.notifyDataSetChanged();
                } else if (editButton.getText().equals("取消")) {
                    editButton.setText("编辑");
                    editBar.setVisibility(View.INVISIBLE);
                    normalBar.setVisibility(View.VISIBLE);
                    editMode = false;
                    allSelected = false;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectAllButton.getText().equals("全选")) {
                    selectAllButton.setText("取消全选");
                    allSelected = true;
                    selectAllFlag = true;
                    // Marks every row, so the count shown equals the array length.
                    for (int i = 0; i < checkedItems.length; i++) {
                        checkedItems[i] = true;
                    }
                    deleteButton.setText("删除(" + checkedItems.length + ")");
                    adapter.notifyDataSetChanged();
                } else if (selectAllButton.getText().equals("取消全选")) {
                    selectAllButton.setText("全选");
                    allSelected = false;
                    selectAllFlag = false;
                    for (int i = 0; i < checkedItems.length; i++) {
                        checkedItems[i] = false;
                    }
                    deleteButton.setText("删除(" + 0 + ")");
                    adapter.notifyDataSetChanged();
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                userSession.setCacheState(false);
                // Position i in checkedItems maps to fileStates.get(i), so both must have the same
                // length and order.
                for (int i = 0; i < checkedItems.length; i++) {
                    if (checkedItems[i]) {
                        FileState objectState = fileStates.get(i);
                        String url_file = objectState.getUrl_file();
                        fileStateDao.deleteByUrlFile(url_file);
                        fileStateDao.deleteUrlRecord(url_file);
                        // When every flag is set, the big-class records go too; this check repeats
                        // for each checked row.
                        if (allRowsChecked()) {
                            fileStateDao.deleteByBigClassId(bigClassId);
                        }
                        // Removes the row's folder on disk, named by getFileName.
                        deleteCachedFile(objectState.getBigclassname(), objectState.getFileName());
                    }
                }
                // Rows are reloaded and a fresh adapter installed rather than notifying the old
                // one, since fileStates now points at a new list.
                fileStates = fileStateDao.queryByBigClassId(bigClassId);
                adapter = new CacheAdapter(My_Cache_Detail.this, My_Cache_Detail.this, fileStates, fileStateDao);
                listView.setAdapter(adapter);
                updateCacheSizeText();
                editButton.setText("编辑");
                editBar.setVisibility(View.INVISIBLE);
                normalBar.setVisibility(View.VISIBLE);
                editMode = false;
                allSelected = false;
                // Resized to the new row count with all flags false.
                checkedItems = new boolean[fileStates.size()];
                if (fileStates.size() == 0 && fileStates != null) {
                    editButton.setVisibility(View.INVISIBLE);
                    emptyImage.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                } else {
                    editButton.setTextSize(14.0F);
                    editButton.setText("编辑");
                    listView.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected View createHeaderView() {
        return View.inflate(this, R.layout.item_my_cache_detail_header, null);
    }

    @Override
    protected Object getPageData() {
        return "d";
    }

    //视频地址与文件地址都为空时，删除该小类条目
    public void removeIncompleteRecord(String classId) {
        List<FileState> filelist = fileStateDao.queryBySmallClassId(classId);
        FileState fileState = filelist.get(0);
        if (fileState != null) {
            // The test treats both URLs alike, so the record is deleted only when the video and
            // document URLs are each null or empty.
            String url_file = fileState.getUrl();    //取出视频url
            String url = fileState.getUrl_file();    //取出文件url或音频url
            if ((url_file == null || url_file.equals("")) && (url == null || url.equals(""))) {
                fileStateDao.deleteBySmallClassId(classId);
            }
        }
    }

    /**
     * Returns true for an empty array as well, since no flag is false.
     */
    private boolean allRowsChecked() {
        for (boolean checked : checkedItems) {
            if (!checked) {
                return false;
            }
        }
        return true;
    }

    //删除已缓存的内容
    public void deleteCachedFile(String bigClassName, String bigClassId) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "aDownloader" + File.separator
                + bigClassName + DownloadConfig.FOLDER_SUFFIX + File.separator + bigClassId;
        File file = new File(path);
        deleteRecursively(file);
    }

    /**
     * Deletes children depth-first so each subdirectory is empty before its own delete; the
     * directory passed in is kept, while a plain file is deleted directly. A path that does not
     * exist only gets a failed delete, whose result is ignored.
     */
    public void deleteRecursively(File f) {
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            for (File child : files) {
                deleteRecursively(child);

                child.delete();
            }
        } else {
            f.delete();
        }
    }

    /**
     * Converts to whole kilobytes or megabytes by integer division and shows one decimal: 2048
     * gives "2.0kb" and 3147776 gives "3.0M". Zero gives "0M"; values 1 to 1023 and exactly
     * 1048576 match no branch and give an empty string.
     */
    private String formatSize(long fileS) {

        DecimalFormat df = new DecimalFormat(".0");
        String wrongSize = "";
        if (fileS >= 1024 && fileS < 1048576) {
            wrongSize = df.format(fileS / 1024) + "kb";
        } else if (fileS > 1048576) {
            wrongSize = df.format(fileS / 1024 / 1024) + "M";
        } else if (fileS == 0) {
            wrongSize = "0M";
        }
        return wrongSize;
    }

    /**
     * Packs a what code, the class id and two ints into a Message and posts it to handler;
     * sendMessageWithObj does the same with one int.
     */
    final void sendMessageWithArgs(
            int what,
            String classId,
            int arg1,
            int arg2) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = classId;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        handler.sendMessage(msg);
    }

    final void sendMessageWithObj(
            int what,
            int arg1,
            String classId
    ) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = classId;
        msg.arg1 = arg1;
        handler.sendMessage(msg);
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, back only leaves edit mode and returns true, so the activity is not
        // finished; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
            editBar.setVisibility(View.INVISIBLE);
            normalBar.setVisibility(View.VISIBLE);
            editMode = false;
            allSelected = false;

            adapter.notifyDataSetChanged();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * lastIndexOf gives -1 when there is no slash, so the whole string comes back; "a/b/c.pdf"
     * gives "c.pdf".
     */
    final String getFileNameFromUrl(String url) {
        //通过最后一个 ‘/’ 截取文件名
        int index = url.lastIndexOf("/");
        int end = url.length();
        return url.substring(index + 1, end);

    }

    /**
     * Drops the last three characters, e.g. "lesson.pdf" becomes "lesson.", and throws for names
     * shorter than three.
     */
    final String stripExtension(String fileName) {
        return fileName.substring(0, fileName.length() - 3);
    }
}
