/*
 * Holds a drawable and an end frame, both final, so a setMaxFrame call can be queued as a
 * LazyCompositionTask and replayed unchanged later.
 */
package com.airbnb.lottie;

/**
 * Task passing the stored int to drawable.setMaxFrame; composition argument unused.
 */
public class MaxFrameTask implements LazyCompositionTask {
    public final LottieDrawable drawable;
    public final int frame;

    public MaxFrameTask(LottieDrawable target, int value) {
        this.drawable = target;
        this.frame = value;
    }

    @Override
    public void run(LottieComposition composition) {
        drawable.setMaxFrame(frame);
    }
}
