// Stand-in for Matisse, the photo picker: from(activity).choose(...) builds a SelectionCreator
// whose forResult(requestCode) opens the stand-in picker; obtainPathResult reads the paths it
// returns.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.Set;

public class Matisse {

    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /**
     * Both arguments are ignored here; Matisse uses the types to limit which files its picker
     * offers.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this);
    }

    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra("extra_result_selection_path");
    }
}
