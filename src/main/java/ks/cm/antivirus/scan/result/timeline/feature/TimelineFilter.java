/*
 * An empty interface; implementing it adds no methods or behaviour.
 */
package ks.cm.antivirus.scan.result.timeline.feature;

public interface TimelineFilter {

}
