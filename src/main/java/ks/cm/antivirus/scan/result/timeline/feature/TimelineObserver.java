/*
 * An empty interface, declaring no methods for implementers to provide.
 */
package ks.cm.antivirus.scan.result.timeline.feature;

public interface TimelineObserver {

}
