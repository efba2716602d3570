/*
 * Declares what an option handler exposes: building a View for an Option from ContentItems,
 * clicks, OptionStatus updates, binding a LinearLayout, lifecycle calls, and a name and title.
 */
package com.brinetor.question.vip;

import android.view.View;
import android.widget.LinearLayout;

import com.brinetor.question.exercise.model.ContentItem;
import com.brinetor.question.vip.config.Option;
import com.brinetor.question.vip.config.OptionStatus;

import java.util.List;

public interface IOptionManager {
    String getName();

    View createView(Option option, List<ContentItem> items);

    void onClick(Option option);

    void updateOption(Option option, OptionStatus status);

    void clear();

    void refresh();

    void reset();

    void hide();

    void release();

    void bindLayout(LinearLayout layout);

    String getTitle();
}
