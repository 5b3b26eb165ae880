/*
 * Stores a marker name for the String overload of setMinFrame; nothing here looks it up or
 * validates it before run passes it unchanged to the drawable.
 */
package com.airbnb.lottie;

/**
 * Task passing the stored String to drawable.setMinFrame; composition argument unused.
 */
public class MinMarkerFrameTask implements LazyCompositionTask {
    public final LottieDrawable drawable;
    public final String markerName;

    public MinMarkerFrameTask(LottieDrawable target, String value) {
        this.drawable = target;
        this.markerName = value;
    }

    @Override
    public void run(LottieComposition composition) {
        drawable.setMinFrame(markerName);
    }
}
