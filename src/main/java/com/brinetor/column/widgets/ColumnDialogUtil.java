/*
 * Gives column code static entry points to the inherited DialogUtil helpers. They show a
 * two-button confirm dialog and close the topmost dialog.
 */
package com.brinetor.column.widgets;

import android.content.Context;

import com.brinetor.base.utils.DialogUtil;

/**
 * 专栏的确认对话框：DialogUtil 的两按钮对话框和关闭最上层对话框
 */
public class ColumnDialogUtil extends DialogUtil {

    public static void showConfirmDialog(Context context, String message, String left, String right,
                                         OnClickLeftListener leftListener, OnClickRightListener rightListener) {
        // The left and right listeners are passed in the same order as the left and right button
        // texts.
        showCustomDialog(context, message, left, right, leftListener, rightListener);
    }

    public static void dismiss() {
        dismissTopDialog();
    }
}
