// Stand-in for the Qiniu upload SDK's upload options (the code passes none).
package com.qiniu.android.storage;

public class UploadOptions {
}
