/*
 * Holds a RenderConfigPayload in a nested Directive holder and exposes it typed via getPayload.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsDirective;

import java.io.Serializable;

public final class RenderConfigDirective extends DcsDirective {
    public Directive directive;

    /**
     * Returns null when directive is unset; otherwise returns directive.payload, which can be null
     * as well.
     */
    @Override
    public RenderConfigPayload getPayload() {
        if (directive != null) {
            return directive.payload;
        }
        return null;
    }

    /**
     * Static nested holder, constructible empty or around a payload.
     */
    public static class Directive implements Serializable {
        public RenderConfigPayload payload;

        public Directive() {
        }

        public Directive(RenderConfigPayload payload) {
            this.payload = payload;
        }
    }
}
