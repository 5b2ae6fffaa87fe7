/*
 * Extends DlpDirectiveListenerStub and keeps the app's DlpDirectiveListener, fixed at
 * construction, alongside the stub.
 */
package dcs.bind;

import dcs.listener.ipc.DlpDirectiveListenerStub;
import directive.DlpDirectiveListener;

public final class ClientCallbacks extends DlpDirectiveListenerStub {

    public final DlpDirectiveListener listener;

    public ClientCallbacks(DlpDirectiveListener listener) {
        this.listener = listener;
    }
}
