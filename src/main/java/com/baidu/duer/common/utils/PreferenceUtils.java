/*
 * Writes one string under a key into a fixed, app-private SharedPreferences file, printing and
 * swallowing any exception.
 */
package com.baidu.duer.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description: 保存值
 */
public final class PreferenceUtils {
    public static void savePreference(Context context, String key,
                                      String value) {
        // A null context or other failure is caught below, so the caller never learns that the
        // write did not happen.
        try {
            SharedPreferences.Editor editor =
                    context.getSharedPreferences("com.velrevex.appstore_baidu", Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so nothing is returned.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
