package d.a.a;

/**
 * Callback passing the stored String to b.a; controller argument unused.
 */
public class G implements H.a_2 {
    public final H b;
    public final String a;

    public G(H target, String value) {
        this.b = target;
        this.a = value;
    }

    @Override
    public void a(k controller) {
        b.a(a);
    }
}
