/*
 * Wraps org.json and Gson for parsing and serialising. Each method builds its own Gson or
 * JSONObject, so no state is shared between calls. Most methods return null when parsing fails,
 * and getJsonString returns "" when the key text is absent. fromJsonList catches nothing, so its
 * exceptions reach the caller.
 */
package com.brinetor.iloveteacher.userInfo.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * json 解析   get   "type"
     */
    public static String getJsonString(String json, String key) {
        if (TextUtils.isEmpty(json))
            return null;
        // This is a plain substring test on the raw text. A key that appears only inside a value
        // or a nested object passes here, then fails in getString, leaving null.
        if (!json.contains(key))
            return "";
        String content = null;
        try {
            JSONObject job = new JSONObject(json);
            // Reads only top-level keys and converts the value to a string. A missing key throws,
            // which is caught, so the method returns null.
            content = job.getString(key);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }



    /**
     * 解析json
     * @param json json
     * @param cls  json转换为对象的class
     * @param <T>  Model
     * @return Model对象
     */
    public static <T> T fromJson2(String json,Class<T> cls) {
        T dataBean = null;
        Gson gson = new Gson();
        try {
            // Any exception, such as malformed JSON or mismatched types, is caught and yields
            // null. Gson also gives null for empty input.
            dataBean = gson.fromJson(json, cls);
        } catch(Exception e) {
            return dataBean;
        }
        return dataBean;
    }

    public static List<?> fromJsonList(String json,Type type) {
        Gson gson = new Gson();
        // The cast comes from the Type the caller passes, which is usually built with TypeToken.
        List<?> list = gson.fromJson(json, type);
        return list;
    }

    public static HashMap<String,Object> fromJsonToMap(String json){
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Object>>(){}.getType();
        HashMap<String,Object> map = null;
        try {
             // With Object values, Gson's default mapping turns numbers into Double, so 5 comes
             // back as 5.0.
             map = gson.fromJson(json, type);
        } catch (Exception e) {
            return map;
        }
        return map;
    }

    public static String toJson2(Map<?, ?> map) {
        try {
            Gson gson = new Gson();
            // Serialises the map with Gson's default settings, and any exception gives null.
            return gson.toJson(map);
        } catch (Exception e) {
            return null;
        }
    }


}
