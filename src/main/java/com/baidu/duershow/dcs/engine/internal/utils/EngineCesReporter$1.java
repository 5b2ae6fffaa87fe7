package com.baidu.duershow.dcs.engine.internal.utils;

import java.util.HashMap;

class EngineCesReporter$1 extends HashMap<String, String> {
    final EngineCesReporter outer;
    final String val$startTime;
    final String val$endTime;
    final String val$durationTime;
    final String val$startValue;
    final String val$endValue;
    /**
     * The six fields are stored before the map is filled. The map is the event content, and
     * event_page is always "unique_page".
     */
    public EngineCesReporter$1(EngineCesReporter this$0, String val$startTime, String val$endTime, String val$durationTime, String val$startValue, String val$endValue) {
        this.outer = this$0;
        this.val$startTime = val$startTime;
        this.val$endTime = val$endTime;
        this.val$durationTime = val$durationTime;
        this.val$startValue = val$startValue;
        this.val$endValue = val$endValue;
        put("event_start_time", val$startTime);
        put("event_end_time", val$endTime);
        // event_value holds the duration string as passed in, not a value derived from the two
        // times.
        put("event_value", val$durationTime);
        put("event_start_value", val$startValue);
        put("event_end_value", val$endValue);
        put("event_page", "unique_page");
    }
}
