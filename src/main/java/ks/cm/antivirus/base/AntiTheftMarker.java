/*
 * Empty interface with no members to implement.
 */
package ks.cm.antivirus.base;

public interface AntiTheftMarker {}
