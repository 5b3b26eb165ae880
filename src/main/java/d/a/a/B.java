package d.a.a;

/**
 * Callback passing the stored int to b.c; controller argument unused.
 */
public class B implements H.a_2 {
    public final H b;
    public final int a;

    public B(H target, int value) {
        this.b = target;
        this.a = value;
    }

    @Override
    public void a(k controller) {
        b.c(a);
    }
}
