/*
 * Builds the two fixed options of a true/false question. Option A shows "正确" (correct) and option
 * B shows "错误" (wrong), each from a single txt content item with an empty colour. Each item list
 * goes through the inherited createView, and the views are added to optionViews in the order A
 * then B.
 */
package com.brinetor.question.vip;

import android.content.Context;
import android.view.View;

import com.brinetor.question.exercise.model.ContentItem;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.vip.config.Option;

import java.util.ArrayList;
import java.util.List;

public class JudgeOptionManager extends RadioOptionManager {

    public JudgeOptionManager(Context context, Question question) {
        super(context, question);
    }

    @Override
    public void reset() {

        List<ContentItem> contentItems = new ArrayList<ContentItem>();
        List<ContentItem> contentItems2 = new ArrayList<ContentItem>();

        ContentItem textItem = new ContentItem();
        textItem.setType("txt");
        textItem.setContent("正确");
        textItem.setColor("");
        contentItems.add(textItem);

        ContentItem textItem2 = new ContentItem();
        textItem2.setType("txt");
        textItem2.setContent("错误");
        textItem2.setColor("");
        contentItems2.add(textItem2);

        View itemA = createView(Option.A, contentItems);
        optionViews.add(itemA);

        View itemB = createView(Option.B, contentItems2);
        optionViews.add(itemB);
    }
}
