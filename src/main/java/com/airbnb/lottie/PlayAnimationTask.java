/*
 * Carries only the drawable, so each run calls playAnimation on it with no stored arguments.
 */
package com.airbnb.lottie;

/**
 * Task that plays the stored drawable's animation; composition argument unused.
 */
public class PlayAnimationTask implements LazyCompositionTask {
    public final LottieDrawable drawable;

    public PlayAnimationTask(LottieDrawable target) {
        this.drawable = target;
    }

    @Override
    public void run(LottieComposition composition) {
        drawable.playAnimation();
    }
}
