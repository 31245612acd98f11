/*
 * Server-side Binder base that registers itself under a descriptor and hands incoming transactions
 * to overridable handlers. Mode 0 routes them to handleRequest, which subclasses must override
 * because the base version throws. Any other mode routes them to handleOptionalRequest, which by
 * default reports the code as unhandled.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {
    public final int mode;

    public boolean handleRequest(int id, Parcel p1, Parcel p2) {
        throw null;
    }
    public boolean handleOptionalRequest(int id, Parcel p1, Parcel p2) {
        return false;
    }
    @Override
    public final IBinder asBinder(){ return this; }

    @Override
    public final boolean onTransact(int id, Parcel p1, Parcel p2, int p3) throws RemoteException {
        // Codes up to 0xFFFFFF are user transactions; higher ones go to the Binder first
        switch (this.mode) {
            case 0:
                if (id <= 0xFFFFFF) {
                    // enforceInterface rejects a parcel whose interface token does not match this
                    // binder's descriptor, so the handler only reads parcels written for this
                    // interface.
                    p1.enforceInterface(getInterfaceDescriptor());
                    return handleRequest(id, p1, p2);
                }
                // Codes above the user range get Binder's own handling first; only codes it does
                // not recognize fall through to the handler, without the interface check.
                if(super.onTransact(id, p1, p2, p3)) {
                    return true;
                }
                return handleRequest(id, p1, p2);
            default:
                if (id <= 0xFFFFFF) {
                    p1.enforceInterface(getInterfaceDescriptor());
                    return handleOptionalRequest(id, p1, p2);
                }
                if(super.onTransact(id, p1, p2, p3)) {
                    return true;
                }
                return handleOptionalRequest(id, p1, p2);
        }
    }

    public RemoteStub(String desc, int mode){
        this.mode = mode;
        switch (this.mode) {
            // attachInterface lets an in-process queryLocalInterface with this descriptor return
            // this object; every mode registers the same way.
            case 0: attachInterface(this, desc);
                break;
            case 1: attachInterface(this, desc);
                break;
            default: attachInterface(this, desc);
                break;
        }
    }
}
