/*
 * Every callback of Transition.TransitionListener has an empty body, so a listener that extends
 * this class reacts only to the callbacks it overrides and ignores the rest.
 */
package eu.solrodex.musicpro.CustomViews;

import android.transition.Transition;

/**
 * A TransitionListener with empty methods, so a listener overrides only what it needs.
 */
public class TransitionListenerAdapter implements Transition.TransitionListener {
    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
