/*
 * Wraps a RenderZoneListPayload under a nested Directive holder and exposes it typed.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsDirective;

import java.io.Serializable;

/**
 * 渲染应用宫格类
 */
public final class RenderZoneListDirective extends DcsDirective {
    public Directive directive;

    /**
     * Returns null when directive is absent; otherwise returns directive.payload, which may still
     * be null.
     */
    @Override
    public RenderZoneListPayload getPayload() {
        if (directive != null) {
            return directive.payload;
        }
        return null;
    }

    /**
     * Static nested holder, created either empty or with a payload.
     */
    public static class Directive implements Serializable {
        public RenderZoneListPayload payload;

        public Directive() {
        }

        public Directive(RenderZoneListPayload payload) {
            this.payload = payload;
        }
    }
}
