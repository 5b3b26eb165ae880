package d.a.a;

/**
 * Callback passing the stored float to b.b; controller argument unused.
 */
public class C implements H.a_2 {
    public final H b;
    public final float a;

    public C(H target, float value) {
        this.b = target;
        this.a = value;
    }

    @Override
    public  void a(k controller) {
        b.b(a);
    }
}
