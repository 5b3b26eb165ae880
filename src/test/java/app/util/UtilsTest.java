package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void pushTargetsAreRoutesOfTheAppUnlessTheyAreWebUrls() {
        assertEquals("https://web.fitcoach.example/#/mensagens/7", Utils.toAppUrl("mensagens/7"));
        assertEquals("http://web.fitcoach.example/#/x", Utils.toAppUrl("http://web.fitcoach.example/#/x"));
        assertEquals("HTTPS://pagseguro.uol.com.br", Utils.toAppUrl("HTTPS://pagseguro.uol.com.br"));
    }
}
