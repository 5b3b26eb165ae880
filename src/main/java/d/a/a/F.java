package d.a.a;

/**
 * Callback passing the stored String to b.c; controller argument unused.
 */
public class F implements H.a_2 {
    public final H b;
    public final String a;

    public F(H target, String value) {
        this.b = target;
        this.a = value;
    }

    @Override
    public void a(k controller) {
        b.c(a);
    }
}
