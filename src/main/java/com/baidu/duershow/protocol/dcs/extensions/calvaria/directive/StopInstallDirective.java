/*
 * Wraps a StopInstallPayload in a nested Directive holder and returns it typed through getPayload.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsDirective;

import java.io.Serializable;

/**
 * StopInstallDirective
 */
public final class StopInstallDirective extends DcsDirective {
    public Directive directive;

    /**
     * Returns null if directive is not set; otherwise returns directive.payload, which may itself
     * be null.
     */
    @Override
    public StopInstallPayload getPayload() {
        if (directive != null) {
            return directive.payload;
        }
        return null;
    }

    /**
     * Static nested holder with empty and filled constructors.
     */
    public static class Directive implements Serializable {
        public StopInstallPayload payload;

        public Directive() {
        }

        public Directive(StopInstallPayload payload) {
            this.payload = payload;
        }
    }
}
