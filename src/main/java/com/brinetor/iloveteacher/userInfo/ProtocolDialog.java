/*
 * Shows a dialog asking the user to accept the terms and the privacy statement. The two document
 * titles in its text act as links that open My_Message_Detail with a title and a sourceid address.
 * Confirming stores the agreement in the shared preferences, then dismisses the dialog and calls
 * back; cancelling only dismisses and calls back. Call setNeedUpdate before the dialog is first
 * shown, because the text is bound once in onCreate.
 */
package com.brinetor.iloveteacher.userInfo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brinetor.base.app.AppCtx;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.userInfo.activity.My_Message_Detail;

public class ProtocolDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView titleView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;
    private OperationListener listener;

    /**
     * Chooses the title variant that announces the terms were updated.
     */
    private boolean needUpdate;

    public ProtocolDialog(Context context, OperationListener listener) {
        super(context, R.style.simpleDialogStyle);
        this.context = context;
        this.listener = listener;
    }

    private void bindText() {
        titleView.setText(needUpdate ? "服务条款与隐私政策声明已更新" : "服务条款与隐私政策声明");

        StringBuilder builder = new StringBuilder();
        builder.append("欢迎您使用我们的产品和服务！我们非常重视您的个人信息和隐私保护。为了更好的保障您的个人权益，在使用我们的产品前， ");
        builder.append("请您务必审慎阅读").append("《隐私政策》");
        builder.append("与").append("《用户协议》");
        builder.append("内的所有条款，尤其是：");
        // The span offsets below are fixed character positions in this text, so any change to the
        // wording before the titles means moving them too. Each range is six characters, one title
        // with its brackets, and the single character between them is 与.
        SpannableString string = new SpannableString(builder);
        int textColor = context.getResources().getColor(R.color.colorPrimary);
        // Character ranges of 《隐私政策》 and 《用户协议》 in the text above
        string.setSpan(new ProtocolClickableSpan(textColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, My_Message_Detail.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("sourceid", "http://app.example/user/privacy");
                context.startActivity(intent);
            }
        }), 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ProtocolClickableSpan(textColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, My_Message_Detail.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("sourceid", "http://app.example/index.php/Home/User/service.html");
                context.startActivity(intent);
            }
        }), 72, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(string);
        // LinkMovementMethod routes taps to the clickable spans; without it they never fire. The
        // transparent highlight hides the tap background.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
    }

    /**
     * Returns the dialog so the call can be chained before show.
     */
    public ProtocolDialog setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.tv_confirm:
                // The agreement flag is saved before dismissal, so it is already set when the
                // listener's onConfirm runs.
                AppCtx.getInstance().getPrefUtils().setAgreeProtocols(true);
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_protocol);
        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Neither Back nor a tap outside closes the dialog, so it only goes away through one of
        // the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        titleView = findViewById(R.id.tv_show_title);
        contentView = findViewById(R.id.tv_content);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        bindText();
    }

    public static class ProtocolClickableSpan extends ClickableSpan {

        private View.OnClickListener clickListener;

        /**
         * -1 means no colour was given, and in that case updateDrawState leaves the paint as it
         * is. Because it does not call the superclass, no link colour or underline is applied
         * either. As an int, -1 is also opaque white, which is handled the same way.
         */
        private int textColor = -1;

        ProtocolClickableSpan(int textColor, View.OnClickListener clickListener) {
            this.textColor = textColor;
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (clickListener != null) {
                clickListener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            if (textColor != -1) {
                ds.setColor(textColor);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }
    }

    public interface OperationListener {
        void onCancel();

        void onConfirm();
    }
}
