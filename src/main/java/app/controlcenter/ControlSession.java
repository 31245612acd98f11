package app.controlcenter;

import android.content.Context;


public final class ControlSession {
    public boolean torchOn;
    public final Callback callback;
    public final Context context;

    public interface Callback {
        void onTorchChanged(boolean on);
    }

    /**
     * The callback is told when the torch changes; torchOn starts false.
     */
    public ControlSession(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }
}
