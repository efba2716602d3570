/*
 * Keeps one process-wide map from question id to Question. It is filled through putQuestions and
 * read through getQuestion, which returns null for an unknown id.
 */
package com.brinetor.question.wrong.data;

import android.content.Context;

import com.brinetor.question.exercise.model.Question;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 错题缓存
 */
public class QuestionCache {
	private static QuestionCache instance;
	
	private Map<String, Question> questionMap = new HashMap<String, Question>();
	
	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized QuestionCache getInstance(Context context) {
		if (instance == null) {
			instance = new QuestionCache();
		}
		return instance;
	}
	
	private void putQuestion(Question question) {
		if (instance.questionMap == null) {
			questionMap = new HashMap<String, Question>();
		}
		// A question whose id is already present replaces the stored one.
		instance.questionMap.put(question.getId(), question);
	}
	
	public void putQuestions(List<Question> questions) {
		for (Question question : questions) {
			putQuestion(question);
		}
    }
	
	public void clear() {
		if (questionMap != null) {
			questionMap.clear();
		}
	}
	
	public Question getQuestion(String key) {
		if (questionMap != null) {
        	return questionMap.get(key);
        }
		return null;
    }
}
