/*
 * Wraps a RenderAppInfoPayload in a nested Directive holder and exposes it typed.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsDirective;

import java.io.Serializable;

/**
 * RenderAppInfoDirective
 */
public final class RenderAppInfoDirective extends DcsDirective {
    public Directive directive;

    /**
     * Yields null when directive is null; otherwise yields directive.payload, which can itself be
     * null.
     */
    @Override
    public RenderAppInfoPayload getPayload() {
        if (directive != null) {
            return directive.payload;
        }
        return null;
    }

    /**
     * Static nested holder that can be built empty or with a payload.
     */
    public static class Directive implements Serializable {
        public RenderAppInfoPayload payload;

        public Directive() {
        }

        public Directive(RenderAppInfoPayload payload) {
            this.payload = payload;
        }
    }
}
