/*
 * Queues the String overload of setMaxFrame: the marker name is fixed at construction and reaches
 * the drawable unchanged only when run is called, whatever composition run receives.
 */
package com.airbnb.lottie;

/**
 * Task passing the stored String to drawable.setMaxFrame; composition argument unused.
 */
public class MaxMarkerFrameTask implements LazyCompositionTask {
    public final LottieDrawable drawable;
    public final String markerName;

    public MaxMarkerFrameTask(LottieDrawable target, String value) {
        this.drawable = target;
        this.markerName = value;
    }

    @Override
    public void run(LottieComposition composition) {
        drawable.setMaxFrame(markerName);
    }
}
