// Stand-in for ShareSDK's one-key share panel: the listener of its platform buttons.
package cn.sharesdk.onekeyshare;

import android.view.View;

import java.util.List;

public class PlatformListFakeActivity {

    public interface OnShareButtonClickListener {
        void onClick(View button, List<Object> platforms);
    }
}
