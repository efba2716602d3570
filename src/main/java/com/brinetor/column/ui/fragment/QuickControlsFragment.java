/*
 * Runs the mini playback bar: the track title, its duration, a play/pause button, a close button
 * and a circular progress bar, all read from static AudioPlayer state. The button icon, layout
 * params and close visibility follow the play state in onCreateView and updatePlayState. While
 * playing, the progressUpdater runnable is posted on the progress bar; it reschedules itself every
 * 500 ms and stops once playback is paused. Tapping the button toggles playback after a short
 * delay, the close icon sends a broadcast, and tapping the bar opens PlayingActivity.
 */
package com.brinetor.column.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.column.R;
import com.brinetor.column.service.AudioPlayer;
import com.brinetor.column.ui.acitvity.PlayingActivity;
import com.brinetor.column.util.TimeFormatter;
import com.brinetor.column.util.WeakContextHandler;
import com.dinuscxj.progressbar.CircleProgressBar;

public class QuickControlsFragment extends BaseFragment {

    private String tag = "QuickControlsFragment";

    private ImageView playButton;
    private ImageView closeView;
    private TextView titleView;
    private TextView durationView;

    private RelativeLayout playLayout;
    /**
     * The two button layouts differ only in their margins: pause uses 12, 11, 10 and 11 dp, while
     * play uses 11 dp on every side, both at 13x13 dp.
     */
    private RelativeLayout.LayoutParams pauseParams;
    private RelativeLayout.LayoutParams playParams;
    private CircleProgressBar progressBar;

    private View rootView;

    public static QuickControlsFragment newInstance() {
        return new QuickControlsFragment();
    }

    /**
     * Refreshes the title and duration text, then the button and progress state.
     */
    @Override
    public void updatePlayInfo() {
        updateInfo();
        updatePlayState();
    }

    @Override
    public void updateQueue() {
        super.updateQueue();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.column_bottom_nav, container,
                false);

        playButton = (ImageView) rootView.findViewById(R.id.img_playbar_play);
        titleView = (TextView) rootView
                .findViewById(R.id.txt_playbar_title);
        durationView = (TextView) rootView
                .findViewById(R.id.txt_playbar_duration);
        closeView = (ImageView) rootView.findViewById(R.id.img_palybar_close);
        playLayout = (RelativeLayout) rootView.findViewById(R.id.relative_quick_control_play);
        progressBar = (CircleProgressBar) rootView.findViewById(R.id.circle_pro_quick_control);
        // DensityUtils.dp2px turns the dp sizes into pixels for the current screen before they are
        // used as layout params.
        pauseParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(getActivity(), 13), DensityUtils.dp2px(getActivity(), 13));
        pauseParams.setMargins(DensityUtils.dp2px(getActivity(), 12), DensityUtils.dp2px(getActivity(), 11),
                DensityUtils.dp2px(getActivity(), 10), DensityUtils.dp2px(getActivity(), 11));
        playParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(getActivity(), 13),
                DensityUtils.dp2px(getActivity(), 13));
        playParams.setMargins(DensityUtils.dp2px(getActivity(), 11), DensityUtils.dp2px(getActivity(), 11)
                , DensityUtils.dp2px(getActivity(), 11), DensityUtils.dp2px(getActivity(), 11));

        // Sets the starting state the same way as updatePlayState; when paused nothing has been
        // posted yet, so there is no callback to remove.
        if (AudioPlayer.isPlaying()){
            playButton.setImageResource(R.drawable.z_icon_position_play);
            playButton.setLayoutParams(playParams);
            closeView.setVisibility(View.GONE);
            // The first progress update runs 200 ms after the view is built; after that it
            // reschedules itself.
            progressBar.postDelayed(progressUpdater, 200);
        } else {
            playButton.setImageResource(R.drawable.z_icon_position_pause);
            playButton.setLayoutParams(pauseParams);
            closeView.setVisibility(View.VISIBLE);
        }

        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty queue a toast is shown and playback is not toggled.
                if (AudioPlayer.getQueueSize() == 0){
                    Toast.makeText(AppCtx.getContext(), "列表为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The toggle runs 60 ms after the tap, through the handler obtained for the
                    // application context.
                    WeakContextHandler.getInstance(AppCtx.getContext()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AudioPlayer.playOrPause();
                        }
                    }, 60);
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.sample.quickcontrolclose");
                // Closing only sends the intent; this fragment changes none of its own views here.
                getActivity().sendBroadcast(intent);
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppCtx.getContext(),
                        PlayingActivity.class);
                // The activity is started from the application context rather than an Activity,
                // which requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppCtx.getContext().startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the text is refreshed here; the button state is left to updatePlayInfo and
        // updatePlayState.
        updateInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void updateProgress() {
        super.updateProgress();
    }

    public void updateInfo() {
        titleView.setText(AudioPlayer.getTrackName());
        // The duration is divided by 1000 before formatting, so 185000 becomes 185.
        durationView.setText(TimeFormatter.formatDuration(AudioPlayer
                .getDuration() / 1000L));
    }

    public void updatePlayState() {
        if (AudioPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.z_icon_position_play);
            playButton.setLayoutParams(playParams);
            closeView.setVisibility(View.GONE);
            // Each call while playing posts another progress update 200 ms later.
            progressBar.postDelayed(progressUpdater, 200);
        } else {
            playButton.setImageResource(R.drawable.z_icon_position_pause);
            playButton.setLayoutParams(pauseParams);
            closeView.setVisibility(View.VISIBLE);
            // Removes any pending progress update so the bar stops changing while paused.
            progressBar.removeCallbacks(progressUpdater);
        }
    }

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (progressBar != null){
                if (AudioPlayer.isPlaying()){
                    // Position and duration are each cut to whole units by integer division before
                    // the float ratio is taken: 90500 and 180000 become 90/180 = 0.5, which gives
                    // 50.
                    int progress = (int)((float)(AudioPlayer.getPosition()/1000L)/(AudioPlayer.getDuration()/1000L)*100.0F);
                    progressBar.setProgress(progress);
                    // Reposting every 500 ms continues the loop for as long as isPlaying stays
                    // true, and the title and duration are refreshed on each tick.
                    progressBar.postDelayed(progressUpdater, 500);
                    updateInfo();
                } else {
                    progressBar.removeCallbacks(progressUpdater);
                }
            }
        }
    };
}
