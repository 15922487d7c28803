/*
 * Declares no methods, so any class may implement it freely.
 */
package ks.cm.antivirus.scan.result.timeline.feature;

public interface TimelineHandler {

}
