/*
 * Client-side Binder proxy that sends calls to a remote binder. A call starts with
 * newRequestParcel, which puts the interface token first. It then goes through one of the transact
 * methods, which send it with a transaction code and rethrow any exception the remote side wrote
 * into the reply. The kind field selects branches in asBinder and newRequestParcel whose bodies
 * are the same.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    public final String descriptor;
    public final IBinder remote;
    public final int kind;

    public RemoteProxy(IBinder iBinder, String str, int kind) {
        this.kind = kind;
        this.remote = iBinder;
        this.descriptor = str;
    }

    /**
     * For calls with no result; the request and reply are recycled whatever happens, so the caller
     * must not use p afterwards.
     */
    public final void transactVoid(Parcel p, int id) {
        try {
            Parcel r = Parcel.obtain();
            try {
                remote.transact(id, p, r, 0);
                // readException rethrows an exception that the remote side wrote into the reply.
                r.readException();
            } finally {
                p.recycle();
                r.recycle();
            }
        } catch (Throwable t) {
            // A checked RemoteException passes through unchanged by way of sneakyThrow, although
            // this method declares none.
            throw sneakyThrow(t);
        }
    }

    @Override
    public final IBinder asBinder() {
        switch (kind) {
            case 0:
                return remote;
            case 1:
                return remote;
            default:
                return remote;
        }
    }

    public final Parcel newRequestParcel() {
        switch (kind) {
            case 1:
                Parcel r1 = Parcel.obtain();
                r1.writeInterfaceToken(descriptor);
                return r1;
            default:
                Parcel r0 = Parcel.obtain();
                r0.writeInterfaceToken(descriptor);
                return r0;
        }
    }

    /**
     * Returns the reply, which the caller then owns and must recycle. On a runtime failure the
     * reply is recycled here, and the request is recycled in every case.
     */
    public final Parcel transactSafe(Parcel p, int id) {
        try {
            Parcel r = Parcel.obtain();
            try {
                remote.transact(id, p, r, 0);
                r.readException();
                return r;
            } catch (RuntimeException re) {
                r.recycle();
                throw re;
            } finally {
                p.recycle();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Same flow as transactSafe, but it declares RemoteException instead of rethrowing it
     * unchecked.
     */
    public final Parcel transact(Parcel p, int id) throws RemoteException {
        Parcel r = Parcel.obtain();
        try {
            remote.transact(id, p, r, 0);
            r.readException();
            return r;
        } catch (RuntimeException re) {
            r.recycle();
            throw re;
        } finally {
            p.recycle();
        }
    }

    // Rethrows any throwable, including a checked RemoteException, without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
