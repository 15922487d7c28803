/*
 * Declares TimelineEntry lookups by timestamp, by string key and from another entry, plus an
 * availability check on an entry.
 */
package ks.cm.antivirus.scan.result.timeline.feature;

import ks.cm.antivirus.scan.result.timeline.data.TimelineEntry;

public interface TimelineRepository {
    TimelineEntry findByTime(long timestamp);

    TimelineEntry findByKey(String id);

    TimelineEntry findByCategory(TimelineEntry timelineEntry);

    boolean isAvailable(TimelineEntry timelineEntry);
}
