/*
 * Lists the user's cached courses grouped by big class, shows the total cached size beside the
 * free space, and lets the user delete whole big classes, either by swiping one row or by ticking
 * rows in an edit mode. Each onResume reloads file and big-class records from SqliteDao, registers
 * two broadcast receivers and rebuilds the list through CacheAdapter. getView records each row's
 * downloading and complete layouts by bigclassid, and DownloadReceiver turns progress broadcasts
 * into messages for the handler, which switches those layouts. checkedStates is shared by the
 * adapter and the edit-mode buttons and is indexed by list position, so it is resized whenever the
 * big-class list is reloaded.
 */
package com.brinetor.course.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.StorageUtil;
import com.brinetor.base.utils.UserInfo;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.SwipeLayout;
import com.brinetor.course.R;
import com.brinetor.course.download.config.DownloadConstants;
import com.brinetor.course.download.dao.SqliteDao;
import com.brinetor.course.download.entity.BigFileState;
import com.brinetor.course.download.entity.FileState;
import com.brinetor.course.download.entity.VideoState;
import com.lanberio.LanbeRioClient;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class My_Cache extends BaseActivity {
	
	private ImageView backButton;
	private TextView editButton;
	private TextView titleView;
	private LinearLayout chooseModifyLayout;
	private LinearLayout infoLayout;
	
	private ListView listView;
	private CacheAdapter adapter;
	private CustomBlankView emptyView;
	
	private TextView selectAllButton;
	private TextView deleteButton;
	private TextView fileInfoView;
	private long totalSize;
	/**
	 * True while the list is in selection mode; getView reads it on every bind to choose the row
	 * click action and whether the tick icon shows.
	 */
	private Boolean editMode = false;
	private Boolean allSelected = false;//状态指示
	private Boolean selectAllFlag = false;
	private DownloadReceiver downloadReceiver;
	private VideoReceiver videoReceiver;
	private ArrayList<Integer> unusedIds = new ArrayList<Integer>();
	private ArrayList<SwipeLayout> swipeLayouts = new ArrayList<SwipeLayout>();
	/**
	 * Loaded in onResume, scanned by both delete paths to find the small-class rows of a big
	 * class, and written back to the database in onDestroy.
	 */
	private List<FileState> fileStates = new ArrayList<FileState>();
	private List<BigFileState> bigFileStates = new ArrayList<BigFileState>();
	
	/**
	 * One flag per row of bigFileStates, indexed by list position; it is first sized in the
	 * CacheAdapter constructor, and the edit button relies on that because it reads its length.
	 */
	private boolean[] checkedStates;
	private SqliteDao downloadDao;

	/**
	 * These are compile-time constants, so handleMessage can use them as switch case labels.
	 */
	private final int whatShowDownloading = 1;
	private final int whatShowComplete = 2;
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.course_activity_my__cache);

		if (Build.VERSION.SDK_INT >= 19) {
			// On API 19 and above the root layout is pushed down by the status bar height.
			setview();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the in-memory file states back before the receivers are released.
		downloadDao.updateFileStates(fileStates);

		unregisterReceiver(downloadReceiver);
		unregisterReceiver(videoReceiver);

	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("My_Cache");
		// Read once per resume; updateCacheSize shows this value as it stands and does not refresh
		// it.
		freeSpace = StorageUtil.getFreeSpace();
		downloadDao = new SqliteDao(this);
		// Receivers from an earlier resume are released first, so repeated resumes never leave two
		// copies registered.
		if (downloadReceiver != null) unregisterReceiver(downloadReceiver);
		if (videoReceiver != null) unregisterReceiver(videoReceiver);
		downloadReceiver = new DownloadReceiver();
		downloadReceiver.registerAction("com.brinetor.iloveteacher.userInfo.activity.My_Cache");
		
		videoReceiver = new VideoReceiver();
		videoReceiver.registerAction("MY_CACHE_VIDEO");
		// The DAO and userId must be set before initView, because initView and the adapter query
		// by userId; addListener runs last because it needs the adapter and checkedStates.
		fileStates = downloadDao.getAllFileStates();//拿到所有文件状态
		userInfoHelper = new UserInfo(this);
		userId = userInfoHelper.getUserId();
		bigFileStates = downloadDao.getBigFileStates(userId);//大的文件，如课程文件夹获取
		initView();
		addListener();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("My_Cache");
	}

	

	public void setview() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout);
		int statusHeight = StatusBarUtil.getStatusBarHeight(this);//获取当前状态栏的高度
		rl.setPadding(0, statusHeight, 0, 0);
	}

	@Override
	public void initView() {
		titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
		titleView.setText("缓存课程");
		backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editButton = (TextView) findViewById(R.id.txt_actionbar_main_setting);
		emptyView = (CustomBlankView) findViewById(R.id.iv_emptyimage);
		chooseModifyLayout = (LinearLayout) findViewById(R.id.ll_choose_modify);
		selectAllButton = (TextView) findViewById(R.id.tv_choose_all);
		deleteButton = (TextView) findViewById(R.id.tv_choose_delete);
		infoLayout = (LinearLayout) findViewById(R.id.ll_information);
		fileInfoView = (TextView) findViewById(R.id.tv_file_information);
		listView = (ListView) findViewById(R.id.lv_mycache_main);
		listView.setItemsCanFocus(false);
		bigFileStates = downloadDao.getBigFileStates(userId);
		// With no big classes the edit button is hidden and the blank view replaces the list.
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
		// Building the adapter also resets checkedStates to one false flag per big class.
		adapter = new CacheAdapter(My_Cache.this,bigFileStates,downloadDao);
		listView.setAdapter(adapter);
	}

	/**
	 * Sums both size fields of every FileState row, whatever its user, then shows the result next
	 * to the free space read in onResume.
	 */
	public void updateCacheSize() {
		totalSize = 0;
		List<FileState> fileStates = downloadDao.getAllFileStates();
		for (int i = 0; i < fileStates.size(); i++) {
			totalSize += fileStates.get(i).getFileSize_file() + fileStates.get(i).getFileSize();
		}
		fileInfoView.setText("已缓存" + formatSize(totalSize)+"，剩余"+freeSpace+"可用");

	}

	@Override
	public void initData() {
	}

	@Override
	public void addListener() {
		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mode is decided by the button's current label, so these label strings must
				// match the ones set elsewhere exactly.
				if (editButton.getText().equals("编辑")) {
					editButton.setText("取消");
					chooseModifyLayout.setVisibility(View.VISIBLE);
					infoLayout.setVisibility(View.INVISIBLE);
					editMode = true;
					selectAllButton.setText("全选");
					deleteButton.setText("删除(0)");
					// Entering edit mode always starts with nothing ticked, by replacing the array
					// with an all-false one of the same length.
					checkedStates = new boolean[checkedStates.length];
					adapter.notifyDataSetChanged();
				} else if(editButton.getText().equals("取消")){
					editButton.setText("编辑");
					chooseModifyLayout.setVisibility(View.INVISIBLE);
					infoLayout.setVisibility(View.VISIBLE);
					editMode = false;
					allSelected = false;
					adapter.notifyDataSetChanged();
				}
			}
		});

		selectAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectAllButton.getText().equals("全选")) {
					selectAllButton.setText("取消全选");
					allSelected = true;
					selectAllFlag = true;
					for (int i = 0; i < checkedStates.length; i++) {
						checkedStates[i] = true;
					}
					// With every row ticked, the count shown is simply the array length, for
					// example 3 rows give "删除(3)".
					deleteButton.setText("删除(" + checkedStates.length + ")");
					adapter.notifyDataSetChanged();
				} else if(selectAllButton.getText().equals("取消全选")) {
					selectAllButton.setText("全选");
					allSelected = false;
					selectAllFlag = false;
					for (int i = 0; i < checkedStates.length; i++) {
						checkedStates[i] = false;
					}
					deleteButton.setText("删除(" + "0" + ")");
					adapter.notifyDataSetChanged();
				}
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userInfoHelper.setLoading(false);
				// Index i of checkedStates is taken as index i of bigFileStates, so the two lists
				// must still have the same order and length here.
				for (int i = 0; i < checkedStates.length; i++) {
					if (checkedStates[i]) {
						BigFileState bigFileState = bigFileStates.get(i);
						List<FileState> deleteList = downloadDao
								.getFileStatesByBigClass(bigFileState.bigclassid,userId);
						//删除数据库，缓存视频
						if(downloadDao.countBigClass(bigFileState.bigclassid)<=1){
						deleteFiles(deleteList);
						deleteBigClassFolder(bigFileState.bigclassname);
						}
						// Each small class of this big class in fileStates loses its file,
						// small-class and url rows.
						for (int j = 0; j < fileStates.size(); j++) {
							FileState fileState = fileStates.get(j);// 小课文件状态
							if (fileState.getBigclassid().equals(bigFileState.bigclassid)) {							
								String urlFile = fileState.getUrl_file();
								downloadDao.deleteByUrlFile(urlFile);
								downloadDao.deleteSmallClass(fileState.getSmallclassid(), userId);
								downloadDao.deleteByUrl(fileState.getUrl());
							}
						}
						downloadDao.deleteBigClass(bigFileState.bigclassid,userId);
					}
				}
				
				// The list is reloaded from the database and checkedStates is resized to match, so
				// the next selection lines up with the new positions.
				bigFileStates = downloadDao.getBigFileStates(userId);				
				checkedStates = new boolean[bigFileStates.size()];
				adapter.bigFileStates = bigFileStates;
				editButton.setText("编辑");
				chooseModifyLayout.setVisibility(View.INVISIBLE);
				infoLayout.setVisibility(View.VISIBLE);
				editMode = false;
				allSelected = false;
				adapter.notifyDataSetChanged();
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
				Intent it = new Intent();
				it.setAction("REFRESH");
				it.putExtra("REFRESH", 1);
				// Announces the deletion with action REFRESH and extra REFRESH set to 1.
				sendBroadcast(it);
			}
		});
	}

	/**
	 * Runs in two passes: first it pauses every download that has a VideoState record, then it
	 * deletes each url through LanbeRioClient. The stored downloadid must parse as an int, or
	 * parseInt throws.
	 */
	public void deleteFiles(List<FileState> deleteList){
		for(FileState fileState:deleteList){
			VideoState videoState = downloadDao.getVideoState(fileState.getUrl());
			if(videoState !=null){
				LanbeRioClient.pauseDownload(Integer.parseInt(videoState.downloadid));
			}
		}
		for (int i = 0; i < deleteList.size(); i++) {
			LanbeRioClient.delete(deleteList.get(i).getUrl());
		}
	}
	/**
	 * Builds the path as external storage, then aDownloader, then the big-class name plus
	 * DownloadConstants.CACHE_SUFFIX, and clears it.
	 */
	public void deleteBigClassFolder(String folderName){
		String sdkPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String videoPath = sdkPath + File.separator + "aDownloader" + File.separator + folderName+DownloadConstants.CACHE_SUFFIX;
		File folder = new File(videoPath);
		deleteRecursively(folder);
	}
	/**
	 * Goes depth first: each child directory is emptied by the recursive call before its own
	 * delete, which fails on a directory that still has entries.
	 */
	public void deleteRecursively(File root) {  
		if(root.isDirectory())    {    
			for(File filetemp : root.listFiles())   
			{     
				deleteRecursively(filetemp);
				filetemp.delete();
			}    
		} else{
			root.delete();
		}
	}
	/**
	 * 通过byte计算文件大小,这里是一位小数点
	 * @param size byte数
	 */
	private String formatSize(long size) {
		// Pattern ".0" keeps exactly one decimal and no leading zero; for example 1536 bytes gives
		// 1536/1024 = 1.5, shown as "1.5kb", and 2621440 bytes gives 2.5, shown as "2.5M".
		DecimalFormat df = new DecimalFormat(".0");
		String fileSizeString = "";
		if (size >= 1024 && size < 1024 * 1024) {
			fileSizeString = df.format((double) size / 1024 ) + "kb";
		} else if (size > 1024 * 1024) {
			fileSizeString = df.format((double) size / 1024 / 1024) + "M";
		} else if(size==0){
			// Zero bytes is shown as "0M" and not as an empty string.
			fileSizeString="0M";
		}
		return fileSizeString;
	}

	private UserInfo userInfoHelper;
	private String freeSpace;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode Back only leaves edit mode and consumes the key; otherwise the default
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && editMode == true) {
			editButton.setText("编辑");
			chooseModifyLayout.setVisibility(View.INVISIBLE);
			infoLayout.setVisibility(View.VISIBLE);
			editMode = false;
			allSelected = false;
			adapter.notifyDataSetChanged();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * msg.obj is a bigclassid. An id whose layouts getView has not registered yet is skipped.
	 * llTop is shown while downloading and llBottom once the whole big class is complete.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case whatShowDownloading:
				if (!downloadingLayouts.containsKey(msg.obj.toString())) break;
				downloadingLayouts.get(msg.obj.toString()).setVisibility(View.VISIBLE);
				completeLayouts.get(msg.obj.toString()).setVisibility(View.GONE);
				break;
			case whatShowComplete:
				if (!downloadingLayouts.containsKey(msg.obj.toString())) break;
				downloadingLayouts.get(msg.obj.toString()).setVisibility(View.GONE);
				completeLayouts.get(msg.obj.toString()).setVisibility(View.VISIBLE);
				break;
			}
	
			super.handleMessage(msg);
		}	
	};
	/**
	 * Filled by getView and read by the handler; both maps are keyed by bigclassid and map to the
	 * row's complete and downloading layouts.
	 */
	private Map<String, LinearLayout> completeLayouts = new HashMap<String, LinearLayout>();
	private Map<String, LinearLayout> downloadingLayouts = new HashMap<String, LinearLayout>();
	private int pendingCount = 0;
	class CacheAdapter extends BaseAdapter {

		private List<BigFileState> bigFileStates;
		private Context context;
		private SqliteDao downloadDao;

		public CacheAdapter(Context context,
				List<BigFileState> bigFileStates, SqliteDao downloadDao) {
			this.context = context;			
			this.bigFileStates = bigFileStates;
			this.downloadDao = downloadDao;
			// Every new adapter starts with no rows ticked.
			checkedStates = new boolean[bigFileStates.size()];
		}
	
		@Override
		public int getCount() {
			return bigFileStates != null ? bigFileStates.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return bigFileStates != null ? bigFileStates.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position.
			return bigFileStates != null ? position : 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.course_item_videocache_listview_main, null);
				holder.tvState = (TextView) convertView.findViewById(R.id.tv_classstate);
				holder.ivChoose = (ImageView) convertView.findViewById(R.id.iv_choose);
				holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipelayout);
				holder.tvDeleteSmall = (TextView) convertView.findViewById(R.id.tv_delete_small);
				holder.llDownload = (LinearLayout)convertView.findViewById(R.id.ll_downloadmain);
				holder.llTop = (LinearLayout)convertView.findViewById(R.id.ll_top);
				holder.llBottom = (LinearLayout)convertView.findViewById(R.id.ll_bottom);
				holder.tvClassName = (TextView)convertView.findViewById(R.id.tv_classname);
				holder.tvBigClassName = (TextView)convertView.findViewById(R.id.tv_bigclasssname);
				holder.tvFileNumber = (TextView) convertView.findViewById(R.id.tv_filenumber);
				holder.tvClassSize  = (TextView) convertView.findViewById(R.id.tv_classsize);
				holder.tvClassTime = (TextView)convertView.findViewById(R.id.tv_classtime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final BigFileState bigFileState = bigFileStates.get(position);
			holder.tvBigClassName.setText(bigFileState.bigclassname);
			// The big class's file rows are queried on every bind, both for the file count and for
			// the size total.
			final List<FileState> deleteList = downloadDao.getFileStatesByBigClass(bigFileState.bigclassid,userId);
			holder.tvFileNumber.setText(deleteList.size()+"个文件");
			int tempSize = 0;
			// Adds both size fields of each file; for example files of 1000 and 536 bytes make
			// 1536, shown as "1.5kb".
			for (int i = 0; i < deleteList.size(); i++) {
				tempSize += deleteList.get(i).getFileSize_file() + deleteList.get(i).getFileSize();
			}
			holder.tvClassSize.setText(formatSize(tempSize));
			
			// Registers this row's layouts so later handler messages for this bigclassid can
			// switch them.
			downloadingLayouts.put(bigFileState.bigclassid,holder.llTop);
			completeLayouts.put(bigFileState.bigclassid,holder.llBottom);
			
			
			holder.tvClassTime.setText(bigFileState.bigclasstime);
			holder.tvClassName.setText(bigFileState.bigclassname);
			// Click listeners are set again on each bind, because rows are reused and editMode may
			// have changed since the view was last bound.
			if(!editMode){//非编辑模式，点击进入小课列表
				holder.llDownload.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the detail screen for this big class, passing only its bigclassid.
						Intent intent = new Intent(My_Cache.this, My_Cache_Detail.class);
						intent.putExtra("bigclassid", bigFileState.bigclassid);
						startActivity(intent);
					}
				});
				
			}else{//编辑模式
				final ViewHolder finalHolder = holder;
				holder.llDownload.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {			
						int i;
						// Toggles this row's flag and icon, then recounts all flags; for example
						// with 4 rows and 2 ticked the button reads "删除(2)".
						if (checkedStates[position]) {
							checkedStates[position] = false;
							finalHolder.ivChoose.setImageLevel(1);
						} else {
							checkedStates[position] = true;
							finalHolder.ivChoose.setImageLevel(2);
						}
						int chooseItem = 0;
						for (i = 0; i < checkedStates.length; i++) {
							if (checkedStates[i]) {
								chooseItem++;
							}
						}
						deleteButton.setText("删除(" + chooseItem + ")");
					}
				});
			}

			if (editMode) {
				holder.ivChoose.setVisibility(View.VISIBLE);
				// Icon level 2 means checked and level 1 unchecked. On rebind in edit mode the
				// icon follows this row's entry in checkedStates.
				if (checkedStates[position]) {
					holder.ivChoose.setImageLevel(2);
				} else {
					holder.ivChoose.setImageLevel(1);
				}
			} else {
				holder.ivChoose.setVisibility(View.GONE);
			}
			final List<FileState> deleteList2 = downloadDao.getFileStatesByBigClass(bigFileState.bigclassid,userId);
			
			
			holder.tvDeleteSmall.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					userInfoHelper.setLoading(false);
					
					// Here files and the folder are removed only when the count is exactly one,
					// before the big-class row itself is deleted.
					if(downloadDao.countBigClass(bigFileState.bigclassid)==1){
						deleteFiles(deleteList2);
						deleteBigClassFolder(bigFileState.bigclassname);
					}
					downloadDao.deleteBigClass(bigFileState.bigclassid,userId);
					for (int j = 0; j < fileStates.size(); j++) {
						FileState fileState = fileStates.get(j);// 小课文件状态
						if (fileState.getBigclassid().equals(bigFileState.bigclassid)) {							
							String url = fileState.getUrl_file();							
							downloadDao.deleteByUrlFile(url);
							// Unlike the batch delete, this path also removes the file record for
							// each url.
							downloadDao.deleteFileRecord(url,userId);
							downloadDao.deleteSmallClass(fileState.getSmallclassid(), userId);
							downloadDao.deleteByUrl(fileState.getUrl());
						}
					}
				
					List<BigFileState> bigStates = downloadDao.getBigFileStates(userId);
					// checkedStates is sized from a fresh database query, and the adapter's own
					// list drops the swiped row by position, so both should agree on the remaining
					// row count.
					checkedStates = new boolean[bigStates.size()];
					bigFileStates.remove(position);
					adapter.notifyDataSetChanged();	
					
					if(bigFileStates.size()==0&&bigFileStates!=null){
						editButton.setVisibility(View.INVISIBLE);
						emptyView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.INVISIBLE);
					}else{					
						editButton.setVisibility(View.VISIBLE);
						editButton.setTextSize(14);
						editButton.setText("编辑");
						listView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.INVISIBLE);
					}
					updateCacheSize();
					Intent it = new Intent();
					it.setAction("REFRESH");
					it.putExtra("REFRESH", 1);
					sendBroadcast(it);
				}
			});
			
			return convertView;
		}
		
		class ViewHolder {
			TextView tvClassName;
			TextView tvBigClassName;
			TextView tvFileNumber;
			TextView tvClassSize;
			TextView tvState;
			TextView tvClassTime;
			TextView tvDeleteSmall;			
			ImageView ivChoose;
			LinearLayout llDownload;
			LinearLayout llTop;
			LinearLayout llBottom;
			SwipeLayout swipeLayout;
		}
	}

	
	private class VideoReceiver extends BroadcastReceiver {

		public void registerAction(String action) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			registerReceiver(this, filter);

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Stores the download id for each url; a missing id becomes 0, and a later broadcast
			// for the same url replaces the earlier id.
			if(intent.getAction().equals("MY_CACHE_VIDEO")){
				
				String downloadUrl = intent.getStringExtra("url");
				int downloadId = intent.getIntExtra("downloadId", 0);				
				downloadIds.put(downloadUrl, downloadId);			
						
				// Prints every stored url and id pair to standard output after each update.
				for(Map.Entry<String, Integer> entry:downloadIds.entrySet()){
					System.out.println("key= " + entry.getKey() + " and value= "	+ entry.getValue());
				}
			}
		}

	}

	private class DownloadReceiver extends BroadcastReceiver {

		/**
		 * 用来注册广播过滤器
		 *
		 * @param action
		 *            需要接收的广播
		 */
		public void registerAction(String action) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			registerReceiver(this, filter);

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.brinetor.iloveteacher.userInfo.activity.My_Cache")) {

				String downloadUrl = intent.getStringExtra("url");
				int completeSize = intent.getIntExtra("completeSize", 0);
				int filesize = intent.getIntExtra("filesize", 0);
				// The probe carries only the url, so contains and indexOf find a match only if
				// FileState equality is decided by the url.
				FileState findState = new FileState(downloadUrl);
				if (fileStates.contains(findState)) {
					int index = fileStates.indexOf(findState);
					FileState fileState = fileStates.get(index);// 找到这个课程所在大类的状态
					String bigclassid = fileState.getBigclassid();
					// Every progress broadcast for a known file asks the handler to show the
					// downloading layout of its big class.
					sendDownloadingMessage(bigclassid);
					// When a file reports full size, the big class counts as complete only if
					// every file row from the database is complete; for example 3 of 3 complete
					// posts the complete message, 2 of 3 does not.
					if (completeSize == filesize) {
						int completeNumber = 0;
						List<FileState> fileStateList = downloadDao.getFileStatesByBigClass(bigclassid,userId);
						for (int i = 0; i < fileStateList.size(); i++) {
							FileState everyState = fileStateList.get(i);
							if(everyState.isComplete()){
								completeNumber++;
							}
						}
						if (completeNumber == fileStateList.size()) {
							sendCompleteMessage(bigclassid);
						}
						
							// The cache total is recomputed only when a file finishes, not on each
							// progress update.
							updateCacheSize();
								
					}

				}
			}
		}

	}
	private Map<String, Integer> downloadIds = new HashMap<String, Integer>();
	/**
	 * Messages go to the handler in the order they are sent, so a complete message sent after a
	 * downloading one for the same class is handled last.
	 */
	private void sendDownloadingMessage(String bigclassid) {
		Message msg = new Message();
		msg.what = whatShowDownloading;
		msg.obj = bigclassid;
		handler.sendMessage(msg);
		
	}
	private void sendCompleteMessage(String bigclassid) {
		Message msg = new Message();
		msg.what = whatShowComplete;
		msg.obj = bigclassid;
		handler.sendMessage(msg);
	}
}
