// Stands in for the system's media session service between a controller's transport controls and
// its session: each command reaches the session's callback, as on a device.
package eu.solrodex.musicpro.host;

import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(MediaController.TransportControls.class)
public class ShadowHostTransportControls {
    @RealObject
    private MediaController.TransportControls controls;

    @Implementation
    protected void play() {
        dispatch("dispatchPlay");
    }

    @Implementation
    protected void pause() {
        dispatch("dispatchPause");
    }

    @Implementation
    protected void skipToNext() {
        dispatch("dispatchNext");
    }

    @Implementation
    protected void skipToPrevious() {
        dispatch("dispatchPrevious");
    }

    @Implementation
    protected void stop() {
        dispatch("dispatchStop");
    }

    private void dispatch(String method) {
        MediaController controller = ReflectionHelpers.getField(controls, "this$0");
        MediaSession session = ShadowHostMediaSession.SESSIONS.get(ShadowHostMediaSession.key(controller.getSessionToken()));
        // A command to a token with no listed session (callback never set, or released) is dropped
        // without error.
        if (session != null) {
            ReflectionHelpers.callInstanceMethod(session, method, ClassParameter.from(MediaSessionManager.RemoteUserInfo.class,
                    new MediaSessionManager.RemoteUserInfo(controller.getPackageName(), Process.myPid(), Process.myUid())));
        }
    }
}
