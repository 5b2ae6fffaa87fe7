/*
 * Wraps a RenderAppListPayload under a nested Directive holder and returns it typed.
 */
package com.baidu.duershow.protocol.dcs.extensions.calvaria.directive;

import com.baidu.duershow.protocol.dcs.DcsDirective;

import java.io.Serializable;

/**
 * 渲染应用列表类
 */
public final class RenderAppListDirective extends DcsDirective {
    public Directive directive;

    /**
     * Returns null if directive is missing; otherwise returns directive.payload, which may itself
     * be null.
     */
    @Override
    public RenderAppListPayload getPayload() {
        if (directive != null) {
            return directive.payload;
        }
        return null;
    }

    /**
     * Static nested holder with empty and filled constructors.
     */
    public static class Directive implements Serializable {
        public RenderAppListPayload payload;

        public Directive() {
        }

        public Directive(RenderAppListPayload payload) {
            this.payload = payload;
        }
    }
}
