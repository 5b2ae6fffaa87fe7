/*
 * Keeps one process-wide Context in a public static field that callers set and read directly.
 */
package com.baidu.duer.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * @Description: app context holder
 */
@SuppressLint("StaticFieldLeak")
public final class ContextHolder {
    /**
     * Stays null until some caller assigns it, because nothing in this class sets it.
     */
    public static Context context;
}
