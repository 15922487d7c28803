/*
 * Declares one method mapping a TimelineRecord to a TimelineRecord result.
 */
package ks.cm.antivirus.scan.result.timeline.feature;

import ks.cm.antivirus.scan.result.timeline.data.TimelineRecord;

public interface TimelineMapper {
    TimelineRecord map(final TimelineRecord timelineRecord);
}
