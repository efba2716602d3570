/*
 * Builds AudioInfo and ColumnModel objects from the two course payload types, Class_list and
 * ClassInfo.Data, and copies a ColumnModel into an AudioInfo. The AudioInfo builders look the
 * audio up in the download task store through findLocalModel, so an audio already tracked there
 * keeps its local flag. The ColumnModel builders always start with isLocal "0". Local paths take
 * the form DownloadConfig.saveDir plus a name plus ".mp3". All methods are static and share no
 * state.
 */
package com.brinetor.column.util;

import com.brinetor.base.app.AppCtx;
import com.brinetor.column.download.DownloadConfig;
import com.brinetor.column.download.TasksManager;
import com.brinetor.column.model.AudioInfo;
import com.brinetor.column.model.ClassInfo;
import com.brinetor.column.model.Class_list;
import com.brinetor.column.model.ColumnModel;

/**
 * 课程数据与 AudioInfo、ColumnModel 之间的转换
 */

public class AudioInfoConverter {

    /**
     * Module_id is read with Integer.parseInt, so a non-numeric value throws NumberFormatException
     * out of this method.
     */
    public static AudioInfo toAudioInfo(Class_list data){
        ColumnModel localModel = findLocalModel(data.getId()) ;
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.setAudioid(data.getId());
        audioInfo.setAudioName(data.getTitle());
        audioInfo.setTime_long(data.getTime_long());
        audioInfo.setSize(data.getSize());
        audioInfo.setAuthor(data.getAuthor());
        audioInfo.setColumn_id(data.getColumn_id());
        audioInfo.setColumn_name(data.getColumn_name());
        audioInfo.setColumnimgpath(data.getColumnimgpath());
        audioInfo.setModule_id(Integer.parseInt(data.getModule_id()));
        audioInfo.setModule_name(data.getModule_name());
        audioInfo.setModule_img(data.getModule_img());
        String real_path = data.getReal_path() ;
        // The playable source is real_path cut at its first "?", so "a/b.mp3?t=1" becomes
        // "a/b.mp3". A path with no "?" is kept unchanged. real_path must be non-null.
        int indexOfParam = real_path.indexOf("?") ;
        String clearLink = indexOfParam >= 0 ? real_path.substring(0 , indexOfParam) : real_path ;
        audioInfo.setSource_path(clearLink);
        audioInfo.setPath(DownloadConfig.saveDir + data.getSource_path() + ".mp3"); // 获得文件存放路径：source_path＋.mp3
        audioInfo.setUserphone(data.getUserphone());
        audioInfo.setCreate_time(data.getCreated_time());
        // A stored model supplies the local flag. Otherwise the audio counts as not downloaded
        // ("0"), and this also covers a lookup that threw.
        if (localModel != null){
            audioInfo.setIsLocal(localModel.getIsLocal());
        } else {
            audioInfo.setIsLocal("0");
        }
        return audioInfo ;
    }

    /**
     * Builds a fresh record for the task store, with isLocal at "0". Both addresses come from
     * source_path: for source_path "x" the source is baseUrl + "x.mp3" and the path is saveDir +
     * "x.mp3".
     */
    public static ColumnModel toColumnModel(Class_list data){
        ColumnModel columnModel = new ColumnModel() ;
        columnModel.setAudioid(data.getId());
        columnModel.setAudioName(data.getTitle());
        columnModel.setTime_long(data.getTime_long());
        columnModel.setSize(data.getSize());
        columnModel.setIsLocal("0");
        columnModel.setAuthor(data.getAuthor());
        columnModel.setColumn_id(data.getColumn_id());
        columnModel.setColumn_name(data.getColumn_name());
        columnModel.setColumnimgpath(data.getColumnimgpath());
        columnModel.setModule_id(Integer.parseInt(data.getModule_id()));
        columnModel.setModule_name(data.getModule_name());
        columnModel.setModule_img(data.getModule_img());
        columnModel.setSource_path(DownloadConfig.baseUrl + data.getSource_path() + ".mp3");
        columnModel.setPath(DownloadConfig.saveDir + data.getSource_path() + ".mp3"); // 获得文件存放路径：source_path＋.mp3
        columnModel.setCreate_time(data.getCreated_time());
        return columnModel ;
    }

    /**
     * Unlike toAudioInfo, the user phone comes from the stored preferences through AppCtx, and
     * source_path is kept as given, with no query stripping.
     */
    public static AudioInfo classDataToAudioInfo(ClassInfo.Data data){
        ColumnModel localModel = findLocalModel(data.getId()) ;
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.setAudioid(data.getId());
        audioInfo.setAudioName(data.getTitle());
        audioInfo.setTime_long(data.getTime_long());
        audioInfo.setSize(data.getSize());
        audioInfo.setAuthor(data.getAuthor());
        audioInfo.setColumn_id(data.getColumn_id());
        audioInfo.setColumn_name(data.getColumn_title());
        audioInfo.setColumnimgpath(data.getColumn_img());
        audioInfo.setModule_id(data.getColumn_id());
        audioInfo.setModule_name(data.getModule_title());
        audioInfo.setModule_img(data.getModule_img());
        audioInfo.setSource_path(data.getSource_path());
        audioInfo.setUserphone(AppCtx.getInstance().getPrefUtils().getUserName());
        audioInfo.setCreate_time(data.getCreated_time());
        // Only a stored model supplies a local path. Without one, the path is the empty string
        // rather than a computed save location.
        if (localModel != null){
            audioInfo.setIsLocal(localModel.getIsLocal());
            audioInfo.setPath(localModel.getPath());
        } else {
            audioInfo.setIsLocal("0");
            audioInfo.setPath("");
        }
        return audioInfo ;
    }

    /**
     * Starts with isLocal "0" and names the local file after the last segment of source_path. For
     * example, "audio/lesson1.mp3" gives saveDir + "lesson1.mp3". If getFileName fails, the path
     * becomes saveDir + ".mp3".
     */
    public static ColumnModel classDataToColumnModel(ClassInfo.Data data){
        ColumnModel columnModel = new ColumnModel() ;
        columnModel.setAudioid(data.getId());
        columnModel.setAudioName(data.getTitle());
        columnModel.setTime_long(data.getTime_long());
        columnModel.setSize(data.getSize());
        columnModel.setIsLocal("0");
        columnModel.setAuthor(data.getAuthor());
        columnModel.setColumn_id(data.getColumn_id());
        columnModel.setColumn_name(data.getColumn_title());
        columnModel.setColumnimgpath(data.getColumn_img());
        columnModel.setModule_name(data.getModule_title());
        columnModel.setModule_img(data.getModule_img());
        columnModel.setSource_path(data.getSource_path());
        columnModel.setPath(DownloadConfig.saveDir + getFileName(data.getSource_path()) + ".mp3"); // 获得文件存放路径：文件名＋.mp3
        columnModel.setUserphone(AppCtx.getInstance().getPrefUtils().getUserName());
        columnModel.setCreate_time(data.getCreated_time());
        return columnModel ;
    }


    /**
     * Copies every field one to one, including isLocal and path, without consulting the task store
     * again.
     */
    public static AudioInfo columnModelToAudioInfo(ColumnModel data){
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.setAudioid(data.getAudioid());
        audioInfo.setAudioName(data.getAudioName());
        audioInfo.setTime_long(data.getTime_long());
        audioInfo.setSize(data.getSize());
        audioInfo.setIsLocal(data.getIsLocal());
        audioInfo.setAuthor(data.getAuthor());
        audioInfo.setColumn_id(data.getColumn_id());
        audioInfo.setColumn_name(data.getColumn_name());
        audioInfo.setColumnimgpath(data.getColumnimgpath());
        audioInfo.setModule_id(data.getModule_id());
        audioInfo.setModule_name(data.getModule_name());
        audioInfo.setModule_img(data.getModule_img());
        audioInfo.setSource_path(data.getSource_path());
        audioInfo.setPath(data.getPath());
        audioInfo.setUserphone(data.getUserphone());
        audioInfo.setCreate_time(data.getCreate_time());
        return audioInfo ;
    }

    /**
     * Takes the text after the last "/" and cuts it at its first ".", so "audio/lesson1.v2.mp3"
     * gives "lesson1". Any exception yields the empty string. That includes a name with no ".",
     * where indexOf returns -1 and substring throws, and a null url.
     */
    public static String getFileName(String url){
        try {
            String realFile = url.substring(url.lastIndexOf("/") + 1);
            return realFile.substring(0, realFile.indexOf(".")) ;
        } catch (Exception e){
            return "" ;
        }
    }

    /**
     * Any exception from the task store is printed and turned into null, so callers fall back to
     * isLocal "0".
     */
    private static ColumnModel findLocalModel(int audioId){
        try {
            return TasksManager.getInstance().getModelByAudioId(audioId);
        } catch (Exception e){
            e.printStackTrace();
            return null ;
        }
    }
}
