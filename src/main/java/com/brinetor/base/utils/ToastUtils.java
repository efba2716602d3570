/*
 * Shows toasts in two ways. Static showMessage and its five aliases reuse one system Toast, so a
 * new message replaces the text rather than queueing another toast. Instance methods show a custom
 * toast_warning layout with text and an optional icon, placed mid-screen or near the top. The
 * custom toast and its two views are static, so each new ToastUtils replaces them for every
 * instance. The instance methods then draw through the most recently built one, while resources
 * and context stay per instance.
 */
package com.brinetor.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.R;

public class ToastUtils {

    private Context context;
    private Resources resources;
    private static Toast toast;
    private static TextView textView;
    private static ImageView imageView;
    /**
     * Inflates the layout once and wires textView and imageView into the shared toast. The time
     * argument of the show methods goes to Toast.setDuration, so pass Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public ToastUtils(Context context) {
        this.context = context;
        resources = context.getResources();
        View view = LayoutInflater.from(context).inflate(R.layout.toast_warning, null);
        textView = (TextView) view.findViewById(R.id.txt_toast_warning);
        imageView = (ImageView) view.findViewById(R.id.img_toast_warning);
        toast = new Toast(context);
        toast.setView(view);
    }

    protected static Toast staticToast;
    private static long lastShowTime, currentTime;
    private static String lastMessage;
    /**
     * The first call creates staticToast with the given context and shows it, and later calls keep
     * that toast and its context. A repeated message is shown again only when the clock has moved
     * on since lastShowTime. A different message is stored in lastMessage and swapped in with
     * setText before show.
     */
    public static void showMessage(Context context, String msg) {
        if (staticToast == null) {
            staticToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            staticToast.show();
            lastShowTime = System.currentTimeMillis();
        } else {
            currentTime = System.currentTimeMillis();
            if (msg.equals(lastMessage)) {
                if (currentTime - lastShowTime > 0) {
                    staticToast.show();
                }
            } else {
                lastMessage = msg;
                staticToast.setText(msg);
                staticToast.show();
            }
        }
        lastShowTime = currentTime;
    }

    /**
     * Each of these five methods only forwards to showMessage, so all behave the same.
     */
    public static void showToastMessage(Context context, String msg) {
        showMessage(context, msg);
    }

    public static void show(Context context, String msg) {
        showMessage(context, msg);
    }

    public static void showToast(Context context, String msg) {
        showMessage(context, msg);
    }

    public static void showShort(Context context, String msg) {
        showMessage(context, msg);
    }

    public static void showError(Context context, String msg) {
        showMessage(context, msg);
    }

    public void showResString(int strId, int time) {
        showStringCentered(resources.getString(strId), time);
    }

    public void showResStringWithIcon(int strId, int imgId, int time) {
        showStringWithIcon(resources.getString(strId), imgId, time);
    }

    /**
     * Puts the toast half the screen height down from the top: on a display 1920 px tall the y
     * offset is 960. Only this method sets the text size to 14, so the other variants keep
     * whatever size the view last had.
     */
    public void showStringCentered(String message, int time) {
        int screenHeight = resources.getDisplayMetrics().heightPixels / 2;
        toast.setGravity(Gravity.TOP, 0, screenHeight);
        toast.setDuration(time);
        textView.setText(message);
        textView.setTextSize(14);
        imageView.setVisibility(View.GONE);
        toast.show();
    }

    /**
     * Same placement as showStringCentered, but shows imgId in the icon view and leaves the text
     * size as last set.
     */
    public void showStringWithIcon(String message, int imgId, int time) {
        int screenHeight = resources.getDisplayMetrics().heightPixels / 2;
        toast.setGravity(Gravity.TOP, 0, screenHeight);
        toast.setDuration(time);
        textView.setText(message);
        imageView.setImageResource(imgId);
        imageView.setVisibility(View.VISIBLE);
        toast.show();
    }

    // show Toast at top
    public void showResStringAtTop(int strId, int time) {
        showStringAtTop(resources.getString(strId), time);
    }

    public void showResStringWithIconAtTop(int strId, int imgId, int time) {
        showStringWithIconAtTop(resources.getString(strId), imgId, time);
    }

    /**
     * Pins the toast near the top with a y offset of 20 passed through DensityUtils.dip2px, and
     * hides the icon.
     */
    public void showStringAtTop(String message, int time) {
        int offsetY = DensityUtils.dip2px(context, 20);
        toast.setGravity(Gravity.TOP, 0, offsetY);
        toast.setDuration(time);
        textView.setText(message);
        imageView.setVisibility(View.GONE);
        toast.show();
    }

    /**
     * Top-pinned variant that also shows the icon given by imgId.
     */
    public void showStringWithIconAtTop(String message, int imgId, int time) {
        int offsetY = DensityUtils.dip2px(context, 20);
        toast.setGravity(Gravity.TOP, 0, offsetY);
        toast.setDuration(time);
        textView.setText(message);
        imageView.setImageResource(imgId);
        imageView.setVisibility(View.VISIBLE);
        toast.show();
    }

}
