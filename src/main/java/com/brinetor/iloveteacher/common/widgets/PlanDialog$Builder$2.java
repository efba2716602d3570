/*
 * Toggles the builder's checkLevel between 0 and 1 on each click and shows it as the icon's image
 * level. 0 becomes 1, and any positive value, such as 1 or 2, becomes 0.
 */
package com.brinetor.iloveteacher.common.widgets;

import android.view.View;
import android.widget.ImageView;

class PlanDialog$Builder$2 implements View.OnClickListener {
    final PlanDialogBuilder builder;
    final ImageView icon;

    PlanDialog$Builder$2(PlanDialogBuilder builder, ImageView imageView) {
        this.builder = builder;
        this.icon = imageView;
    }

    @Override
    public void onClick(View view) {
        if (this.builder.checkLevel > 0) {
            this.builder.checkLevel = 0;
        } else {
            this.builder.checkLevel = 1;
        }
        this.icon.setImageLevel(this.builder.checkLevel);
    }
}
