package d.a.a;

/**
 * Callback passing the stored int to b.b; controller argument unused.
 */
public class D implements H.a_2 {
    public final H b;
    public final int a;

    public D(H target, int value) {
        this.b = target;
        this.a = value;
    }

    @Override
    public void a(k controller) {
        b.b(a);
    }
}
