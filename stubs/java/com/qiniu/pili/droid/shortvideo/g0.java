// Stand-in for the Qiniu short-video SDK's upload settings under the obfuscated name the code uses.
package com.qiniu.pili.droid.shortvideo;

public class g0 {
}
