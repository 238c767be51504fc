// Stands in for the system's media session service, a no-op under Robolectric: a session's
// metadata and its end reach the MediaControllers of its token, as on a device.
package eu.solrodex.musicpro.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

@Implements(MediaSession.class)
public class ShadowHostMediaSession extends ShadowMediaSession {
    /** Keyed by the identity of the token's binder: tokens never equal each other. */
    static final Map<Object, MediaSession> SESSIONS = new IdentityHashMap<>();
    static final Map<Object, List<MediaController>> CONTROLLERS = new IdentityHashMap<>();
    static final Map<Object, MediaMetadata> METADATA = new IdentityHashMap<>();

    @RealObject
    private MediaSession session;

    static Object key(MediaSession.Token token) {
        return token.getBinder();
    }

    static List<MediaController> controllers(Object key) {
        List<MediaController> list = CONTROLLERS.get(key);
        if (list == null) {
            list = new ArrayList<>();
            CONTROLLERS.put(key, list);
        }
        return list;
    }

    @Implementation
    protected void setCallback(MediaSession.Callback callback, Handler handler) {
        reflector(SessionReflector.class, session).setCallback(callback, handler);
        // Only a session whose callback has been set is listed, so transport commands reach a
        // token's session only after setCallback.
        SESSIONS.put(key(session.getSessionToken()), session);
    }

    @Implementation
    protected void setMetadata(MediaMetadata metadata) {
        reflector(SessionReflector.class, session).setMetadata(metadata);
        Object key = key(session.getSessionToken());
        METADATA.put(key, metadata);
        for (MediaController controller : controllers(key)) {
            ((ShadowMediaController) Shadow.extract(controller)).executeOnMetadataChanged(metadata);
        }
    }

    @Implementation
    protected void release() {
        reflector(SessionReflector.class, session).release();
        Object key = key(session.getSessionToken());
        SESSIONS.remove(key);
        // The token's metadata and controllers are forgotten after each controller is told the
        // session ended, so a later controller for that token starts without metadata.
        METADATA.remove(key);
        for (MediaController controller : controllers(key)) {
            ((ShadowMediaController) Shadow.extract(controller)).executeOnSessionDestroyed();
        }
        CONTROLLERS.remove(key);
    }

    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void setCallback(MediaSession.Callback callback, Handler handler);

        @Direct
        void setMetadata(MediaMetadata metadata);

        @Direct
        void release();
    }
}
