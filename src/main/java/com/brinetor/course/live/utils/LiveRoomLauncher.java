/*
 * Opens a course chapter in the matching player. openClassRoom posts the chapter id, shows a
 * loading dialog until the RoomType reply or error arrives, and stores the returned uid. It then
 * hands off to enterRoom for the "torlevo" domain, or opens the playback activity when live is 4.
 * enterRoom fills a TorlevoInfo from the reply and the stored avatar and user name, and its
 * packagestatus selects live, playback or the playback activity. The remaining helpers are
 * standalone checks and launchers that share no state.
 */
package com.brinetor.course.live.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.nav.ActivityLauncher;
import com.brinetor.base.torlevo.TorlevoAgent;
import com.brinetor.base.torlevo.bean.TorlevoInfo;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PermissionChecker;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.course.live.bean.RoomType;

public class LiveRoomLauncher {

    /**
     * 方法说明：保利威直播课程
     */
    public static void openClassRoom(final Context context, final String classchapterid) {
        // The dialog is dismissed at the top of both callback and onError, so every reply path
        // closes it.
        DialogUtil.showLoadingDialog(context, "加载中");
        HttpRequest request = new HttpRequest(ApiEndpoints.liveChapterPlayInfoUrl);
        String[][] params = new String[1][2];
        params[0][0] = "id";
        params[0][1] = classchapterid;
        request.post(context, RoomType.class, params,
                new ResultCallback<RoomType>() {
                    @Override
                    public void callback(RoomType roomType) {
                        DialogUtil.dismissLoadingDialog();
                        // Any code other than 200 shows the server's msg as a toast and opens
                        // nothing.
                        if (roomType.code == 200) {
                            // The uid is saved before the domain and type checks, so it is stored
                            // even when the course type turns out unknown.
                            new PrefUtils(context).setUserId(roomType.data.uid);
                            // A "torlevo" domain takes precedence over live. The live == 4 check is
                            // reached only for other domains.
                            if ("torlevo".equals(roomType.data.duobei_domain)) {
                                enterRoom(context, roomType);
                                return;
                            }
                            if (roomType.data.live == 4) {
                                Bundle bundle = new Bundle();
                                // The whole RoomType travels as a Serializable extra under
                                // "roomtype". The activity is started by its class-name string,
                                // which must match the activity's full name.
                                bundle.putSerializable("roomtype", roomType);
                                ActivityLauncher.startActivityByNameWithExtras(context,"com.brinetor.iloveteacher.home.activity.VideoPlaybackActivity", bundle);
                            } else {
                                ToastUtils.showMessage(context, "未知课程类型");
                            }
                        } else {
                            ToastUtils.showMessage(context, roomType.msg);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Errors only log and close the dialog; no message is shown to the user.
                        e.printStackTrace();
                        DialogUtil.dismissLoadingDialog();
                    }
                });
    }

    public static boolean isNetDomain(String duobei_domain) {
        // Null or empty gives false; otherwise the result is true only for exactly "net", so "NET"
        // or " net" give false.
        if (TextUtils.isEmpty(duobei_domain))
            return false;
        if ("net".equals(duobei_domain))
            return true;
        else
            return false;
    }


    /**
     * Does nothing unless duobei_domain is exactly "torlevo".
     */
    public static void startPlaybackPage(Context context, String courseid, String vid, String duobei_domain) {
        if ("torlevo".equals(duobei_domain)) {
            Bundle bundle = new Bundle();
            // Unlike the other launches, only the two ids go as string extras, not a RoomType.
            bundle.putString("classId", courseid);
            bundle.putString("vid", vid);
            ActivityLauncher.startActivityByNameWithExtras(context,"com.brinetor.iloveteacher.home.activity.VideoPlaybackActivity", bundle);
        }
    }

    /**
     * 方法说明：直接进入直播间
     */
    private static void enterRoom(Context context, RoomType roomType) {
        // Both values default to empty, which triggers the fallbacks below; for uid 1024 the name
        // becomes 用户1024.
        String avatar = PrefsHelper.getString(context, "image", "");
        String username = PrefsHelper.getString(context, "username", "");

        if (TextUtils.isEmpty(avatar)) {
            avatar = "http://imgs.example/avatar/female.jpg";
        }
        if (TextUtils.isEmpty(username)) {
            username = "用户" + roomType.data.uid;
        }
        String status = roomType.data.packagestatus;
        TorlevoInfo torlevoInfo = new TorlevoInfo();
        torlevoInfo.setChannelId(roomType.data.channelid);
        torlevoInfo.setvId(roomType.data.vid);
        torlevoInfo.setViewerId(roomType.data.uid);
        torlevoInfo.setViewerAvatar(avatar);
        torlevoInfo.setViewerName(username);

        /*
         * 0 直播
         * 1 回放
         * 2 打开回放页面
         */
        if ("0".equals(status)) {
            // Casting to Activity requires an Activity context. Any packagestatus other than "0",
            // "1" or "2", including null, opens nothing and shows no message.
            TorlevoAgent.getInstance().startLive((Activity)context, torlevoInfo,
                    roomType.data.courseid, roomType.data.classid, roomType.data.coursename,roomType.data.classname,
                    roomType.data.begintime);
        } else if ("1".equals(status)) {
            TorlevoAgent.getInstance().startPlayback((Activity)context, torlevoInfo);
        } else if ("2".equals(status)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("roomtype", roomType);
            ActivityLauncher.startActivityByNameWithExtras(context,"com.brinetor.iloveteacher.home.activity.VideoPlaybackActivity", bundle);
        }
    }

    private static boolean checkLivePermissions(Context context) {
        boolean isSuccessful = true;
        try {
            PermissionChecker permissionCheck = new PermissionChecker((Activity) context);
            // Below API 23, granted is true without asking; from 23 on it equals the result of
            // requestCameraAndAudioAndStorage.
            boolean granted = !(Build.VERSION.SDK_INT >= 23 &&
                    !permissionCheck.requestCameraAndAudioAndStorage("直播"));
            if (!granted) {
                ToastUtils.show(context, "请授予相机、麦克风、存储权限！");
            }
            isSuccessful = granted;
        } catch (Exception e) {
            // Any exception, such as a non-Activity context failing the cast, shows the same
            // toast.
            ToastUtils.show(context, "请授予相机、麦克风、存储权限！");
        }
        return isSuccessful;
    }


}
