/*
 * Holds one battery reading, where a level of -1 and false flags mean nothing was read.
 */
package ks.cm.antivirus.utils;

public class BatteryStatus {
	public int level = -1;
	public boolean plugged = false;
	public boolean present = false;
}
