package d.a.a;

/**
 * Callback passing the stored float to b.a; controller argument unused.
 */
public class E implements H.a_2 {
    public final H b;
    public final float a;

    public E(H target, float value) {
        this.b = target;
        this.a = value;
    }

    @Override
    public void a(k controller) {
        b.a(a);
    }
}
