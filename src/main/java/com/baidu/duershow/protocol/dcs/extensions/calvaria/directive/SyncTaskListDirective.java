/*
 * Holds a SyncTaskListPayload under a nested Directive holder and hands it out typed.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsDirective;

import java.io.Serializable;

/**
 * SyncTaskListDirective
 */
public final class SyncTaskListDirective extends DcsDirective {
    public Directive directive;

    /**
     * Yields null when directive is null; otherwise yields directive.payload, which can also be
     * null.
     */
    @Override
    public SyncTaskListPayload getPayload() {
        if (directive != null) {
            return directive.payload;
        }
        return null;
    }

    /**
     * Static nested holder that can be built empty or around a given payload.
     */
    public static class Directive implements Serializable {
        public SyncTaskListPayload payload;

        public Directive() {
        }

        public Directive(SyncTaskListPayload payload) {
            this.payload = payload;
        }
    }

}
