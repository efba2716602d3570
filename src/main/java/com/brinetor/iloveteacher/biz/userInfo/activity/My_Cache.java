/*
 * Lists the user's cached courses with used and free storage, and lets them open a course, delete
 * one, or select several in an edit mode and delete them together. The row listeners in this
 * package read and write the package-visible fields here, so checkedStates must stay parallel to
 * the course list: entry i marks whether course i is selected. Deleting a course removes its
 * folder, its downloads through DownloadHelper and its DAO records, then refreshes the size
 * summary.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.downloader.DownloadHelper;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.TextBaseActivity;
import com.brinetor.iloveteacher.biz.Live.SwipeLayout;
import com.brinetor.iloveteacher.biz.download.config.DownloadConfig;
import com.brinetor.iloveteacher.biz.download.dao.BigFileStateDao;
import com.brinetor.iloveteacher.biz.download.entity.BigFileState;
import com.brinetor.iloveteacher.biz.download.entity.FileState;
import com.brinetor.iloveteacher.biz.download.entity.VideoState;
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
 * 我的缓存
 */
public class My_Cache extends TextBaseActivity {

	private TextView titleView;
	private ImageView backButton;
	TextView editButton;
	TextView selectAllButton;
	TextView deleteButton;

	LinearLayout editBar;
	LinearLayout normalBar;

	private TextView cacheInfoView;
	MyCacheAdapter cacheAdapter;
	ListView listView;
	ImageView emptyView;

	/** sdcard剩余空间 **/
	private String availableSpace;

	/** 是否为编辑状态 **/
	Boolean isEditMode = false;
	/** 是否已经全选 **/
	Boolean isAllSelected = false;
	/** 是否处于全选装备 */
	Boolean isSelectAllPending = false;
	/**
	 * One flag per course row, indexed like bigFileStates; the delete handler reads
	 * bigFileStates.get(i) for each true entry, so both need the same length and order. It is
	 * rebuilt as all false after a deletion.
	 */
	boolean[] checkedStates;

	/**
	 * Only its cache flag is used here, cleared before each deletion.
	 */
	UserSession loadingDialog;

	BigFileStateDao downloadManager;
	private DeleteReceiver deleteReceiver;
	private VideoReceiver videoReceiver;

	// 保存手动选中的position
	private ArrayList<Integer> selectedPositions = new ArrayList<Integer>();

	// 保存所有的侧滑view
	private ArrayList<SwipeLayout> swipeLayouts = new ArrayList<SwipeLayout>();

	/**
	 * Lesson records loaded on resume; the delete handlers match them by course id, and onDestroy
	 * writes them back through the DAO.
	 */
	List<FileState> fileStates = new ArrayList<FileState>();
	List<BigFileState> bigFileStates = new ArrayList<BigFileState>();

	private long totalCacheSize;

	/**
	 * What codes for the messages that sendMessageOne and sendMessageTwo post to handler.
	 */
	private final int msgWhatOne = 1;
	private final int msgWhatTwo = 2;

	/**
	 * Runs on every return to this screen, so records are reloaded from the DAO and views and
	 * listeners are rebuilt; deletions made on the detail screen show up here. Both receivers are
	 * created and registered on the first resume only.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("My_Cache");
		availableSpace = StorageSpaceUtil.getAvailableSpace();

		// A fresh DAO on each resume; the adapter built in initViews receives this same instance.
		downloadManager = new BigFileStateDao(My_Cache.this);
		if (deleteReceiver == null) {
			deleteReceiver = new DeleteReceiver(My_Cache.this);
			deleteReceiver.registerAction("com.brinetor.iloveteacher.biz.userInfo.activity.My_Cache");
		}
		if (videoReceiver == null) {
			videoReceiver = new VideoReceiver(My_Cache.this);
			videoReceiver.registerAction("MY_CACHE_VIDEO");
		}
		// initViews rereads bigFileStates from the DAO itself, so the adapter always gets the
		// current course list.
		fileStates = downloadManager.getAllFileStates();
		bigFileStates = downloadManager.getAllBigFileStates();
		initViews();
		setListeners();
	}  
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("My_Cache");
	}  
	

	protected void onDestroy() {
		super.onDestroy();
		downloadManager.saveFileStates(fileStates);
		unregisterReceiver(deleteReceiver);
		unregisterReceiver(videoReceiver);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar is padded by the status bar height only on API 19 (KitKat) and above.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) { 
			setStatusBarPadding();
		}
		loadingDialog = new UserSession(this);
	}

	public void setStatusBarPadding() {
		RelativeLayout titleLayout = (RelativeLayout) this.findViewById(R.id.layout);
		int statusBarHeight = StatusBarUtil.getStatusBarHeight(this); 
		titleLayout.setPadding(0, statusBarHeight, 0, 0);
	}

	// 将XML转换成View对象并且获取其中的对象布局布局
	public void initViews() {


		titleView = (TextView) this.findViewById(R.id.title);
		titleView.setText("我的缓存");

		backButton = (ImageView) this.findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		editButton = (TextView) this.findViewById(R.id.btnEdit);
		emptyView = (ImageView) this.findViewById(R.id.cache_null);
		editBar = (LinearLayout) this.findViewById(R.id.cache_edit_ll);
		selectAllButton = (TextView) this.findViewById(R.id.cache_selectAll_tv);
		deleteButton = (TextView) this.findViewById(R.id.cache_delete_tv);

		normalBar = (LinearLayout) this.findViewById(R.id.baseButn);
		cacheInfoView = (TextView) this.findViewById(R.id.cache_space);
		listView = (ListView) this.findViewById(R.id.cache_listview);

		listView.setItemsCanFocus(false);
		bigFileStates = downloadManager.getAllBigFileStates();
		// An empty list hides the edit button and list and shows the empty image; otherwise the
		// list shows and the edit button is reset to "编辑".
		if (bigFileStates.size() == 0 && bigFileStates != null) {
			editButton.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
		} else {
			editButton.setVisibility(View.VISIBLE);
			editButton.setTextSize(14);
			editButton.setText("编辑");
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
		}
		// 更新缓存空间显示
		updateCacheSize();
		cacheAdapter = new MyCacheAdapter(this, My_Cache.this, bigFileStates, downloadManager);
		listView.setAdapter(cacheAdapter);
	}

	// 更新缓存空间
	public void updateCacheSize() {
		// Reset first, because the total is a field that would otherwise keep the sum from the
		// previous call.
		totalCacheSize = 0;
		// Reads from the DAO, not fileStates, so records just deleted no longer count; each record
		// adds both of its size fields.
		List<FileState> list = downloadManager.getAllFileStates();
		for (int i = 0; i < list.size(); i++) {
			totalCacheSize += list.get(i).getFileSize_file() + list.get(i).getFileSize();
		}
		cacheInfoView.setText("已缓存" + formatCacheSize(totalCacheSize) + "，剩余" + availableSpace + "可用");
	}

	// 设置监听实现
	public void setListeners() {

		// 编辑按钮的响应
		editButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The mode is kept in the button's own text: "编辑" enters edit mode with the count
				// reset to 0, "取消" leaves it, and any other text does nothing.
				if (editButton.getText().equals("编辑")) {
					editButton.setText("取消");
					editBar.setVisibility(View.VISIBLE);
					normalBar.setVisibility(View.INVISIBLE);
					isEditMode = true;
					selectAllButton.setText("全选");
					deleteButton.setText("删除(0)");
					cacheAdapter.notifyDataSetChanged();

				} else if (editButton.getText().equals("取消")) {
					editButton.setText("编辑");
					editBar.setVisibility(View.INVISIBLE);
					normalBar.setVisibility(View.VISIBLE);
					isEditMode = false;
					isAllSelected = false;
					cacheAdapter.notifyDataSetChanged();
				}
			}

		});
		// 全选按钮的响应
		selectAllButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (selectAllButton.getText().equals("全选")) {
					selectAllButton.setText("取消全选");
					isAllSelected = true;
					isSelectAllPending = true;
					// Every row is marked, so the count is just the array length; e.g. 3 courses
					// gives "删除(3)".
					for (int i = 0; i < checkedStates.length; i++) {
						checkedStates[i] = true;
					}
					deleteButton.setText("删除(" + checkedStates.length + ")");
					cacheAdapter.notifyDataSetChanged();

				} else if (selectAllButton.getText().equals("取消全选")) {
					selectAllButton.setText("全选");
					isAllSelected = false;
					isSelectAllPending = false;
					for (int i = 0; i < checkedStates.length; i++) {
						checkedStates[i] = false;
					}
					deleteButton.setText("删除(0)");
					cacheAdapter.notifyDataSetChanged();
				}

			}
		});

		// 删除按钮的响应
		deleteButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				loadingDialog.setCacheFlag(false);
				// checkedStates[i] must match bigFileStates.get(i); both keep their pre-click
				// order because bigFileStates is reloaded only after this loop.
				for (int i = 0; i < checkedStates.length; i++) {
					if (checkedStates[i]) {
						BigFileState bigFileState = bigFileStates.get(i);
						deleteDownloadFolder(bigFileState.bigclassname);
						// Downloads to cancel come from the DAO by course id, while the record
						// cleanup below walks the resume-time fileStates.
						List<FileState> list = downloadManager.getFileStatesByBigClassId(bigFileState.bigclassid);
						deleteDownloadedFiles(list);

						for (int j = 0; j < fileStates.size(); j++) {
							FileState fileState = fileStates.get(j);
							if (fileState.getBigclassid().equals(bigFileState.bigclassid)) {
								String url_file = fileState.getUrl_file();
								downloadManager.deleteFileState(url_file);
								downloadManager.deleteSmallClass(fileState.getSmallclassid());
								downloadManager.deleteVideoState(fileState.getUrl());
							}
						}

						downloadManager.deleteBigFileState(bigFileState.bigclassid);
					}
				}
				// Reloads after all deletions, then leaves edit mode with a fresh all-false
				// selection sized to what remains.
				bigFileStates = downloadManager.getAllBigFileStates();
				checkedStates = new boolean[bigFileStates.size()];
				editButton.setText("编辑");
				editBar.setVisibility(View.INVISIBLE);
				normalBar.setVisibility(View.VISIBLE);
				isEditMode = false;
				isAllSelected = false;
				cacheAdapter.notifyDataSetChanged();

				//删除后更新页面显示
				if (bigFileStates.size() == 0 && bigFileStates != null) {
					editButton.setVisibility(View.INVISIBLE);
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.INVISIBLE);
				} else {
					editButton.setVisibility(View.VISIBLE);
					editButton.setTextSize(14);
					editButton.setText("编辑");
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.INVISIBLE);
				}
				updateCacheSize();
			}
		});
	}

	@Override
	protected View createHeaderView() {
		return View.inflate(this, R.layout.skit, null);
	}

	@Override
	protected Object getPageData() {
		// A fixed value handed to the base class as this page's data.
		String from = "d";
		return from;
	}

	public void deleteDownloadedFiles(List<FileState> list) {
		// 下载列表list
		for (FileState f : list) {

			// Downloads with a VideoState are cancelled by numeric id first; downloadid must parse
			// as an int or parseInt throws NumberFormatException.
			VideoState videoState = downloadManager.getVideoState(f.getUrl());
			if (videoState != null) {
				DownloadHelper.cancelDownload(Integer.parseInt(videoState.downloadid));
			}
		}
		// Then each file's entry is removed by URL, whether or not it had a VideoState.
		for (int i = 0; i < list.size(); i++) {
			DownloadHelper.removeDownload(list.get(i).getUrl());
		}
	}

	public void deleteDownloadFolder(String name) {
		// The path is the external storage root, then "aDownloader", then the course name with
		// DownloadConfig.PATH_SUFFIX appended; e.g. "Math" gives <root>/aDownloader/Math plus the
		// suffix.
		String storePath_text = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "aDownloader" + File.separator + name + DownloadConfig.PATH_SUFFIX;
		File file = new File(storePath_text);
		deleteFileRecursively(file);
	}

	public void deleteFileRecursively(File file) {
		// Children are emptied depth first and then deleted; the argument itself is deleted only
		// when it is not a directory, so a course folder is left in place, empty.
		if (file.isDirectory()) {
			for (File f : file.listFiles()) {
				deleteFileRecursively(f);
				f.delete();
			}
		} else {
			file.delete();
		}
	}

	/**
	 * 格式化单位
	 */
	private String formatCacheSize(long size) {
		// Sizes are divided as longs before formatting, so fractions drop and ".0" adds one
		// decimal: 2560 bytes gives 2560/1024 = 2, shown "2.0kb"; 5,242,880 gives 5, shown "5.0M";
		// 0 shows "0M".
		DecimalFormat df = new DecimalFormat(".0");
		String fileSizeString = "";
		if (size >= 1024 && size < 1048576) {
			fileSizeString = df.format(size / 1024) + "kb";
		} else if (size > 1048576) {
			fileSizeString = df.format(size / 1024 / 1024) + "M";
		} else if (size == 0) {
			fileSizeString = "0M";
		}
		return fileSizeString;
	}

	/**
	 * 监听Back键按下事件: 编辑状态下退出编辑状态, 否则super.onKeyDown(keyCode, event)执行默认动作,即关闭当前Activity
	 * 
	 * return true表示由自己来处理back键动作,其他的键盘动作由系统处理
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode Back only leaves edit mode, like the "取消" button, and consumes the key;
		// otherwise the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && isEditMode) {
			editButton.setText("编辑");
			editBar.setVisibility(View.INVISIBLE);
			normalBar.setVisibility(View.VISIBLE);
			isEditMode = false;
			isAllSelected = false;
			cacheAdapter.notifyDataSetChanged();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void sendMessageOne(String str) {
		// Both senders queue a message on handler with a what code and a string payload;
		// CacheMessageHandler is built with this activity.
		Message msg = new Message();
		msg.what = msgWhatOne;
		msg.obj = str;
		handler.sendMessage(msg);
	}

	final void sendMessageTwo(String str) {
		Message msg = new Message();
		msg.what = msgWhatTwo;
		msg.obj = str;
		handler.sendMessage(msg);
	}

	private Handler handler = new CacheMessageHandler(this);

	Map<String, LinearLayout> downloadItemViews = new HashMap<String, LinearLayout>();
	Map<String, LinearLayout> finishedItemViews = new HashMap<String, LinearLayout>();
	private int selectedCount = 0;
	Map<String, Integer> progressMap = new HashMap<String, Integer>();

}
