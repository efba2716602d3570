/*
 * Static request helper; callers get the parsed reply through the RequestCallback, not through a
 * return value.
 */
package com.brinetor.question.exercise.util;

import android.content.Context;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.net.callback.RequestCallback;
import com.brinetor.question.exercise.model.Data_fragment_main_exercise_grid;

/**
 * Requests of the module practice page.
 */
public class ExerciseApi {

    /**
     * The subjects of the exam stage "status", answered as a Data_fragment_main_exercise_grid.
     */
    public static void getChapterGrid(Context context, String status, RequestCallback callback) {
        // The reply class is handed to HttpRequest for parsing, and parameters go as key/value
        // pairs: status "2" becomes {{"status", "2"}}.
        new HttpRequest(ApiEndpoints.practiceInterfaceUrl).put(context, Data_fragment_main_exercise_grid.class,
                new String[][]{{"status", status}}, callback);
    }
}
