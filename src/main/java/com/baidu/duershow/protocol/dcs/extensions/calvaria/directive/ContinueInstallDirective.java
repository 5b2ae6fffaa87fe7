/*
 * Holds a ContinueInstallPayload one level deep, under the directive field, and hands it out
 * typed.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsDirective;

import java.io.Serializable;

/**
 * ContinueInstallDirective
 */
public final class ContinueInstallDirective extends DcsDirective {
    public Directive directive;

    /**
     * Returns null if directive is null; otherwise returns its payload field, which can also be
     * null. The narrowed return type spares callers a cast.
     */
    @Override
    public ContinueInstallPayload getPayload() {
        if (directive != null) {
            return directive.payload;
        }
        return null;
    }

    /**
     * Static nested holder with both an empty constructor and a filled one.
     */
    public static class Directive implements Serializable {
        public ContinueInstallPayload payload;

        public Directive() {
        }

        public Directive(ContinueInstallPayload payload) {
            this.payload = payload;
        }
    }
}
