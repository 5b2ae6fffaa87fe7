/*
 * Pairs one DcsBindHelper, fixed at construction, with an engine callback that stays null until
 * assigned and can be replaced later.
 */
package dcs.bind;

import directive.DcsDirectiveListener;

/**
 * ============================================================================
 *
 * 描    述：绑定辅助对象及其回调的容器
 * <p>
 * ============================================================================
 */
public final class BindHelperHolder {

    /** 引擎回调 */
    public DcsDirectiveListener callback;
    /** 绑定辅助对象 */
    public final DcsBindHelper helper;

    public BindHelperHolder(DcsBindHelper helper) {
        this.helper = helper;
    }
}
