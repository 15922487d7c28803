/*
 * Declares one method mapping a TimelineCard to a TimelineCard result.
 */
package ks.cm.antivirus.scan.result.timeline.feature;

import ks.cm.antivirus.scan.result.timeline.data.TimelineCard;

public interface TimelineConverter {
    TimelineCard convert(final TimelineCard card);
}
