/*
 * Inflates the menu layout, gives it a white background with rounded corners sized in dp, and lets
 * callers reach its items by id through findView (getItemView does the same). The window is sized
 * by the width and height passed in.
 */
package com.brinetor.base.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.brinetor.base.R;
import com.brinetor.base.utils.DensityUtils;

/**
 * 长按图片弹出的菜单: "查看图片" (item_longclicked_viewImage) and "保存图片"
 * (item_longclicked_saveImage) on a white card with corners of cornerDp, closed by a touch
 * outside it.
 */
public class ActionPopupWindow extends PopupWindow {

    private final View contentView;

    public ActionPopupWindow(Context context, int cornerDp, int width, int height) {
        super(width, height);
        contentView = LayoutInflater.from(context).inflate(R.layout.base_popup_image_action, null);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // cornerDp is converted to pixels before it is used as the corner radius.
        background.setCornerRadius(DensityUtils.dpToPx(context, cornerDp));
        contentView.setBackground(background);
        setContentView(contentView);
        // Focusable together with outside touchable lets a tap outside the card close the window,
        // and sends back-key handling to the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background drawable is set because older platform versions dismiss on an
        // outside touch only when the popup has one.
        setBackgroundDrawable(new GradientDrawable());
    }

    public View findView(int id) {
        return contentView.findViewById(id);
    }

    public View getItemView(int id) {
        return findView(id);
    }
}
