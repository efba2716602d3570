// Stand-in for the Polyv VOD SDK's player settings (render view type: taken).
package com.easefun.polyvsdk.application;

import android.content.Context;

public class PolyvSettings {

    public PolyvSettings(Context context) {
    }

    public void setRenderViewType(int type) {
    }
}
