/*
 * Listener stub that carries a BindHelperHolder, giving access to the helper and its engine
 * callback.
 */
package dcs.bind;

import dcs.listener.ipc.DcsDirectiveListenerStub;

public final class EngineCallbacks extends DcsDirectiveListenerStub {

    public final BindHelperHolder holder;

    public EngineCallbacks(BindHelperHolder holder) {
        this.holder = holder;
    }
}
