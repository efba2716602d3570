/*
 * Plays a downloaded course's videos in an embedded Jzvd player above a list built by
 * BrowseVideoAdapter from the local course database. The adapter drives the screen through
 * PlaybackActionListener. onPlayerReady prepares a video to resume and leaves the cover shown.
 * onPlaybackSelected plays a local file when live_type is 3, or opens the live room playback page
 * for other types. When a video completes, the player asks the adapter for the next one, and
 * lastPlayState carries the finished player's state into that next start. Class records are loaded
 * when the screen is created and unregistered when it is destroyed.
 */
package com.brinetor.course.purchased;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStdSpeed;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.classrecord.ClassRecordData;
import com.brinetor.base.db.CourseDatabase;
import com.brinetor.base.utils.DownloadManager;
import com.brinetor.course.R;
import com.brinetor.course.live.utils.LiveRoomLauncher;
import com.brinetor.course.playback.model.PlaybackItem;
import com.brinetor.course.purchased.adapter.BrowseVideoAdapter;

import java.io.File;
import java.util.List;
import java.util.Map;

public class BrowseVideoActivity extends BaseActivity implements View.OnClickListener,
    BrowseVideoAdapter.PlaybackActionListener {

  private RecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  //播放控件
  private JzvdStdSpeed player;  //主窗，视频大窗

  private RelativeLayout videoContainer;
  /**
   * Both are full screen width, built in initView; 16:9 is the default and 4:3 is used when
   * screensize is "1".
   */
  private LinearLayout.LayoutParams ratio16x9Params;
  private LinearLayout.LayoutParams ratio4x3Params;

  /**
   * A cover over the player with resume title, play and back views; picking an item hides it.
   */
  private View lastVideoCover;
  private View lastVideoCoverPlay;
  private TextView lastVideoCoverTitle;
  private View lastVideoCoverBack;


  private String courseId;
  private String classId;
  /**
   * Player state taken when a video completes; a manual pick resets it to 0, so a value of 1
   * survives only an automatic advance.
   */
  private int lastPlayState;

  private BrowseVideoAdapter adapter;

  /**
   * Loaded for courseId in initData, handed to the adapter, and unregistered in onDestroy.
   */
  private ClassRecordData recordData;

  /**
   * Resets every Jzvd player, then sets up url. With start false the player is only prepared; with
   * start true it is started, and the fullscreen button is also clicked when lastPlayState is 1.
   * Each call replaces the back, completion and play/pause listeners.
   */
  private void playVideo(String url, boolean start) {
    Jzvd.resetAllVideos();
    // A static Jzvd setting, so it applies to every player, not only this one.
    Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    player.setUp(url, "", 0);

    player.backButton.setVisibility(View.VISIBLE);
    player.backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    player.onCompleteListener = new Jzvd.OnCompleteListener() {
      @Override
      public void onComplete() {
        // The state is saved before playNext so that, if the adapter then picks the next item with
        // auto true, playVideo can reuse it.
        lastPlayState = Jzvd.CURRENT_JZVD.state;
        if (adapter != null) {
          adapter.playNext();
        }
      }
    };

    player.onStartOrPauseListener = new Jzvd.OnStartOrPauseListener() {
      @Override
      public void onStartOrPause() {
        if (adapter != null){
          // The list is redrawn so its rows can show the new play or pause state.
          adapter.notifyDataSetChanged();
        }
      }
    };

    if (start) {
      player.startButton.performClick();
      if (lastPlayState == 1) {
        player.fullscreenButton.performClick();
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.course_activity_browse_video);
    initView();
    initData();
    addListener();
  }

  @Override
  public void initData() {
    Intent intent = getIntent();
    courseId = intent.getStringExtra("courseId");
    classId = intent.getStringExtra("classId");

    // 创建课程记录工具
    recordData = new ClassRecordData(this);
    // Records are loaded before the adapter is built because the adapter receives recordData.
    recordData.loadRecords(courseId);

    CourseDatabase courseInfo = CourseDatabase.getInstance();
    Map<String, Object> course = courseInfo.getCourseVideo(courseId);
    // With no course row or no video_list, no adapter is created; completion and play/pause
    // callbacks check adapter for null.
    if (course == null) {
      return;
    }
    Object videoList = course.get("video_list");
    if (videoList == null) {
      return;
    }

    List courseVideos = courseInfo.getVideosByCourse(courseId);

    // A one-slot array lets the anonymous adapter write the position. The scroll below uses it
    // only if onInitialItemSet ran during construction; otherwise it stays 0 and the list starts
    // at the top.
    final int[] initialPosition = new int[1];
    adapter = new BrowseVideoAdapter(this, classId, videoList.toString(), courseVideos, this,
        recordData) {
      @Override
      public void onInitialItemSet(int position, PlaybackItem initialItem) {
        initialPosition[0] = position;
      }
    };
    recyclerView.setAdapter(adapter);

    layoutManager.scrollToPositionWithOffset(initialPosition[0], 0);

  }

  @Override
  public void initView() {
    videoContainer = (RelativeLayout) findViewById(R.id.video_container);
    player = (JzvdStdSpeed) findViewById(R.id.player);
    lastVideoCover = findViewById(R.id.last_video_cover);
    lastVideoCoverBack = findViewById(R.id.last_video_cover_back);
    lastVideoCoverPlay = findViewById(R.id.last_video_cover_play);
    lastVideoCoverTitle = (TextView) findViewById(R.id.last_video_cover_title);

    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    int screenWidth = getResources().getDisplayMetrics().widthPixels;
    // For a width of 1080, 16:9 gives 1080/16*9 = 607.5, cut to 607, and 4:3 gives 810.
    ratio16x9Params = new LinearLayout.LayoutParams(screenWidth, (int) ((float) screenWidth/16f*9f));
    ratio4x3Params = new LinearLayout.LayoutParams(screenWidth, (int) ((float) screenWidth/4f*3f));
    videoContainer.setLayoutParams(ratio16x9Params);
  }

  @Override
  public void addListener() {
    lastVideoCover.setOnClickListener(this);
    lastVideoCoverBack.setOnClickListener(this);
    lastVideoCoverPlay.setOnClickListener(this);
  }

  /**
   * 点击播放item触发,根据回调参数启动对应播放器
   */
  @Override
  public void onPlaybackSelected(PlaybackItem item, boolean auto) {
    if (item == null) {
      return;
    }

    // Type 3 plays the local file. A screensize of "1" means 4:3, any other non-empty value means
    // 16:9, and an empty value keeps the current size.
    if (item.live_type == 3) {
      String ratio = item.screensize;
      if (!TextUtils.isEmpty(ratio)) {
        if (ratio.equals("1")) {
          videoContainer.setLayoutParams(ratio4x3Params);
        } else {
          videoContainer.setLayoutParams(ratio16x9Params);
        }
      }

      //播放视频
      if (!auto) {
        // A manual pick clears the saved state so the new video does not jump to fullscreen.
        lastPlayState = 0;
      }
      player.setVisibility(View.VISIBLE);
      String url = item.zhibourl;
      Jzvd.resetAllVideos();
      String localPath = DownloadManager.getInstance().getSavePath(url);
      // Plays only when the file exists at the DownloadManager save path for the URL; otherwise
      // the player is shown and reset but nothing is loaded.
      if (new File(localPath).exists()) {
        playVideo(localPath, auto);
      }
      lastVideoCover.setVisibility(View.GONE);

    } else {
      // 跳转直播间回放页面
      LiveRoomLauncher.startPlaybackPage(this, item.classid, item.zhibourl,item.duobei_domain);
      lastVideoCover.setVisibility(View.GONE);
    }

  }

  /**
   * 当点击列表中的窗口播放或暂停的时候出发，普通模式调用先者播放或暂停
   */
  @Override
  public void onPlaybackToggled() {
    if (player != null) {
      // Clicking the start button toggles play and pause on the current video.
      player.startButton.performClick();
    }
  }

  @Override
  public void onPositionChanged(int position) {
    recyclerView.smoothScrollToPosition(position);
  }

  @Override
  public void onPlayerReady(String url,String name,String size) {
    // A null url means there is nothing to resume, so the cover is hidden. Otherwise the container
    // is sized by the same "1" rule, the title is set, and the video is prepared without starting;
    // the cover stays until play is tapped.
    if (url == null) {
      lastVideoCover.setVisibility(View.GONE);
    } else {

      if (!TextUtils.isEmpty(size)) {
        if (size.equals("1")) {
          // 宽：高 4:3
          videoContainer.setLayoutParams(ratio4x3Params);
        } else {
          videoContainer.setLayoutParams(ratio16x9Params);
        }
      }

      lastVideoCoverTitle.setText("继续播放：" + name);
      playVideo(url, false);
    }
  }

  @Override
  public void onBackPressed() {
    // When Jzvd handles the back press itself, the activity stays open.
    if (Jzvd.backPress()) {
      return;
    }
    super.onBackPressed();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // 点击封面本身不做处理
    if (id != R.id.last_video_cover) {
      if (id == R.id.last_video_cover_back) {
        finish();
      } else if (id == R.id.last_video_cover_play) {
        // Starts the prepared video and removes the cover.
        player.startButton.performClick();
        lastVideoCover.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      //portrait
      player.backButton.setVisibility(View.VISIBLE);
      player.backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          finish();
        }
      });
    } else {
      // In landscape the player's back button leaves Jzvd's own back handling instead of closing
      // the screen.
      player.backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Jzvd.backPress();
        }
      });
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // 离开界面时停止播放
    if (player != null) {
      Jzvd.resetAllVideos();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (recordData != null){
      // Paired with the loadRecords call in initData.
      recordData.unregister();
    }
  }
}
