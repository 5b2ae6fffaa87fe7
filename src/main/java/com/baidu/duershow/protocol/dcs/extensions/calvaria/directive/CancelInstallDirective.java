/*
 * Wraps a CancelInstallPayload inside a nested Directive holder and exposes it with its exact
 * type.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsDirective;

import java.io.Serializable;

/**
 * CancelInstallDirective
 */
public final class CancelInstallDirective extends DcsDirective {
    public Directive directive;

    /**
     * Returns null when directive is unset; otherwise returns directive.payload, which may itself
     * be null.
     */
    @Override
    public CancelInstallPayload getPayload() {
        if (directive != null) {
            return directive.payload;
        }
        return null;
    }

    /**
     * Static, so it needs no outer instance; the constructors allow it to be created either empty
     * or filled.
     */
    public static class Directive implements Serializable {
        public CancelInstallPayload payload;

        public Directive() {
        }

        public Directive(CancelInstallPayload payload) {
            this.payload = payload;
        }
    }
}
