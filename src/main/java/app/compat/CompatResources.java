/*
 * Resolves ColorStateList resources with theme support and gathers static wrappers that pass
 * straight through to Context methods. getColorStateList first tries to inflate the resource as
 * selector XML against the context's theme. It falls back to Resources.getColorStateList when the
 * value is a plain color, or when inflation throws or yields nothing. The nested classes hold no
 * state, and each of their methods is a one-line call whose behaviour and exceptions are those of
 * the Context method it calls.
 */
package app.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.res.ColorStateListInflaterCompat;

import java.io.File;

@SuppressLint("PrivateConstructorForUtilityClass")
public class CompatResources {
    public static final Object lock = new Object();

    /**
     * Returns the ColorStateList for an id. ResourcesCompat's cache and its temporary TypedValue
     * are private to androidx.core, so nothing is cached here. Color-int values and failed
     * inflations are left to the platform.
     */
    public static ColorStateList getColorStateList(Context context, int id) {
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        ColorStateList csl = null;

        TypedValue value = new TypedValue();
        // resolveRefs is true, so a chain of references is followed to its final value before the
        // type check below.
        res.getValue(id, value, true);
        // A literal such as #FF0000 resolves to one of the TYPE_INT_COLOR_* types, which lie
        // inside this range, so XML inflation is skipped for it.
        boolean isColorInt = value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
        if (!isColorInt) {
            XmlResourceParser parser = res.getXml(id);
            try {
                // The theme lets ?attr references inside the selector resolve; an exception is
                // logged and, like a null result, leaves csl null so the platform fallback runs.
                csl = ColorStateListInflaterCompat.createFromXml(res, parser, theme);
            } catch (Exception e) {
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
            } finally {
                // Closed in finally so the parser is released whether inflation succeeded or
                // threw.
                parser.close();
            }
        }
        if (csl != null) {
            return csl;
        }
        // Reached for color ints and for failed or empty inflations; the platform call is given
        // the same theme.
        return res.getColorStateList(id, theme);
    }

    public static final class ContextCompatApi16 {
        public static void startActivity(
                Context context, Intent intent, Bundle options) {
            context.startActivity(intent, options);
        }

        public static void startActivities(
                Context context, Intent[] intents, Bundle options) {
            context.startActivities(intents, options);
        }
    }

    public static final class ContextCompatApi23 {
        public static String getSystemServiceName(Context context, Class<?> serviceClass) {
            return context.getSystemServiceName(serviceClass);
        }

        public static int getColor(Context context, int id) {
            return context.getColor(id);
        }

        /**
         * Returns the system service of the given type.
         *
         * @param context     The context.
         * @param serviceType The static type of the service.
         */
        public static <T> T getSystemService(Context context, Class<T> serviceType) {
            return context.getSystemService(serviceType);
        }
    }

    public static final class ContextCompatApi21 {
        public static Drawable getDrawable(Context context, int id) {
            return context.getDrawable(id);
        }

        public static File getNoBackupFilesDir(Context context) {
            return context.getNoBackupFilesDir();
        }

        public static File getCodeCacheDir(Context context) {
            return context.getCodeCacheDir();
        }
    }

    public static final class ContextCompatApi19 {
        public static File[] getExternalCacheDirs(Context context) {
            return context.getExternalCacheDirs();
        }

        public static File[] getExternalFilesDirs(Context context, String type) {
            return context.getExternalFilesDirs(type);
        }

        public static File[] getObbDirs(Context context) {
            return context.getObbDirs();
        }
    }
}
