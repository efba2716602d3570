/*
 * Continue button of the non-Wi-Fi prompt that DownloadRecItemClickListener shows. It closes the
 * dialog and asks DownloadService, through a startDownload intent, to fetch the recorded lesson,
 * with the same extras as the Wi-Fi path of that listener.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.content.Intent;

import com.brinetor.iloveteacher.biz.download.service.DownloadService;
import com.brinetor.base.utils.DialogUtil;

class ContinueRecWifiRightListener implements DialogUtil.OnClickRightListener {
    final DownloadRecItemClickListener parent;

    ContinueRecWifiRightListener(DownloadRecItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClickRight() {
        DialogUtil.dismissDialog();
        Intent intent = new Intent();
        intent.setClass(parent.adapter.fragment.getActivity(), DownloadService.class);
        intent.putExtra("downloadUrl", parent.url);
        intent.putExtra("name", parent.recs.classname);
        intent.putExtra("bigclassid", parent.adapter.fragment.classId);
        intent.putExtra("bigclassname", parent.adapter.fragment.bigClassName);
        intent.putExtra("smallclassteacher", parent.recs.teacher);
        // Both times go through stripExtension, which drops their last three characters, and are
        // then joined by a separator character.
        intent.putExtra("smallclasstime", parent.adapter.fragment.stripExtension(parent.recs.begintime) + "至" + parent.adapter.fragment.stripExtension(parent.recs.endtime));
        intent.putExtra("smallclassid", parent.smallClassId);
        intent.putExtra("bigclasstime", parent.adapter.fragment.bigClassTime);
        intent.putExtra("flag", "startDownload");
        parent.adapter.fragment.getActivity().startService(intent);
        // The row shows a 0% caching label at once. The parent listener has already registered
        // this row's views in textViewByUrl and imageViewByUrl under the same URL.
        parent.holder.statusText.setText("缓存中(0%)");
    }
}
