/*
 * Shows a code string in a dialog. When the copy button is tapped, it puts the code on the
 * clipboard and launches another app by its hard-coded package name. The code is kept from the
 * constructor and shown in onCreate, which also registers the dialog itself as the copy button's
 * click listener.
 */
package com.brinetor.base.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.R;

/**
 * 复制微信号对话框
 *
 */
public class CopyWxAddFriendDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String code;
    private TextView codeText;
    private TextView copyButton;

    public CopyWxAddFriendDialog(Context context, String code) {
        super(context, R.style.dialog);
        this.context = context;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        // 复制到粘贴板,并打开微信
        try {
            // Any exception from copying or launching ends in the catch below, which shows the
            // error toast. If the copy itself worked, the success toast has already been shown by
            // then.
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 'simple_text' is only the clip's label; the clipboard content is the code itself.
            ClipData data = ClipData.newPlainText("simple_text", code);
            manager.setPrimaryClip(data);

            Toast.makeText(context, context.getString(R.string.wxcopy_tip_copysuccess), Toast.LENGTH_SHORT).show();

            // 打开微信
            PackageManager packageManager = context.getPackageManager();
            Intent wechatIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
            context.startActivity(wechatIntent);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.wxcopy_tip_errortip), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_copywx_addfriend);
        codeText = (TextView) findViewById(R.id.copywx_dialog_code);
        copyButton = (TextView) findViewById(R.id.copywx_dialog_copy);

        codeText.setText(code);
        copyButton.setOnClickListener(this);
    }
}
