package ks.cm.antivirus.scan.result.timeline.data;

/**
 * A card of the scan-result timeline, as the timeline interfaces pass it.
 */
public class TimelineEntry {
}
