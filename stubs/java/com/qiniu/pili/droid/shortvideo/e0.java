// Stand-in for the Qiniu short-video SDK's upload progress listener under the obfuscated names the
// code uses (M: the file's key and the share sent, 0..1).
package com.qiniu.pili.droid.shortvideo;

public interface e0 {

    void M(String fileName, double percent);
}
