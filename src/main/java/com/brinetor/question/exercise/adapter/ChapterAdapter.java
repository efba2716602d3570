package com.brinetor.question.exercise.adapter;

public class ChapterAdapter {
}
