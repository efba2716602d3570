/*
 * Static helpers for media work: plain file copy, delete and rename, launching the audio, video
 * and image-pick screens with a job id, and the upload-token and submit-result HTTP calls. The
 * video launcher reads its settings by index from the VideoRecordConfig name arrays. reportResults
 * joins values with commas before delegating to reportResult.
 */
package com.brinetor.base.media;

import android.content.Context;
import android.content.Intent;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.BaseResponse;
import com.brinetor.base.model.UploadToken;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * base公用工具类
 */
public class MediaUtils {
    // 复制文件
    public static boolean copyFile(String sourceFile, String targetPath, String newName) {
        // Any null argument returns false before the file system is touched.
        if (sourceFile == null || targetPath == null || newName == null) {
            return false;
        }

        // The two parts are joined with no separator, so targetPath must end with one, e.g.
        // "/data/x/" + "a.mp4".
        File newFile = new File(targetPath + newName);
        // Deleting first makes the copy replace an existing target instead of appending to it.
        if (newFile.exists())
            newFile.delete();

        File newPath = new File(targetPath);
        if (!newPath.exists()) {
            newPath.mkdirs();
        }

        try {
            newFile.createNewFile();
            InputStream inStream = new FileInputStream(sourceFile);
            FileOutputStream fs = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            int byteRead;
            // read returns -1 at end of stream, so the loop stops once nothing more is read. Bytes
            // are copied in 1 KB chunks.
            while ((byteRead = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteRead);
            }
            inStream.close();
            fs.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any I/O failure, including a missing source, reports false.
            return false;
        }
    }

    /**
     * Returns true when the path is missing or is a directory, so false means only that deleting
     * an existing regular file failed.
     */
    public static boolean deleteFile(String sourceFile) {
        File file = new File(sourceFile);
        if (file.isFile()) {
            return file.delete();
        }

        return true;
    }

    /**
     * Returns null when listFiles does. Each file is inserted at index 0, so the list comes out in
     * reverse listing order.
     */
    private static List<File> collectFiles(File inputDir) {
        ArrayList<File> ret = new ArrayList<File>();

        File[] fileArry = inputDir.listFiles();
        if (fileArry == null) {
            return null;
        }

        for (File node : fileArry) {
            if (node.isFile()) {
                ret.add(0, node);
            } else {
                collectFiles(node);
            }
        }

        return ret;
    }

    /**
     * Posts to the same token endpoint that FileUploadTask reads with GET, but with no parameters,
     * and hands the UploadToken result to the callback.
     */
    public static void fetchUploadToken(final Context context, final ResultCallback<UploadToken> callback) {
        new HttpRequest(ApiEndpoints.homeworkUploadTokenUrl)
                .post(context, UploadToken.class, null, callback);
    }

    public static void startAudioRecord(Context context, String jobid, String duration) {
        Intent intent = new Intent(context, AudioRecordActivity.class);
        intent.putExtra("EncodingMode", 0);
        intent.putExtra("AudioChannelNum", 0);
        intent.putExtra("jobid", jobid);
        intent.putExtra("duration", duration);
        context.startActivity(intent);
    }

    public static void startVideoRecord(Context context, String jobid, String duration) {
        Intent intent = new Intent(context, VideoRecordActivity.class);
        // Indexes pick "16:9", "720P", "HW", "480x480", "1000Kbps" and the first channel label.
        // The extras carry these names as strings, not the matching config values.
        intent.putExtra("PreviewSizeRatio", VideoRecordConfig.RATIO_NAMES[1]);
        intent.putExtra("PreviewSizeLevel", VideoRecordConfig.PREVIEW_SIZE_NAMES[3]);
        intent.putExtra("EncodingMode", VideoRecordConfig.ENCODING_MODE_NAMES[0]);
        intent.putExtra("EncodingSizeLevel", VideoRecordConfig.ENCODING_SIZE_NAMES[7]);
        intent.putExtra("EncodingBitrateLevel", VideoRecordConfig.BITRATE_NAMES[2]);
        intent.putExtra("AudioChannelNum", VideoRecordConfig.AUDIO_CHANNEL_NAMES[0]);
        intent.putExtra("jobid", jobid);
        intent.putExtra("duration", duration);
        context.startActivity(intent);
    }

    public static void startImagePick(Context context, String jobid, ArrayList<ImageItem> images) {
        // The limit is set on the shared ImagePicker instance, so it still holds for later
        // pickers.
        ImagePicker.getInstance().setSelectLimit(6);
        Intent intent = new Intent(context, ImagePickActivity.class);
        intent.putExtra("extra_image_items", images);
        intent.putExtra("jobid", jobid);
        context.startActivity(intent);
    }

    public static void renameFile(String srcPath, String destPath) {
        File fromFile = new File(srcPath);
        File toFile = new File(destPath);
        fromFile.renameTo(toFile);
    }

    public static void reportResult(final Context context, final ResultCallback<BaseResponse> callback, String jobid, String resultStr) {
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.homeworkSubmitJobUrl);
        // Each row is one [name, value] pair, sent with PUT.
        String[][] p = new String[2][2];
        p[0][0] = "jobid";
        p[0][1] = jobid;
        p[1][0] = "result";
        p[1][1] = resultStr;
        httpRequest.put(context, BaseResponse.class,  p, callback);
    }

    public static void reportResults(final Context context, final ResultCallback<BaseResponse> callback, String jobid, ArrayList<String> resultArry) {
        // Joins values with commas: ["a","b","c"] gives "a,b,c", and an empty list gives "".
        String ret = "";
        for (int ii = 0; ii < resultArry.size(); ii++) {
            if (ii > 0) {
                ret += ",";
            }
            ret += resultArry.get(ii);
        }

        reportResult(context, callback, jobid, ret);
    }
}
