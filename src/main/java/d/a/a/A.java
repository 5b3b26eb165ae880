package d.a.a;

/**
 * Callback that calls k() on the stored H; controller argument unused.
 */
public class A implements H.a_2 {
    public final H a;

    public A(H target) {
        this.a = target;
    }

    @Override
    public void a(k controller) {
        a.k();
    }
}
