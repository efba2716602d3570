// Stand-in for the Polyv live SDK's cloud-class room (live and playback). The Polyv live cloud is
// not reachable from here: the room opens and says so, naming its channel.
package com.easefun.polyv.livecloudclass.scenes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.easefun.polyv.livecommon.module.utils.result.PLVLaunchResult;

import java.io.Serializable;

public class PLVLCCloudClassActivity extends AppCompatActivity {

    /**
     * Here tempStoreFileId, viewerAvatar and videoListType are accepted but never put in the
     * intent, unlike the Polyv SDK, which hands them to the room.
     */
    public static PLVLaunchResult launchPlayback(Activity activity, String channelId, Serializable channelType,
                                                 String vid, String tempStoreFileId, String viewerId, String viewerName,
                                                 String viewerAvatar, Serializable videoListType) {
        if (activity == null || TextUtils.isEmpty(channelId) || channelType == null || TextUtils.isEmpty(vid)
                || TextUtils.isEmpty(viewerId) || TextUtils.isEmpty(viewerName)) {
            return PLVLaunchResult.error("参数为空，启动云课堂回放页失败！");
        }
        Intent intent = new Intent(activity, PLVLCCloudClassActivity.class)
                .putExtra("channelId", channelId)
                .putExtra("channel_type", channelType)
                .putExtra("vid", vid)
                .putExtra("viewerId", viewerId)
                .putExtra("viewerName", viewerName)
                .putExtra("is_live", false);
        activity.startActivity(intent);
        return PLVLaunchResult.success();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("频道 " + getIntent().getStringExtra("channelId") + "：直播服务不可用");
        setContentView(text);
    }
}
