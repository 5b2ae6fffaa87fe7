/*
 * Binder plumbing for five calls to the DCS service. Proxy.call packs a transaction with code 1 to
 * 5 and hands back the reply, and Stub.onTransact reads the same codes in the same layout and
 * dispatches to the abstract methods. Only code 2, acquireInfo, returns data. Both sides check
 * DESCRIPTOR as the interface token.
 */
package aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.duershow.dcs.common.ipcbundle.to.operation.AcqInfoIpcBundle;
import com.baidu.duershow.dcs.common.ipcbundle.to.protocol.ContextIpcBundle;
import com.baidu.duershow.dcs.common.ipcbundle.to.protocol.DcsEventIpcBundle;
import com.baidu.duershow.dcs.common.ipcbundle.to.protocol.LocalConfigIpcBundle;

/**
 * The DCS service's Binder interface as the app calls it. Each call writes the descriptor, then a
 * non-null flag and the bundle, as the listener stubs in dcs/listener/ipc read theirs.
 */
public interface IDcsIpcInterfaceV2 extends IInterface {

    String DESCRIPTOR = "com.baidu.duershow.dcs.aidl.IDcsIpcInterfaceV2";

    void startDcsEngine(Bundle bundle) throws RemoteException;

    String acquireInfo(AcqInfoIpcBundle bundle) throws RemoteException;

    void reportDcsEvent(DcsEventIpcBundle bundle) throws RemoteException;

    void sendContext(ContextIpcBundle bundle) throws RemoteException;

    void sendConfig(LocalConfigIpcBundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IDcsIpcInterfaceV2 {

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in the same process return
            // this object without a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 5 fall back to Binder's default handling; the numbers match the
            // Proxy: 1 startDcsEngine, 2 acquireInfo, 3 reportDcsEvent, 4 sendContext, 5
            // sendConfig.
            if (code < 1 || code > 5) {
                return super.onTransact(code, data, reply, flags);
            }
            // enforceInterface throws SecurityException when the caller's token isn't DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            // A zero flag makes the method receive null, and no bundle is read.
            boolean present = data.readInt() != 0;
            switch (code) {
                case 1:
                    startDcsEngine(present ? Bundle.CREATOR.createFromParcel(data) : null);
                    break;
                case 2:
                    // The string has to follow writeNoException, because the Proxy calls
                    // readException before readString.
                    String info = acquireInfo(present ? AcqInfoIpcBundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeString(info);
                    return true;
                case 3:
                    reportDcsEvent(present ? DcsEventIpcBundle.CREATOR.createFromParcel(data) : null);
                    break;
                case 4:
                    sendContext(present ? ContextIpcBundle.CREATOR.createFromParcel(data) : null);
                    break;
                // Reached only for code 5, since the range check has already passed.
                default:
                    sendConfig(present ? LocalConfigIpcBundle.CREATOR.createFromParcel(data) : null);
            }
            reply.writeNoException();
            return true;
        }

        /** Calls a remote service through its binder. */
        public static class Proxy implements IDcsIpcInterfaceV2 {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Flags 0 make this a two-way call that waits for the reply; readException rethrows
             * whatever the service wrote. data is recycled here, and the caller owns the returned
             * reply and has to recycle it.
             */
            private Parcel call(int code, android.os.Parcelable bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void startDcsEngine(Bundle bundle) throws RemoteException {
                // Calls with no result recycle the reply at once.
                call(1, bundle).recycle();
            }

            @Override
            public String acquireInfo(AcqInfoIpcBundle bundle) throws RemoteException {
                Parcel reply = call(2, bundle);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void reportDcsEvent(DcsEventIpcBundle bundle) throws RemoteException {
                call(3, bundle).recycle();
            }

            @Override
            public void sendContext(ContextIpcBundle bundle) throws RemoteException {
                call(4, bundle).recycle();
            }

            @Override
            public void sendConfig(LocalConfigIpcBundle bundle) throws RemoteException {
                call(5, bundle).recycle();
            }
        }
    }
}
