package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.ClipData;
import android.view.View;

import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickRightListener;

/**
 * Tap on a waybill number. It copies the number as plain text to the clipboard and confirms with a
 * single-button dialog.
 */
class My_information$MyInformationAdapter$2 implements View.OnClickListener {
    final MyInformationAdapter adapter;
    final InformationHolder holder;

    My_information$MyInformationAdapter$2(MyInformationAdapter adapter, InformationHolder informationHolder) {
        this.adapter = adapter;
        this.holder = informationHolder;
    }

    @Override
    public void onClick(View v) {
        // The text is read at click time, so a recycled holder copies the number it shows now.
        String numberText = holder.numberView.getText().toString();
        adapter.clipData = ClipData.newPlainText("text", numberText);
        adapter.clipboardManager.setPrimaryClip(adapter.clipData);
        DialogUtil.showSingleButtonDialog(adapter.activity, "已将运单号码复制到剪贴板", "确定", new DialogUtil.OnClickRightListener() {
            @Override
            public void onClickRight() {
                DialogUtil.dismissDialog();
            }
        });
    }
}
