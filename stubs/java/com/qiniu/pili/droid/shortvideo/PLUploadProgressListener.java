// Stand-in for the Qiniu short-video SDK's upload progress listener: the file's key and the share
// sent, 0..1.
package com.qiniu.pili.droid.shortvideo;

public interface PLUploadProgressListener {

    void onUploadProgress(String fileName, double percent);
}
