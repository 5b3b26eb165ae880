/*
 * Defers an upper progress bound: the float is captured once as a final field and forwarded to
 * setMaxProgress on each run; this class neither checks nor clamps it.
 */
package com.airbnb.lottie;

/**
 * Task passing the stored float to drawable.setMaxProgress; composition argument unused.
 */
public class MaxProgressTask implements LazyCompositionTask {
    public final LottieDrawable drawable;
    public final float progress;

    public MaxProgressTask(LottieDrawable target, float value) {
        this.drawable = target;
        this.progress = value;
    }

    @Override
    public void run(LottieComposition composition) {
        drawable.setMaxProgress(progress);
    }
}
