/*
 * Empty public class with no fields or methods.
 */
package ks.cm.antivirus.defend.schedule;

public class ScheduleMarker {
}
