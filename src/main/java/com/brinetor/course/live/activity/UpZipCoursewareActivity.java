/*
 * Lists a downloaded course folder and opens its files. The folder path is built from the big and
 * small class names in the intent. After the first listing, a zip entry is shown in a header. If
 * the zip is the only entry, it is unzipped into the folder and the folder is listed again. If
 * there are other entries, the zip row is dropped from the list. Tapping a folder lists it and
 * extends currentPath. Tapping a file opens currentPath plus its name.
 */
package com.brinetor.course.live.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.utils.FileManager;
import com.brinetor.base.utils.FileUtils;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.ZipUtils;
import com.brinetor.course.R;
import com.brinetor.course.download.config.DownloadConstants;
import com.brinetor.course.live.adapter.CoursewareAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 本地课程
 */

public class UpZipCoursewareActivity extends BaseActivity {
	private TextView titleView;
	private LinearLayout headerLayout;
	private TextView headerTextView;
	private ImageView backButton;
	private List<Map<String, Object>> fileItems;
	private ListView coursewareListView;
	private CoursewareAdapter fileAdapter;
	private String bigClassName;
	private String smallClassName;

	private String currentDirName;
	private String basePath;
	private String currentPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity_up_zip_courseware);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setview();
		}
		// initView must run first, because initData uses the list view and the class names that it
		// sets.
		initView();
		initData();
	}

	public void setview() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout);
		linearLayout.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0);
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		bigClassName = intent.getStringExtra("bigclassname");
		smallClassName = intent.getStringExtra("smallclassname");
		 coursewareListView = (ListView) findViewById(R.id.lv_courseware);
		titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
		titleView.setText("本地课件");
		backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Built on downloadDir, while the listings in initData use downloadRoot. Item taps open
		// files relative to this path.
		currentPath = DownloadConstants.downloadDir
				+ bigClassName + DownloadConstants.courseDirSuffix+File.separator + smallClassName;
	}

	@Override
	public void initData() {
		basePath = DownloadConstants.downloadRoot;
		fileItems = new ArrayList<Map<String, Object>>();
		fileAdapter = new CoursewareAdapter(this, fileItems);
		headerTextView = (TextView) findViewById(R.id.textview_choose_header);
		headerLayout = (LinearLayout) findViewById(R.id.ll_header_upzip);
		coursewareListView.setAdapter(fileAdapter);
		try {
			// Any IOException is only printed, and the list stays empty.
			loadDirectory(basePath+File.separator+bigClassName+DownloadConstants.courseDirSuffix+File.separator+smallClassName );
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		final String rootPath = DownloadConstants.downloadDir + bigClassName + DownloadConstants.courseDirSuffix+File.separator +smallClassName;
		for (int i =0;i<fileItems.size();i++){
			String fname =fileItems.get(i).get("fName").toString();
			final String filePath =rootPath + File.separator + fname;
			File file =new File(filePath);
			// Takes the text after the last dot, in lower case: "Lesson.ZIP" gives "zip". A name
			// with no dot gives the whole name, because lastIndexOf returns -1.
			String ext=fname.substring(fname.lastIndexOf(".")+1, fname.length()).toLowerCase();
			if ( ext.equals("zip")){
				headerLayout.setVisibility(View.VISIBLE);
				headerTextView.setText(fname);
				// Inside the loop the size is at least 1, so this branch runs only when the zip is
				// the single entry. For a folder holding just "a.zip", it unzips into rootPath and
				// reloads, and i is 0, so nothing is removed.
				if(fileItems.size()<1||fileItems.size()==1){
					try {
						ZipUtils.unzipFile(file, rootPath);
						try {
							loadDirectory(basePath+File.separator+bigClassName+DownloadConstants.courseDirSuffix+File.separator+smallClassName );
							if (i!=0){
							fileItems.remove(i+1);
							fileAdapter.notifyDataSetChanged();
							coursewareListView.setAdapter(fileAdapter);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						
					} catch (IOException e) {
						ToastUtils.showToast(UpZipCoursewareActivity.this, "解压失败");
						e.printStackTrace();
					}
				}else if (fileItems.size()>1){
					fileItems.remove(i);
					fileAdapter.notifyDataSetChanged();
					coursewareListView.setAdapter(fileAdapter);
					
				}
			}else if (i == 0){
				headerLayout.setVisibility(View.GONE);
				
				
			}  
			// Each zip entry replaces the header's listener, so the last zip in the list decides
			// which file the header opens.
			if (ext.equals("zip"))
			headerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FileUtils.openFile(UpZipCoursewareActivity.this, filePath);
				}
			});
		}
		
		coursewareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				try {
					// The stored Boolean is compared with equals(true), which autoboxes true to
					// Boolean.TRUE.
					if (fileItems.get(position).get("fIsDir").equals(true)) {
						String dirName = fileItems.get(position).get("fName").toString();
						loadDirectory(fileItems.get(position).get("fPath").toString());
							// currentPath only ever grows. The back button closes the activity
							// rather than going up a folder.
							currentPath = currentPath +File.separator +dirName;
						}else{
							String filename = fileItems.get(position).get("fName").toString();
							final String filePath =currentPath + File.separator +filename;
							FileUtils.openFile(UpZipCoursewareActivity.this, filePath);
						}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void addListener() {

	}

	/**
	 * Sorts the FileManager listing with its comparator and rebuilds fileItems as display maps
	 * with the keys fIsDir, fImg, fInfo, fName and fPath. A null listing clears the list. The
	 * adapter is notified in both cases.
	 */
	private void loadDirectory( String dirPath) throws IOException {
		List<Map<String, Object>> fList = FileManager.getInstance().listFiles(dirPath);
		if (fList != null) {
			Collections.sort(fList, FileManager.getInstance().getComparator());
			fileItems.clear();
			for (Map<String, Object> ff : fList) {
				String fFileType = (String) ff.get("fFileType");
				Map<String, Object> map = new HashMap<String, Object>();
				if (ff.get("fIsDir").equals(true)) {
					map.put("fIsDir", true);
					map.put("fImg", "fold");
					map.put("fInfo", ff.get("fSonDirs") + "个文件夹和" + ff.get("fSonFiles") + "个文件");
					// Overwritten by each folder, so it ends up holding the name of the last
					// folder in sorted order.
					currentDirName =ff.get("fName").toString();
				} else {
					map.put("fIsDir", false);
					map.put("fImg","other");
					map.put("fInfo", "文件大小:" +FileManager.getInstance().getFileSize(ff.get("fPath").toString()));
				}
				map.put("fName", ff.get("fName"));
				map.put("fPath", ff.get("fPath"));
				fileItems.add(map);
			}
		} else {
			fileItems.clear();
		}
		fileAdapter.notifyDataSetChanged();
	}
	@Override
	public void startActivityForResult(Intent intent, int request) {
		// A null intent is replaced with an empty one, so super never receives null.
		super.startActivityForResult(intent == null ? new Intent() : intent, request);
	}
}
