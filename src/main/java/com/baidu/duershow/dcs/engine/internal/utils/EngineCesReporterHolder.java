/*
 * Keeps one EngineCesReporter per holder, reachable through a static volatile field that starts
 * null.
 */
package com.baidu.duershow.dcs.engine.internal.utils;

public final class EngineCesReporterHolder {

    public final EngineCesReporter reporter = new EngineCesReporter();

    public static volatile EngineCesReporterHolder instance = null;

}
