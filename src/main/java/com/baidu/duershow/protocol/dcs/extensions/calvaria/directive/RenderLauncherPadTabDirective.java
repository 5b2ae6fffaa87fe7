/*
 * Wraps a RenderLauncherPadTabPayload in a nested Directive holder and returns it with its exact
 * type.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsDirective;

import java.io.Serializable;

/**
 * RenderLauncherPadTabDirective
 */
public final class RenderLauncherPadTabDirective extends DcsDirective {
    public Directive directive;

    /**
     * Gives null if directive is null; otherwise gives directive.payload, which may also be null.
     */
    @Override
    public RenderLauncherPadTabPayload getPayload() {
        if (directive != null) {
            return directive.payload;
        }
        return null;
    }

    /**
     * Static, needing no outer instance; the no-arg constructor leaves payload null.
     */
    public static class Directive implements Serializable {
        public RenderLauncherPadTabPayload payload;

        public Directive() {
        }

        public Directive(RenderLauncherPadTabPayload payload) {
            this.payload = payload;
        }
    }
}
