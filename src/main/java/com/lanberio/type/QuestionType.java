/*
 * Maps a question type code to how many answer options it offers; the four entries are put in
 * once, when the class loads.
 */
package com.lanberio.type;

import java.util.HashMap;

/**
 * 投票题型 qt 对应的选项个数：1 判断题 2 个，2 到 4 为 3 到 5 个选项的选择题
 */
public class QuestionType {
    public static HashMap<Integer, Integer> questionMap = new HashMap<>();

    static {
        questionMap.put(1, 2);
        questionMap.put(2, 3);
        questionMap.put(3, 4);
        questionMap.put(4, 5);
    }
}
