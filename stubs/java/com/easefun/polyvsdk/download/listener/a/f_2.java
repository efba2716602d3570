// Stand-in for the Polyv VOD SDK's download-stopped listener under its obfuscated name.
package com.easefun.polyvsdk.download.listener.a;

public interface f_2 {

    void onStop();
}
