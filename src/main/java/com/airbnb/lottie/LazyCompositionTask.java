/*
 * Callback contract: run receives the composition once it exists, for deferred drawable calls.
 */
package com.airbnb.lottie;

/**
 * A task waiting for the drawable's composition; LottieDrawable keeps its own such interface
 * private.
 */
public interface LazyCompositionTask {
    void run(LottieComposition composition);
}
