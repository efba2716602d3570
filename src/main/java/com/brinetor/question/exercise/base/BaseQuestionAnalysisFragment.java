/*
 * Base for question-analysis screens that can play a video explanation. Subclasses supply the
 * layout and fill it through initView, initData and initListeners, which onCreateView calls in
 * that order. A subclass calls saveChapterRecord once its data is loaded; that binds the cover
 * views and makes a tap on the cover call requestParsingVideo. A 200 reply leads to
 * saveCompletion, which starts the player. reset runs on pause and on request failure, and it puts
 * the cover back. The view fields set by saveChapterRecord are shared by all of these steps.
 */
package com.brinetor.question.exercise.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import cn.jzvd.JzvdStdSpeed;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.ImageLoadUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.view.VipRechargeActivity;
import com.brinetor.question.R;
import com.brinetor.question.exercise.ExerciseRecordStore;
import com.brinetor.question.exercise.model.ParsingVideo;

public abstract class BaseQuestionAnalysisFragment extends Fragment implements ExerciseRecordStore {

    /**
     * Broadcast action that ChangeScreenReceiver listens for; receiving it only calls
     * onScreenChange.
     */
    public static final String ACTION_CHANGE_SCREEN = "BaseQuestionAnalysisFragment.action_change_screen";
    private View rootView;
    private JzvdStdSpeed videoPlayer;
    private View coverView;
    /**
     * Cover URL kept by saveChapterRecord. While it is empty, reset does nothing. A 200 reply also
     * reuses it as the player thumbnail.
     */
    private String videoThumbUrl = "";
    private View loadingView;
    private View startAnalysisView;
    private ImageView coverThumb;
    private ChangeScreenReceiver screenReceiver;

    private void onScreenChange() {

    }

    /**
     * Replaces the cover with the player and starts videoUrl. resetAllVideos first stops any other
     * player. The fullscreen orientation is static, so it is set here so that fullscreen opens in
     * landscape.
     */
    @Override
    public void saveCompletion(final String videoUrl, String videoThumbUrl) {


        videoPlayer.setVisibility(View.VISIBLE);
        Jzvd.resetAllVideos();
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        videoPlayer.setUp(videoUrl, "", JzvdStd.SCREEN_NORMAL);

        if (!TextUtils.isEmpty(videoThumbUrl)) {

            videoPlayer.thumbImageView.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(getActivity(), videoPlayer.thumbImageView, videoThumbUrl);
        }
        // Simulates a tap on the start button, so playback begins without a second tap from the
        // user.
        videoPlayer.startButton.performClick();


    }

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void initData();

    public abstract void initListeners();

    /**
     * Sent to the server as isjob, with true as "1" and false as "0". Subclasses may set it before
     * the cover is tapped.
     */
    protected boolean isJob = false;

    /**
     * Binds the video area. An empty cover URL hides vip_container and never looks up the player,
     * so reset and the player stop in onDetach skip their work. Otherwise the views are looked up
     * and the player stays invisible behind the cover. A tap on the cover swaps the start prompt
     * for the loading view and requests the video URL for these ids.
     */
    @Override
    public void saveChapterRecord(final String videoThumbUrl, final String questionId, final String itemId) {


        View vip_container = rootView.findViewById(R.id.vip_container);

        if (TextUtils.isEmpty(videoThumbUrl)) {
            vip_container.setVisibility(View.GONE);
        } else {

            this.videoThumbUrl = videoThumbUrl;

            videoPlayer = rootView.findViewById(R.id.player);
            videoPlayer.setVisibility(View.INVISIBLE);
            coverView = rootView.findViewById(R.id.cover);
            coverThumb = rootView.findViewById(R.id.video_thumb);
            loadingView = rootView.findViewById(R.id.video_analysis_loading);
            startAnalysisView = rootView.findViewById(R.id.start_analysis);

            ImageLoadUtils.loadImage(getActivity(), coverThumb, videoThumbUrl);
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startAnalysisView.setVisibility(View.INVISIBLE);
                    loadingView.setVisibility(View.VISIBLE);
                    requestParsingVideo(questionId, itemId);
                }
            });
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView must be set before the subclass hooks run, because saveChapterRecord, reached
        // from a subclass initData, finds its views through it.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        initData();
        initListeners();
        // A new receiver is registered with the activity on each view creation and unregistered in
        // onDetach.
        screenReceiver = new ChangeScreenReceiver();
        screenReceiver.register(getActivity());
        return rootView;

    }

    /**
     * Stops playback if a player was bound, empties the layout and unregisters the receiver. Any
     * exception in these steps is printed, not thrown.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            loadingView = null;
            if (videoPlayer != null) {
                Jzvd.resetAllVideos();
            }
            coverThumb = null;

            ((ViewGroup) rootView).removeAllViews();
            screenReceiver.unregister(getActivity());

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping every player and then restoring the cover means the user sees the start prompt
        // again on return.
        Jzvd.resetAllVideos();
        reset();
    }

    /**
     * Restores the state before playback: player hidden, cover and start prompt shown, loading
     * hidden. The click listener that a 403 reply puts on coverThumb is cleared, and the cover
     * image is reloaded because that reply replaced it with the server image. Does nothing until
     * saveChapterRecord has bound a non-empty cover.
     */
    @Override
    public void reset() {
        if (videoPlayer != null && !TextUtils.isEmpty(videoThumbUrl)) {
            videoPlayer.setVisibility(View.INVISIBLE);
            coverThumb.setVisibility(View.VISIBLE);
            coverThumb.setOnClickListener(null);
            ImageLoadUtils.loadImage(getActivity(), coverThumb, videoThumbUrl);
            coverView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            startAnalysisView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Requests the playable video URL, sending isjob as "1" or "0". Code 200 plays the video. Code
     * 403 shows the image from the response, and tapping it opens the recharge page. Code 201 and
     * any other code show the server message. An answer that comes after onDetach is dropped.
     */
    public void requestParsingVideo(String questionId, String itemid) {
        String requestGetUrl = ApiEndpoints.practiceParsingVideoUrl;
        HttpRequest request = new HttpRequest(requestGetUrl);
        // Three name/value rows. For example, isJob true gives questionid=<id>, itemid=<item>,
        // isjob=1.
        String[][] params = new String[3][2];
        params[0][0] = "questionid";
        params[0][1] = questionId;
        params[1][0] = "itemid";
        params[1][1] = itemid;
        params[2][0] = "isjob";
        params[2][1] = isJob ? "1" : "0";
        request.put(getActivity(), ParsingVideo.class, params, new ResultCallback<ParsingVideo>() {
            @Override
            public void callback(ParsingVideo result) {
                if (getActivity() == null) return;
                switch (result.code) {
                    case 200:
                        //  播放解析视频
                        coverThumb.setVisibility(View.GONE);
                        coverView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        startAnalysisView.setVisibility(View.GONE);
                        saveCompletion(result.data.url, videoThumbUrl);
                        break;
                    case 201:
                        ToastUtils.showMessage(getActivity(), result.msg);
                        break;
                    case 403:


                        coverView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        startAnalysisView.setVisibility(View.GONE);

                        // Unlike the 200 case, coverThumb stays visible here so it can show the
                        // server image and take the tap.
                        coverThumb.setVisibility(View.VISIBLE);

                        ImageLoadUtils.loadImage(getActivity(), coverThumb, result.data.img);

                        coverThumb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // 权限不足
                                getActivity().startActivity(new Intent(getActivity(), VipRechargeActivity.class));

                            }
                        });


                        break;
                    default:
                        ToastUtils.showMessage(getActivity(), result.msg);
                        break;
                }


            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                if (getActivity() == null) return;
                // Restoring the cover lets the user tap it again to retry.
                reset();
                ToastUtils.showMessage(getActivity(), "播放失败");
            }
        });
    }

    /**
     * Registered on the activity context; it routes the ACTION_CHANGE_SCREEN broadcast to
     * onScreenChange.
     */
    private class ChangeScreenReceiver extends BroadcastReceiver {
        public void register(Context context) {
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(ACTION_CHANGE_SCREEN);
            context.registerReceiver(this, screenFilter);
        }

        public void unregister(Context context) {
            IntentFilter restartFilter = new IntentFilter();
            restartFilter.addAction(ACTION_CHANGE_SCREEN);
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            onScreenChange();
        }

    }

}
