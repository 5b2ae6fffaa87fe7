/*
 * Serializable payload for a clicked link: its url, what triggered the click, and a free-form
 * params map.
 */
package com.baidu.duershow.dcs.model;

import java.io.Serializable;
import java.util.Map;

/**
 * LinkClickedEventPayload
 */
public class LinkClickedEventPayload implements Serializable {
    public String url;
    /**
     * Defaults to type "AUTO_TRIGGER", so a payload whose initiator is never set still reports
     * that type.
     */
    public Initiator initiator = new Initiator("AUTO_TRIGGER");
    public Map<String, Object> params;

    public static class Initiator implements Serializable {
        public Initiator() {
        }

        public Initiator(String type) {
            this.type = type;
        }

        public String type;
    }
}
