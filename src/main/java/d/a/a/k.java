package d.a.a;

import com.airbnb.lottie.LottieComposition;

/**
 * Lottie's composition, handed to the tasks of H.
 */
public class k extends LottieComposition {
}
