/*
 * Live class page built on the library's cloud class activity, which adds watch-time reporting.
 * launch validates its inputs and packs them into intent extras. onCreate reads the course fields
 * back and stores the entry time in epoch seconds. onDestroy works out how long the live class was
 * watched, then sends an analytics event and saves a local class record. It also sets the member
 * live-active flag on creation and clears it on destruction.
 */
package com.brinetor.base.torlevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinetor.base.analytics.AnalyticsAgent;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.classrecord.ClassRecord;
import com.brinetor.base.classrecord.ClassRecordSaveTask;
import com.brinetor.base.utils.MemberUtils;
import com.brinetor.base.utils.PrefUtils;
import com.easefun.polyv.livecloudclass.scenes.PLVLCCloudClassActivity;
import com.easefun.polyv.livecommon.module.utils.result.PLVLaunchResult;
import com.pelrinex.livescenes.config.PLVLiveChannelType;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TorlevoLiveActivity extends PLVLCCloudClassActivity {
    /**
     * Intent extra keys written by launch and read by onCreate; a key must match on both sides for
     * the value to arrive.
     */
    private static final String EXTRA_CHANNEL_ID = "channelId";
    private static final String EXTRA_CHANNEL_TYPE = "channel_type";
    private static final String EXTRA_VIEWER_ID = "viewerId";
    private static final String EXTRA_VIEWER_NAME = "viewerName";
    private static final String EXTRA_VIEWER_AVATAR = "viewerAvatar";
    private static final String EXTRA_IS_LIVE = "is_live";
    private static final String EXTRA_VID = "vid";
    private static final String EXTRA_VIDEO_LIST_TYPE = "video_list_type";
    private static final String EXTRA_COURSE_ID = "courseId";
    private static final String EXTRA_CLASS_ID = "classId";
    private static final String EXTRA_COURSE_NAME = "courseName";
    private static final String EXTRA_CLASS_NAME = "className";
    private static final String EXTRA_START_TIME = "startTime";
    /**
     * 上报直播 课程实体字段
     */

    /*用户id */
    private String uid = "";
    /*服务器进入播放时间*/
    private String inter_time;
    /**
     * The course fields are read from the intent in onCreate and may be null. liveRecord reports
     * nothing unless all five are non-empty.
     */
    private String courseId;
    private String classId;
    private String courseName;
    private String className;
    /**
     * Must be in the form yyyy-MM-dd HH:mm:ss, the pattern liveRecord parses; any other form makes
     * the duration stay 0.
     */
    private String startTime;

    /**
     * Checks activity, channelId, channelType, viewerId and viewerName in that order. It returns
     * an error result on the first failure without starting the page. The viewer avatar and course
     * fields are not checked and are passed on as they are.
     */
    @NonNull
    public static PLVLaunchResult launch(@NonNull Activity activity, @NonNull String channelId, @NonNull PLVLiveChannelType channelType,
                                         @NonNull String viewerId, @NonNull String viewerName, @NonNull String viewAvatar,
                                         @Nullable String courseId, @Nullable String classId, @Nullable String courseName, @Nullable String className, @Nullable String startTime) {
        if (activity == null) {
            return PLVLaunchResult.error("activity 为空，启动云课堂直播页失败！");
        }

        if (TextUtils.isEmpty(channelId)) {
            return PLVLaunchResult.error("channelId 为空，启动云课堂直播页失败！");
        }

        if (channelType == null) {
            return PLVLaunchResult.error("channelType 为空，启动云课堂直播页失败！");
        }

        if (TextUtils.isEmpty(viewerId)) {
            return PLVLaunchResult.error("viewerId 为空，启动云课堂直播页失败！");
        }

        if (TextUtils.isEmpty(viewerName)) {
            return PLVLaunchResult.error("viewerName 为空，启动云课堂直播页失败！");
        }

        Intent intent = new Intent(activity, TorlevoLiveActivity.class);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_CHANNEL_TYPE, channelType);
        intent.putExtra(EXTRA_VIEWER_ID, viewerId);
        intent.putExtra(EXTRA_VIEWER_NAME, viewerName);
        intent.putExtra(EXTRA_VIEWER_AVATAR, viewAvatar);
        // This launcher always sets the live flag to true.
        intent.putExtra(EXTRA_IS_LIVE, true);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra(EXTRA_CLASS_ID, classId);
        intent.putExtra(EXTRA_COURSE_NAME, courseName);
        intent.putExtra(EXTRA_CLASS_NAME, className);
        intent.putExtra(EXTRA_START_TIME, startTime);
        activity.startActivity(intent);
        return PLVLaunchResult.success();
    }

    private void localRecord(final long totalTime, final long playTime) {
        // Returns when playTime is not positive, totalTime is negative, or no user id was stored.
        if (!(totalTime >= 0) || !(playTime > 0) || TextUtils.isEmpty(uid)) {
            return;
        }
        float progress = 0;
        // Progress is the played fraction only when totalTime is positive. For example, totalTime
        // 600 and playTime 150 give 0.25. liveRecord passes totalTime 0, so its records keep
        // progress 0.
        if (totalTime > 0) {
            progress = (float) playTime / totalTime;
        }
        ClassRecord record = new ClassRecord(1, this.courseId, this.classId, uid, this.courseName, this.className,
                progress, Long.parseLong(inter_time), playTime);
        new ClassRecordSaveTask().execute(record);
    }

    /**
     * 上报播放记录
     */
    private void remoteRecord(String classid, long play_length) {
        // Both a class id and a positive play length are needed; otherwise no event is sent.
        if (TextUtils.isEmpty(classid)) return;
        if (!(play_length > 0)) return;

        // Five key/value rows. Only columns 0 and 1 of each row are filled; columns 2 and 3 stay
        // null.
        String[][] array = new String[5][4];
        array[0][0] = "classid";
        array[0][1] = classid;
        array[1][0] = "play_length";
        array[1][1] = String.valueOf(play_length);
        array[2][0] = "inter_time";
        array[2][1] = inter_time;
        array[3][0] = "leave_time";
        // The leave time is taken at send time in epoch seconds, the same unit as inter_time.
        array[3][1] = String.valueOf(System.currentTimeMillis() / 1000);
        array[4][0] = "type";
        array[4][1] = String.valueOf(1);
        AnalyticsAgent.sendEvent(AppCtx.getContext(), "play_record", null, array);
    }

    /**
     * 直播记录
     */
    protected void liveRecord() {
        // All five course fields from the intent must be present, or nothing is recorded.
        if (TextUtils.isEmpty(courseId)
                || TextUtils.isEmpty(classId)
                || TextUtils.isEmpty(courseName)
                || TextUtils.isEmpty(className)
                || TextUtils.isEmpty(startTime)) {
            return;
        }
        // If startTime cannot be parsed, seconds stays 0 and the check below ends the method.
        long seconds = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Duration counts from the later of the scheduled start time and entering the page.
            // E.g. a start of 19:00:00, entering before it, and leaving at 19:45:30 gives 2730
            // seconds. Parsing uses the device's default time zone.
            long startMillis = sdf.parse(startTime).getTime();
            long endtime = System.currentTimeMillis();
            // Both sides are whole seconds, since startMillis/1000 and endtime/1000 truncate the
            // milliseconds.
            seconds = endtime / 1000 - Math.max(startMillis / 1000, Long.parseLong(inter_time));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A zero or negative duration is not reported, for example when the page is left before
        // the scheduled start.
        if (!(seconds > 0)) return;

        // The remote event is sent first, then the local record, using the same number of seconds.
        remoteRecord(classId, seconds);
        localRecord(0,seconds);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user id is read once at creation. An empty id later blocks the local record but not
        // the remote event.
        uid = new PrefUtils(this).getUserId();
        // The live-active flag is set here and cleared in onDestroy, so it stays true only while
        // this page exists.
        MemberUtils.getInstance().setLiveActive(true);
        // The entry time in epoch seconds marks where the watched duration can start from and is
        // sent as inter_time.
        inter_time = String.valueOf(System.currentTimeMillis() / 1000);
        Intent intent = getIntent();
        courseId = intent.getStringExtra(EXTRA_COURSE_ID);
        classId = intent.getStringExtra(EXTRA_CLASS_ID);
        courseName = intent.getStringExtra(EXTRA_COURSE_NAME);
        className = intent.getStringExtra(EXTRA_CLASS_NAME);
        startTime = intent.getStringExtra(EXTRA_START_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MemberUtils.getInstance().setLiveActive(false);
        // Runs after super.onDestroy and the flag reset, using the fields that onCreate stored.
        liveRecord();
    }
}
