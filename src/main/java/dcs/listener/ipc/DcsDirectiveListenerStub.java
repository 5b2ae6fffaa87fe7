/*
 * Receives directive callbacks from another process over Binder and passes them to a local
 * directive listener. onTransact reads a parceled bundle, then forwards its fromJson, namespace,
 * name, dialog request id, message id and content to the listener held by the EngineCallbacks
 * subclass. The inline path takes content from payloadJson; the large path reads bytes through
 * LogUtils.readBytes and decodes them as UTF-8.
 */
package dcs.listener.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.duershow.dcs.common.ipcbundle.from.protocol.DcsDirectiveIpcBundle;

import java.nio.charset.StandardCharsets;

import directive.DcsDirectiveListener;

import dcs.bind.EngineCallbacks;

import util.LogUtils;

public abstract class DcsDirectiveListenerStub extends Binder implements IInterface {
    public DcsDirectiveListenerStub() {
        // Registering the descriptor lets a same-process queryLocalInterface return this object
        // directly; the same string is enforced on every incoming parcel below.
        attachInterface(this, "com.baidu.duershow.dcs.aidl.listenerv2.IIpcDcsDirectiveListenerV2");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    // Code 1 carries the directive content inline; code 2 carries a large payload that is read separately.
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        DcsDirectiveIpcBundle bundle = null;
        if (code != 1) {
            if (code != 2) {
                // INTERFACE_TRANSACTION is the Binder interface-transaction code; it answers with the
                // descriptor only, and other unknown codes go to Binder's default handling.
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.baidu.duershow.dcs.aidl.listenerv2.IIpcDcsDirectiveListenerV2");
                return true;
            }
            data.enforceInterface("com.baidu.duershow.dcs.aidl.listenerv2.IIpcDcsDirectiveListenerV2");
            // A non-zero int marks a present bundle, following the AIDL convention for nullable
            // parcelables, so the bundle data must follow immediately.
            if (data.readInt() != 0) {
                bundle = DcsDirectiveIpcBundle.CREATOR.createFromParcel(data);
            }
            // The cast ties this stub to EngineCallbacks; any other subclass fails here with
            // ClassCastException after the parcel is already read.
            EngineCallbacks callbacks = (EngineCallbacks) this;
            LogUtils.logInfo("DcsListenerWrapper", "onDcsDirectiveLarge");
            // The payload is fetched from the attachment and its length rather than the parcel; a null or
            // empty result skips the listener silently.
            byte[] bytes = LogUtils.readBytes(bundle.attachment, bundle.payloadLength);
            if (bytes != null && bytes.length > 0) {
                // Decoding or listener exceptions are logged and swallowed, so the caller still
                // gets a successful transaction.
                try {
                    String content = new String(bytes, StandardCharsets.UTF_8);
                    // The listener is read on each call, so replacing holder.callback affects the
                    // next directive.
                    DcsDirectiveListener listener = callbacks.holder.callback;
                    if (listener != null) {
                        listener.onDcsDirective(bundle.fromJson, bundle.namespace, bundle.name, bundle.dialogRequestId, bundle.messageId, content);
                    }
                } catch (Exception e) {
                    LogUtils.logError("DcsListenerWrapper", "on large Dcs Directive error:" + e.getMessage());
                }
            }
            return true;
        }
        data.enforceInterface("com.baidu.duershow.dcs.aidl.listenerv2.IIpcDcsDirectiveListenerV2");
        if (data.readInt() != 0) {
            bundle = DcsDirectiveIpcBundle.CREATOR.createFromParcel(data);
        }
        EngineCallbacks callbacks = (EngineCallbacks) this;
        LogUtils.logInfo("DcsListenerWrapper", "onDcsDirective");
        String content = bundle.payloadJson;
        DcsDirectiveListener listener = callbacks.holder.callback;
        if (listener != null) {
            // Unlike the large path, an exception thrown by the listener here is not caught in
            // this method.
            listener.onDcsDirective(bundle.fromJson, bundle.namespace, bundle.name, bundle.dialogRequestId, bundle.messageId, content);
        }
        return true;
    }
}
