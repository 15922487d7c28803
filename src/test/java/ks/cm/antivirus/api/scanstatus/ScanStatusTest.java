/*
 * Checks ScanStatus on a fresh instance: for type 6, getStatus and enableType return the expected
 * codes before and after enabling, and enabling type 3 afterwards returns 2.
 */
package ks.cm.antivirus.api.scanstatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScanStatusTest {

    @Test
    public void enablingATypeMakesItActive() {
        ScanStatus status = new ScanStatus();
        assertEquals(3, status.getStatus((byte) 6));
        assertEquals(0, status.enableType((byte) 6));
        assertEquals(2, status.getStatus((byte) 6));
        assertEquals(2, status.enableType((byte) 3));
    }
}
