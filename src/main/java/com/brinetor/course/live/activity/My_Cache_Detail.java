/*
 * Shows the cached lessons of one course (the "bigclassid" Intent extra) for the current user,
 * each row with a video half and a courseware half, and lets the user play, open, resume, pause
 * and delete them. Rows come from SqliteDao.getCacheList. CacheAdapter binds the rows and records
 * each row's progress bar, size text, icon and click area in maps keyed by URL. Download progress
 * arrives as broadcasts, which the three receivers turn into Messages for the main-thread handler,
 * and the handler uses those maps to update the matching row. Edit mode, select-all and batch
 * delete share the isSelected array, whose indexes follow the list positions.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.NetworkHelper;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.StorageUtil;
import com.brinetor.base.utils.UserInfo;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.SwipeLayout;
import com.brinetor.course.R;
import com.brinetor.course.download.config.DownloadConstants;
import com.brinetor.course.download.dao.SqliteDao;
import com.brinetor.course.download.entity.FileState;
import com.brinetor.course.download.entity.VideoState;
import com.brinetor.course.download.util.CacheChecker;
import com.brinetor.course.download.util.DownloadUtil;
import com.lanberio.LanbeRioClient;
import com.lanberio.listener.YunDownloadListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Overrides BaseActivity's initView, initData and addListener hooks; onCreate calls initView and
 * addListener itself once the data and receivers are ready.
 */
public class My_Cache_Detail extends BaseActivity{
	private ImageView backButton;
	private ListView lv;
	private CustomBlankView iv;
	private LinearLayout linear_modify;
	private TextView setting;
	private TextView choose_all;
	private TextView choose_delete;
	private boolean isAllChecked=false;
	private boolean isSelectAll=false;
	private CacheAdapter adapter;
	/**
	 * Rows for the current course and user as last read from the database. CacheAdapter keeps its
	 * own reference, so the delete paths reassign both this field and the adapter's field after
	 * reloading.
	 */
	private List<FileState> downloadList=new ArrayList<FileState>();
	private List<FileState> downloadList_backups=new ArrayList<FileState>();
	/**
	 * True while edit mode is on. getView then skips wiring the play, open, resume and pause click
	 * handlers, and the back key leaves this mode instead of closing the screen.
	 */
	private boolean editPattern=false;
	/**
	 * List positions whose swipe layout is open, used by getView to reopen a recycled row's
	 * layouts at the same position; entries are boxed Integers removed by value.
	 */
	private ArrayList<Integer> checkedPositionsList = new ArrayList<Integer>();
	/**
	 * Swipe layouts reported as opened; when any layout starts to open, every layout in this list
	 * is told to close first.
	 */
	private ArrayList<SwipeLayout> swipeLayoutsList = new ArrayList<SwipeLayout>();
	private TextView textview_freespace;
	/**
	 * One flag per position of the current list, allocated by the CacheAdapter constructor and
	 * reallocated after each delete so its length follows downloadList.size(). Select-all sets
	 * every flag and batch delete removes the flagged rows.
	 */
	private boolean[] isSelected;
	private LinearLayout ll_show_information;
	private SqliteDao db;
	/**
	 * Sum in bytes of the video and courseware sizes over all cached rows, rebuilt from zero by
	 * refreshCacheSize.
	 */
	private long download_VideoSize;
	/**
	 * Free-space text read once in onCreate and reused by every refresh of the footer line.
	 */
	private String freespace;
	private String userid;
	private UserInfo userInfo;
	/**
	 * Whether LanbeRioClient reports the player as present; rewritten each time any row binds and
	 * read when a completed video is tapped.
	 */
	private boolean isPlayerExist;


	private UserCacheReceiver userCacheReceiver;
	private ProgressReceiver progressReceiver;
	private RefreshReceiver refreshReceiver;
	/**
	 * Course id from the launching Intent; together with userid it selects the rows shown and the
	 * course record removed when the course becomes empty.
	 */
	private String bigclassid;
	/**
	 * Last values decoded by the receivers; percent = completeSize / filesize * 100, so 512 of
	 * 2048 bytes gives 25.
	 */
	private int completeSize;
	private int progressPercent;
	/**
	 * Set by loadPlayer once the player download completes; the play callback checks it before
	 * opening the player.
	 */
	private boolean downloadPrepared;
	/**
	 * View lookup tables filled in getView and keyed by a row's video URL or courseware URL, so
	 * handler messages that carry only a URL can reach that row's widgets. Because rows are
	 * recycled, each entry points at the views of whichever row last bound that URL.
	 */
	private Map<String, ProgressBar> progressMap = new HashMap<String, ProgressBar>();
	private Map<String, TextView> textsizeMap = new HashMap<String, TextView>();
	private Map<String,ImageView> imageMap =new HashMap<String,ImageView>();
	private Map<String,LinearLayout> layoutMap=new HashMap<String,LinearLayout>();
	/**
	 * Holds only the video half's container, keyed by video URL, so handler message 9 can hide it
	 * when a broken cache is removed.
	 */
	private Map<String,LinearLayout> layoutVideoMap =new HashMap<String,LinearLayout>();
	private boolean  cacheReady;
    @Override
    public void onResume(){
    	super.onResume();
    	// Page timing for MobclickAgent starts here and ends in onPause under the same page name,
    	// so the two strings must match.
    	MobclickAgent.onPageStart("My_Cache_Detail");
    }
    @Override
    protected void onDestroy(){
		super.onDestroy();
		// Unregisters the three receivers registered in onCreate; unregistering a receiver that
		// was never registered makes unregisterReceiver throw IllegalArgumentException.
		unregisterReceiver(userCacheReceiver);
		unregisterReceiver(progressReceiver);
		unregisterReceiver(refreshReceiver);
    }
    @Override
    public void onPause(){
    	super.onPause();
    	MobclickAgent.onPageEnd("My_Cache_Detail");
    }
    /**
     * The list is loaded before initView, which uses it to choose between the empty view and the
     * list and to build the adapter. addListener runs last because its handlers use setting,
     * choose_all and the adapter created there.
     */
    protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity_my__cache__detail);

		// From KitKat on, setview pads the root layout by the status bar height so the content
		// starts below the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setview();
		}
		DownloadUtil.init();
		userInfo = new UserInfo(this);
		userid=userInfo.getUserId();

		bigclassid=getIntent().getStringExtra("bigclassid");
		freespace = StorageUtil.getFreeSpace();
		db=new SqliteDao(this);
		downloadList= db.getCacheList(bigclassid,userid);
		userCacheReceiver=new UserCacheReceiver();
		// Each receiver registers itself for a single action: course progress updates, progress
		// posted by this screen's own download callbacks, and completion notices.
		userCacheReceiver.registerAction("com.brinetor.iloveteacher.userInfo.activity.My_Cache_Detail");
		progressReceiver=new ProgressReceiver();
		progressReceiver.registerAction("My_Cache_Detail");
		refreshReceiver =new RefreshReceiver();
		refreshReceiver.registerAction("my_cache_fragment");
		initView();
		addListener();
	}
	public void setview() {
		RelativeLayout layout= (RelativeLayout) findViewById(R.id.layout);
		layout.setPadding(0,StatusBarUtil.getStatusBarHeight(My_Cache_Detail.this),0,0);
	}
	@Override
	public void initView() {
	    TextView textView=(TextView)findViewById(R.id.txt_actionbar_main_title);
		textView.setText("缓存详情");
		backButton=(ImageView)findViewById(R.id.img_actionbar_main_back);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setting=(TextView)findViewById(R.id.txt_actionbar_main_setting);
		linear_modify=(LinearLayout)findViewById(R.id.ll_choose_modify);
		choose_all=(TextView)findViewById(R.id.tv_choose_all);
		choose_delete=(TextView)findViewById(R.id.tv_choose_delete);
		iv=(CustomBlankView)findViewById(R.id.iv_emptyimage);
		ll_show_information=(LinearLayout)findViewById(R.id.ll_information);
		textview_freespace=(TextView)findViewById(R.id.tv_file_information);
		lv=(ListView)findViewById(R.id.lv_mycache_main);
		// An empty list shows the blank view and hides the edit button; otherwise the button is
		// labelled "编辑" (edit) and the list is shown.
		if(downloadList.size()==0&&downloadList!=null){
			setting.setVisibility(View.INVISIBLE);
			iv.setVisibility(View.VISIBLE);
			lv.setVisibility(View.INVISIBLE);
		}else{
			setting.setTextSize(14);
			setting.setText("编辑");
			lv.setVisibility(View.VISIBLE);
			iv.setVisibility(View.INVISIBLE);
		}
		// The footer can be filled before the adapter exists, because refreshCacheSize needs only
		// db and the text view.
		refreshCacheSize();
		// Constructing the adapter also allocates isSelected for the current list size, so
		// select-all and batch delete depend on this having run.
		adapter=new CacheAdapter(My_Cache_Detail.this,downloadList,db);
		lv.setAdapter(adapter);
	}
	/**
	 * Sums both sizes over every row from db.getAllCache(), not only the rows shown. Rows (video
	 * 2048, courseware 1024) and (video 4096, courseware 0) give 7168 bytes, shown as "7.0kb" in
	 * the "已缓存…，剩余…可用" (cached…, free…) line.
	 */
	public void refreshCacheSize(){
		download_VideoSize = 0;
		// This local list shadows the field, so the rows shown are left untouched.
		List<FileState> downloadList = db.getAllCache();
		for(int i=0;i<downloadList.size();i++){
			download_VideoSize += downloadList.get(i).getFileSize_file() + downloadList.get(i).getFileSize();
		}
		textview_freespace.setText("已缓存" + formatSize(download_VideoSize) + "，剩余" + freespace + "可用");
	}
	@Override
	public void initData() {
	}
	@Override
	public void addListener() {
		setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's label also serves as the mode state: "编辑" enters edit mode and
				// relabels the button "取消" (cancel), which leaves it. Entering edit mode resets
				// the select-all label and shows a delete count of zero.
				if(setting.getText().equals("编辑")){
					setting.setText("取消");
					linear_modify.setVisibility(View.VISIBLE);
					ll_show_information.setVisibility(View.INVISIBLE);
					editPattern=true;
					choose_all.setText("全选");
					choose_delete.setText("删除(0)");
					adapter.notifyDataSetChanged();
				}else if(setting.getText().equals("取消")){
					setting.setText("编辑");
					linear_modify.setVisibility(View.INVISIBLE);
					ll_show_information.setVisibility(View.VISIBLE);
					editPattern=false;
					isAllChecked=false;
					adapter.notifyDataSetChanged();
				}
			}
		});
		choose_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Select-all also toggles on its own label. It sets or clears every isSelected
				// flag and shows the count, so four rows give "删除(4)".
				if(choose_all.getText().equals("全选")){
					choose_all.setText("取消全选");
					isAllChecked=true;
					isSelectAll=true;
					for(int i=0;i<isSelected.length;i++){
						isSelected[i]=true;
					}
					choose_delete.setText("删除("+isSelected.length+")");
					adapter.notifyDataSetChanged();
				}else if(choose_all.getText().equals("取消全选")){
					choose_all.setText("全选");
					isAllChecked=false;
					isSelectAll=false;
					for(int i=0;i<isSelected.length;i++){
						isSelected[i]=false;
					}
					choose_delete.setText("删除(0)");
					adapter.notifyDataSetChanged();
				}
			}
		});
		choose_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the cache-enabled flag on UserInfo before touching records, as every
				// delete path in this screen does.
				userInfo.setCacheEnabled(false);
				// isSelected and downloadList share indexes because both come from the same list.
				// Rows are reloaded only after the loop, so the removals cannot shift indexes
				// partway through.
				for(int i=0;i<isSelected.length;i++){
					if(isSelected[i]){
						FileState fileState = downloadList.get(i);
						String url_file=fileState.getUrl_file();
						// Removes the courseware's records by URL through both DAO calls, then
						// deletes its folder on external storage.
						db.deleteByUrlFile(url_file);
						db.removeByUrlFile(url_file,userid);
						deleteCacheFolder(fileState.getBigclassname(),fileState.getName_file(),fileState.getFileName());
					}
				}
				// After the reload, a course with no rows left also loses its course-level record
				// through deleteByBigClass.
				downloadList= db.getCacheList(bigclassid,userid);
				if(downloadList.size()==0){
					db.deleteByBigClass(bigclassid,userid);
				}
				// A new adapter reallocates isSelected; the explicit reallocation below produces
				// the same length. Edit mode is then reset as in the cancel branch.
				adapter=new CacheAdapter(My_Cache_Detail.this,downloadList,db);
				lv.setAdapter(adapter);
				refreshCacheSize();
				setting.setText("编辑");
				linear_modify.setVisibility(View.INVISIBLE);
				ll_show_information.setVisibility(View.VISIBLE);
				editPattern=false;
				isAllChecked=false;
				isSelected=new boolean[downloadList.size()];
				if(downloadList.size()==0&&downloadList!=null){
					setting.setVisibility(View.INVISIBLE);
					iv.setVisibility(View.VISIBLE);
					lv.setVisibility(View.INVISIBLE);
				}else{
					setting.setTextSize(14);
					setting.setText("编辑");
					lv.setVisibility(View.VISIBLE);
					iv.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	/**
	 * Binds each FileState to a row with a video half and a courseware half. It keeps its own list
	 * reference, which the delete handlers replace, and it reads and writes activity state
	 * (editPattern, the URL maps, isPlayerExist, isSelected) directly.
	 */
	class CacheAdapter extends BaseAdapter {
		private Context context;
		private List<FileState> downloadList;
		private SqliteDao db;
		public CacheAdapter (Context context, List<FileState> downloadList,  SqliteDao db) {
			this.context = context;
			this.downloadList = downloadList;
			this.db=db;
			// Writes the activity's isSelected, so each new adapter clears all selections.
			isSelected=new boolean[downloadList.size()];
		}
		@Override
		public int getCount() {
			return downloadList != null ? downloadList.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return downloadList != null ? downloadList.get(position) : null;
		}
		@Override
		public long getItemId(int position) {
			return downloadList != null ? position : 0;
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// Holder pattern: the first bind inflates the row and caches its views in the tag, and
			// later binds of a recycled row reuse them. Every listener, visibility and image level
			// below must therefore be set or reset on each bind.
			ViewHolder rowViewHolder=null;
			if(view==null){
				view = View.inflate(context, R.layout.course_item_videocache_listview_detail,null);
				rowViewHolder=new ViewHolder();
				rowViewHolder.textview_classname=(TextView) view.findViewById(R.id.tv_downloadclassname);
				rowViewHolder.textview_teachername=(TextView) view.findViewById(R.id.tv_downloadclassteacher);
				rowViewHolder.textview_classtime=(TextView) view.findViewById(R.id.tv_downloadclasstime);
				rowViewHolder.line_first=view.findViewById(R.id.line_first);
				rowViewHolder.ll_playback_video=(LinearLayout) view.findViewById(R.id.ll_download_video);
				rowViewHolder.tv_choose_file_vedio=(ImageView) view.findViewById(R.id.iv_choose_video);
				rowViewHolder.iv_image_video_cache=(ImageView) view.findViewById(R.id.iv_image_vedio_cache);
				rowViewHolder.textview_video_cachesize=(TextView) view.findViewById(R.id.tv_video_cachesize);
				rowViewHolder.progressbar_mcache=(ProgressBar) view.findViewById(R.id.pb_videoCache_listview_progress);
				rowViewHolder.swipeMfile=(SwipeLayout) view.findViewById(R.id.swipelayout_video);
				rowViewHolder.delete_file_video=(TextView) view.findViewById(R.id.tv_delete_video);
				rowViewHolder.ll_download_videobackground=(LinearLayout) view.findViewById(R.id.ll_clickvideo);
				rowViewHolder.line_second=view.findViewById(R.id.line_second);
				rowViewHolder.ll_playback_file=(LinearLayout) view.findViewById(R.id.ll_download_file);
				rowViewHolder.tv_choose_file=(ImageView) view.findViewById(R.id.iv_choose_file);
				rowViewHolder.iv_image_file_cache=(ImageView) view.findViewById(R.id.iv_image_file_cache);
				rowViewHolder.textview_file_cachename=(TextView) view.findViewById(R.id.tv_filecachename);
				rowViewHolder.textview_file_cachesize=(TextView) view.findViewById(R.id.tv_file_cachesize);
				rowViewHolder.progressbar_fcache=(ProgressBar) view.findViewById(R.id.pb_fileCache_listview_progress);
				rowViewHolder.swipeFile=(SwipeLayout) view.findViewById(R.id.swipelayout_file);
				rowViewHolder.delete_file=(TextView) view.findViewById(R.id.tv_delete_file);
				rowViewHolder.ll_download_filebackgroud=(LinearLayout) view.findViewById(R.id.ll_clickfile);
				view.setTag(rowViewHolder);
			}else{
				rowViewHolder = (ViewHolder) view.getTag();
			}
			final FileState fileState = downloadList.get(position);
			String videocachename=fileState.getName_file();
			rowViewHolder.textview_classname.setText(videocachename);
			String classtime = fileState.getClasstime();
			String classteacher = fileState.getClassteacher();
			rowViewHolder.textview_teachername.setText("上课老师：" + classteacher);
			rowViewHolder.textview_classtime.setText("上课时间：" + classtime);
			final ViewHolder finalRowViewHolder = rowViewHolder;
			// Rewritten on every bind of any row; the play click later reads whatever the latest
			// bind stored.
			isPlayerExist=LanbeRioClient.isplayerExist();
			CacheChecker cacheChecker=new CacheChecker(My_Cache_Detail.this);
			cacheReady=cacheChecker.isReady();
			// Registers this row's widgets under both URLs so that handler messages 8 and 9 can
			// update it. A row with no courseware registers under a null or empty key, which
			// HashMap accepts.
			progressMap.put(fileState.getUrl_file(), finalRowViewHolder.progressbar_fcache);
			final String url=fileState.getUrl();
			progressMap.put(url, finalRowViewHolder.progressbar_mcache);
			textsizeMap.put(fileState.getUrl_file(),finalRowViewHolder.textview_file_cachesize);
			textsizeMap.put(url,finalRowViewHolder.textview_video_cachesize);
			imageMap.put(fileState.getUrl_file(),finalRowViewHolder.iv_image_file_cache);
			imageMap.put(url, finalRowViewHolder.iv_image_video_cache);
			layoutMap.put(fileState.getUrl_file(),finalRowViewHolder.ll_download_filebackgroud);
			layoutMap.put(url,finalRowViewHolder.ll_download_videobackground);
			layoutVideoMap.put(url,finalRowViewHolder.ll_playback_video);
			// The courseware half is hidden when the row has no courseware URL, whether null or
			// empty.
			if(((fileState.getUrl_file()!=null&&fileState.getUrl_file().equals(""))||fileState.getUrl_file()==null)){
				finalRowViewHolder.ll_playback_file.setVisibility(View.GONE);
				finalRowViewHolder.line_second.setVisibility(View.GONE);
			}else{
				finalRowViewHolder.ll_playback_file.setVisibility(View.VISIBLE);
			}
			FileState fileState_file=new FileState(fileState.getUrl_file());
			if (!editPattern) {
				// Clears any listener left over from a recycled row and resets the icon to level 0
				// before deciding whether this courseware can be opened.
				finalRowViewHolder.ll_download_filebackgroud.setOnClickListener(null);
				finalRowViewHolder.iv_image_file_cache.setImageLevel(0);
				// Only completed courseware becomes tappable: icon level 3, size shown, progress
				// hidden, and a tap opens UpZipCoursewareActivity with the course name and the
				// lesson name.
				if (downloadList != null&&downloadList.contains(fileState)&&fileState.isComplete()) {
					finalRowViewHolder.iv_image_file_cache.setImageLevel(3);
					finalRowViewHolder.textview_file_cachesize.setText(formatSize(fileState.getFileSize_file()));
					finalRowViewHolder.progressbar_fcache.setVisibility(View.GONE);
					finalRowViewHolder.ll_download_filebackgroud.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String bigclassname = fileState.getBigclassname();
							Intent intent = new Intent(My_Cache_Detail.this, UpZipCoursewareActivity.class);
							intent.putExtra("bigclassname", bigclassname);
							intent.putExtra("smallclassname", fileState.getName_file());
							startActivity(intent);
						}

					});

				}
			}

			if (!editPattern) {
				// Re-queries the course on every bind and takes the entry at the same position.
				// This assumes the query returns rows in the adapter list's order and at least as
				// many of them; a shorter result makes get throw IndexOutOfBoundsException.
				List<FileState> downloadList_item = db.getCacheList(bigclassid,userid);
				if(downloadList_item!=null&&downloadList_item.size()!=0){
					FileState download_item=downloadList_item.get(position);
					// Uses float division, so 300 of 1200 bytes gives 25. A zero file size yields
					// NaN or Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
					int downloadPercent = (int) ((float) download_item.getCompleteSize() / download_item.getFileSize() * 100);
					VideoState v=db.getVideoState(url);
					// When LanbeRioClient reports status -2 for the recorded download id, the row
					// shows the stored percent and a tap restarts the download. Integer.parseInt
					// needs a numeric id; the empty-string test excludes only "".
					if(v!=null&&(! v.downloadid.equals(""))&& LanbeRioClient.status(Integer.parseInt(v.downloadid))==-2){
						finalRowViewHolder.textview_video_cachesize.setText(downloadPercent + "%");
						finalRowViewHolder.progressbar_mcache.setProgress(downloadPercent);
						final VideoState video=v;
						final ViewHolder viewHolder=finalRowViewHolder;
						finalRowViewHolder.ll_download_videobackground.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								// Starts the player download with a listener that ignores every
								// callback. The video download below starts straight away without
								// waiting for it.
								LanbeRioClient.downPlayer(new YunDownloadListener() {
									@Override
									public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
									}

									@Override
									public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
									}

									@Override
									public void blockComplete(BaseDownloadTask task) {

									}

									@Override
									public void completed(BaseDownloadTask task) {
									}

									@Override
									public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

									}

									@Override
									public void error(BaseDownloadTask task, Throwable e) {

									}

									@Override
									public void warn(BaseDownloadTask task) {

									}
								});
								LanbeRioClient.download(My_Cache_Detail.this, fileState.getUrl(), new YunDownloadListener() {
									@Override
									public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
									}

									@Override
									public void progress(BaseDownloadTask task1, final int soFarBytes, final int totalBytes) {
										// Each progress callback saves the running byte counts
										// with state 1 and broadcasts them under
										// "My_Cache_Detail". ProgressReceiver turns that broadcast
										// into handler message 9, which moves this row's bar.
										int state=1;
										// The class time passes through stripExtension, so a class
										// time shorter than three characters throws inside this
										// callback.
										FileState fileState1= new FileState(fileState.getName(), fileState.getUrl(), state, soFarBytes, totalBytes, fileState.getBigclassid(), fileState.getBigclassname(), fileState.getClassteacher(), stripExtension(fileState.getClasstime()), fileState.getSmallclassid(), fileState.getName(), "", 0, 0, 0,userid);
										db.saveCache(fileState1);
										Intent intent=new Intent();
										intent.setAction("My_Cache_Detail");
										intent.putExtra("completeSize",soFarBytes);
										intent.putExtra("url",fileState.getUrl());
										intent.putExtra("filesize",totalBytes);
										sendBroadcast(intent);
									}

									@Override
									public void blockComplete(BaseDownloadTask task) {

									}

									@Override
									public void completed(BaseDownloadTask task1) {
										// On completion, the directory size is stored as both the
										// completed size and the total size, and numberOfDirectory
										// is stored as the state. These are the values the later
										// play-time check compares with the directory.
										userInfo.setCacheEnabled(false);
										int file_size= (int)LanbeRioClient.sizeOfDirectory(fileState.getUrl());
										int soFarSize=(int)task1.getLargeFileTotalBytes();
										int state= (int)LanbeRioClient.numberOfDirectory(fileState.getUrl());
										FileState fileState1= new FileState(fileState.getName(), fileState.getUrl(), state, file_size, file_size, fileState.getBigclassid(), fileState.getBigclassname(), fileState.getClassteacher(), stripExtension(fileState.getClasstime()), fileState.getSmallclassid(), fileState.getName(), "", 0, 0, 0,userid);
										db.saveCache(fileState1);
										Intent intent=new Intent();
										intent.setAction("My_Cache_Detail");
										intent.putExtra("completeSize",file_size);
										intent.putExtra("url",fileState.getUrl());
										intent.putExtra("filesize",file_size);
										AppCtx.getContext().sendBroadcast(intent);
									}

									@Override
									public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

									}

									@Override
									public void error(BaseDownloadTask task, Throwable e) {

									}

									@Override
									public void warn(BaseDownloadTask task) {

									}
								});
								// Once the download has started, the same area is rewired so that
								// the next tap pauses it.
								viewHolder.ll_download_videobackground.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										LanbeRioClient.pauseDownload(Integer.parseInt(video.downloadid));
										// Polling runs on a new thread so the UI thread is not
										// blocked. Message 999 brings the reload back to the
										// handler's thread, which owns the views.
										new Thread(new Runnable() {
											@Override
											public void run() {
												// Wait until the download reports paused, then refresh the list
												while(!(LanbeRioClient.status(Integer.parseInt(video.downloadid))==-2)){

												}
												handler.sendEmptyMessage(999);
											}
										}).start();
									}
								});
							}
						});
					}
					// If the recorded download id reports status 3, a tap pauses the download and
					// then polls in the same way as above.
					final VideoState video=db.getVideoState(url);
					if(video!=null&&(! video.downloadid.equals(""))&& LanbeRioClient.status(Integer.parseInt(video.downloadid))==3){
						finalRowViewHolder.ll_download_videobackground.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								LanbeRioClient.pauseDownload(Integer.parseInt(video.downloadid));
								// This polling thread re-reads the VideoState from the database on
								// every pass, where the resume branch uses its captured copy.
								new Thread(new Runnable() {
									@Override
									public void run() {
										// Wait until the download reports paused, then refresh the list
										while(!(LanbeRioClient.status(Integer.parseInt(db.getVideoState(url).downloadid))==-2)){

										}
										handler.sendEmptyMessage(999);
									}
								}).start();
							}
						});
					}
					// The video half is hidden when the row has no video URL, whether null or
					// empty.
					if((url!=null&&url.equals(""))||url==null){
						finalRowViewHolder.ll_playback_video.setVisibility(View.GONE);
						finalRowViewHolder.line_second.setVisibility(View.GONE);
					}else{
						finalRowViewHolder.ll_playback_video.setVisibility(View.VISIBLE);
					}
					// For a completed video, the stored size and state, and the directory's
					// current size and numberOfDirectory value, are captured at bind time for use
					// by the tap below.
					if (downloadList != null&&downloadList.contains(fileState)&&fileState.isvideoComplete()) {
						finalRowViewHolder.iv_image_video_cache.setImageLevel(3);
						finalRowViewHolder.textview_video_cachesize.setText(formatSize(fileState.getFileSize()));
						finalRowViewHolder.progressbar_mcache.setVisibility(View.GONE);
						int file_size=fileState.getFileSize();
						// These values are read once per bind, so a file deleted after binding is
						// noticed only after the next rebind.
						long file_Size= LanbeRioClient.sizeOfDirectory(fileState.getUrl());
						final Intent intent_player=new Intent(My_Cache_Detail.this, CustomizedOffinePlayBackActivity.class);
						long state= LanbeRioClient.numberOfDirectory(fileState.getUrl());
						final int Size=file_size;
						final long fileStorage=file_Size;
						final long File_State=state;
						finalRowViewHolder.ll_download_videobackground.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int state= NetworkHelper.getNetworkType(My_Cache_Detail.this);
							 	// If the player is missing and the network type is 1 or 2,
							 	// loadPlayer fetches the player and then plays. Any other type
							 	// shows the "播放器文件损坏，请联网下载" (player damaged, download online)
							 	// dialog, and both of its buttons only close it.
							 	if(!isPlayerExist){
							 		if(state==1||state==2){
										// loadPlayer runs this once the player download has
										// completed, which sets downloadPrepared.
										loadPlayer(new Runnable() {
										@Override
										public void run() {
										if(downloadPrepared){
											DialogUtil.dismiss();
											// Integrity check: the stored size must equal the
											// directory size, both narrowed to int, and the stored
											// state must equal numberOfDirectory. A record of 5000
											// bytes and state 12 against a directory now holding
											// 4200 bytes fails the check and offers the "cache
											// deleted by the system, download again" dialog.
											if((Size==(int) fileStorage)&&((int)File_State==fileState.getState())){
												// Opens the offline player in a new task, passing
												// the video URL as roomId and the lesson name as
												// classname.
												intent_player.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												Bundle extras = new Bundle();
												extras.putString("roomId", fileState.getUrl());
												extras.putString("classname", fileState.getName());
												intent_player.putExtras(extras);
												startActivity(intent_player);
											}	else{
												DialogUtil.showCustomDialog(My_Cache_Detail.this, "该缓存文件已被系统删除，请重新下载", "取消", "确定", new DialogUtil.OnClickLeftListener() {
													@Override
													public void onClickLeft() {
														DialogUtil.dismiss();
													}
												}, new DialogUtil.OnClickRightListener() {
													@Override
													public void onClickRight() {
														// Confirming removes the broken cache: the cache
														// record, the files via LanbeRioClient.delete, empty
														// lesson records, and the rows for the video URL.
														// The course record goes too if nothing remains, and
														// the adapter is then rebound to a fresh list.
														userInfo.setCacheEnabled(false);
														db.deleteCache(fileState);
														finalRowViewHolder.ll_playback_video.setVisibility(View.GONE);
														LanbeRioClient.delete(url);
														clearEmptyRecord(fileState.getSmallclassid());
														// The row leaves the adapter's list only when it has
														// no courseware; otherwise it stays with its
														// courseware half visible.
														if(((downloadList.get(position).getUrl_file()==null)||(downloadList.get(position).getUrl_file().equals("")))){
															downloadList.remove(position);
														}
														db.deleteByUrl(url);
														My_Cache_Detail.this.downloadList=db.getCacheList(bigclassid,userid);
														// The unqualified downloadList here is the adapter's
														// field, so this line points the adapter at the
														// reloaded list before notifyDataSetChanged.
														downloadList=My_Cache_Detail.this.downloadList;
														adapter.notifyDataSetChanged();
														DialogUtil.dismiss();
														if(downloadList.size()==0){
															db.deleteByBigClass(fileState.getBigclassid(),userid);
														}

														if(downloadList.size()==0&&downloadList!=null){
															setting.setVisibility(View.INVISIBLE);
															iv.setVisibility(View.VISIBLE);
															lv.setVisibility(View.INVISIBLE);
														}else{
															setting.setTextSize(14);
															setting.setText("编辑");
															lv.setVisibility(View.VISIBLE);
															iv.setVisibility(View.INVISIBLE);
														}
														refreshCacheSize();

													}
												});
											}

										}
										}
										});
									}else{
							 			DialogUtil.showCustomDialog(My_Cache_Detail.this, "播放器文件损坏，请联网下载", "取消", "确定", new DialogUtil.OnClickLeftListener() {
											@Override
											public void onClickLeft() {
												DialogUtil.dismiss();
											}
										}, new DialogUtil.OnClickRightListener() {
											@Override
											public void onClickRight() {
												DialogUtil.dismiss();
											}
										});
									}
								}else{
									// When the player is present, the same integrity check runs
									// straight away, with no network test and no loading.
									if((Size==(int) fileStorage)&&((int)File_State==fileState.getState())){
										intent_player.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										Bundle extras = new Bundle();
										extras.putString("roomId", fileState.getUrl());
										extras.putString("classname", fileState.getName());
										intent_player.putExtras(extras);
										startActivity(intent_player);
									}else{
										DialogUtil.showCustomDialog(My_Cache_Detail.this, "该缓存文件已被系统删除，请重新下载", "取消", "确定", new DialogUtil.OnClickLeftListener() {
											@Override
											public void onClickLeft() {
												DialogUtil.dismiss();
											}
										}, new DialogUtil.OnClickRightListener() {
											@Override
											public void onClickRight() {
												userInfo.setCacheEnabled(false);
												db.deleteCache(fileState);
												finalRowViewHolder.ll_playback_video.setVisibility(View.GONE);
												LanbeRioClient.delete(url);
												clearEmptyRecord(fileState.getSmallclassid());
												if(((downloadList.get(position).getUrl_file()==null)||(downloadList.get(position).getUrl_file().equals("")))){
													downloadList.remove(position);
												}
												db.deleteByUrl(url);
												My_Cache_Detail.this.downloadList=db.getCacheList(bigclassid,userid);
												downloadList=My_Cache_Detail.this.downloadList;
												adapter.notifyDataSetChanged();
												DialogUtil.dismiss();
												if(downloadList.size()==0){
													db.deleteByBigClass(fileState.getBigclassid(),userid);
												}

												if(downloadList.size()==0&&downloadList!=null){
													setting.setVisibility(View.INVISIBLE);
													iv.setVisibility(View.VISIBLE);
													lv.setVisibility(View.INVISIBLE);
												}else{
													setting.setTextSize(14);
													setting.setText("编辑");
													lv.setVisibility(View.VISIBLE);
													iv.setVisibility(View.INVISIBLE);
												}
												refreshCacheSize();
											}
										});
									}
								}

							}
						});
					}
				}
			}
			// Pauses any recorded download before deleting. The files under the URL are deleted
			// only when countByBigClass reports at most one record for the course; otherwise only
			// the database records are removed.
			finalRowViewHolder.delete_file_video.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					VideoState downloadVideo=db.getVideoState(url);
					if(downloadVideo!=null){
						LanbeRioClient.pauseDownload(Integer.parseInt(downloadVideo.downloadid));
					}
					int counts=db.countByBigClass(bigclassid);
					userInfo.setCacheEnabled(false);
					if(counts<=1){
						LanbeRioClient.delete(url);
					}
					db.deleteCache(fileState);
					finalRowViewHolder.ll_playback_video.setVisibility(View.GONE);
					clearEmptyRecord(fileState.getSmallclassid());
					// Removes by index, so position must still match the list at the time of the
					// tap.
					if(((downloadList.get(position).getUrl_file()==null)||(downloadList.get(position).getUrl_file().equals("")))){
						downloadList.remove(position);
					}
					db.deleteByUrl(url);
					if(downloadList.size()==0){
						db.deleteByBigClass(fileState.getBigclassid(),userid);
					}
					My_Cache_Detail.this.downloadList=db.getCacheList(bigclassid,userid);
					// isSelected is sized from the fresh list before the adapter's field is
					// switched to that list, which keeps the indexes aligned for batch delete.
					isSelected=new boolean[My_Cache_Detail.this.downloadList.size()];
					downloadList=My_Cache_Detail.this.downloadList;
					if(downloadList.size()==0&&downloadList!=null){
						setting.setVisibility(View.INVISIBLE);
						iv.setVisibility(View.VISIBLE);
						lv.setVisibility(View.INVISIBLE);
					}else{
						setting.setTextSize(14);
						setting.setText("编辑");
						lv.setVisibility(View.VISIBLE);
						iv.setVisibility(View.INVISIBLE);
					}
					adapter.notifyDataSetChanged();
					refreshCacheSize();
					// Sends a "REFRESH" broadcast; none of this screen's three receivers registers
					// for that action.
					Intent intent=new Intent();
					intent.setAction("REFRESH");
					sendBroadcast(intent);
				}
			});
			// Removes the courseware records first. The folder on disk is deleted only when
			// countByBigClass returns exactly 1, and the file-cache record is removed afterwards.
			finalRowViewHolder.delete_file.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					db.deleteByUrlFile(fileState.getUrl_file());
					int counts=db.countByBigClass(bigclassid);
					if(counts==1){
						deleteCacheFolder(fileState.getBigclassname(),fileState.getName_file(),fileState.getFileName());
					}
					db.deleteFileCache(fileState);
					finalRowViewHolder.ll_playback_file.setVisibility(View.GONE);
					isSelected=new boolean[downloadList.size()];
					clearEmptyRecord(fileState.getSmallclassid());
					// The row leaves the list only when it also has no video URL.
					if(downloadList.get(position).getUrl()==null||downloadList.get(position).getUrl().equals("")){
						downloadList.remove(position);
					}

					if(downloadList.size()==0){
						db.deleteByBigClass(fileState.getBigclassid(),userid);
					}

					My_Cache_Detail.this.downloadList=db.getCacheList(bigclassid,userid);
					isSelected=new boolean[My_Cache_Detail.this.downloadList.size()];
					downloadList=My_Cache_Detail.this.downloadList;
					if(downloadList.size()==0&&downloadList!=null){
						setting.setVisibility(View.INVISIBLE);
						iv.setVisibility(View.VISIBLE);
						lv.setVisibility(View.INVISIBLE);
					}else{
						setting.setTextSize(14);
						setting.setText("编辑");
						lv.setVisibility(View.VISIBLE);
						iv.setVisibility(View.INVISIBLE);
					}
					adapter.notifyDataSetChanged();
					refreshCacheSize();
					Intent intent=new Intent();
					intent.setAction("REFRESH");
					sendBroadcast(intent);
				}
			});
			// Closes the swipe layouts first to reset a recycled row, then reopens them if this
			// position is recorded as open. Both halves of a row share checkedPositionsList, so a
			// recorded position reopens both.
			finalRowViewHolder.swipeMfile.close();
			if(checkedPositionsList.contains(position)){
				finalRowViewHolder.swipeMfile.open();
			}else{
				finalRowViewHolder.swipeMfile.close();
			}
			finalRowViewHolder.swipeMfile.setOnSwipeStateChangeListener(new SwipeLayout.SwipeStateChangeListener() {
				@Override
				public void onStartOpen(SwipeLayout swiprlayout) {
					// Before a layout opens, every layout recorded as open is closed.
					for(SwipeLayout view: swipeLayoutsList){
						view.closeLayout();
					}
				}
				@Override
				public void onStartClose(SwipeLayout swipLayout) {
				}
				@Override
				public void onOpened(SwipeLayout swipLayout) {
					checkedPositionsList.add(position);
					swipeLayoutsList.add(swipLayout);
				}
				@Override
				public void onClosed(SwipeLayout swipLayout) {
					// The cast to Integer selects List.remove(Object), which removes the position
					// value; remove(int) would instead drop the entry at that index.
					checkedPositionsList.remove((Integer) position);
					swipeLayoutsList.remove(swipLayout);
				}
			});
			finalRowViewHolder.swipeFile.close();
			if(checkedPositionsList.contains(position)){
				finalRowViewHolder.swipeFile.open();
			}else{
				finalRowViewHolder.swipeFile.close();
			}
			finalRowViewHolder.swipeFile.setOnSwipeStateChangeListener(new SwipeLayout.SwipeStateChangeListener() {
				@Override
				public void onStartOpen(SwipeLayout swiprlayout) {
					for(SwipeLayout view: swipeLayoutsList){
						view.closeLayout();
					}
				}

				@Override
				public void onStartClose(SwipeLayout swipLayout) {
				}

				@Override
				public void onOpened(SwipeLayout swipLayout) {
					checkedPositionsList.add(position);
					swipeLayoutsList.add(swipLayout);
				}

				@Override
				public void onClosed(SwipeLayout swipLayout) {
					checkedPositionsList.remove((Integer) position);
					swipeLayoutsList.remove(swipLayout);
				}
			});
			return view;
		}
		/**
		 * Caches one row's views; the video-half fields and the courseware-half fields mirror each
		 * other.
		 */
		class ViewHolder{
			TextView textview_classname;
			TextView textview_teachername;
			TextView textview_classtime;
			SwipeLayout swipeMfile;
			View line_first;
			LinearLayout ll_playback_video;
			LinearLayout ll_download_videobackground;
			ImageView tv_choose_file_vedio;
			ImageView iv_image_video_cache;
			TextView textview_video_cachesize;
			TextView delete_file_video;
			ProgressBar progressbar_mcache;
			SwipeLayout swipeFile;
			View line_second;
			LinearLayout ll_playback_file;
			LinearLayout ll_download_filebackgroud;
			ImageView tv_choose_file;
			ImageView iv_image_file_cache;
			TextView textview_file_cachename;
			TextView textview_file_cachesize;
			TextView delete_file;
			ProgressBar progressbar_fcache;
		}
	}


	/**
	 * Shows a loading dialog and asks LanbeRioClient to fetch the player. Only the completed
	 * callback acts: it sets downloadPrepared, closes the dialog and runs onPrepared if one was
	 * given, so passing null only starts the download.
	 */
	public void loadPlayer(final Runnable onPrepared){
		DialogUtil.showLoading(My_Cache_Detail.this, "努力加载中...");
		LanbeRioClient.downPlayer(new YunDownloadListener() {
				@Override
				public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

				}

				@Override
				public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

				}

				@Override
				public void blockComplete(BaseDownloadTask task) {

				}

				@Override
				public void completed(BaseDownloadTask task) {
					downloadPrepared=true;
					DialogUtil.dismiss();
					if(onPrepared!=null){
						onPrepared.run();
					}
				}

				@Override
				public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

				}

				@Override
				public void error(BaseDownloadTask task, Throwable e) {

				}

				@Override
				public void warn(BaseDownloadTask task) {

				}
			});
		}

    /**
     * Looks up the rows for a lesson id via getCacheListByBigClass and checks only the first row.
     * If that row has neither a video URL nor a courseware URL, the lesson's empty record is
     * deleted; an empty result does nothing.
     */
    public void clearEmptyRecord(String smallclassid){
		String shreadid=userInfo.getUserId();
		List<FileState> downloadList = db.getCacheListByBigClass(smallclassid,shreadid);
		if(downloadList.size()!=0){
			FileState fileState = downloadList.get(0);
			if(fileState!=null&&(fileState.getUrl()==null||fileState.getUrl().equals(""))&&(fileState.getUrl_file()==null||fileState.getUrl_file().equals(""))){
				db.deleteEmptyRecord(smallclassid,shreadid);
			}
		}
	}
	/**
	 * Builds the path <external storage>/aDownloader/<bigclassname +
	 * FOLDER_SUFFIX>/<classname>/<filename>; "Math", "Unit1" and "slides" give
	 * …/aDownloader/Math<suffix>/Unit1/slides.
	 */
	public void deleteCacheFolder(String bigclassname, final String classname, String filename){
		String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String url = sdCardPath + File.separator + "aDownloader" + File.separator +bigclassname+ DownloadConstants.FOLDER_SUFFIX + File.separator + classname + File.separator + filename;
		File file=new File(url);
		deleteRecursively(file);
	}
	/**
	 * Works depth first: each child of a directory is emptied and then deleted, while the
	 * directory passed in is itself kept. A plain file, or a path that does not exist, goes to
	 * File.delete, which reports failure by returning false rather than throwing.
	 */
	public void deleteRecursively(File file) {
		if(file.isDirectory()) {
			for(File child : file.listFiles()) {
				deleteRecursively(child);
				child.delete();
			}
		} else {
			file.delete();
		}
	}
	/**
	 * Integer division truncates before formatting. 1536 bytes gives 1536/1024 = 1, shown as
	 * "1.0kb"; 5,767,168 bytes gives 5 and "5.0M"; zero is written as "0M".
	 */
	private String formatSize(long size) {
		DecimalFormat decimalFormat=new DecimalFormat(".0");
		String filesize = "";
		if (size >= 1024&&size<1024*1024) {
			filesize = decimalFormat.format(size / 1024) + "kb";
		} else if (size > 1024*1024){
			filesize = decimalFormat.format(size / 1024 / 1024) + "M";
		}else if(size==0){
			filesize="0M";
		}
		return filesize;
	}

	/**
	 * Packs a progress update into a Message: obj holds the URL, arg1 the percent and arg2 the
	 * total size, which handler cases 8 and 9 read back.
	 */
	private void sendProgressMessage(int what, String url, int progress, int fileSize) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = url;
		msg.arg1 = progress;
		msg.arg2 = fileSize;
		handler.sendMessage(msg);
	}
	/**
	 * Packs a status update the same way; arg1 holds the completed flag and arg2 stays 0.
	 */
	private void sendStatusMessage(int what, int completed, String url) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = url;
		msg.arg1 = completed;
		handler.sendMessage(msg);
	}

	/**
	 * Receives progress from this screen's own download callbacks and forwards every update as
	 * message 9. The URL is not checked against the course; URLs with no bound row are dropped by
	 * the handler's null check.
	 */
	private class ProgressReceiver extends BroadcastReceiver {
		public void registerAction(String action){
			IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction(action);
			registerReceiver(this,intentFilter);
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("My_Cache_Detail")){
				String url=intent.getStringExtra("url");
				completeSize=intent.getIntExtra("completeSize",0);
				int fileSize = intent.getIntExtra("filesize", 0);
				// With a zero filesize, 0 bytes gives NaN, which casts to 0, and any other count
				// gives Infinity, which casts to Integer.MAX_VALUE.
				progressPercent = (int) (((float) completeSize / fileSize) * 100);
				sendProgressMessage(9, url, progressPercent, fileSize);
			}
		}
	}
	/**
	 * Reloads the course list on each broadcast and forwards the update as message 8 only when the
	 * list contains a FileState built from the URL and user id. This filtering relies on
	 * FileState's equality, and the reload replaces the activity's list but not the adapter's.
	 */
	private class UserCacheReceiver extends BroadcastReceiver{
		public void registerAction(String action){
			IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction(action);
			registerReceiver(this,intentFilter);
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.brinetor.iloveteacher.userInfo.activity.My_Cache_Detail")){
				String url=intent.getStringExtra("url");
				completeSize=intent.getIntExtra("completeSize",0);
				int fileSize = intent.getIntExtra("filesize", 0);
				progressPercent = (int) (((float) completeSize / fileSize) * 100);
				downloadList = db.getCacheList(bigclassid,userid);
				FileState fileState=new FileState(url,userid);
				if(downloadList.contains(fileState)){
					sendProgressMessage(8, url, progressPercent, fileSize);
				}
			}
		}
	}
	/**
	 * Forwards a completion notice as message 12 with arg1 set to 1, but only when the "completed"
	 * extra is 1; other values are ignored.
	 */
	private class RefreshReceiver extends BroadcastReceiver {
		public void registerAction(String action){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(action);
			registerReceiver(this, intentFilter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("my_cache_fragment")) {
				String url = intent.getStringExtra("url");
				int completed = intent.getIntExtra("completed", 0);
				if (completed == 1)
					sendStatusMessage(12, 1, url);
			}
		}
	}
	/**
	 * Created together with the activity on the main thread, so its messages run on that thread;
	 * this is how the receivers and the polling threads reach the row views. Messages 8 and 9
	 * update a row through the URL maps, and 999 reloads the list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 8:
				String url=msg.obj.toString();
				int progressPercent = msg.arg1;
				int fileSize = msg.arg2;
				TextView textView_size=textsizeMap.get(url);
				ProgressBar progressBar_progress=progressMap.get(url);
				final ImageView imageView=imageMap.get(url);
				LinearLayout linearLayout=layoutMap.get(url);
				// The null check skips URLs whose row was never bound. The other maps are assumed
				// to have entries as well, because getView fills all of them together.
				if(textView_size!=null){
					progressBar_progress.setProgress(progressPercent);
					textView_size.setText(progressPercent + "%");
					// At 100 the bar is hidden, the final size is shown, the icon moves to level 3
					// and the area becomes tappable.
					if(progressPercent==100){
						progressBar_progress.setVisibility(View.GONE);
						textView_size.setText(formatSize(fileSize));
						imageView.setImageLevel(3);
						linearLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The course name comes from the first row of the activity's list,
								// which was loaded for this bigclassid.
								String bigclassname=downloadList.get(0).getBigclassname();
								Intent intent=new Intent(My_Cache_Detail.this, UpZipCoursewareActivity.class);
								intent.putExtra("bigclassname",bigclassname);
								startActivity(intent);
							}
						});
						refreshCacheSize();
					}
				}
				break;
			case 9:
				final String url_1=msg.obj.toString();
				int progressPercent1 = msg.arg1;
				int fileSize1 = msg.arg2;
				TextView textView_size1=textsizeMap.get(url_1);
				ProgressBar progressBar_progress1=progressMap.get(url_1);
				final ImageView imageView1=imageMap.get(url_1);
				LinearLayout linearLayout1=layoutMap.get(url_1);
				if(textView_size1!=null){
					progressBar_progress1.setProgress(progressPercent1);
					textView_size1.setText(progressPercent1 + "%");
					if(progressPercent1==100){
						progressBar_progress1.setVisibility(View.GONE);
						textView_size1.setText(formatSize(fileSize1));
						imageView1.setImageLevel(3);
						// At 100 the record is read again and saved with both sizes set to the
						// reported size and the state set to numberOfDirectory, which becomes the
						// baseline for later integrity checks. The tap handler still holds the
						// record as it was read before this save.
						final FileState fileState=db.getFileState(url_1,userid);
						int state= (int)LanbeRioClient.numberOfDirectory(fileState.getUrl());
						final FileState fileState_last=new FileState(fileState.getName(), fileState.getUrl(), state, fileSize1, fileSize1, fileState.getBigclassid(), fileState.getBigclassname(), fileState.getClassteacher(), fileState.getClasstime(), fileState.getSmallclassid(), fileState.getName(), "", 0, 0, 0,userid);
						db.saveCache(fileState_last);
						linearLayout1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int file_size= (int) fileState.getFileSize();
								long Intent_size= LanbeRioClient.sizeOfDirectory(fileState.getUrl());
								long state= LanbeRioClient.numberOfDirectory(fileState.getUrl());
								final long fileStorage=Intent_size;
								final int Size=file_size;
								final long File_State=state;
								if((Size==(int)fileStorage)&&((int)File_State==(int)fileState.getState())){
									// loadPlayer gets no callback here, so the player screen opens
									// straight away without waiting for the player download.
									loadPlayer(null);
									final Intent intent_player=new Intent(My_Cache_Detail.this, CustomizedOffinePlayBackActivity.class);
									intent_player.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									Bundle extras = new Bundle();
									extras.putString("roomId",url_1);
									extras.putString("classname", fileState.getName());
									intent_player.putExtras(extras);
									startActivity(intent_player);
								}else{
									DialogUtil.showCustomDialog(My_Cache_Detail.this,"该缓存文件已被系统删除，请重新下载","取消","确定", new DialogUtil.OnClickLeftListener() {
										@Override
										public void onClickLeft() {
											DialogUtil.dismiss();
										}
									}, new DialogUtil.OnClickRightListener() {
										@Override
										public void onClickRight() {
											LinearLayout linearLayout=layoutVideoMap.get(url_1);
											userInfo.setCacheEnabled(false);
											db.deleteCache(fileState);
											linearLayout.setVisibility(View.GONE);
											LanbeRioClient.delete(url_1);
											clearEmptyRecord(fileState.getSmallclassid());
											db.deleteByUrl(url_1);
											// This path rebuilds the adapter rather than swapping
											// its list, and the rebuild also reallocates
											// isSelected.
											downloadList=db.getCacheList(bigclassid,userid);
											adapter=new CacheAdapter(My_Cache_Detail.this,downloadList,db);
											lv.setAdapter(adapter);
											DialogUtil.dismiss();
											if(downloadList.size()==0){
												db.deleteByBigClass(bigclassid,userid);
											}
											if(downloadList!=null&&downloadList.size()==0){
												setting.setVisibility(View.INVISIBLE);
												iv.setVisibility(View.VISIBLE);
												lv.setVisibility(View.INVISIBLE);
											}else{
												setting.setTextSize(14);
												setting.setText("编辑");
												lv.setVisibility(View.VISIBLE);
												iv.setVisibility(View.INVISIBLE);
											}
											refreshCacheSize();

										}
									});
							}
						}
							});
						refreshCacheSize();
					}
				}
				break;
			case 999:
				// Reloads the activity's list and asks the adapter to rebind. getView re-reads
				// each row's status from the database, so a pause shows up on the next bind.
				downloadList = db.getCacheList(bigclassid,userid);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);

		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// In edit mode the back key only leaves edit mode and consumes the event; otherwise
		// BaseActivity's handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && editPattern) {
			linear_modify.setVisibility(View.INVISIBLE);
			ll_show_information.setVisibility(View.VISIBLE);
			editPattern=false;
			isAllChecked=false;
			adapter.notifyDataSetChanged();
			handled=true;
		}else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	// Drops the last three characters of the given text.
	private String stripExtension(String in) {
		// "09:30:00" becomes "09:30". Input shorter than three characters throws
		// StringIndexOutOfBoundsException, and null throws NullPointerException.
		String out = in.substring(0, in.length()-3);
		return out;
	}
}
