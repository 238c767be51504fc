package eu.solrodex.musicpro.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.animation.ValueAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowValueAnimator;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host side, stands for a device's animator: Robolectric runs an endless animation only twice
 * (its frames would otherwise run forever in one idle), so the player's turning cover would stop
 * after 5 s and close the screen. While the Choreographer is paused, frames follow the clock, and
 * this one repeats until cancelled, as on a device.
 */
@Implements(ValueAnimator.class)
public class ShadowHostValueAnimator extends ShadowValueAnimator {
    @RealObject
    private ValueAnimator animator;

    @Override
    @Implementation
    protected void setRepeatCount(int count) {
        super.setRepeatCount(count);
        if (ShadowChoreographer.isPaused())
            reflector(AnimatorReflector.class, animator).setRepeatCount(count);
    }

    @ForType(ValueAnimator.class)
    interface AnimatorReflector {
        @Direct
        void setRepeatCount(int count);
    }
}
