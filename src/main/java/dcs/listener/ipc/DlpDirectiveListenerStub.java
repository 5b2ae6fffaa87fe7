package dcs.listener.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.duershow.dcs.common.ipcbundle.from.protocol.DlpDirectiveIpcBundle;

import java.nio.charset.StandardCharsets;

import directive.DlpDirectiveListener;

import dcs.bind.ClientCallbacks;

import util.LogUtils;

/**
 * Binder stub for the DLP directive listener; subclasses must also be ClientCallbacks, since both
 * transaction codes cast this to that type.
 */
public abstract class DlpDirectiveListenerStub extends Binder implements IInterface {
    public DlpDirectiveListenerStub() {
        attachInterface(this, "com.baidu.duershow.dcs.aidl.listenerv2.IIpcDlpDirectiveListenerV2");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    // Code 1 carries the directive content inline; code 2 carries a large payload that is read separately.
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        DlpDirectiveIpcBundle bundle = null;
        if (code != 1) {
            if (code != 2) {
                // INTERFACE_TRANSACTION is the Binder interface-transaction code; it replies with the
                // descriptor, and other unknown codes fall back to Binder.
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.baidu.duershow.dcs.aidl.listenerv2.IIpcDlpDirectiveListenerV2");
                return true;
            }
            // The caller must write the same descriptor first, or enforceInterface throws before
            // any data is read.
            data.enforceInterface("com.baidu.duershow.dcs.aidl.listenerv2.IIpcDlpDirectiveListenerV2");
            // A zero flag leaves bundle null, which the field reads below then dereference.
            if (data.readInt() != 0) {
                bundle = DlpDirectiveIpcBundle.CREATOR.createFromParcel(data);
            }
            ClientCallbacks callbacks = (ClientCallbacks) this;
            LogUtils.logInfo("DcsListenerWrapper", "onDlpDirectiveLarge");
            // Large content is fetched from the attachment and its length; a null or empty result skips
            // the listener without an error.
            byte[] bytes = LogUtils.readBytes(bundle.attachment, bundle.payloadLength);
            if (bytes != null && bytes.length > 0) {
                // Failures while decoding or dispatching are only logged, and true is still
                // returned.
                try {
                    String content = new String(bytes, StandardCharsets.UTF_8);
                    DlpDirectiveListener listener = callbacks.listener;
                    if (listener != null) {
                        listener.onDlpDirective(bundle.uuid, bundle.fromJson, bundle.namespace, bundle.name, bundle.dialogRequestId, bundle.messageId, content);
                    }
                } catch (Exception e) {
                    LogUtils.logError("DcsListenerWrapper", "on large Dlp Directive error:" + e.getMessage());
                }
            }
            return true;
        }
        data.enforceInterface("com.baidu.duershow.dcs.aidl.listenerv2.IIpcDlpDirectiveListenerV2");
        if (data.readInt() != 0) {
            bundle = DlpDirectiveIpcBundle.CREATOR.createFromParcel(data);
        }
        ClientCallbacks callbacks = (ClientCallbacks) this;
        LogUtils.logInfo("DcsListenerWrapper", "onDlpDirective");
        DlpDirectiveListener listener = callbacks.listener;
        if (listener != null) {
            // Inline transactions carry the content in payloadJson, one field more than the DCS
            // variant.
            listener.onDlpDirective(bundle.uuid, bundle.fromJson, bundle.namespace, bundle.name, bundle.dialogRequestId, bundle.messageId, bundle.payloadJson);
        }
        return true;
    }
}
