package com.galsatra.client.control;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent key/value store of the app. Keys are kept exactly as given (some end in a space);
 * a key never set reads as null, and setting null removes the key.
 */
public class Session {
    private static final String PREFS = "Session";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getUserObject(Context ctx, String key) {
        return prefs(ctx).getString(key, null);
    }

    public static void setUserObject(Context ctx, String value, String key) {
        prefs(ctx).edit().putString(key, value).commit();
    }
}
