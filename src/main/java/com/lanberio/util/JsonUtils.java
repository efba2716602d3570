/*
 * Static helpers that convert between JSON text and objects, lists and maps through one shared
 * Gson instance. Also holds two org.json helpers: one turns a drawing-text array into a
 * DrawTextBean, the other inspects the last entry of a message array.
 */
package com.lanberio.util;

import com.lanberio.bean.DrawTextBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * The static block always assigns this field, so the null guards below always pass.
     */
    private static Gson gson = null;
    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    private JsonUtils() {
    }

    public static String GsonString(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    /**
     * Parse errors from Gson propagate to the caller; DBYCrashHandler catches them per record.
     */
    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        T t = null;
        if (gson != null) {
            t = gson.fromJson(gsonString, cls);
        }
        return t;
    }

    /**
     * Converting each element separately keeps the concrete element type cls, which a generic
     * TypeToken would lose to erasure. It returns null when the input parses to no array.
     */
    public static <T> List<T> GsonToList(String gsonString, Class<T> cls) {
        List<T> list = null;
        if (gson != null) {
            JsonArray array = gson.fromJson(gsonString, JsonArray.class);
            if (array != null) {
                list = new ArrayList<>();
                for (final JsonElement elem : array) {
                    list.add(gson.fromJson(elem, cls));
                }
            }
        }
        return list;
    }

    /**
     * Instance method with its own Gson; getAsJsonArray throws IllegalStateException if the JSON
     * is not an array.
     */
    public <T> List<T> jsonToList(String json, Class<T> cls) {
        Gson gson = new Gson();
        List<T> list = new ArrayList<>();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            list.add(gson.fromJson(elem, cls));
        }
        return list;
    }

    /**
     * T is erased inside the TypeToken, so values come back as Gson's default types, for example
     * numbers as Double.
     */
    public static <T> List<Map<String, T>> GsonToListMaps(String gsonString) {
        List<Map<String, T>> list = null;
        if (gson != null) {
            list = gson.fromJson(gsonString,
                    new TypeToken<List<Map<String, T>>>() {
                    }.getType());
        }
        return list;
    }

    public static <T> Map<String, T> GsonToMaps(String gsonString) {
        Map<String, T> map = null;
        if (gson != null) {
            map = gson.fromJson(gsonString, new TypeToken<Map<String, T>>() {
            }.getType());
        }
        return map;
    }


    /**
     * Expects the array [text, x, y, w, h]. getInt truncates decimals. For example,
     * ["hi",10,20,100,30] gives DrawTextBean(10, 50, 100, 30, "hi"), with y moved down by the
     * height. A missing or non-numeric entry returns null.
     */
    public static DrawTextBean getDrawTextBean(JSONArray jsonarray) {
        double sx = 0.0;
        double sy = 0.0;
        double sw = 0.0;
        double sh = 0.0;
        String t = null;

        try {
            t = jsonarray.getString(0);
            sx = jsonarray.getInt(1);
            sy = jsonarray.getInt(2);
            sw = jsonarray.getInt(3);
            sh = jsonarray.getInt(4);
            return new DrawTextBean(sx, sy + sh, sw, sh, t);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Only the last element is used. Its "t" and "d" values are printed, and "d" is parsed as a
     * JSONObject only to check it; a failure is caught and printed. An empty array does nothing.
     */
    public static void jsonlisttostr(String msgjson) {
        try {
            JSONArray jsonArray = new JSONArray(msgjson);
            int sizeDog = jsonArray.length();
            for (int i = 0; i < sizeDog; i++) {
                if (i == sizeDog - 1) {
                    JSONObject resultObj = jsonArray.getJSONObject(i);
                    String o = resultObj.get("t").toString();
                    String u = resultObj.get("d").toString();
                    System.out.println("jsonresult:t=" + o + "  d" + u);

                    new JSONObject(u);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
