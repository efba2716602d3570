/*
 * Shows the recorded lessons of one big class with their download state, backed by a
 * BigFileStateDao and a DownloadReceiver. The class id, state, names and time come from the
 * arguments in onCreate, and the lesson lists come from the constructor or from JSON in the saved
 * state. onCreateView picks a layout. onResume re-reads storage space and stored states, builds
 * one VideoState per recorded lesson and attaches MyLeftListViewAdapter. The row listeners reach
 * back into these fields for the database, the view maps and the helpers that delete records and
 * folders.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.Live.Bean.Live_Bean;
import com.brinetor.iloveteacher.biz.download.config.DownloadConfig;
import com.brinetor.iloveteacher.biz.download.dao.BigFileStateDao;
import com.brinetor.iloveteacher.biz.download.entity.DownloadFile;
import com.brinetor.iloveteacher.biz.download.entity.FileState;
import com.brinetor.iloveteacher.biz.download.entity.VideoState;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_Cache;
import com.brinetor.iloveteacher.common.utils.StorageSpaceUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的视频  右边（下载状态）
 */
@SuppressLint("ValidFragment")
public class Myvideo_rightFragment extends Fragment {
    /**
     * The lists come in through the constructor and are not in the arguments bundle; a recreated
     * fragment takes them back from the saved state. The per-screen download state below is
     * rebuilt in onResume.
     */
    private ListView listView;
    /**
     * Rebuilt on each onResume, and refreshed by the delete listeners after they change
     * downloadDb.
     */
    MyLeftListViewAdapter leftAdapter;
    boolean[] checkedStates;
    private List<Live_Bean.Data.Lives> lives;
    private List<Live_Bean.Data.Recs> recs;
    /**
     * Holds one entry per element of recs, in the same order, and is filled in onResume.
     */
    List<VideoState> videoStates;
    private int count=0;
    private int state;
    String classId;
    String bigClassName;
    String bigClassTime;//大学科上课时间
    private TextView headerText;
    private LinearLayout cacheLayout;
    private TextView spaceText;
    private String availableSpace;

    private DownloadReceiver downloadReceiver;
    private List<DownloadFile> downloadFiles;
    private List<String> pendingUrls;
    private boolean loading=false;
    private boolean paused=false;
    /**
     * Loaded from downloadDb in onResume and written back with saveAll in onDestroy.
     */
    List<FileState> fileStates=new ArrayList<FileState>();
    /**
     * Holds the shared downloading flag that the row listeners read with isDownloading and change
     * with setDownloading.
     */
    UserSession downloadController;
    boolean downloading;
    FileState currentFile;
    BigFileStateDao downloadDb;
    /**
     * Row views keyed by download URL. DownloadRecItemClickListener fills this map and
     * imageViewByUrl when a row is tapped.
     */
    Map<String,TextView> textViewByUrl=new HashMap<String,TextView>();
    Map<String,ImageView> imageViewByUrl=new HashMap<String,ImageView>();
    /**
     * Receives the what-code 5 messages that sendProgressMessage builds.
     */
    Handler progressHandler=new ProgressHandler(this);
    /**
     * Used by the system on recreation; recs and lives then come back from the saved state.
     */
    public Myvideo_rightFragment() {

    }
    /**
     * The lists are held by reference.
     */
    public Myvideo_rightFragment(List<Live_Bean.Data.Lives> lives,List<Live_Bean.Data.Recs> recs) {
        this.lives = lives;
        this.recs=recs;

    }
    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onPageStart("Myvideo_rightFragment");
        // Space and database are re-read on every resume. spaceText is still null when a
        // placeholder layout was inflated, so the label is set only for the list layout.
        availableSpace = StorageSpaceUtil.getAvailableSpace();
        if(spaceText != null)
            spaceText.setText("剩余" + availableSpace + "可用");
        downloadFiles = new ArrayList<DownloadFile>();
        downloadDb=new BigFileStateDao(getActivity());
        // The receiver is created and registered once; later resumes reuse it, and onDestroy
        // unregisters it.
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver(Myvideo_rightFragment.this);
            downloadReceiver.register("com.brinetor.iloveteacher.biz.Live.Fragment.Myvideo_rightFragment");
        }
        fileStates=downloadDb.getAll();
        videoStates=new ArrayList<VideoState>();
        pendingUrls=new ArrayList<String>();
        // Each recorded lesson is looked up by its zhibourl. A lesson with no stored state gets a
        // VideoState whose second argument is empty, so videoStates stays aligned with recs by
        // index.
        if(recs!=null && recs.size() != 0){

            for(int i=0;i<recs.size();i++){
                String zhibourl=recs.get(i).zhibourl;
                VideoState vState=downloadDb.findState(zhibourl);
                if(vState!=null){
                    videoStates.add(vState);
                }else{
                    videoStates.add(new VideoState(zhibourl,""));
                }
            }
            leftAdapter = new MyLeftListViewAdapter(this,recs);
            if (recs.size() > 0) {
                listView.setAdapter(leftAdapter);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("Myvideo_rightFragment");
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Persists the list read from downloadDb in onResume.
        downloadDb.saveAll(fileStates);
        getActivity().unregisterReceiver(downloadReceiver);
    }
    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        Bundle bundle=getArguments();
        // Expects an arguments bundle that carries classid, state, bigclassname and bigclasstime.
        classId=bundle.getString("classid");
        state=bundle.getInt("state");
        bigClassName=bundle.getString("bigclassname");
        bigClassTime=bundle.getString("bigclasstime");
        downloadController=new UserSession(getActivity());
        // The lists are parsed back from the JSON written in onSaveInstanceState only when the
        // constructor supplied none and saved state exists.
        if(lives == null && arg0 != null){
            Gson gson=new Gson();
            lives=gson.fromJson(arg0.getString("lives"),new TypeToken<List<Live_Bean.Data.Lives>>(){}.getType());
            recs=gson.fromJson(arg0.getString("recs"),new TypeToken<List<Live_Bean.Data.Recs>>(){}.getType());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both lists are stored as JSON strings, so a fragment recreated through the empty
        // constructor can restore them in onCreate.
        Gson gson=new Gson();
        outState.putString("lives",gson.toJson(lives));
        outState.putString("recs",gson.toJson(recs));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=null;
        // Returns no view until both lists are known. An empty recs list gets the placeholder
        // layout whether or not lives has entries.
        if(recs == null || lives == null)
            return view;
        else if(recs.size() == 0 && lives.size() != 0){
            view=inflater.inflate(R.layout.fragment_layout_none, null);
        }else if(recs.size() == 0 && lives.size() == 0){
            view=inflater.inflate(R.layout.fragment_layout_none, null);
        }else{
            // Only a non-empty recs list wires up the list, the cache header and the storage
            // label; tapping the header opens My_Cache.
            if(recs.size() > 0){
                view=inflater.inflate(R.layout.fragment_layout_myvideo, null);
                listView=(ListView)view.findViewById(R.id.listview);//缓存头部
                cacheLayout=(LinearLayout)view.findViewById(R.id.rl_header_cache);
                headerText=(TextView)view.findViewById(R.id.tv_sign_header);
                spaceText=(TextView)view.findViewById(R.id.tv_part_or_sign_header);
                cacheLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), My_Cache.class));
                    }
                });
            }
            listView.setOnScrollListener(new ListScrollListener(this));
        }
        return view;

    }

    /**
     * Drops the last three characters, so a 10-character string keeps its first 7. Input shorter
     * than three characters throws StringIndexOutOfBoundsException.
     */
    final  String stripExtension(String s) {
        return s.substring(0, s.length() - 3);
    }

    /**
     * Returns the text after the last slash, so "a/b/c.mp4" gives "c.mp4". Without a slash,
     * lastIndexOf gives -1 and the whole string comes back.
     */
    final  String getFileName(String url) {
        return url.substring(url.lastIndexOf("/")+1);
    }
    /**
     * Looks up the records for the small class id and takes the first. When both its URL and its
     * file URL are null or empty, downloadDb deletes the empty entries for that id.
     */
    public  void deleteIfIncomplete(String smallClassId) {
        FileState fileState = downloadDb.findByUrl(smallClassId).get(0);
        if (fileState != null){
            if ((fileState.getUrl()==null || fileState.getUrl().equals("")) && (fileState.getUrl_file()==null ||fileState.getUrl_file().equals("")))
            {
                downloadDb.deleteEmpty(smallClassId);
            }
        }
    }

    public  void deleteDownloadFolder(String bigClassName,String fileName) {
        // The path is the external storage root, then the aDownloader folder, then the big class
        // name with DownloadConfig.folderSuffix, then the file name.
        String basePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "aDownloader" + File.separator;
        String path = basePath + bigClassName+
                DownloadConfig.folderSuffix+ File.separator + fileName;
        File dir=new File(path);
        deleteRecursively(dir);
    }
    public  void deleteRecursively(File dirOrFile) {
        // A directory is emptied depth first: each child is handled recursively and then deleted,
        // while the directory passed in stays. A plain file is deleted directly.
        if(dirOrFile.isDirectory()) {
            for (File file : dirOrFile.listFiles()) {
                deleteRecursively(file);
                file.delete();
            }
        } else {
            dirOrFile.delete();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    private void sendProgressMessage(String url,int progress){
        // Packs what 5, the URL as obj and the progress as arg1 into one message for
        // progressHandler.
        Message progressMessage=new Message();
        progressMessage.what=5;
        progressMessage.obj=url;
        progressMessage.arg1=progress;
        progressHandler.sendMessage(progressMessage);
    }
}
