/*
 * Robolectric test of NotificationConfig's fallback id: a null raw id and one with only eight
 * digits both yield an id from 100 to 9998, and a second getId call returns that same value.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationConfigTest {

    @Test
    public void idsWithoutNineDigitsAreRandomAndKept() {
        for (String rawId : new String[] {null, "id-12345678"}) {
            NotificationConfig config = new NotificationConfig();
            config.setRawId(rawId);
            int id = config.getId();
            assertTrue(rawId + " gave " + id, id >= 100 && id <= 9998);
            assertEquals(id, (int) config.getId());
        }
    }
}
