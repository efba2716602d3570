/*
 * Serves as the base for a question's option list. The constructor loads six option drawables from
 * the theme and then calls the subclass's reset(), which builds one row per option through
 * createView. Each row's image is appended to optionImages and the row to optionViews, and
 * updateOption later sets an image's level by the option's index. hide and release switch whether
 * rows accept taps, bindLayout places the rows in a layout, and release2 frees everything.
 */
package com.brinetor.question.vip;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.utils.DensityUtils;
import com.brinetor.question.R;
import com.brinetor.question.exercise.model.ContentItem;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.vip.config.Option;
import com.brinetor.question.vip.config.OptionStatus;

import java.util.ArrayList;
import java.util.List;

public abstract class OptionManager implements IOptionManager {
    protected LayoutInflater inflater;
    protected List<ImageView> optionImages = new ArrayList<>();
    /**
     * Holds six theme drawables, one for each option from A to F, which createView reads by index.
     * Only release2 recycles them.
     */
    protected TypedArray attributes;
    protected Context context;
    protected Question question;

    public OptionManager(Context context, Question question) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.question = question;
        // The attributes must be loaded before reset(), because reset creates views that read
        // them. reset runs before any subclass field initializers, so subclasses cannot rely on
        // their own fields there.
        initAttributes(context);

        reset();
    }

    private void initAttributes(Context context) {
        attributes = context.obtainStyledAttributes(new int[]{R.attr.drawable_option_a, R.attr.drawable_option_b, R.attr.drawable_option_c, R.attr.drawable_option_d, R.attr.drawable_option_e, R.attr.drawable_option_f});
    }

    @Override
    public void updateOption(Option option, OptionStatus status) {
        if (option == null) {
            return;
        }
        // The bound is the number of rows built, and the same index selects the image, so an
        // option whose index lies past the built rows is ignored.
        if (option.getIndex() >= 0 && option.getIndex() < optionViews.size()) {
            optionImages.get(option.getIndex()).setImageLevel(status.getStatus());
        }
    }

    protected List<View> optionViews = new ArrayList<>();


    @Override
    public void hide() {
        if (null != optionViews) {
            for (View child : optionViews) {
                child.setEnabled(false);
            }
        }
    }

    @Override
    public void bindLayout(LinearLayout layout) {
        // Clearing first lets the same layout be bound again. Adding the rows to another layout
        // while they are still attached elsewhere throws, because a view can have only one parent.
        layout.removeAllViews();
        for (int i = 0; i < optionViews.size(); i++) {
            layout.addView(optionViews.get(i));
        }
    }

    @Override
    public void release() {
        if (null != optionViews) {
            for (View child : optionViews) {
                child.setEnabled(true);
            }
        }
    }

    @Override
    public View createView(final Option option, List<ContentItem> items) {
        // The view is inflated without a parent, so its layout params are set here: full width,
        // wrapped height and a 15dp top margin.
        LinearLayout bubble_layout = (LinearLayout) inflater.inflate(R.layout.question_layout_option, null);

        bubble_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tap to the subclass's onClick, together with the option this row was
                // created for.
                OptionManager.this.onClick(option);
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DensityUtils.dp2px(context, 15), 0, 0);
        bubble_layout.setLayoutParams(params);

        ImageView imageView = bubble_layout.findViewById(R.id.btn_option);
        TextView textView = bubble_layout.findViewById(R.id.content_option);
        imageView.setImageResource(attributes.getResourceId(option.getIndex(), R.attr.drawable_option_a));
        // Images are kept in creation order, and updateOption addresses them by option index.
        optionImages.add(imageView);
        QuestionStringFormat questionStringFormat = new QuestionStringFormat(context, items, textView, "");
        questionStringFormat.renderPlain();

        return bubble_layout;
    }

    public void release2() {
        try {
            optionImages.clear();
            optionViews.clear();
            // After this the manager is unusable, since every list and reference below is set to
            // null and later calls fail. Any exception here is only printed.
            attributes.recycle();
            optionImages = null;
            optionViews = null;
            question = null;
            inflater = null;
            context = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetOptionStatus() {
        Option[] options = Option.values();
        for (Option option : options) {
            // updateOption's bounds check skips any option beyond the built rows.
            updateOption(option, OptionStatus.Default);
        }
    }

}
