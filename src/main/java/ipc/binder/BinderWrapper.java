/*
 * Adapts a raw IBinder to IInterface by returning the same binder from asBinder, so it can be
 * passed where an IInterface is expected.
 */
package ipc.binder;

import android.os.IBinder;
import android.os.IInterface;

public final class BinderWrapper implements IInterface {

    public final IBinder binder;

    public BinderWrapper(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
