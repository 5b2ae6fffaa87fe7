/*
 * Builds string-keyed event content maps for reporting. Both nested types are HashMaps that fill
 * their entries in the constructor and also keep the raw arguments in final fields. EventContent
 * takes strings that are already formatted and fixes the page to "unique_page", while
 * DatedEventContent formats Date values and a long duration itself and takes the page from the
 * caller.
 */
package com.baidu.duershow.dcs.engine.internal.utils;

import java.util.Date;
import java.util.HashMap;

public final class EngineCesReporter {

    static class EventContent extends HashMap<String, String> {
        final EngineCesReporter outer;
        final String startTime;
        final String endTime;
        final String durationTime;
        final String startValue;
        final String endValue;
        /**
         * Values are put as given, so a null argument becomes a null map value; event_value holds
         * the duration string.
         */
        public EventContent(EngineCesReporter outer, String startTime, String endTime, String durationTime, String startValue, String endValue) {
            this.outer = outer;
            this.startTime = startTime;
            this.endTime = endTime;
            this.durationTime = durationTime;
            this.startValue = startValue;
            this.endValue = endValue;
            put("event_start_time", startTime);
            put("event_end_time", endTime);
            put("event_value", durationTime);
            put("event_start_value", startValue);
            put("event_end_value", endValue);
            put("event_page", "unique_page");
        }
    }

    static class DatedEventContent extends HashMap<String, String> {
        final EngineCesReporter outer;
        final Date startTime;
        final Date endTime;
        final long durationTime;
        final String startValue;
        final String endValue;
        final String eventPage;
        public DatedEventContent(EngineCesReporter outer, Date startTime, Date endTime, long durationTime, String startValue, String endValue, String eventPage) {
            this.outer = outer;
            this.startTime = startTime;
            this.endTime = endTime;
            this.durationTime = durationTime;
            this.startValue = startValue;
            this.endValue = endValue;
            this.eventPage = eventPage;
            // Dates become epoch milliseconds as decimal strings. For example, a start 1000 ms
            // after the epoch and a duration of 250 give "1000" and "250". A null Date throws
            // NullPointerException here.
            put("event_start_time", String.valueOf(startTime.getTime()));
            put("event_end_time", String.valueOf(endTime.getTime()));
            put("event_value", String.valueOf(durationTime));
            put("event_start_value", startValue);
            put("event_end_value", endValue);
            put("event_page", eventPage);
        }
    }
}
