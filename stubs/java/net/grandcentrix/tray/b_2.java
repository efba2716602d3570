// Stand-in for Tray's preferences store (module and version) under the obfuscated names the code
// calls (f, g, h, b: put a boolean, int, long, string), kept in the app's SharedPreferences. The
// served Tray works through its content provider, which its AAR's manifest would declare; this
// build merges no library manifests.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

public class b_2 {

    private final SharedPreferences prefs;

    public b_2(Context context, String module, int version) {
        prefs = context.getSharedPreferences("tray_" + module, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void f(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void g(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void h(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void b(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
