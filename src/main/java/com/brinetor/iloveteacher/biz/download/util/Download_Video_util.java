/*
 * Click and dialog handlers for a video download screen. Every handler holds the owning
 * Download_Video_util and reads its url, classId, bigClassId, context, downloadButton,
 * downloadManager, dataStore and adapter at click time, not when the handler is built. A download
 * starts through $6, which refuses while downloadManager reports busy, does nothing offline, and
 * asks through $6$1 and $6$2 when not on wifi. Otherwise it sets the busy flag, shows the loading
 * dialog, calls startDownload and swaps the button to a cancel listener. $4 runs the same start
 * without the busy or network checks. $1 and $2 check a record before playing it, $9's children
 * play without checking, and $8 deletes.
 */
package com.brinetor.iloveteacher.biz.download.util;

import android.content.Intent;
import android.view.View;
import com.brinetor.iloveteacher.biz.Live.activity.MyVideo_See_Download_Activity;
import com.brinetor.iloveteacher.biz.download.entity.FileState;
import com.download.DownloadFileUtil;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.iloveteacher.biz.Live.activity.MyVideo_See_Activity;
import com.brinetor.base.utils.DialogUtil.OnClickLeftListener;
import com.brinetor.base.utils.DialogUtil.OnClickRightListener;
import android.widget.Toast;

class Download_Video_util {

/**
 * Click handler for a downloaded item. It opens the local player when the record agrees with the
 * download library's view of the file. Otherwise it hands the record back to the owning util.
 */
static class Download_Video_util$1
  implements View.OnClickListener
{
  /**
   * Owner whose fields are read on every click, so later changes to its url or ids apply to this
   * handler.
   */
  final Download_Video_util util;
  /**
   * Compared against DownloadFileUtil's length and status for util.url; the record's own url is
   * not used in the check.
   */
  final FileState fileState;

  Download_Video_util$1(Download_Video_util paramDownload_Video_util, FileState paramFileState)
  {
    this.util = paramDownload_Video_util;
    this.fileState = paramFileState;
  }

  @Override
  public void onClick(View paramView)
  {
    int i = this.fileState.getFileSize();
    // Both library values are longs and are narrowed to int for the comparison. A length that does
    // not fit an int is compared on its low 32 bits only.
    long l1 = DownloadFileUtil.getFileLength(this.util.url);
    long l2 = DownloadFileUtil.getFileStatus(this.util.url);
    // Play the local copy only when the stored size and state match the file on disk
    if ((i == (int)l1) && ((int)l2 == this.fileState.getState()))
    {
      // Extras "zhibourl", "classid" and "bigclassid" form the key set the downloaded player gets;
      // $2, $9$1 and $9$2 pass the same set.
      Intent localIntent = new Intent(this.util.context, MyVideo_See_Download_Activity.class);
      localIntent.putExtra("zhibourl", this.util.url);
      localIntent.putExtra("classid", this.util.classId);
      localIntent.putExtra("bigclassid", this.util.bigClassId);
      this.util.context.startActivity(localIntent);
      return;
    }
    // Any mismatch in size or state falls through to here instead of playing.
    this.util.handleFileClick(this.fileState);
  }
}

/**
 * Same check as the sibling handler. It plays from local storage when size and state agree, and
 * otherwise delegates the record.
 */
static class Download_Video_util$2
  implements View.OnClickListener
{
  final Download_Video_util util;
  final FileState fileState;

  Download_Video_util$2(Download_Video_util paramDownload_Video_util, FileState paramFileState)
  {
    this.util = paramDownload_Video_util;
    this.fileState = paramFileState;
  }

  @Override
  public void onClick(View paramView)
  {
    // Matches $1 step for step, so a change to the playback check must be made in both handlers.
    int i = this.fileState.getFileSize();
    long l1 = DownloadFileUtil.getFileLength(this.util.url);
    long l2 = DownloadFileUtil.getFileStatus(this.util.url);
    // Play the local copy only when the stored size and state match the file on disk
    if ((i == (int)l1) && ((int)l2 == this.fileState.getState()))
    {
      Intent localIntent = new Intent(this.util.context, MyVideo_See_Download_Activity.class);
      localIntent.putExtra("zhibourl", this.util.url);
      localIntent.putExtra("classid", this.util.classId);
      localIntent.putExtra("bigclassid", this.util.bigClassId);
      this.util.context.startActivity(localIntent);
      return;
    }
    // Reached on any size or state mismatch. The util decides what happens to the record.
    this.util.handleFileClick(this.fileState);
  }
}

/**
 * Click handler whose only action is cancelling the owning util's download.
 */
static class Download_Video_util$3
  implements View.OnClickListener
{
  final Download_Video_util util;

  Download_Video_util$3(Download_Video_util paramDownload_Video_util)
  {
    this.util = paramDownload_Video_util;
  }

  @Override
  public void onClick(View paramView)
  {
    // Only delegates. This handler neither resets the button's listener nor touches the busy flag.
    this.util.cancelDownload();
  }
}

/**
 * Installed by the start handler, so a second click on the button cancels.
 */
static class Download_Video_util$4$1
  implements View.OnClickListener
{
  /**
   * Used only to reach parent.util; no other state of $4 is read.
   */
  final Download_Video_util$4 parent;

  Download_Video_util$4$1(Download_Video_util$4 param4)
  {
    this.parent = param4;
  }

  @Override
  public void onClick(View paramView)
  {
    this.parent.util.cancelDownload();
  }
}

static class Download_Video_util$4
  implements View.OnClickListener
{
  final Download_Video_util util;

  Download_Video_util$4(Download_Video_util paramDownload_Video_util)
  {
    this.util = paramDownload_Video_util;
  }

  @Override
  public void onClick(View paramView)
  {
    // Unlike $6, this path neither checks nor sets downloadManager's busy flag before starting.
    DialogUtil.showLoadingDialog(this.util.context, "努力加载中...");
    this.util.startDownload();
    // The listener is swapped after starting so that the next tap cancels instead of starting
    // another download.
    this.util.downloadButton.setOnClickListener(new Download_Video_util$4$1(this));
  }
}

/**
 * Opens the online player with the current class ids. Unlike the downloaded-video player, it is
 * given no url extra.
 */
static class Download_Video_util$5
  implements View.OnClickListener
{
  final Download_Video_util util;

  Download_Video_util$5(Download_Video_util paramDownload_Video_util)
  {
    this.util = paramDownload_Video_util;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.util.context, MyVideo_See_Activity.class);
    localIntent.putExtra("classid", this.util.classId);
    localIntent.putExtra("bigclassid", this.util.bigClassId);
    this.util.context.startActivity(localIntent);
  }
}

/**
 * Left button of the non-wifi confirm dialog. It only closes the dialog, so nothing is downloaded.
 */
static class Download_Video_util$6$1
  implements DialogUtil.OnClickLeftListener
{
  final Download_Video_util$6 parent;

  Download_Video_util$6$1(Download_Video_util$6 param6)
  {
    this.parent = param6;
  }

  @Override
  public void onClickLeft()
  {
    DialogUtil.dismissDialog();
  }
}

/**
 * Cancel listener installed once a confirmed non-wifi download has started.
 */
static class Download_Video_util$6$2$1
  implements View.OnClickListener
{
  final Download_Video_util$6$2 parent;

  Download_Video_util$6$2$1(Download_Video_util$6$2 param2)
  {
    this.parent = param2;
  }

  @Override
  public void onClick(View paramView)
  {
    // Reaches the util through two parent links, first $6$2 and then $6.
    this.parent.parent.util.cancelDownload();
  }
}

static class Download_Video_util$6$2
  implements DialogUtil.OnClickRightListener
{
  final Download_Video_util$6 parent;

  Download_Video_util$6$2(Download_Video_util$6 param6)
  {
    this.parent = param6;
  }

  @Override
  public void onClickRight()
  {
    // After the confirm dialog closes, this runs the same sequence as the wifi branch of $6.
    DialogUtil.dismissDialog();
    // The busy flag is set before starting, so the parent's guard rejects another video while this
    // one runs.
    this.parent.util.downloadManager.setDownloading(true);
    DialogUtil.showLoadingDialog(this.parent.util.context, "努力加载中...");
    this.parent.util.startDownload();
    // From here on, a tap cancels instead of re-entering $6.
    this.parent.util.downloadButton.setOnClickListener(new Download_Video_util$6$2$1(this));
  }
}

/**
 * Cancel listener installed after a download starts on wifi.
 */
static class Download_Video_util$6$3
  implements View.OnClickListener
{
  final Download_Video_util$6 parent;

  Download_Video_util$6$3(Download_Video_util$6 param6)
  {
    this.parent = param6;
  }

  @Override
  public void onClick(View paramView)
  {
    this.parent.util.cancelDownload();
  }
}

static class Download_Video_util$6
  implements View.OnClickListener
{
  final Download_Video_util util;

  Download_Video_util$6(Download_Video_util paramDownload_Video_util)
  {
    this.util = paramDownload_Video_util;
  }

  @Override
  public void onClick(View paramView)
  {
    // Only one download runs at a time. A second request just shows a toast and returns.
    if (this.util.downloadManager.isDownloading())
    {
      // Duration 0 is Toast.LENGTH_SHORT.
      Toast.makeText(this.util.context, "请等待前一个视频下载完成", 0).show();
      return;
    }
    // A new checker is built on every click, so the network state is read at tap time.
    NetworkChecker localNetworkChecker = new NetworkChecker(this.util.context);
    // With no connection the click is ignored and nothing is shown.
    if (!localNetworkChecker.isConnected())
      return;
    // Network type 1 is wifi; on any other network ask before downloading
    if (localNetworkChecker.getNetworkType() != 1)
    {
      // The left button goes to $6$1, which only dismisses. The right button goes to $6$2, which
      // sets the busy flag and starts. Returning here leaves the button's start listener in place
      // until the user confirms.
      DialogUtil.showCustomDialog(this.util.context, "当前网络不是wifi，继续下载吗?", "取消", "继续", new Download_Video_util$6$1(this), new Download_Video_util$6$2(this));
      return;
    }
    // The busy flag is set before starting so that overlapping clicks hit the guard above.
    this.util.downloadManager.setDownloading(true);
    DialogUtil.showLoadingDialog(this.util.context, "努力加载中...");
    this.util.startDownload();
    // Swapped last, so if startDownload throws, the button keeps this start handler.
    this.util.downloadButton.setOnClickListener(new Download_Video_util$6$3(this));
  }
}

/**
 * Left dialog button handler. It only dismisses the dialog and changes no download state.
 */
static class Download_Video_util$7
  implements DialogUtil.OnClickLeftListener
{
  final Download_Video_util util;

  Download_Video_util$7(Download_Video_util paramDownload_Video_util)
  {
    this.util = paramDownload_Video_util;
  }

  @Override
  public void onClickLeft()
  {
    DialogUtil.dismissDialog();
  }
}

/**
 * Confirm handler for deleting a downloaded video. It clears the busy flag, drops the record by
 * object and by url, deletes the file and refreshes the list.
 */
static class Download_Video_util$8
  implements DialogUtil.OnClickRightListener
{
  final Download_Video_util util;
  final FileState fileState;
  /**
   * Paired with util.bigClassId for the record check after deletion. It comes from the
   * constructor, not from fileState.getSmallclassid().
   */
  final String smallClassId;

  Download_Video_util$8(Download_Video_util paramDownload_Video_util, FileState paramFileState, String paramString)
  {
    this.util = paramDownload_Video_util;
    this.fileState = paramFileState;
    this.smallClassId = paramString;
  }

  @Override
  public void onClickRight()
  {
    // Cleared first, whatever was downloading, so a new download can start after a delete.
    this.util.downloadManager.setDownloading(false);
    this.util.dataStore.removeFileState(this.fileState);
    DownloadFileUtil.deleteFile(this.fileState.getUrl());
    this.util.removeSmallClass(this.fileState.getSmallclassid());
    this.util.dataStore.removeFileStateByUrl(this.fileState.getUrl());
    // The list refreshes before the class pair check and before the dialog closes.
    this.util.adapter.notifyDataSetChanged();
    // Re-adds the class pair record only when none remains, so repeated deletes do not duplicate
    // it.
    if (this.util.dataStore.queryRecords(this.util.bigClassId, this.smallClassId).size() == 0)
      this.util.dataStore.addRecord(this.util.bigClassId, this.smallClassId);
    // Closes only after every store update; if an earlier step throws, the dialog stays open.
    DialogUtil.dismissDialog();
  }
}

/**
 * Plays the downloaded video with the owning util's url and class ids. The fields are read at
 * click time, so later changes to them apply.
 */
static class Download_Video_util$9$1
  implements View.OnClickListener
{
  /**
   * Used only to reach parent.util.
   */
  final Download_Video_util$9 parent;

  Download_Video_util$9$1(Download_Video_util$9 param9)
  {
    this.parent = param9;
  }

  @Override
  public void onClick(View paramView)
  {
    // Unlike $1, there is no size or state check before launching.
    Intent localIntent = new Intent(this.parent.util.context, MyVideo_See_Download_Activity.class);
    localIntent.putExtra("zhibourl", this.parent.util.url);
    localIntent.putExtra("classid", this.parent.util.classId);
    localIntent.putExtra("bigclassid", this.parent.util.bigClassId);
    this.parent.util.context.startActivity(localIntent);
  }
}

/**
 * Same launch as its sibling. The downloaded player gets the util's url and both class ids as they
 * are when clicked.
 */
static class Download_Video_util$9$2
  implements View.OnClickListener
{
  final Download_Video_util$9 parent;

  Download_Video_util$9$2(Download_Video_util$9 param9)
  {
    this.parent = param9;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.parent.util.context, MyVideo_See_Download_Activity.class);
    localIntent.putExtra("zhibourl", this.parent.util.url);
    localIntent.putExtra("classid", this.parent.util.classId);
    localIntent.putExtra("bigclassid", this.parent.util.bigClassId);
    this.parent.util.context.startActivity(localIntent);
  }
}
}
