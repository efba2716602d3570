package com.brinetor.question.exercise.util;

public class ExerciseApi {
}
