package d.a.a;

import com.airbnb.lottie.LottieDrawable;

/**
 * Lottie's drawable; the callbacks A to G run one of these once its composition is there.
 */
public class H extends LottieDrawable {

    /**
     * A task waiting for the composition.
     */
    public interface a_2 {
        void a(k composition);
    }

    public void k() {
        playAnimation();
    }

    public void c(int frame) {
        setMinFrame(frame);
    }

    public void b(int frame) {
        setMaxFrame(frame);
    }

    public void b(float progress) {
        setMinProgress(progress);
    }

    public void a(float progress) {
        setMaxProgress(progress);
    }

    public void c(String markerName) {
        setMinFrame(markerName);
    }

    public void a(String markerName) {
        setMaxFrame(markerName);
    }
}
