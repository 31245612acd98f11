package app.controlcenter;

import android.content.Context;

import app.session.SessionHandler;

public final class ControlSession {
    public boolean active;
    public final Callback callback;
    public final Context context;

    public interface Callback {
    }

    /**
     * The SessionHandler is kept as the Callback; active starts false.
     */
    public ControlSession(Context context, SessionHandler callback) {
        this.context = context;
        this.callback = callback;
    }
}
