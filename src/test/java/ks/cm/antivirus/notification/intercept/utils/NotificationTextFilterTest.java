/*
 * Checks NotificationTextFilter.filterLinesWithOrder on short lists: lines ending in a clock time
 * are removed, and more than two lines are cut to two with the longest first.
 */
package ks.cm.antivirus.notification.intercept.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationTextFilterTest {

    @Test
    public void linesEndingInAClockTimeAreDropped() {
        List<String> lines = new ArrayList<>(Arrays.asList("meet at 9:05", "lunch 12:30", "the real message"));
        // "meet at 9:05" and "lunch 12:30" end in a time and go, so only the last line remains.
        assertEquals(Arrays.asList("the real message"), NotificationTextFilter.filterLinesWithOrder(lines, true));
    }

    @Test
    public void moreThanTwoLinesAreCutToTwoLongestFirst() {
        List<String> lines = new ArrayList<>(Arrays.asList("hello there", "a much longer message line", "mid line text"));
        List<String> out = NotificationTextFilter.filterLinesWithOrder(lines, false);
        assertEquals(2, out.size());
        // The lengths are 11, 26 and 13 characters, so the 26-character line must lead.
        assertEquals("a much longer message line", out.get(0));
    }
}
