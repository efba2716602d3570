/*
 * Builds an exam-level view in code. Each constructor passes the level list down to the
 * four-argument one, which stores it with the context and runs buildLayout. buildLayout creates a
 * horizontal LinearLayout holding one centred TextView. A listener for selected level positions
 * can be registered and is kept in a field.
 */
package com.brinetor.course.live.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class MyExamLevel_View extends LinearLayout {


    private List<Map<String, String>> levels;
    private Context context;
    private OnLevelSelectedListener levelSelectedListener;

    /**
     * Passes a null AttributeSet, so no XML attributes apply.
     */
    public MyExamLevel_View(Context context,List<Map<String, String>> levellist ) {
        this(context, null,levellist);
    }

    public MyExamLevel_View(Context context, AttributeSet attrs,List<Map<String, String>> levellist) {
        this(context, attrs, 0,levellist);
    }

    /**
     * levellist must be non-null, since buildLayout reads its size during construction.
     */
    public MyExamLevel_View(Context context, AttributeSet attrs, int defStyleAttr, List<Map<String, String>> levellist) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        this.levels = levellist;

        this.buildLayout();

    }

    private void buildLayout(){

        if(this.levels.size() == 3){

        }

        // The row spans the parent's width and wraps its height, while its text view wraps its
        // content in both directions.
        LayoutParams exam_layout_params = new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout exam_layout = new LinearLayout(this.context);

        exam_layout.setLayoutParams(exam_layout_params);

        exam_layout.setOrientation(HORIZONTAL);

        ViewGroup.LayoutParams textViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(this.context);

        textView.setLayoutParams(textViewParams);

        textView.setText("dddd");

        textView.setGravity(Gravity.CENTER);


        exam_layout.addView(textView);


    }

    /**
     * 注册选中接口
     */
    public void setOnLevelSelectedListener(OnLevelSelectedListener listener) {
        this.levelSelectedListener = listener;
    }


    public static interface OnLevelSelectedListener {

        void onLevelSelected(int levelPosition);

    }

}
