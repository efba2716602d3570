// Stand-in for the Polyv VOD SDK's download-ended listener under its obfuscated name (a: ended
// without success).
package com.easefun.polyvsdk.download.listener.a;

public interface b_2 {

    void onSuccess();

    void a();
}
