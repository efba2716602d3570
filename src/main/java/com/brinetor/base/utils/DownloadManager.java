/*
 * Tracks download tasks by URL in two maps, one for running tasks and one for paused tasks, and
 * keeps the course database and cache folders in step with each task's state. Callers start,
 * pause, resume, cancel or delete tasks through the singleton. Each DownloadTaskWrapper reports
 * state changes through messageListener. The listener first forwards the task to the Observable
 * observers. It then records the download as started or finished, or on error removes its record,
 * files and map entries. A task is in at most one map at a time, because every move into one map
 * also removes it from the other.
 */
package com.brinetor.base.utils;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.brinetor.base.app.AppConfig;
import com.brinetor.base.db.CourseDatabase;
import com.brinetor.base.model.DownloadStatus;
import com.brinetor.base.model.DownloadTaskWrapper;
import com.brinetor.base.model.DownloadType;
import com.easefun.polyvsdk.download.util.PolyvDownloaderUtils;
import com.easefun.polyvsdk.download.vo.PolyvDownloaderVideoVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import jaygoo.library.m3u8downloader.utils.MUtils;

/**
 * Extends java.util.Observable so screens can register as observers; every notification passes the
 * changed DownloadTaskWrapper as its argument.
 */
public class DownloadManager extends Observable {
    /**
     * Tasks that are downloading now, keyed by URL; while a URL is here, startTask will not start
     * a second wrapper for it.
     */
    private HashMap<String, DownloadTaskWrapper> runningTasks;
    /**
     * Tasks stopped by pauseTask, keyed by URL, so that resumeTask can continue the same wrapper
     * instead of starting it again.
     */
    private HashMap<String, DownloadTaskWrapper> pausedTasks;
    /**
     * Timer of the latest startTasksDelayed batch; cancelTasks cancels it so that queued tasks are
     * not started after being cancelled, and onFinish clears it.
     */
    private CountDownTimer timer;

    /**
     * 下载任务消息监听器
     */
    public DownloadTaskWrapper.OnMessageListener messageListener = new DownloadTaskWrapper.OnMessageListener() {
        @Override
        public void onMessage(DownloadTaskWrapper taskWrapper) {
            //当下载任务状态发生改变时, 通知观察者进行更新
            notifyTaskChanged(taskWrapper);
            // Observers are notified before the maps and the database change, so an observer that
            // calls findTask during a complete or error event still gets this task.
            DownloadStatus status = taskWrapper.getDownloadStatus();
            DownloadType downloadType = taskWrapper.getFileType();
            // Completion writes the same row as the start event but with the flag "1" instead of
            // "0", so the stored flag tells the two states apart; the byte count is stored as
            // text, and types other than courseware and the three video types get no row.
            if (status == DownloadStatus.complete){
                // 1.首先移除下载完成的Task
                runningTasks.remove(taskWrapper.getUrl());
                pausedTasks.remove(taskWrapper.getUrl());
                //2.下载完成向数据库添加相应的记录
                if(downloadType == DownloadType.CourseWare){
                    CourseDatabase.getInstance().saveFile(taskWrapper.getFileId(),
                            taskWrapper.getFileName(),taskWrapper.getParentId(),
                            taskWrapper.getUrl(),taskWrapper.getLocalPath(),
                            String.valueOf(taskWrapper.getTotalBytes()),"1");
                }else if(downloadType == DownloadType.M3U8
                        ||downloadType == DownloadType.MP4
                        ||downloadType == DownloadType.Torlevo){
                    CourseDatabase.getInstance().saveVideo(taskWrapper.getFileId(),
                            taskWrapper.getFileName(),taskWrapper.getParentId(),
                            taskWrapper.getUrl(),taskWrapper.getLocalPath(),
                            String.valueOf(taskWrapper.getTotalBytes()),"1",taskWrapper.getExtrasText());
                }
            }else if(status == DownloadStatus.start){
                //3.开始下载时将任务信息登记到数据库
                if(downloadType == DownloadType.CourseWare){
                    CourseDatabase.getInstance().saveFile(taskWrapper.getFileId(),
                            taskWrapper.getFileName(),taskWrapper.getParentId(),
                            taskWrapper.getUrl(),taskWrapper.getLocalPath(),
                            String.valueOf(taskWrapper.getTotalBytes()),"0");
                }else if(downloadType == DownloadType.M3U8
                        ||downloadType == DownloadType.MP4
                        ||downloadType == DownloadType.Torlevo){
                    CourseDatabase.getInstance().saveVideo(taskWrapper.getFileId(),
                            taskWrapper.getFileName(),taskWrapper.getParentId(),
                            taskWrapper.getUrl(),taskWrapper.getLocalPath(),
                            String.valueOf(taskWrapper.getTotalBytes()),"0",taskWrapper.getExtrasText());
                }
            }else if (status == DownloadStatus.error){
                // On error the record and its cached files are removed first, while the id and
                // type are read from the wrapper; the task is then dropped from both maps and
                // cancelled, so startTask can later begin it afresh.
                deleteRecord(taskWrapper.getFileId(),taskWrapper.getFileType());
                runningTasks.remove(taskWrapper.getUrl());
                pausedTasks.remove(taskWrapper.getUrl());
                taskWrapper.cancel();
            }
        }
    };

    /**
     * Lazy singleton: the holder class, and with it the single instance, is created on the first
     * call, and class initialisation makes sure this happens only once.
     */
    public static DownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    private DownloadManager() {
        runningTasks = new HashMap<>();
        pausedTasks = new HashMap<>();
    }

    /**
     * setChanged must come first, because Observable.notifyObservers does nothing unless the
     * changed flag is set.
     */
    private void notifyTaskChanged(DownloadTaskWrapper taskWrapper) {
        setChanged();
        notifyObservers(taskWrapper); // 通知观察者
    }

    /**
     * 删除任务 : 同时删除任务记录与本地文件
     */
    public void deleteTask(DownloadTaskWrapper taskWrapper) {
        // The record and files are removed first, then both map entries, then the wrapper's own
        // delete; unlike the error path, the wrapper is deleted here rather than cancelled.
        deleteRecord(taskWrapper.getFileId(),taskWrapper.getFileType());
        runningTasks.remove(taskWrapper.getUrl());
        pausedTasks.remove(taskWrapper.getUrl());
        taskWrapper.delete();
    }

    /**
     * 删除本地缓存文件
     */
    public void deleteLocalPath(String localPath){
        // Thin wrapper over FileUtils.deleteFile; deleteRecord passes it either a single file or a
        // whole folder.
        FileUtils.deleteFile(localPath);
    }

    /**
     * 删除任务记录
     */
    public void deleteRecord(String fileId,DownloadType type){
        //1.找到指定fileId的记录
        CourseDatabase courseDatabase = CourseDatabase.getInstance();
        // The row is read before it is deleted, because its courseid and localpath are needed
        // afterwards; for ColumnAudio or any other type it stays null, and then no file is
        // removed.
        Map<?, ?> map = null;
        if(type == DownloadType.CourseWare){
            map = courseDatabase.getFile(fileId);
            //2.在Course记录中删除指定id记录
            courseDatabase.deleteFile(fileId);
            //3.找到对应的Course并处理该Course记录
            if(map != null){
                courseDatabase.removeCourseFileIfUnused(map.get("courseid").toString());
            }
        }else if(type == DownloadType.M3U8 || type == DownloadType.MP4 || type == DownloadType.Torlevo){
            map = courseDatabase.getVideo(fileId);
            courseDatabase.deleteVideo(fileId);
            if(map != null){
                courseDatabase.removeCourseVideoIfUnused(map.get("courseid").toString());
            }
        }else if(type == DownloadType.ColumnAudio){

        }
        //4.删除缓存文件
        if(map != null){
            String localPath = map.get("localpath").toString();
            // For M3U8 and courseware the last path segment is cut off, so the whole containing
            // folder is deleted; for example ".../Math/Ch1/Ch1.pdf" becomes ".../Math/Ch1". MP4
            // and Torlevo paths are deleted as single files.
            if(type == DownloadType.M3U8 || type == DownloadType.CourseWare){
                //M3U8 与课件删除所在的文件夹
                localPath = localPath.substring(0,localPath.lastIndexOf("/"));
            }
            deleteLocalPath(localPath);
        }
    }

    /**
     * 开始下载任务
     */
    public void startTask(DownloadTaskWrapper taskWrapper) {
        // The URL is the map key, so a task without one is ignored; a URL that is already running
        // is also ignored, so calling this twice does not start a second download.
        if (!TextUtils.isEmpty(taskWrapper.getUrl())) {
            String key = taskWrapper.getUrl();
            if (!runningTasks.containsKey(key)){
                runningTasks.put(key, taskWrapper);//将任务添加到任务列表
                taskWrapper.start();//开始下载
                // Removing the task from pausedTasks after starting it keeps it in only one map; a
                // paused task sent here is restarted with start() rather than resume().
                pausedTasks.remove(key);//如果暂停队列中含有此任务移除此任务
            }
        }
    }

    /**
     * 每隔200毫秒依次开始一个下载任务
     */
    public void startTasksDelayed(final List<DownloadTaskWrapper> tasks) {
        int sets = tasks.size();
        // Adds one period of slack. onTick fires at once and then every 200 ms, so for example 3
        // tasks give 800 ms with ticks near 0, 200, 400 and 600 ms, which is enough to start all
        // three before onFinish.
        long millis = (sets + 1) * 200L;
        timer = new CountDownTimer(millis, 200) {
            // One-element array used as a mutable index of the next task; the bound check below
            // ignores any extra tick.
            final int[] timerIndex = {0};
            @Override
            public void onTick(long millisUntilFinished) {
                if (timerIndex[0] < tasks.size()) {
                    DownloadTaskWrapper task = tasks.get(timerIndex[0]);
                    // Each tick goes through startTask, so a task with no URL, or one that is
                    // already running, is skipped but still uses up its tick.
                    startTask(task);
                    timerIndex[0]++;
                }
            }

            @Override
            public void onFinish() {
                // Clearing the reference tells cancelTasks that no batch is pending.
                timer = null;
            }
        }.start();
    }

    /**
     * 取消某url正在运行或暂停的列表中的任务
     */
    public void cancelTasks(List<String> keyList) {
        try {
            // Stopping the staggered starter first keeps a pending tick from starting one of the
            // tasks that is being cancelled.
            if (null != timer) {
                timer.cancel();
                timer = null;
            }
            for (String key : keyList) {
                if (runningTasks.containsKey(key)) {
                    DownloadTaskWrapper task = runningTasks.get(key);
                    // Running tasks are paused before they are cancelled, while paused tasks are
                    // only cancelled.
                    task.pause();
                    task.cancel();
                }
                if (pausedTasks.containsKey(key)) {
                    DownloadTaskWrapper task = pausedTasks.get(key);
                    task.cancel();
                }
            }
            // Map entries are removed only after every listed task has been cancelled; keys found
            // in neither map are ignored, and a failure such as a null list is caught and printed.
            for (String key : keyList) {
                runningTasks.remove(key);
                pausedTasks.remove(key);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 取消所有正在下载或暂停的任务
     */
    public void cancelAll() {
        // Cancels every known task and then empties both maps; unlike deleteTask, it leaves
        // database rows and cached files in place.
        for (String key : runningTasks.keySet()) {
            DownloadTaskWrapper task = runningTasks.get(key);
            task.cancel();
        }
        for (String key : pausedTasks.keySet()) {
            DownloadTaskWrapper task = pausedTasks.get(key);
            task.cancel();
        }
        runningTasks.clear();
        pausedTasks.clear();
    }

    /**
     * 创建视频本地存储地址
     * @param url 网络路径
     */
    public String getSavePath(String url) {
        // The m3u8 test ignores case and matches anywhere in the URL. Other URLs keep their last
        // path segment with its slash: "cdn/v/a.mp4" gives VIDEO_CACHE_DIR + "/a.mp4". A URL with
        // no slash gives an empty string.
        if (url.toLowerCase().contains("m3u8")) {
            return MUtils.getSaveFileDir(url) + File.separator + "video.m3u8";//m3u8下载地址
        } else if (url.contains("/")) {
            return AppConfig.VIDEO_CACHE_DIR + url.substring(url.lastIndexOf("/"));//普通文件下载地址
        }
        return "";
    }

    /**
     * 拼装课件的下载路径: 课程名+教程名+教程名与文件扩展名
     * @param courseBigClassName  课程名
     * @param courseSmallClassName 教程名
     * @param courseWareName 文件地址, 取其扩展名
     */
    public String getCoursewarePath(String courseBigClassName, String courseSmallClassName, String courseWareName) {
        // Only the extension is taken from courseWareName, and the file is named after the small
        // class name; for example ("Math", "Ch1", "notes.pdf") gives COURSEWARE_CACHE_DIR +
        // "Math/Ch1/Ch1.pdf".
        String localPath = AppConfig.COURSEWARE_CACHE_DIR
                +courseBigClassName+ File.separator
                +courseSmallClassName+ File.separator
                +courseSmallClassName +
                courseWareName.substring(courseWareName.lastIndexOf("."));
        return localPath;
    }

    /**
     * Null arguments are left out, so the map holds zero to two entries, under the keys "roomtype"
     * and "duobei_domain".
     */
    public HashMap<String,String> buildParams(String roomType, String serverId) {
        HashMap<String,String> extras = new HashMap<>(2);
        if (roomType != null){
            extras.put("roomtype", roomType);
        }
        if (serverId != null){
            extras.put("duobei_domain", serverId);
        }
        return extras;
    }

    /**
     * 找出正在下载或暂停的任务
     */
    public DownloadTaskWrapper findTask(String key){
        // A running entry wins over a paused one; null means the key is in neither map.
        if (runningTasks.containsKey(key)){
            return runningTasks.get(key);
        }
        if (pausedTasks.containsKey(key)){
            return pausedTasks.get(key);
        }
        return null;
    }

    /**
     * 将扩展内容解析为Map
     */
    public HashMap<String, String> parseExtras(String map) {
        // Null or empty input gives null rather than an empty map; otherwise Gson parses a JSON
        // object of string values, and malformed JSON makes Gson throw.
        if (!TextUtils.isEmpty(map)) {
            Gson gson = new Gson();
            // The TypeToken keeps the generic HashMap<String, String> type, which a plain class
            // literal would lose to erasure.
            Type mapType = new TypeToken<HashMap<String, String>>(){}.getType();
            HashMap<String, String> extras = gson.fromJson(map, mapType);
            return extras;
        }
        return null;
    }

    /**
     * 判断是否有任务(包括正在运行的和暂停的)
     */
    public boolean hasTasks(){
        return runningTasks.size()>0 || pausedTasks.size()>0;
    }

    /**
     * 比较polyv中已有的vid和传入的vid判断是否之前已经下载过
     */
    public boolean isVideoDownloaded(String newVid){
        // Returns true only when the Polyv SDK's downloaded-video list has an entry with the same
        // vid and a downloader status of 1; a null or empty list, or an empty vid, gives false.
        ArrayList<PolyvDownloaderVideoVO> videoVOList = PolyvDownloaderUtils.getDownloadVideoList();
        boolean hasDownloaded = videoVOList != null && videoVOList.size() > 0;
        if(hasDownloaded && !TextUtils.isEmpty(newVid)){
            for(PolyvDownloaderVideoVO videoVO : videoVOList){
                String oldVid = videoVO.getVideoId();
                if(newVid.equals(oldVid) && videoVO.getDownloaderVideoStatus() == 1){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 暂停某个正在下载的任务
     */
    public void pauseTask(DownloadTaskWrapper task){
        // Also works if the task was not running: the task is still paused and then stored in
        // pausedTasks.
        task.pause();//暂停下载任务
        runningTasks.remove(task.getUrl());//正在下载队列移除此任务
        pausedTasks.put(task.getUrl(),task);//将此任务加入暂停队列
    }

    /**
     * 恢复某个被暂停的任务
     */
    public void resumeTask(DownloadTaskWrapper task){
        // remove returns the paused entry, so a non-null result means the task was paused and can
        // be resumed in place; otherwise the task goes through startTask, which skips it if it is
        // already running or has no URL.
        DownloadTaskWrapper wrapper = pausedTasks.remove(task.getUrl());
        if (wrapper != null){
            // The task that was passed in is stored, not the removed wrapper, so callers pass the
            // same wrapper they paused.
            runningTasks.put(task.getUrl(), task);
            task.resume();
        }else {
            startTask(task);
        }
    }
}
