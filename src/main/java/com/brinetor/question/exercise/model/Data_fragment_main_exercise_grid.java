package com.brinetor.question.exercise.model;

/**
 * The subject grid of the exercise page; the same reply as SubjectInfo.
 */
public class Data_fragment_main_exercise_grid extends SubjectInfo {
}
