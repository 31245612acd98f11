package app.measurement;

import android.os.BadParcelableException;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import m4.g1_2;
import m4.r1_2;
import m4.w1_2;

import r4.o4_2;

public final class EventListenerRegistry {
    public final w1_2 manager;

    public EventListenerRegistry(w1_2 analyticsCore) {
        this.manager = analyticsCore;
    }

    /**
     * Each entry pairs a listener with its proxy. A listener already present, compared by equals,
     * is logged and left unchanged.
     */
    public final void registerListener(OnEventListener onEventListener) {
        w1_2 analyticsCore = this.manager;
        Object obj = analyticsCore.e;
        r1_2 eventListenerProxy;
        // The check and the add happen under one lock, so concurrent calls cannot add the same
        // listener twice.
        synchronized (obj) {
            int i = 0;
            while (i < analyticsCore.e.size()) {
                if (!onEventListener.equals(((Pair) analyticsCore.e.get(i)).first)) {
                    i++;
                } else {
                    Log.w(analyticsCore.a, "OnEventListener already registered.");
                    return;
                }
            }
            eventListenerProxy = new r1_2(onEventListener);
            analyticsCore.e.add(new Pair(onEventListener, eventListenerProxy));
        }
        // Registration runs outside the lock. If the direct attempt is unavailable or throws one
        // of the listed exceptions, the stored proxy is passed on instead. Other exceptions
        // propagate.
        if (analyticsCore.h != null) {
            try {
                analyticsCore.h.registerOnMeasurementEventListener(eventListenerProxy);
                return;
            } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException e) {
                Log.w(analyticsCore.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            }
        }
        // Register from the dynamite thread instead
        analyticsCore.b(new g1_2(analyticsCore, eventListenerProxy, 2));
    }

    public interface OnEventListener extends o4_2 {
    }
}
