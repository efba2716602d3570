/*
 * Shows one playback course: it fetches the course by the intent's "classid", then builds the
 * schedule, introduction and column tabs and switches the bottom bar between buying and
 * paid-course shortcuts. Items picked in the list fragment play in the embedded player from a
 * local file, through the torlevo core, or from play info fetched over the network, and start,
 * pause and completion events write play records. A background scan sorts items into downloaded
 * and undownloaded courseware and video lists. Batch download panels use those lists, and
 * DownloadManager observer callbacks move items between them. Most handlers read courseData, which
 * is set only after the first request succeeds.
 */
package com.brinetor.course.playback;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStdSpeed;

import com.brinetor.base.analytics.AnalyticsAgent;
import com.brinetor.base.app.AppConfig;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.classrecord.ClassRecord;
import com.brinetor.base.classrecord.ClassRecordSaveTask;
import com.brinetor.base.db.CourseDatabase;
import com.brinetor.base.model.DownloadStatus;
import com.brinetor.base.model.DownloadTaskWrapper;
import com.brinetor.base.model.MultilevelItemWrapper;
import com.brinetor.base.model.MyInfo;
import com.brinetor.base.model.YxkWeChat;
import com.brinetor.base.nav.ActivityLauncher;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.torlevo.playercore.JZTorlevoCore;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.DownloadManager;
import com.brinetor.base.utils.DownloadStatusMapper;
import com.brinetor.base.utils.DurationFormatter;
import com.brinetor.base.utils.ImageLoadUtils;
import com.brinetor.base.utils.PermissionChecker;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.SobotHelper;
import com.brinetor.base.utils.StorageUtil;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.view.AddWeChatFriendActivity;
import com.brinetor.base.view.VipRechargeActivity;
import com.brinetor.base.widgets.TabPageIndicator;
import com.brinetor.course.R;
import com.brinetor.course.live.activity.Confirmation_order;
import com.brinetor.course.live.bean.RoomType;
import com.brinetor.course.live.utils.LiveRoomLauncher;
import com.brinetor.course.playback.fragment.PublicVideoIntroduceFragment;
import com.brinetor.course.playback.fragment.VideoContentFragment;
import com.brinetor.course.playback.fragment.VideoListFragment;
import com.brinetor.course.playback.model.PlaybackClass;
import com.brinetor.course.playback.model.PlaybackItem;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.sobot.chat.api.model.ConsultingContent;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * PlaybackListener callbacks arrive from the schedule fragment, and Observer callbacks come from
 * the DownloadManager singleton, which is registered in onCreate and removed in onDestroy.
 */
public class PlaybackListActivity extends FragmentActivity implements VideoListFragment.PlaybackListener, View.OnClickListener,
    Observer {

  /**
   * Overlay that offers to resume the last item or join an upcoming live class; onItemSelected
   * fills and shows it.
   */
  private View lastVideoCover;
  private View lastVideoCoverBack;
  private View lastVideoCoverPlay;
  private TextView lastVideoCoverTitle;
  private TextView lastVideoCoverSecondTitle;

  /**
   * 开订按钮，如果已经开订，无此按钮
   */
  private View payPart;
  /**
   * Disabled while customer-service user info is being fetched, so repeated taps cannot start
   * several requests.
   */
  private View chatButton;

  /**
   * VIP and normal price views; updatePriceView decides which of them are visible and what text
   * they carry.
   */
  private TextView vipBuyText;
  private View notVipPart;
  private View getVipView;
  private TextView vipPriceText;
  private TextView normalBuyText;

  /**
   * Shown instead of payPart when the course reports ispay "1".
   */
  private View alreadyPayPart;

  /**
   * Paid-course shortcuts; refreshPayState shows or hides each one from orderinfo and attaches the
   * click handlers for homework, QQ and WeChat.
   */
  private View bottomHomeworkPart;
  private View bottomMediaHomeworkPart;
  private View bottomQqPart;
  private View bottomWechatPart;
  private View bottomKejianPart;
  private View bottomVideoPart;

  /**
   * Null until initData's request returns code 200; the buy, chat, record and cover handlers
   * dereference it.
   */
  private PlaybackClass.Data courseData;

  /**
   * Embedded player; each play path configures it again with setUp and new listeners.
   */
  private JzvdStdSpeed player;
  private View loadingView;
  /**
   * Purchase image and back button, shown only when a play-info request returns code 402.
   */
  private ImageView needBuyImage;
  private View needBuyBack;

  private TabPageIndicator tabIndicator;
  private ViewPager pager;
  /**
   * Page order is fixed: schedule, introduction, then one content page per column title, so each
   * index lines up with the tab title list built beside it.
   */
  List<Fragment> fragments = new ArrayList<>();

  /**
   * Null until course data loads, so the download panels and player listeners depend on that load
   * having finished.
   */
  private VideoListFragment videoListFragment;

  /**
   * Portrait is a 16:9 box and landscape a 4:3 box, both as wide as the screen; the play paths
   * pick one from the item's screensize.
   */
  private LinearLayout.LayoutParams portraitLayoutParams;
  private LinearLayout.LayoutParams landscapeLayoutParams;

  // 用于重新进入界面的时候刷新列表
  private boolean needRefresh;
  // 记录上次播放的视屏状态
  private int lastPlayState;
  private RelativeLayout videoContainer;

  // 上次记录播放时长的时间
  private String interTime;
  // 播放课件的id
  private String courseClassId;

  // 播放url
  private String playUrl;
  // 播放时间
  private long playDuration;
  // 播放进度，格式为 时:分:秒
  private String playTimeText;

  // 用户id，记录播放进度用
  private String userId;
  // 班级id，记录播放进度用
  private String classId;
  /**
   * Course name from the response; it is used for download paths, cache rows and the wrapper of
   * each download task.
   */
  private String courseName;
  // 未下载文件列表
  private List<PlaybackItem> undownloadedVideos = new ArrayList<>();
  /**
   * Filled by the background scan and then changed by update(); undownloaded entries feed the
   * batch start, cancel and summary text.
   */
  private List<PlaybackItem> undownloadedFiles = new ArrayList<>();
  // 已下载文件列表
  private List<PlaybackItem> downloadedVideos = new ArrayList<>();
  private List<PlaybackItem> downloadedFiles = new ArrayList<>();
  /**
   * Each download panel has its own container, all-download toggle, summary text and close button.
   */
  private View fileDownloadPanel;
  private View fileDownloadAllButton;
  private TextView fileDownloadSummary;
  private View fileQuitDownloadAll;
  private View videoDownloadPanel;
  private View videoDownloadAllButton;
  private TextView videoDownloadSummary;
  private View videoQuitDownloadAll;
  /**
   * 是否正在批量下载课件
   */
  private boolean fileDownloadingAll;
  /**
   * 是否正在批量下载直播课视频
   */
  private boolean videoDownloadingAll;

  /**
   * 课件列表和视频录播信息加载完成标志
   */
  private boolean dataLoaded;

  /**
   * Views are found before initData, because its callback fills the pager and indicator. The
   * observer is registered before any download can start from this screen.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.course_activity_playback_list);
    DownloadManager.getInstance().addObserver(this);
    initView();
    initData();
    addListener();
  }

  /**
   * Sends the course request; on success fills courseData, refreshes caches and pay state, starts
   * the download scan and builds the tabs.
   */
  public void initData() {
    // Seconds since the epoch; it marks the start of the first play-record interval and is parsed
    // back with Long.parseLong when records are saved.
    interTime = String.valueOf(System.currentTimeMillis() / 1000);
    PrefUtils prefUtils = new PrefUtils(this);
    userId = prefUtils.getUserId();
    classId = getIntent().getStringExtra("classid");
    String[][] values = {{"id", classId}};
    HttpRequest request = new HttpRequest(ApiEndpoints.coursePlaysheetUrl);
    request.post(PlaybackListActivity.this, PlaybackClass.class, values, new ResultCallback<PlaybackClass>() {
      @Override
      public void callback(PlaybackClass playbackClass) {
        // courseData must be assigned before updatePlaylistCache and refreshPayState, which both
        // read it; scanDownloadState runs on its own thread and sets dataLoaded when done.
        if (playbackClass.code == 200) {
          courseName = playbackClass.data.coursename;
          courseData = playbackClass.data;
          updatePlaylistCache();
          refreshPayState(courseData);
          scanDownloadState(courseData.playlist, courseData.coursename);

          // The schedule fragment is page 0, and its list buttons report back through the
          // PlaybackListener methods below.
          videoListFragment = VideoListFragment.newInstance(classId, playbackClass.data.coursename, playbackClass.data.playlist);
          fragments.add(videoListFragment);

          PublicVideoIntroduceFragment introduceFragment = PublicVideoIntroduceFragment.newInstance(playbackClass.data.detail);
          fragments.add(introduceFragment);
          PlaybackClass.Columns columns = playbackClass.data.columns;
          // A null titles list gives zero extra column tabs, leaving only the schedule and
          // introduction tabs.
          int size = columns.titles == null ? 0 : columns.titles.size();
          List<String> tabtitles = new ArrayList<>();
          tabtitles.add("课表");
          tabtitles.add("介绍");
          for (int i = 0; i < size; i++) {
            VideoContentFragment contentFragment = VideoContentFragment.newInstance();
            // Column sequence numbers start at 1, so the first column (i = 0) is passed "1".
            contentFragment.setUrlTemplateAndSeq(columns.url_template, String.valueOf(i + 1));
            fragments.add(contentFragment);
            tabtitles.add(columns.titles.get(i));
          }
          // The adapter shares this fragments list, and getCount returns the title count, so both
          // lists must stay the same length.
          TitlePagerAdapter adapter = new TitlePagerAdapter(getSupportFragmentManager(), fragments, tabtitles);
          pager.setAdapter(adapter);
          tabIndicator.setViewPager(pager);
          setupIndicator();
        } else {
          // Non-200 codes only show the server message; no tabs are built and courseData stays
          // null.
          ToastUtils.showMessage(PlaybackListActivity.this, playbackClass.msg);
        }
      }

      @Override
      public void onError(Exception e) {
        e.printStackTrace();
        ToastUtils.showMessage(PlaybackListActivity.this, "请求数据出错");
      }
    });
  }


  /**
   * Looks up every view, hides the purchase back button and the resume cover, and sizes the video
   * box from the screen width.
   */
  public void initView() {
    payPart = findViewById(R.id.pay_part);
    chatButton = findViewById(R.id.chatButton);
    vipBuyText = (TextView) findViewById(R.id.vip_buy);
    notVipPart = findViewById(R.id.not_vip_part);
    getVipView = findViewById(R.id.get_vip);
    vipPriceText = (TextView) findViewById(R.id.vip_price);
    normalBuyText = (TextView) findViewById(R.id.normal_buy);

    alreadyPayPart = findViewById(R.id.already_pay_part);

    bottomHomeworkPart = findViewById(R.id.bottom_homework_part);
    bottomMediaHomeworkPart = findViewById(R.id.bottom_media_homework_part);
    bottomQqPart = findViewById(R.id.bottom_QQ_part);
    bottomWechatPart = findViewById(R.id.bottom_wechat_part);
    bottomKejianPart = findViewById(R.id.bottom_kejian_part);
    bottomVideoPart = findViewById(R.id.bottom_video_part);

    videoContainer = (RelativeLayout) findViewById(R.id.video_container);
    loadingView = findViewById(R.id.loadingView);
    needBuyImage = (ImageView) findViewById(R.id.img_need_buy);
    needBuyBack = findViewById(R.id.back_need_buy);
    // Shown only by the 402 branches of the play-info requests.
    needBuyBack.setVisibility(View.GONE);
    player = (JzvdStdSpeed) findViewById(R.id.player);
    //這裡藉由覆寫高度的方式來強制將畫面鎖定於版面的上半部
    DisplayMetrics dm = getResources().getDisplayMetrics();
    // For a 1080 px wide screen, portrait height is 1080 / 16 * 9 = 607.5, truncated to 607;
    // landscape height is 1080 / 4 * 3 = 810.
    portraitLayoutParams = new LinearLayout.LayoutParams(dm.widthPixels, (int) (1f * dm.widthPixels / 16 * 9));
    landscapeLayoutParams = new LinearLayout.LayoutParams(dm.widthPixels, (int) (1f * dm.widthPixels / 4 * 3));
    videoContainer.setLayoutParams(portraitLayoutParams);

    // One MATCH_PARENT params object is shared by the player and the loading view, so both fill
    // the video container.
    RelativeLayout.LayoutParams playerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    player.setLayoutParams(playerLayoutParams);
    // Kept invisible until openLiveRoom makes it visible.
    player.setVisibility(View.INVISIBLE);

    loadingView.setLayoutParams(playerLayoutParams);

    tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
    pager = (ViewPager) findViewById(R.id.pager);

    fileDownloadPanel = findViewById(R.id.file_download_controller);
    fileDownloadAllButton = findViewById(R.id.file_download_all);
    fileDownloadSummary = (TextView) findViewById(R.id.file_download_all_desc);
    fileQuitDownloadAll = findViewById(R.id.file_quit_download_all);
    videoDownloadPanel = findViewById(R.id.video_download_controller);
    videoDownloadAllButton = findViewById(R.id.video_download_all);
    videoDownloadSummary = (TextView) findViewById(R.id.video_download_all_desc);
    videoQuitDownloadAll = findViewById(R.id.video_quit_download_all);
    lastVideoCover = findViewById(R.id.last_video_cover);
    lastVideoCover.setVisibility(View.GONE);
    lastVideoCoverBack = findViewById(R.id.last_video_cover_back);
    lastVideoCoverPlay = findViewById(R.id.last_video_cover_play);
    lastVideoCoverTitle = (TextView) findViewById(R.id.last_video_cover_title);
    lastVideoCoverSecondTitle = (TextView) findViewById(R.id.last_video_cover_second_title);
  }

  /**
   * Only fixed controls are wired here; QQ, WeChat, homework, purchase image and cover handlers
   * are attached later, once data is known.
   */
  public void addListener() {
    chatButton.setOnClickListener(this);
    normalBuyText.setOnClickListener(this);
    getVipView.setOnClickListener(this);
    vipBuyText.setOnClickListener(this);

    loadingView.setOnClickListener(this);

    bottomKejianPart.setOnClickListener(this);
    bottomVideoPart.setOnClickListener(this);
    fileDownloadPanel.setOnClickListener(this);
    fileDownloadAllButton.setOnClickListener(this);
    fileQuitDownloadAll.setOnClickListener(this);

    videoDownloadPanel.setOnClickListener(this);
    videoDownloadAllButton.setOnClickListener(this);
    videoQuitDownloadAll.setOnClickListener(this);
  }

  /**
   * Returns true if an activity accepted the QQ group intent. If startActivity throws, for example
   * because no app handles the scheme, it shows a toast and returns false.
   */
  public boolean joinQQGroup(String key) {
    Intent intent = new Intent();
    // The group key is appended as-is to the end of an already-encoded query string.
    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
    try {
      startActivity(intent);
      return true;
    } catch (Exception e) {
      // 未安装手Q或安装的版本不支持
      Toast.makeText(this, "请先下载安装QQ哦~", Toast.LENGTH_SHORT).show();
    }
    return false;
  }


  /**
   * Back is used up in order: first by the player (such as leaving fullscreen), then by an open
   * video download panel, then by an open courseware panel; only after that does the activity
   * close.
   */
  @Override
  public void onBackPressed() {
    if (Jzvd.backPress()) {
      return;
    }
    if (videoDownloadPanel.getVisibility() == View.VISIBLE) {
      hideVideoDownloadPanel();
      return;
    }
    if (fileDownloadPanel.getVisibility() == View.VISIBLE) {
      hideFileDownloadPanel();
      return;
    }
    super.onBackPressed();
  }

  /**
   * Sends each clickable view to its handler by id; ids without a branch are ignored.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.chatButton) {
      contactCustomerService();
    } else if (id == R.id.normal_buy) {
      openOrderConfirm();
    } else if (id == R.id.get_vip) {
      // Opens VIP recharge with request code 987.
      startActivityForResult(new Intent(this, VipRechargeActivity.class), 987);
    } else if (id == R.id.vip_buy) {
      openOrderConfirm();
    } else if (id == R.id.bottom_kejian_part) {
      showFileDownloadPanel();
    } else if (id == R.id.bottom_video_part) {
      showVideoDownloadPanel();
    } else if (id == R.id.file_download_all) {
      // The button's activated state follows the batch flag, so one tap starts the batch and the
      // next cancels it.
      if (fileDownloadingAll) {
        fileDownloadAllButton.setActivated(false);
        cancelFileDownloadAll();
      } else {
        fileDownloadAllButton.setActivated(true);
        startFileDownloadAll();
      }
    } else if (id == R.id.file_quit_download_all) {
      hideFileDownloadPanel();
    } else if (id == R.id.file_download_controller) {
      // 只拦截点击，不做处理
    } else if (id == R.id.video_download_all) {
      if (videoDownloadingAll) {
        videoDownloadAllButton.setActivated(false);
        cancelVideoDownloadAll();
      } else {
        videoDownloadAllButton.setActivated(true);
        startVideoDownloadAll();
      }
    } else if (id == R.id.video_quit_download_all) {
      hideVideoDownloadPanel();
    }
  }

  /**
   * Resets all Jzvd players when the screen leaves the foreground, so playback does not continue
   * behind other screens.
   */
  @Override
  protected void onPause() {
    super.onPause();
    if (player != null) {
      Jzvd.resetAllVideos();
    }
  }

  /**
   * A pending refresh flag is cleared before acting, so one resume resets the schedule adapter at
   * most once.
   */
  @Override
  protected void onResume() {
    super.onResume();

    if (needRefresh){
      needRefresh = false;
      if (videoListFragment != null){
        videoListFragment.resetAdapterState();
      }
    }
  }

  /**
   * Removes the observer first, so DownloadManager stops calling update() on this destroyed
   * activity.
   */
  @Override
  protected void onDestroy() {
    DownloadManager.getInstance().deleteObserver(this);
    super.onDestroy();
  }

  /**
   * Both orientation cases do nothing; the video box size is chosen only by the play paths.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    switch (newConfig.orientation) {
      case Configuration.ORIENTATION_LANDSCAPE:
        break;
      case Configuration.ORIENTATION_PORTRAIT:
        break;
    }

  }


  /**
   * An ispay of "1" shows the paid bar with the shortcuts that orderinfo supports. Any other
   * value, or null, shows the pay bar with prices from updatePriceView.
   */
  private void refreshPayState(final PlaybackClass.Data data) {
    if (data.ispay != null && data.ispay.equals("1")) {
      payPart.setVisibility(View.GONE);
      alreadyPayPart.setVisibility(View.VISIBLE);

      // Visibility follows qqgroup, but the click joins the group with qqgroupkey2.
      if (TextUtils.isEmpty(data.orderinfo.qqgroup)) {
        bottomQqPart.setVisibility(View.GONE);
      } else {
        bottomQqPart.setVisibility(View.VISIBLE);
        bottomQqPart.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            joinQQGroup(data.orderinfo.qqgroupkey2);
          }
        });
      }
      YxkWeChat yxkWeChat = data.orderinfo.yxkwechat;
      // When a WeChat dialog title exists, the WeChat entry replaces the QQ entry, hiding QQ even
      // if the step above had just shown it.
      if (yxkWeChat != null && !TextUtils.isEmpty(yxkWeChat.dlg_title)) {
        bottomWechatPart.setVisibility(View.VISIBLE);
        bottomQqPart.setVisibility(View.GONE);
        bottomWechatPart.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(PlaybackListActivity.this, AddWeChatFriendActivity.class);
            intent.putExtra("scene", yxkWeChat.scene);
            intent.putExtra("title", yxkWeChat.dlg_title);
            intent.putExtra("desc", yxkWeChat.dlg_desc);
            startActivity(intent);
          }
        });
      } else {
        bottomWechatPart.setVisibility(View.GONE);
      }


      // A banjiid of "0" means no homework entry; otherwise the homework list is launched by class
      // name with banjiid as its "classid".
      if (data.orderinfo.banjiid.equals("0")) {
        bottomHomeworkPart.setVisibility(View.GONE);
      } else {
        bottomHomeworkPart.setVisibility(View.VISIBLE);
        bottomHomeworkPart.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("classid", data.orderinfo.banjiid);
            ActivityLauncher.startActivityByNameWithExtras(PlaybackListActivity.this, "com.brinetor.question.homework.HomeworkListActivity", bundle);
          }
        });
      }
      // Media homework appears when has_ijob is non-empty and not "0"; unlike the homework entry
      // it passes this activity's classId.
      if (!TextUtils.isEmpty(data.orderinfo.has_ijob) && !data.orderinfo.has_ijob.equals("0")) {
        bottomMediaHomeworkPart.setVisibility(View.VISIBLE);
        bottomMediaHomeworkPart.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("classid", classId);
            ActivityLauncher.startActivityByNameWithExtras(PlaybackListActivity.this, "com.brinetor.question.homework.MediaHomeworkListActivity", bundle);
          }
        });
      } else {
        bottomMediaHomeworkPart.setVisibility(View.GONE);
      }


    } else {
      payPart.setVisibility(View.VISIBLE);
      alreadyPayPart.setVisibility(View.GONE);
      updatePriceView(data);
    }
  }

  /**
   * 分类下载状态，已下载列表和未下载列表
   */
  private void scanDownloadState(final PlaybackItem[] playlist, final String courseName) {
    // Walks three playlist shapes: top items with items, whose children are either chapter groups
    // or leaves; top items with only chapters; and top items with neither, which are skipped. Each
    // reached leaf goes to classifyItem. The download panels refuse to open until dataLoaded is
    // set at the end.
    new Thread(new Runnable() {
      @Override
      public void run() {
        for (int i = 0; i < playlist.length; i++) {
          PlaybackItem item = playlist[i];
          if (item.items != null && item.items.size() > 0) {
            MultilevelItemWrapper wrapper = new MultilevelItemWrapper(true, false, 1, -1, i, item);
            wrapper.getCoordinate().setX(i);
            List<PlaybackItem> secondItems = item.items;
            for (int j = 0; j < secondItems.size(); j++) {
              PlaybackItem firstItem = secondItems.get(j);
              if (firstItem.chapters != null && firstItem.chapters.size() > 0) {
                List<PlaybackItem> chapterItems = firstItem.chapters;
                for (int k = 0; k < chapterItems.size(); k++) {
                  PlaybackItem chapterItem = chapterItems.get(k);
                  classifyItem(chapterItem, courseName);
                }
              } else {
                PlaybackItem chapterItem = firstItem;
                classifyItem(chapterItem, courseName);
              }
            }
          } else {
            if (item.chapters != null && item.chapters.size() > 0) {
              PlaybackItem chapterItem = item;
              List<PlaybackItem> chapterItems = chapterItem.chapters;
              for (int k = 0; k < chapterItems.size(); k++) {
                PlaybackItem item2 = chapterItems.get(k);
                classifyItem(item2, courseName);
              }
            }
          }
        }
        dataLoaded = true;
      }
    }).start();

  }

  /**
   * A leaf can enter a courseware list and a video list at once. Courseware is sorted by
   * FileDownloader status, so only idle counts as undownloaded and paused or running tasks count
   * as downloaded. Videos (live_type 3 only) are sorted by whether the save-path file exists.
   */
  private void classifyItem(PlaybackItem item, String courseName) {
    if (!TextUtils.isEmpty(item.filename)) {
      String filePath = DownloadManager.getInstance().getCoursewarePath(courseName, item.classname, item.filename);
      // FileDownloader's status byte is looked up by filename and courseware path, then mapped to
      // a DownloadStatus value.
      DownloadStatus fileStatus = DownloadStatusMapper.fromByteCode(FileDownloader.getImpl().getStatus(item.filename, filePath));
      if (fileStatus == DownloadStatus.idle) {
        undownloadedFiles.add(item);
      } else {
        downloadedFiles.add(item);
      }
    }
    if (item.live_type == 3) {
      String destPath = DownloadManager.getInstance().getSavePath(item.zhibourl);

      if (!new File(destPath).exists()) {
        undownloadedVideos.add(item);
      } else {
        downloadedVideos.add(item);
      }
    }
  }

  /**
   * Only one batch can be active: the video panel stays closed while a courseware batch runs, and
   * it also waits for the scan to finish.
   */
  private void showVideoDownloadPanel() {
    if (dataLoaded) {
      if (fileDownloadingAll) {
        ToastUtils.showMessage(this, "请等待课件下载完成");
      } else {
        videoDownloadPanel.setVisibility(View.VISIBLE);
        // The video panel shows the fragment's download buttons, and the courseware panel shows
        // its cycle buttons; the hide methods remove the same set.
        videoListFragment.showDownloadButtons();
        videoDownloadSummary.setText(buildDownloadSummary(undownloadedVideos));
      }
    } else {
      ToastUtils.showMessage(this, "请等待数据加载完成");
    }
  }

  /**
   * Mirror of showVideoDownloadPanel: it is blocked while a video batch runs or before the scan
   * has finished.
   */
  private void showFileDownloadPanel() {
    if (dataLoaded) {
      if (videoDownloadingAll) {
        ToastUtils.showMessage(this, "请等待视频下载完成");
      } else {
        fileDownloadPanel.setVisibility(View.VISIBLE);
        videoListFragment.showCycleButtons();
        fileDownloadSummary.setText(buildDownloadSummary(undownloadedFiles));
      }
    } else {
      ToastUtils.showMessage(this, "请等待数据加载完成");
    }
  }

  /**
   * Removes the fragment's per-item buttons before hiding the panel, so the list returns to its
   * normal look.
   */
  private void hideFileDownloadPanel() {
    videoListFragment.hideCycleButtons();
    fileDownloadPanel.setVisibility(View.GONE);
  }

  private void hideVideoDownloadPanel() {
    videoListFragment.hideDownloadButtons();
    videoDownloadPanel.setVisibility(View.GONE);
  }

  /**
   * The playlist JSON is stored first so the downloaded courseware can be listed later. Wrappers
   * that compare equal are queued once, and the batch flag is set after queuing; update() clears
   * it when no undownloaded courseware remains.
   */
  private void startFileDownloadAll() {
    List<DownloadTaskWrapper> wrappers = new ArrayList<>();
    savePlaylistCache();
    for (int i = 0; i < undownloadedFiles.size(); i++) {
      PlaybackItem element = undownloadedFiles.get(i);
      DownloadTaskWrapper wrapper = new DownloadTaskWrapper(element.classname,
          courseName,
          element.classid,
          classId,
          element.filename,
          DownloadManager.getInstance()
              .getCoursewarePath(courseName,
                  element.classname,
                  element.filename));
      if (!wrappers.contains(wrapper)) {
        wrappers.add(wrapper);
      }
    }

    // Tasks go to DownloadManager as one list; how their start is delayed is handled there.
    DownloadManager.getInstance().startTasksDelayed(wrappers);

    fileDownloadingAll = true;
  }

  /**
   * Cancels by filename, the same value passed as the task key when the batch started; duplicate
   * names are sent once.
   */
  private void cancelFileDownloadAll() {
    List<String> downloadIds = new ArrayList<>();
    for (int i = 0; i < undownloadedFiles.size(); i++) {
      PlaybackItem element = undownloadedFiles.get(i);
      if (!downloadIds.contains(element.filename)) {
        downloadIds.add(element.filename);
      }
    }
    DownloadManager.getInstance().cancelTasks(downloadIds);
    fileDownloadingAll = false;
  }

  /**
   * Only URLs containing "m3u8" or "mp4" in any letter case are queued, each with request
   * parameters built from its roomtype and domain. Other entries stay in the undownloaded list
   * untouched.
   */
  private void startVideoDownloadAll() {
    List<DownloadTaskWrapper> wrappers = new ArrayList<>();
    saveLivePlaylist();
    //下载全部直播课视频
    for (int i = 0; i < undownloadedVideos.size(); i++) {
      PlaybackItem playbackItem = undownloadedVideos.get(i);

      // Lowercasing makes an address ending in ".MP4" match the "mp4" check.
      if (playbackItem.zhibourl.toLowerCase().contains("m3u8") ||
              playbackItem.zhibourl.toLowerCase().contains("mp4")) {
        DownloadTaskWrapper wrapper = new DownloadTaskWrapper(playbackItem.classname,
                courseName,
                playbackItem.classid,
                classId,
                playbackItem.zhibourl,
                DownloadManager.getInstance()
                        .getSavePath(playbackItem.zhibourl),
                DownloadManager.getInstance().buildParams(playbackItem.roomtype, playbackItem.duobei_domain));
        if (!wrappers.contains(wrapper)) {
          wrappers.add(wrapper);
        }
      }
    }

    DownloadManager.getInstance().startTasksDelayed(wrappers);

    videoDownloadingAll = true;
  }

  /**
   * Uses the same URL filter and key as startVideoDownloadAll, so it cancels exactly the tasks
   * that batch could have queued.
   */
  private void cancelVideoDownloadAll() {

    List<String> downloadIds = new ArrayList<>();

    for (int i = 0; i < undownloadedVideos.size(); i++) {
      PlaybackItem playbackItem = undownloadedVideos.get(i);
      if (playbackItem.zhibourl.toLowerCase().contains("m3u8") ||
              playbackItem.zhibourl.toLowerCase().contains("mp4")) {
        if (!downloadIds.contains(playbackItem.zhibourl)) {
          downloadIds.add(playbackItem.zhibourl);
        }
      }
    }

    DownloadManager.getInstance().cancelTasks(downloadIds);

    videoDownloadingAll = false;
  }

  /**
   * Overwrites only cache rows that already exist with the latest playlist JSON; the save methods
   * below create a row only when none exists yet.
   */
  private void updatePlaylistCache() {
    if (CourseDatabase.getInstance().hasCourseVideo(classId)) {
      Gson gson = new Gson();
      String playlist = gson.toJson(courseData.playlist);
      CourseDatabase.getInstance().saveCourseVideo(classId, courseName, playlist, false);
    }
    if (CourseDatabase.getInstance().hasCourseFile(classId)) {
      Gson gson = new Gson();
      String playlist = gson.toJson(courseData.playlist);
      CourseDatabase.getInstance().saveCourseFile(classId, courseName, playlist);
    }
  }

  /**
   * Stores the courseware playlist once; later calls leave an existing row unchanged.
   */
  private void savePlaylistCache() {
    if(!CourseDatabase.getInstance().hasCourseFile(classId)) {
      Gson gson = new Gson();
      String playlist = gson.toJson(courseData.playlist);
      CourseDatabase.getInstance().saveCourseFile(classId, courseName, playlist);
    }
  }

  /**
   * Video counterpart of savePlaylistCache; the false argument is passed through to
   * saveCourseVideo unchanged.
   */
  private void saveLivePlaylist() {
    if(!CourseDatabase.getInstance().hasCourseVideo(classId)) {
      Gson gson = new Gson();
      String playlist = gson.toJson(courseData.playlist);
      CourseDatabase.getInstance().saveCourseVideo(classId, courseName, playlist, false);
    }
  }

  /**
   * Builds the panel text from the item count, the summed sizes and the free external space. For
   * example, two items with videosize "1500" and "2500" sum to 4000, and 4000 * 1000 bytes goes to
   * formatFileSize. An empty list gives the all-downloaded text.
   */
  private String buildDownloadSummary(List<PlaybackItem> items) {
    StringBuilder sb = new StringBuilder();
    String space = StorageUtil.availableExternalSize();
    int count = items.size();
    if (count > 0) {
      long size = 0;
      for (PlaybackItem item : items) {
        if (item.videosize != null) {
          // Null sizes are skipped; a non-numeric size string makes Integer.valueOf throw out of
          // this method.
          size += Integer.valueOf(item.videosize);
        }
      }
      // If every size was null or zero, the count is shown with an unknown-size label.
      if (size == 0) {
        sb.append("共").append(count).append("个").append("/").append("未知大小").append(",").append("可用空间").append(space);
      } else {
        sb.append("共").append(count).append("个").append("/").append(Formatter.formatFileSize(this, size * 1000)).append(",").append("可用空间").append(space);
      }
    } else {
      sb.append("已全部下载");
    }
    return sb.toString();
  }

  /**
   * Builds the consulting card from the course name and price, then fetches the user's info before
   * opening the Sobot chat. Both callbacks re-enable the button.
   */
  private void contactCustomerService() {
    PlaybackClass.Data data = courseData;
    final ConsultingContent content = SobotHelper.buildConsultingContent(data.coursename, data.price);

    chatButton.setEnabled(false);

    SobotHelper.fetchMyInfo(this, new ResultCallback<MyInfo>() {
      @Override
      public void callback(MyInfo myInfo) {
        chatButton.setEnabled(true);
        if (myInfo.code == 200) {
          Information information = SobotHelper.buildInformation("点播回放列表", myInfo);
          SobotHelper.startChat(PlaybackListActivity.this, information, content);
        } else {
          ToastUtil.showToast(PlaybackListActivity.this, myInfo.msg);
        }
      }

      @Override
      public void onError(Exception e) {
        chatButton.setEnabled(true);
        e.printStackTrace();
        ToastUtil.showToast(PlaybackListActivity.this, "请求失败");
      }
    });
  }

  /**
   * Below Android M it is always treated as granted. On M and above the result of requestStorage
   * decides it, and a denial also shows a toast.
   */
  private boolean checkStoragePermission() {
    boolean granted;
    PermissionChecker permissionChecker = new PermissionChecker(this);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        && !permissionChecker.requestStorage("缓存")) {
      granted = false;
    } else {
      granted = true;
    }

    if (!granted) {
      ToastUtils.show(this, "请授予存储权限！");
    }
    return granted;
  }

  /**
   * Acts as a toggle on the task's current status. Idle or unmapped starts it and stores the
   * courseware playlist; start or downloading pauses; complete deletes; pause resumes; error
   * restarts without touching the cache.
   */
  @Override
  public void onDownloadStarted(PlaybackItem item, DownloadTaskWrapper task) {
    if (!checkStoragePermission()) {
      return;
    }
    DownloadStatus status = task.getDownloadStatus();
    switch (status) {
      case idle:
        DownloadManager.getInstance().startTask(task);
        savePlaylistCache();
        break;
      case start:
        DownloadManager.getInstance().pauseTask(task);
        break;
      case downloading:
        DownloadManager.getInstance().pauseTask(task);
        break;
      case complete:
        DownloadManager.getInstance().deleteTask(task);
        break;
      case pause:
        DownloadManager.getInstance().resumeTask(task);
        break;
      case error:
        DownloadManager.getInstance().startTask(task);
        break;
      default:
        DownloadManager.getInstance().startTask(task);
        savePlaylistCache();
    }
  }

  /**
   * Same status transitions as onDownloadStarted, except that starting stores the video playlist
   * through saveLivePlaylist.
   */
  @Override
  public void onDownloadCancelled(PlaybackItem item, DownloadTaskWrapper task) {
    if (!checkStoragePermission()) {
      return;
    }
    DownloadStatus status = task.getDownloadStatus();
    switch (status) {
      case idle:
        DownloadManager.getInstance().startTask(task);
        saveLivePlaylist();
        break;
      case start:
        DownloadManager.getInstance().pauseTask(task);
        break;
      case downloading:
        DownloadManager.getInstance().pauseTask(task);
        break;
      case complete:
        DownloadManager.getInstance().deleteTask(task);
        break;
      case pause:
        DownloadManager.getInstance().resumeTask(task);
        break;
      case error:
        DownloadManager.getInstance().startTask(task);
        break;
      default:
        DownloadManager.getInstance().startTask(task);
        saveLivePlaylist();
    }

  }

  /**
   * Restarts playback by simulating a tap on the player's start button, which leaves the player's
   * own state handling in charge.
   */
  @Override
  public void onReloadRequested() {
    if (player != null) {
      player.startButton.performClick();
    }
  }

  /**
   * Null items are ignored; otherwise play info is checked and, on success, the live classroom
   * opens instead of the embedded player.
   */
  @Override
  public void openVideo(PlaybackItem item) {
    if (item == null) {
      return;
    }

    loadRoomInfo(item.classid);
  }

  /**
   * The loading dialog is dismissed in both callbacks. Code 200 hides the purchase overlay and
   * opens the classroom. Code 402 shows the overlay, with its image opening the order screen or a
   * toast when no image is given. Other codes hide the overlay and show the message.
   */
  private void loadRoomInfo(final String smallclassid) {
    DialogUtil.showLoadingDialog(this, "正在加载中");
    HttpRequest request = new HttpRequest(ApiEndpoints.liveChapterPlayInfoUrl);
    String[][] values = {{"id", smallclassid},};
    request.post(PlaybackListActivity.this, RoomType.class, values, new ResultCallback<RoomType>() {
      @Override
      public void callback(RoomType roomType) {
        DialogUtil.dismissTopDialog();
        if (roomType.code == 200) {
          needBuyImage.setVisibility(View.GONE);
          needBuyBack.setVisibility(View.GONE);
          LiveRoomLauncher.openClassRoom(PlaybackListActivity.this, smallclassid);
        }else if(roomType.code == 402){
          needBuyImage.setVisibility(View.VISIBLE);
          needBuyBack.setVisibility(View.VISIBLE);
          if(TextUtils.isEmpty(roomType.data.img)) {
            ToastUtils.showMessage(PlaybackListActivity.this, roomType.msg);
          }else {
            ImageLoadUtils.load(PlaybackListActivity.this, needBuyImage, roomType.data.img);
            needBuyImage.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                openOrderConfirm();
              }
            });
          }
          needBuyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Back on the purchase overlay closes the whole screen, not just the overlay.
              finish();
            }
          });

        } else {
          needBuyImage.setVisibility(View.GONE);
          needBuyBack.setVisibility(View.GONE);
          ToastUtils.showMessage(PlaybackListActivity.this, roomType.msg);
        }
      }

      @Override
      public void onError(Exception e) {
        // Failure only removes the dialog; no message is shown.
        e.printStackTrace();
        DialogUtil.dismissTopDialog();
      }

    });
  }

  /**
   * Stores the item's class id, duration, URL and saved progress before recordPlayProgress, so the
   * record just sent carries the saved progress and the interval since the last record. It then
   * chooses local or torlevo playback, or a network fetch.
   */
  @Override
  public void openLiveRoom(PlaybackItem item, boolean autoplay) {
    if (item == null) {
      return;
    }

    courseClassId = item.classid;
    playDuration = JZUtils.getDuration(this, item.zhibourl);
    playUrl = item.zhibourl;
    // Saved progress is divided by 1000 before formatting, so a saved 125000 becomes 125 seconds
    // of progress text.
    playTimeText = DurationFormatter.formatDuration(JZUtils.getSavedProgress(this, item.zhibourl) / 1000);

    recordPlayProgress();

    // Every column page gets the new class id, so their content follows the playing item.
    for (Fragment fragment : fragments) {
      if (fragment instanceof VideoContentFragment) {
        VideoContentFragment contentFragment = (VideoContentFragment) fragment;
        contentFragment.setClassId(item.classid);
      }
    }
    // A manual (non-autoplay) open clears the last state, so the fullscreen restore in the play
    // methods is skipped.
    if (!autoplay) {
      lastPlayState = 0;
    }

    player.setVisibility(View.VISIBLE);
    Jzvd.resetAllVideos();

    // torlevo items are checked through isVideoDownloaded and played by vid. Other sources are
    // checked by whether a file exists at the save path. Without a local copy, both fetch play
    // info over the network.
    if ("torlevo".equals(item.duobei_domain)) {

      if (DownloadManager.getInstance().isVideoDownloaded(item.zhibourl)) {
        // 视频加载已完成，本地播放
        playTorlevoVideo(item.screensize, item.zhibourl, autoplay);
      } else {
        // 没有下载到本地，重新联网获取播放信息
        loadRoomAndPlay(item.classid, autoplay);
      }
    } else {
      // Non-torlevo items check for a file at their save path; if found, that local path is played
      // instead of the URL.
      String zhibourl = DownloadManager.getInstance().getSavePath(item.zhibourl);
      if (new File(zhibourl).exists()) {
        playLocalVideo(item.screensize, zhibourl, autoplay);
      } else {

        loadRoomAndPlay(item.classid, autoplay);
      }
    }
    // Opening any item hides the resume cover.
    lastVideoCover.setVisibility(View.GONE);
  }

  /**
   * Like loadRoomInfo, but it uses the inline loading view and plays in the embedded player
   * through playRoomVideo. Code 402 shows the same purchase overlay, and other codes show the
   * message.
   */
  private void loadRoomAndPlay(final String smallclassid, final boolean autoplay) {
    loadingView.setVisibility(View.VISIBLE);
    HttpRequest httpRequest = new HttpRequest(ApiEndpoints.liveChapterPlayInfoUrl);
    String[][] values = new String[][]{{"id", smallclassid}};
    httpRequest.post(PlaybackListActivity.this, RoomType.class, values, new ResultCallback<RoomType>() {
      @Override
      public void callback(RoomType roomType) {
        loadingView.setVisibility(View.GONE);
        if (roomType.code == 200) {
          needBuyImage.setVisibility(View.GONE);
          needBuyBack.setVisibility(View.GONE);
          playRoomVideo(roomType.data, autoplay);
        }else if(roomType.code == 402){
          needBuyImage.setVisibility(View.VISIBLE);
          needBuyBack.setVisibility(View.VISIBLE);
          if (TextUtils.isEmpty(roomType.data.img)){
            ToastUtils.showMessage(PlaybackListActivity.this, roomType.msg);
          }else {
            ImageLoadUtils.load(PlaybackListActivity.this, needBuyImage, roomType.data.img);
            needBuyImage.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                openOrderConfirm();
              }
            });
          }
          needBuyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              finish();
            }
          });

        } else {
          needBuyImage.setVisibility(View.GONE);
          needBuyBack.setVisibility(View.GONE);
          ToastUtils.showMessage(PlaybackListActivity.this, roomType.msg);
        }
      }


      @Override
      public void onError(Exception e) {
        e.printStackTrace();
        // Failure only hides the loading view; the player stays reset and shows nothing new.
        loadingView.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Screensize "1" picks the 4:3 box and any other non-empty value the 16:9 box; an empty value
   * keeps the current box. Completion writes a full-completion record, and each start or pause
   * writes a progress record and refreshes the list.
   */
  private void playTorlevoVideo(String screensize, final String vid, boolean autoplay) {
    if (!TextUtils.isEmpty(screensize)) {
      if (screensize.equals("1")) {
        videoContainer.setLayoutParams(landscapeLayoutParams);
      } else {
        videoContainer.setLayoutParams(portraitLayoutParams);
      }
    }

    Jzvd.resetAllVideos();
    // FULLSCREEN_ORIENTATION is a static Jzvd setting, so setting it here affects every Jzvd
    // player.
    Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    // The vid is passed in place of a URL and is resolved by JZTorlevoCore as the media engine.
    player.setUp(vid, "", Jzvd.SCREEN_NORMAL, JZTorlevoCore.class);
    player.thumbImageView.setVisibility(View.INVISIBLE);
    player.onCompleteListener = new Jzvd.OnCompleteListener() {
      @Override
      public void onComplete() {
        // The state is read from Jzvd's current player at completion and later decides whether the
        // next autoplay goes fullscreen.
        lastPlayState = Jzvd.CURRENT_JZVD.state;
        // At completion the progress text is the full duration, so the record covers the whole
        // video.
        playTimeText = DurationFormatter.formatDuration(player.getDuration() / 1000);
        recordPlayComplete();
        videoListFragment.resetAdapterState();

      }
    };

    player.onStartOrPauseListener = new Jzvd.OnStartOrPauseListener() {
      @Override
      public void onStartOrPause() {
        // The position when starting or pausing becomes the progress text that recordPlayProgress
        // parses back into seconds.
        playTimeText = DurationFormatter.formatDuration(player.getCurrentPositionWhenPlaying() / 1000);
        recordPlayProgress();
        videoListFragment.refreshList();
      }
    };
    if (autoplay) {
      player.startButton.performClick();

      // Fullscreen is restored only when the last completed player reported state 1.
      if (lastPlayState == 1) {
        player.fullscreenButton.performClick();
      }
    }

  }

  /**
   * Plays from fetched play info: the torlevo domain plays the vid with the torlevo core, and
   * anything else plays backurl with the system media player.
   */
  private void playRoomVideo(final RoomType.Data data, boolean autoplay) {

    if (!TextUtils.isEmpty(data.screensize)) {
      if (data.screensize.equals("1")) {
        videoContainer.setLayoutParams(landscapeLayoutParams);
      } else {
        videoContainer.setLayoutParams(portraitLayoutParams);
      }
    }

    Jzvd.resetAllVideos();
    Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    if ("torlevo".equals(data.duobei_domain)) {
      player.setUp(data.vid, "", Jzvd.SCREEN_NORMAL, JZTorlevoCore.class);

    } else {
      player.setUp(data.backurl, "", Jzvd.SCREEN_NORMAL, JZMediaSystem.class);
    }
    // Streamed room playback only resets and refreshes the list. It never writes progress or
    // completion records, unlike the local and torlevo players.
    player.onCompleteListener = new Jzvd.OnCompleteListener() {
      @Override
      public void onComplete() {
        lastPlayState = Jzvd.CURRENT_JZVD.state;
        videoListFragment.resetAdapterState();
      }
    };

    player.onStartOrPauseListener = new Jzvd.OnStartOrPauseListener() {
      @Override
      public void onStartOrPause() {
        videoListFragment.refreshList();
      }
    };
    if (autoplay) {
      player.startButton.performClick();

      if (lastPlayState == 1) {
        player.fullscreenButton.performClick();
      }
    }

  }

  /**
   * Sends one analytics event and saves one ClassRecord for the current item, then moves interTime
   * to now, so the next record's interval starts where this one ended. For example, progress 300
   * with playDuration 1200 gives rate 0.25.
   */
  private void recordPlayProgress() {
    long progress = parseDurationSeconds(playTimeText);

    // Only the first two columns of each row are filled; the rest stay null.
    String[][] paramsArray = new String[5][4];
    paramsArray[0][0] = "classid";
    paramsArray[0][1] = courseClassId;
    paramsArray[1][0] = "play_length";
    paramsArray[1][1] = String.valueOf(progress);
    paramsArray[2][0] = "inter_time";
    paramsArray[2][1] = interTime;
    paramsArray[3][0] = "leave_time";
    paramsArray[3][1] = String.valueOf(System.currentTimeMillis() / 1000);
    paramsArray[4][0] = "type";
    paramsArray[4][1] = "4";
    AnalyticsAgent.sendEvent(AppCtx.getContext(), "play_record", null, paramsArray);

    // A non-positive duration leaves rate at 0 instead of dividing by it.
    float rate = 0;
    if (playDuration > 0) {
      rate = (float) progress / playDuration;
    }
    ClassRecord record = new ClassRecord(
        4,
        classId,
        courseClassId,
        userId,
        courseData.coursename,
        playUrl,
        rate,
        Long.parseLong(interTime),
        progress);

    new ClassRecordSaveTask().execute(record);
    interTime = String.valueOf(System.currentTimeMillis() / 1000);
  }

  /**
   * Unlike a progress record, play_length is the full duration, the type is "2", and rate is fixed
   * at 1. The progress parsed from the text still goes into the saved record.
   */
  private void recordPlayComplete() {
    long progress = parseDurationSeconds(playTimeText);

    String[][] paramsArray = new String[5][4];
    paramsArray[0][0] = "classid";
    paramsArray[0][1] = courseClassId;
    paramsArray[1][0] = "play_length";
    paramsArray[1][1] = String.valueOf(playDuration);
    paramsArray[2][0] = "inter_time";
    paramsArray[2][1] = interTime;
    paramsArray[3][0] = "leave_time";
    paramsArray[3][1] = String.valueOf(System.currentTimeMillis() / 1000);
    paramsArray[4][0] = "type";
    paramsArray[4][1] = "2";
    AnalyticsAgent.sendEvent(AppCtx.getContext(), "play_record", null, paramsArray);
    ClassRecord record = new ClassRecord(
        4,
        classId,
        courseData.classid,
        userId,
        courseData.coursename,
        playUrl,
        1f,
        Long.parseLong(interTime),
        progress);
    new ClassRecordSaveTask().execute(record);
    interTime = String.valueOf(System.currentTimeMillis() / 1000);
  }

  /**
   * Reads "h:m:s" text as seconds, so "01:02:03" gives 3600 + 120 + 3 = 3723. Null, the text
   * "null", fewer than three parts or a non-numeric part gives 0: the exception is caught before
   * the value is assigned.
   */
  public long parseDurationSeconds(String duration) {
    long playDuration = 0;
    try {
      if (duration != null && !duration.equals("null")) {
        String[] bhours = duration.split(":");
        playDuration = Integer.parseInt(bhours[0]) * 60 * 60 + Integer.parseInt(bhours[1]) * 60 +
            Integer.parseInt(bhours[2]);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return playDuration;
  }

  /**
   * Same flow as playTorlevoVideo, but it plays a local file path with the player's default media
   * engine.
   */
  private void playLocalVideo(String screensize, final String path, boolean autoplay) {
    if (!TextUtils.isEmpty(screensize)) {
      if (screensize.equals("1")) {
        videoContainer.setLayoutParams(landscapeLayoutParams);
      } else {
        videoContainer.setLayoutParams(portraitLayoutParams);
      }
    }

    Jzvd.resetAllVideos();
    Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    player.setUp(path, "", Jzvd.SCREEN_NORMAL);
    player.thumbImageView.setVisibility(View.INVISIBLE);
    player.onCompleteListener = new Jzvd.OnCompleteListener() {
      @Override
      public void onComplete() {
        lastPlayState = Jzvd.CURRENT_JZVD.state;
        playTimeText = DurationFormatter.formatDuration(player.getDuration() / 1000);
        recordPlayComplete();
        videoListFragment.resetAdapterState();
      }
    };

    player.onStartOrPauseListener = new Jzvd.OnStartOrPauseListener() {
      @Override
      public void onStartOrPause() {
        playTimeText = DurationFormatter.formatDuration(player.getCurrentPositionWhenPlaying() / 1000);
        recordPlayProgress();
        videoListFragment.refreshList();
      }
    };
    if (autoplay) {
      player.startButton.performClick();

      if (lastPlayState == 1) {
        player.fullscreenButton.performClick();
      }
    }

  }

  @Override
  public void openLiveReplay(PlaybackItem item, boolean autoplay) {
    if (item == null) {
      return;
    }

    // A torlevo replay without a local copy does not play in this page. It goes through openVideo,
    // which launches the live room on success.
    if ("torlevo".equals(item.duobei_domain)) {
      if (DownloadManager.getInstance().isVideoDownloaded(item.zhibourl)) {
        // 点播视频加载已完成，本地播放
        openLiveRoom(item, autoplay);

      } else {
        // 没有下载到本地，重新联网获取播放信息
        openVideo(item);
      }
    } else {
      // Non-torlevo replays go straight to openLiveRoom, which itself chooses between a local file
      // and fetching play info.
      openLiveRoom(item, autoplay);
    }

  }

  /**
   * The cover is shown and its back button wired before the courseData check, so it stays visible
   * even when data has not loaded. An upcoming live tip with a class id wins over the resume item;
   * with neither, the cover is hidden.
   */
  @Override
  public void onItemSelected(final PlaybackItem item) {
    lastVideoCover.setVisibility(View.VISIBLE);
    lastVideoCoverBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    if(courseData == null){
      return;
    }
    if (courseData.livetip != null && !TextUtils.isEmpty(courseData.livetip.classid)) {
      lastVideoCoverTitle.setText(courseData.livetip.title);
      lastVideoCoverSecondTitle.setText(courseData.livetip.time);

      lastVideoCoverPlay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Playing the live tip goes through loadRoomInfo, which opens the classroom rather than
          // the embedded player.
          loadRoomInfo(courseData.livetip.classid);
        }
      });
    } else if (item != null) {
      // The resume variant has only one title line, so the second line is hidden.
      lastVideoCoverSecondTitle.setVisibility(View.GONE);
      lastVideoCoverTitle.setText("继续播放:" + item.classname);
      lastVideoCoverPlay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          lastVideoCover.setVisibility(View.GONE);
          // Only live_type 3 and 2 play; any other type just closes the cover.
          if (item.live_type == 3) {
            openLiveRoom(item, true);
          } else if (item.live_type == 2) {
            openLiveReplay(item, true);
          }
        }
      });
    } else {
      lastVideoCover.setVisibility(View.GONE);
    }
  }

  /**
   * Finds the changed item with List.indexOf, using a probe PlaybackItem whose only field is
   * classid, set to the task's file id. A local path under the courseware cache directory means a
   * courseware task, anything else a video task. Complete moves the item to its downloaded list
   * and idle moves it back; other statuses only refresh the summaries.
   */
  @Override
  public void update(Observable observable, Object arg) {
    if (arg instanceof DownloadTaskWrapper) {
      DownloadTaskWrapper wrapper = (DownloadTaskWrapper) arg;
      PlaybackItem item = new PlaybackItem();
      item.classid = wrapper.getFileId();
      if (wrapper.getDownloadStatus() == DownloadStatus.complete) {
        if (wrapper.getLocalPath().contains(AppConfig.COURSEWARE_CACHE_DIR)) {
          int idx = undownloadedFiles.indexOf(item);
          if (idx >= 0) {
            PlaybackItem dequeue = undownloadedFiles.remove(idx);
            downloadedFiles.add(dequeue);
          }
        } else {
          int idx = undownloadedVideos.indexOf(item);
          if (idx >= 0) {
            PlaybackItem dequeue = undownloadedVideos.remove(idx);
            downloadedVideos.add(dequeue);
          }
        }
      } else if (wrapper.getDownloadStatus() == DownloadStatus.idle) {
        // 重新下载
        if (wrapper.getLocalPath().contains(AppConfig.COURSEWARE_CACHE_DIR)) {
          int idx = downloadedFiles.indexOf(item);
          if (idx >= 0) {
            PlaybackItem dequeue = downloadedFiles.remove(idx);
            undownloadedFiles.add(dequeue);
          }
        } else {
          int idx = downloadedVideos.indexOf(item);
          if (idx >= 0) {
            PlaybackItem dequeue = downloadedVideos.remove(idx);
            undownloadedVideos.add(dequeue);
          }
        }
      }
      // Both summaries are rebuilt on every event, and a batch flag and its button are cleared
      // once that undownloaded list is empty.
      fileDownloadSummary.setText(buildDownloadSummary(undownloadedFiles));
      if (fileDownloadingAll && undownloadedFiles.size() == 0) {
        fileDownloadingAll = false;
        fileDownloadAllButton.setActivated(false);
      }
      videoDownloadSummary.setText(buildDownloadSummary(undownloadedVideos));
      if (videoDownloadingAll && undownloadedVideos.size() == 0) {
        videoDownloadingAll = false;
        videoDownloadAllButton.setActivated(false);
      }
    }
  }

  /**
   * Text size and the extra width value are converted from dp to pixels, so tabs keep the same
   * size across screen densities.
   */
  private void setupIndicator() {
    // 设置divider不可使用，则可以去掉
    tabIndicator.setDividerColor(Color.parseColor("#00000000"));
    // 设置选项卡底部的滑动条
    tabIndicator.setIndicatorColorResource(R.color.theme);
    // 设置选项卡默认的字体颜色
    tabIndicator.setTextColor(Color.parseColor("#333333"));
    // 设置选择后的字体颜色
    tabIndicator.setTextColorSelected(Color.parseColor("#3eccb3"));
    tabIndicator.setTextSize(DensityUtils.dip2px(this, 15));
    tabIndicator.setofflinewight(DensityUtils.dip2px(this, 35));
  }

  /**
   * Serves the shared fragments list in tab order; the modulo in getPageTitle keeps any position
   * inside the titles list.
   */
  class TitlePagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private List<Fragment> fragments;

    public TitlePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
      super(fm);
      this.fragments = fragments;
      this.titles = titles;
    }

    @Override
    public int getCount() {
      return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles.get(position % titles.size());
    }
  }


  /**
   * A price that fails to parse, including a null price, hides the whole pay bar through the
   * catch. With no VIP price, or one at or below 0, only the normal buy button shows. VIP members
   * see only the VIP buy button; others see both, with the difference, so price 199 and VIP price
   * 149 shows "50.0".
   */
  private void updatePriceView(PlaybackClass.Data data) {
    try {
      float price = Float.valueOf(data.price);
      float vip = Float.valueOf(TextUtils.isEmpty(data.vip_price) ? "0" : data.vip_price);
      if (TextUtils.isEmpty(data.vip_price) || vip <= 0) {
        vipBuyText.setVisibility(View.GONE);
        notVipPart.setVisibility(View.VISIBLE);
        getVipView.setVisibility(View.GONE);
        normalBuyText.setVisibility(View.VISIBLE);
        normalBuyText.setText("立即购买 ￥" + data.price);
      } else {
        // data.vip "1" marks the user as a VIP, so the non-VIP part is hidden and the VIP price
        // shown.
        if (data.vip.equals("1")) {
          notVipPart.setVisibility(View.GONE);
          vipBuyText.setVisibility(View.VISIBLE);
          vipBuyText.setText("VIP购买 ￥" + data.vip_price);
        } else {
          vipBuyText.setVisibility(View.GONE);
          notVipPart.setVisibility(View.VISIBLE);
          getVipView.setVisibility(View.VISIBLE);
          normalBuyText.setVisibility(View.VISIBLE);
          normalBuyText.setText("立即购买 ￥" + data.price);
          vipPriceText.setText(String.valueOf(price - vip));
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
      payPart.setVisibility(View.GONE);
    }
  }

  /**
   * Opens the order screen for the course's classid with an empty group id; it needs courseData to
   * be loaded.
   */
  private void openOrderConfirm() {
    Intent intent = new Intent(PlaybackListActivity.this, Confirmation_order.class);
    intent.putExtra("classid", courseData.classid);
    intent.putExtra("groupid", "");
    startActivity(intent);
  }
}
