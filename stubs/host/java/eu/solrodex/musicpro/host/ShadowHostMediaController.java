// Stands in for the controller side of the system's media session service: each controller is
// known under its session's token, gets the metadata already set and really registers its
// callbacks, so that the session's changes reach them through the main looper.
package eu.solrodex.musicpro.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(MediaController.class)
public class ShadowHostMediaController extends ShadowMediaController {
    @RealObject
    private MediaController controller;

    @Override
    @Implementation
    protected void __constructor__(Context context, MediaSession.Token token) {
        super.__constructor__(context, token);
        Object key = ShadowHostMediaSession.key(token);
        ShadowHostMediaSession.controllers(key).add(controller);
        setMetadata(ShadowHostMediaSession.METADATA.get(key));
    }

    @Override
    @Implementation
    protected void registerCallback(MediaController.Callback callback, Handler handler) {
        super.registerCallback(callback, handler);
        reflector(ControllerReflector.class, controller).registerCallback(callback, handler);
    }

    @Override
    @Implementation
    protected void unregisterCallback(MediaController.Callback callback) {
        super.unregisterCallback(callback);
        reflector(ControllerReflector.class, controller).unregisterCallback(callback);
    }

    @ForType(MediaController.class)
    interface ControllerReflector {
        @Direct
        void registerCallback(MediaController.Callback callback, Handler handler);

        @Direct
        void unregisterCallback(MediaController.Callback callback);
    }
}
