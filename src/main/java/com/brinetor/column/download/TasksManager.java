/*
 * Runs a process-wide download coordinator as a lazily created singleton. It tracks FileDownloader
 * tasks by id, hands ColumnModel storage to a DownloadStore, and reports download events as
 * "audio_download" broadcasts. Every callback of the listener from getListener() casts the task's
 * tag to ColumnModel, so setTaskTag must run before events arrive. A finished download marks the
 * model local in the database, while an error deletes the model and clears the downloader's
 * record. connectService binds the download service and registers one connection listener, which
 * only logs.
 */
package com.brinetor.column.download;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.column.model.ColumnModel;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.util.List;

public class TasksManager {

    /**
     * Holds tasks keyed by task id. addTask overwrites any entry with the same id, and getTasks
     * hands out this same array.
     */
    private SparseArray<BaseDownloadTask> tasks = new SparseArray<>();
    private FileDownloadConnectListener connectListener;
    /**
     * The holder class puts off building the singleton until getInstance first runs, and then uses
     * the application context from AppCtx.
     */
    private final static class InstanceHolder {
        private final static TasksManager instance = new TasksManager(AppCtx.getContext());
    }

    /**
     * Holds the non-local models read once at construction. Only removeModelById changes this list
     * afterwards, and that method never touches the database.
     */
    private List<ColumnModel> models;

    /**
     * store is set by a field initializer, so it is ready here even though it is declared further
     * down, because field initializers run before the constructor body.
     */
    public TasksManager(Context context) {
        models = store.getNonLocalModels(context);
        Log.e("modelListsize",""+models.size());
        this.context = context;
    }

    /**
     * 断开连接监听
     */
    private void unregisterConnectListener() {
        FileDownloader.getImpl().removeServiceConnectListener(connectListener);
        connectListener = null;
    }

    public static TasksManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 注册服务连接
     */
    private void registerConnectListener() {

        // Removing the previous listener first keeps at most one connection listener registered by
        // this object.
        if (connectListener != null) {

            FileDownloader.getImpl().removeServiceConnectListener(connectListener);

        }

        connectListener = new FileDownloadConnectListener() {



            @Override public void connected() {

                Log.e("listener","connected");

            }



            @Override public void disconnected() {

                Log.e("listener","disconnected");

            }

        };

        FileDownloader.getImpl().addServiceConnectListener(connectListener);
    }

    public boolean saveToLocal(Context context,ColumnModel columnModel){

        return store.markAsLocal(context,columnModel);

    }


    /**
     * Does nothing when no task with this id was added.
     */
    public void setTaskTag(final int id, final ColumnModel columnModel) {
        BaseDownloadTask task = tasks.get(id);
        if (task == null) {
            return;
        }
        task.setTag(columnModel);
    }



    public ColumnModel saveModel(ColumnModel testDownLoad) {
        return store.saveModel(context, testDownLoad);
    }

    private Context context;

    public void addTask(final BaseDownloadTask task) {
        tasks.put(task.getId(), task);
    }

    // list操作
    private final DownloadStore store = new DownloadStore();

    public void insertModels(List<ColumnModel> list) {
        store.insertModels(context, list);
    }

    public void clearLocalModels(Context context) {
        store.clearLocalModels(context);
    }

    /**
     * Deletion goes through store.deleteModel. A null model returns false, and any exception is
     * printed and reported as false.
     */
    public boolean removeModel(Context context,ColumnModel columnModel) {
        if (columnModel == null) {
            return false;
        }
        try {
            store.getNonLocalModels(context).remove(columnModel);
            store.deleteModel(context, columnModel);
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Queries the non-local rows afresh on each call, so position indexes the current database
     * result, and an out-of-range position throws.
     */
    public ColumnModel getModelAt(Context context,final int position) {
        return store.getNonLocalModels(context).get(position);
    }

    public List<ColumnModel> getLocalModels(Context context){

        return store.getLocalModels(context);
    }

    public List<ColumnModel> getNonLocalModels(Context context) {
        return store.getNonLocalModels(context);
    }

    public ColumnModel getModelByAudioId(int audio){

        return store.getModelByAudioId(audio,context);

    }

    public int getIdByAudioId(int audio){

        return store.getIdByAudioId(audio,context);

    }

    public SparseArray<BaseDownloadTask> getTasks() {
        return tasks;
    }

    public boolean isNonLocalEmpty() {
        return store.isNonLocalEmpty(context);
    }

    ////////////////////////////
    // FileDownloader
    ////////////////////////////
    private FileDownloadListener listener = new FileDownloadListener() {
        // Each callback in this listener sends an "audio_download" broadcast with the model's
        // audio id under "id" and a byte "signal_type": 1 pending, 6 started, 2 connected, 3
        // progress, -1 error, -2 paused, -3 completed, -4 warn.
        @Override protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            Log.e("pending","pending---"+soFarBytes);

            ColumnModel model = (ColumnModel) task.getTag();

            Intent it = new Intent();
            it.setAction("audio_download");
            it.putExtra("signal_type", (byte) 1);
            it.putExtra("id", model.getAudioid());
            context.sendBroadcast(it);
        }

        @Override protected void started(BaseDownloadTask task) {
            super.started(task);

            ColumnModel model = (ColumnModel) task.getTag();

            Intent it = new Intent();
            it.setAction("audio_download");
            it.putExtra("signal_type", (byte) 6);
            it.putExtra("id", model.getAudioid());
            context.sendBroadcast(it);
        }

        @Override protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);

            ColumnModel model = (ColumnModel) task.getTag();

            Intent it = new Intent();
            it.setAction("audio_download");
            it.putExtra("signal_type", (byte) 2);
            it.putExtra("id", model.getAudioid());
            context.sendBroadcast(it);

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            // Once bytes start arriving, the topmost dialog is dismissed.
            DialogUtil.dismissTopDialog();

            ColumnModel model = (ColumnModel) task.getTag();

            Log.e("progress","---"+soFarBytes+model.getAudioName());

            Intent it = new Intent();
            it.setAction("audio_download");
            it.putExtra("signal_type", (byte) 3);
            it.putExtra("id", model.getAudioid());
            // The percentage is rounded down: 512 of 2048 bytes gives 25.0, and 2047 of 2048 gives
            // 99.0. A totalBytes of 0 yields NaN or infinity rather than an exception.
            it.putExtra("progress", (float) Math.floor((float)soFarBytes/(float)totalBytes * 100));
            it.putExtra("total", totalBytes);
            context.sendBroadcast(it);


        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {

            //删除一个ColumnModel
            getInstance().removeModel(context,(ColumnModel) task.getTag());

            // After the model row is deleted, the downloader's record is cleared using the model's
            // id and path.
            FileDownloader.getImpl().clear(((ColumnModel) task.getTag()).getId(), ((ColumnModel) task.getTag()).getPath());

            Log.e("error","error---"+e.getMessage());

            ColumnModel model = (ColumnModel) task.getTag();

            Intent it = new Intent();
            it.setAction("audio_download");
            it.putExtra("signal_type", (byte) -1);
            it.putExtra("id", model.getAudioid());
            context.sendBroadcast(it);


        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            ColumnModel model = (ColumnModel) task.getTag();

            Intent it = new Intent();
            it.setAction("audio_download");
            it.putExtra("signal_type", (byte) -2);
            it.putExtra("id", model.getAudioid());
            context.sendBroadcast(it);
        }

        @Override
        protected void completed(BaseDownloadTask task) {

            //完毕之后存入本地ColumnModel
            getInstance().saveToLocal(context,(ColumnModel) task.getTag());

            // The model has already been flagged local and written by saveToLocal above, so
            // receivers of -3 can read it back from the local list.
            ColumnModel model = (ColumnModel) task.getTag();

            Intent it = new Intent();
            it.setAction("audio_download");
            it.putExtra("signal_type", (byte) -3);
            it.putExtra("id", model.getAudioid());
            context.sendBroadcast(it);

        }

        @Override
        protected void warn(BaseDownloadTask task) {

            Log.e("warn","warn---"+task.getUrl());

            ColumnModel model = (ColumnModel) task.getTag();

            Intent it = new Intent();
            it.setAction("audio_download");
            it.putExtra("signal_type", (byte) -4);
            it.putExtra("id", model.getAudioid());
            context.sendBroadcast(it);
        }
    };

    public FileDownloadListener getListener() {
        return listener;
    }

    /**
     * These readers query FileDownloader by download id, and getDownloadStatus also needs the file
     * path.
     */
    public long getSoFarBytes(final int id) {

        return FileDownloader.getImpl().getSoFar(id);
    }

    public int getDownloadStatus(final int id,String path) {
        return FileDownloader.getImpl().getStatus(id,path);
    }

    public long getTotalBytes(final int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public boolean isServiceConnected2() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    /**
     * Binds the service and registers the listener only when the service is not connected yet;
     * calling this while connected does nothing.
     */
    public void connectService(){
        if(!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
            registerConnectListener();
        }
    }

    /**
     * Only removes the connection listener; no unbind call is made here.
     */
    public void disconnectService() {
        unregisterConnectListener();
    }

    public void clearTasks() {
        tasks.clear();
    }

    /**
     * Works on the in-memory list loaded at construction, comparing each model's id with
     * downloadid.
     */
    public void removeModelById(int downloadid) {
        for (int i =0;i<models.size();i++) {
            ColumnModel model = models.get(i);
            if (model.getId() == downloadid) {
                models.remove(model);
            }
        }
    }

    public void removeTask(final int id) {
        tasks.remove(id);
    }

    /**
     * True only for FileDownloadStatus.completed.
     */
    public boolean isCompletedStatus(final int status){

        if (status == FileDownloadStatus.completed) return true;

        return false;
    }

}
