package dcs.bind;

import dcs.listener.ipc.DlpDirectiveListenerStub;
import listener.DlpListener;

public final class ClientCallbacks extends DlpDirectiveListenerStub {

    public final DlpListener listener;

    /**
     * The listener passed in must also be a DlpListener to fit this field.
     */
    public ClientCallbacks(com.baidu.duershow.dcs.b_2 listener) {
        this.listener = listener;
    }
}
