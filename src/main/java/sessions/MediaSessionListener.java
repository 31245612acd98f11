/*
 * Bridge from MediaSessionManager to ControlCenterService: it holds the service and forwards each
 * new list of active controllers unchanged, leaving the choice of session to the service.
 */
package sessions;

import android.media.session.MediaController;
import android.media.session.MediaSessionManager;

import com.control.center.ios.customizable.services.ControlCenterService;

import java.util.List;

/**
 * Hands every change of the active media sessions on to the service, which picks the one to follow.
 */
public final class MediaSessionListener implements MediaSessionManager.OnActiveSessionsChangedListener {
    public final ControlCenterService service;

    public MediaSessionListener(ControlCenterService service) {
        this.service = service;
    }

    @Override
    public void onActiveSessionsChanged(List<MediaController> controllers) {
        // The whole list goes on unfiltered, so an empty list also reaches the service.
        service.handleActiveSessions(controllers);
    }
}
