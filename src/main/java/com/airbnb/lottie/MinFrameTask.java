/*
 * Counterpart of MaxFrameTask for the start frame: it stores the drawable and the int at
 * construction and forwards the int to setMinFrame when run executes.
 */
package com.airbnb.lottie;

/**
 * Task passing the stored int to drawable.setMinFrame; composition argument unused.
 */
public class MinFrameTask implements LazyCompositionTask {
    public final LottieDrawable drawable;
    public final int frame;

    public MinFrameTask(LottieDrawable target, int value) {
        this.drawable = target;
        this.frame = value;
    }

    @Override
    public void run(LottieComposition composition) {
        drawable.setMinFrame(frame);
    }
}
