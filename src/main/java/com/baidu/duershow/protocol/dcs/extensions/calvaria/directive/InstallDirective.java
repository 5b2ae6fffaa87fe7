/*
 * Wraps an InstallPayload under a nested Directive holder and returns it typed through getPayload.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsDirective;

import java.io.Serializable;

/**
 * InstallDirective
 */
public final class InstallDirective extends DcsDirective {
    public Directive directive;

    /**
     * Returns null when directive is absent; otherwise returns directive.payload, which may still
     * be null.
     */
    @Override
    public InstallPayload getPayload() {
        if (directive != null) {
            return directive.payload;
        }
        return null;
    }

    /**
     * Static, so it can be created without an enclosing instance, either empty or around a given
     * payload.
     */
    public static class Directive implements Serializable {
        public InstallPayload payload;

        public Directive() {
        }

        public Directive(InstallPayload payload) {
            this.payload = payload;
        }
    }
}
