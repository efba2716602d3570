/*
 * Pauses the task whose id is taskId, shows a pausing label, and hands follow-up work to a
 * PauseTask on a new thread.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.view.View;

import com.downloader.DownloadHelper;

class PauseClickListener implements View.OnClickListener {
    final LeftItemHolder holder;
    final String taskId;

    PauseClickListener(LeftItemHolder holder, String taskId) {
        this.holder = holder;
        this.taskId = taskId;
    }

    @Override
    public void onClick(View v) {
        // taskId is parsed as an int here, so a non-numeric id throws NumberFormatException before
        // the label changes.
        DownloadHelper.pauseTask(Integer.parseInt(taskId));
        holder.actionHolder.actionText.setText("暂停中");
        Thread thread=new Thread(new PauseTask(this));
        thread.start();
    }
}
