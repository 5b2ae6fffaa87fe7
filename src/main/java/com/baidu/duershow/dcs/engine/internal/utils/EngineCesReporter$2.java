package com.baidu.duershow.dcs.engine.internal.utils;

import java.util.Date;
import java.util.HashMap;

class EngineCesReporter$2 extends HashMap<String, String> {
    final EngineCesReporter outer;
    final Date val$startTime;
    final Date val$endTime;
    final long val$durationTime;
    final String val$startValue;
    final String val$endValue;
    final String val$eventPage;
    /**
     * Unlike the String version, the times here are Date values stored as epoch-millisecond
     * strings, and the page is supplied by the caller.
     */
    public EngineCesReporter$2(EngineCesReporter this$0, Date val$startTime, Date val$endTime, long val$durationTime, String val$startValue, String val$endValue, String val$eventPage) {
        this.outer = this$0;
        this.val$startTime = val$startTime;
        this.val$endTime = val$endTime;
        this.val$durationTime = val$durationTime;
        this.val$startValue = val$startValue;
        this.val$endValue = val$endValue;
        this.val$eventPage = val$eventPage;
        // Throws a NullPointerException if startTime or endTime is null, because getTime is called
        // directly.
        put("event_start_time", String.valueOf(val$startTime.getTime()));
        put("event_end_time", String.valueOf(val$endTime.getTime()));
        put("event_value", String.valueOf(val$durationTime));
        put("event_start_value", val$startValue);
        put("event_end_value", val$endValue);
        put("event_page", val$eventPage);
    }
}
