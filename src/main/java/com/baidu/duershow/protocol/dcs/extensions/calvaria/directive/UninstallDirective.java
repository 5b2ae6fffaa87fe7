/*
 * Wraps an UninstallPayload under a nested Directive holder and exposes it typed.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsDirective;

import java.io.Serializable;

/**
 * UninstallDirective
 */
public final class UninstallDirective extends DcsDirective {
    public Directive directive;

    /**
     * Returns null if directive is missing; otherwise returns directive.payload, which may also be
     * null.
     */
    @Override
    public UninstallPayload getPayload() {
        if (directive != null) {
            return directive.payload;
        }
        return null;
    }

    /**
     * Static nested holder with both empty and filled constructors.
     */
    public static class Directive implements Serializable {
        public UninstallPayload payload;

        public Directive() {
        }

        public Directive(UninstallPayload payload) {
            this.payload = payload;
        }
    }
}
