/*
 * Carries one app's store-style details as the payload of its directive, reached through a nested
 * Directive holder.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsDirective;

import java.io.Serializable;

/**
 * 渲染 APP 详情页
 */
public final class RenderAppDetailDirective extends DcsDirective {
    public Directive directive;

    /**
     * Returns null if directive was never set; otherwise returns directive.payload, which is null
     * if it was never filled.
     */
    @Override
    public RenderAppDetailPayload getPayload() {
        if (directive != null) {
            return directive.payload;
        }
        return null;
    }

    /**
     * Static nested holder; the no-arg constructor leaves payload null.
     */
    public static class Directive implements Serializable {
        public RenderAppDetailPayload payload;

        public Directive() {
        }

        public Directive(RenderAppDetailPayload payload) {
            this.payload = payload;
        }
    }
}
