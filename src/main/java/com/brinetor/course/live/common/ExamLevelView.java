/*
 * Draws a horizontal row of exam-level labels separated by thin dividers inside an inflated
 * layout. The constructor reads three colours from XML attributes and finds the container.
 * setLevels rebuilds the row from id-to-title maps and stores the click listener. A tap reports
 * the label's id and recolours the row so only matching labels use the pressed colour.
 */
package com.brinetor.course.live.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.utils.DensityUtils;
import com.brinetor.course.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExamLevelView extends LinearLayout {

    private int lineColor;
    private int contentColor;
    private int pressedColor;
    private Context context;
    private OnExamLevelClickListener listener;
    private List<Map<String, String>> levels;
    private List<TextView> levelViews;

    private LinearLayout contentLayout;

    public ExamLevelView(Context context) {
        this(context, null);
    }

    private TextView createLine(Context context){
        TextView textView = new TextView(context);
        // The divider is 2 raw pixels wide and fills the height minus 10dp above and below, so it
        // stays shorter than the labels.
        LayoutParams param = new LayoutParams(2,LayoutParams.MATCH_PARENT);
        int margin =  DensityUtils.dp2px(context,10);
        param.setMargins(0,margin,0,margin);
        textView.setLayoutParams(param);
        textView.setBackgroundColor(lineColor);

        return textView;
    }

    private TextView createLevelView(Context context,String title,String id,int textSize){
        final TextView levelView =  new TextView(context);
        // Width 0 with weight 1 makes every label take an equal share of the space the dividers
        // leave.
        LayoutParams levelParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        levelParams.weight = 1;
        levelView.setLayoutParams(levelParams);
        levelView.setTextColor(contentColor);
        levelView.setTextSize(textSize);
        levelView.setText(title);
        levelView.setGravity(Gravity.CENTER);
        // The id travels as the view tag; the click handler and setSelectedItem read it back to
        // tell labels apart.
        levelView.setTag(id);
        levelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap neither reports nor changes the highlight.
                if(listener != null){
                    listener.onLevelClick(levelView.getTag().toString());
                    setSelectedItem(levelView.getTag().toString());
                }
            }
        });
        return levelView;
    }

    private void setSelectedItem(String id){
        if(levelViews.size() > 0){
            for (int i=0;i<levelViews.size();i++){
                TextView cl = levelViews.get(i);
                String tag = cl.getTag().toString();
                // Every label whose tag equals id turns the pressed colour and all others revert,
                // so duplicate ids highlight together.
                if(tag != null && tag.equals(id)){
                    cl.setTextColor(pressedColor);
                }else{
                    cl.setTextColor(contentColor);
                }
            }
        }

    }

    public void setLevels(List<Map<String, String>> levels,OnExamLevelClickListener listener){
        this.listener = listener;
        // Clearing both the view list and the container makes repeated calls replace the row
        // rather than append to it.
        levelViews.clear();
        contentLayout.removeAllViews();
        // More than three maps switch text from 15sp to 13sp: 4 maps give 13, 3 maps give 15.
        int textSize = levels.size() > 3 ? 13 : 15;
        for(int i=0;i<levels.size();i++){
            Map<String, String> levelMap = levels.get(i);
            // Each map entry becomes one label with its key as id and its value as title; a
            // divider follows every label from any map except the last.
            for (String id : levelMap.keySet()){
                TextView levelView =  createLevelView(context,levelMap.get(id),id,textSize);
                levelViews.add(levelView);
                contentLayout.addView(levelView);
                if(i < levels.size() -1){
                    contentLayout.addView(createLine(context));
                }
            }
        }
        invalidate();
    }

    public ExamLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater flater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout to this view; customContent is the
        // container setLevels fills.
        View content = flater.inflate(R.layout.course_layout_exam_level,this);
        contentLayout = (LinearLayout) content.findViewById(R.id.customContent);

        levelViews = new ArrayList<>();

        // Missing attributes fall back to gray lines, black text and blue highlight.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.ExamLevelView);
        if( typedArray != null){
            lineColor = typedArray.getColor(R.styleable.ExamLevelView_lineColor, Color.GRAY);
            contentColor = typedArray.getColor(R.styleable.ExamLevelView_contentColor,Color.BLACK);
            pressedColor = typedArray.getColor(R.styleable.ExamLevelView_pressedColor,Color.BLUE);
        }
    }


    public interface OnExamLevelClickListener {
        void onLevelClick(String id);
    }
}
