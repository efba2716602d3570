/*
 * Reads the cached JSON through PrefsHelper and parses it with Gson into the one static field.
 * Each call replaces whatever was loaded before.
 */
package com.brinetor.base.utils;

import android.content.Context;

import com.brinetor.base.model.Property;
import com.google.gson.Gson;

/**
 * 枚举表缓存: the code-to-label tables (Property) kept as JSON under "property" in the app's
 * preferences, read back at start; null while none is kept.
 */
public class PropertyLoader {

    private static Property property;

    public static void loadCachedProperty(Context context) {
        String json = PrefsHelper.getString(context, "property", "");
        // An absent key yields the default "", which leaves the field null instead of being
        // parsed. Malformed JSON makes Gson throw.
        property = json.isEmpty() ? null : new Gson().fromJson(json, Property.class);
    }
}
