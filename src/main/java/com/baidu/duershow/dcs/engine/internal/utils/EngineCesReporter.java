package com.baidu.duershow.dcs.engine.internal.utils;

public final class EngineCesReporter {
}
