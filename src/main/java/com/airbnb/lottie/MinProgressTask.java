/*
 * Lower-bound counterpart of MaxProgressTask: the captured float reaches setMinProgress only when
 * run is called, and this class neither checks nor clamps it.
 */
package com.airbnb.lottie;

/**
 * Task passing the stored float to drawable.setMinProgress; composition argument unused.
 */
public class MinProgressTask implements LazyCompositionTask {
    public final LottieDrawable drawable;
    public final float progress;

    public MinProgressTask(LottieDrawable target, float value) {
        this.drawable = target;
        this.progress = value;
    }

    @Override
    public  void run(LottieComposition composition) {
        drawable.setMinProgress(progress);
    }
}
