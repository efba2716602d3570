/*
 * Reads the raw objective resource, parses the JSON list of strings found after its first '&' with
 * Gson, and answers whether an id is in that list as "1" or "0".
 */
package com.brinetor.question.exercise.util;

import android.content.Context;

import com.brinetor.base.utils.StreamUtils;
import com.brinetor.question.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ObjectiveQuestionScanner {
    private ArrayList<String> objectives;

    public ObjectiveQuestionScanner(Context context) {
        // Index 1 is the text between the first and second '&'. If the resource has no '&', the
        // constructor throws.
        String jsonToParse = StreamUtils.readStreamAsUtf8(context.getResources().openRawResource(R.raw.objective)).split("&")[1];
        Gson gson = new Gson();
        objectives = new ArrayList<>();
        objectives = gson.fromJson(jsonToParse,new TypeToken<ArrayList<String>>() {}.getType());
    }

    public String checkObjective(String id) {
        return objectives.contains(id) ? "1" : "0";
    }
}
