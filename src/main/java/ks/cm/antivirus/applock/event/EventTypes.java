/*
 * State codes 1, 2 and 3 used in ComponentInfo2.state.
 */
package ks.cm.antivirus.applock.event;

public class EventTypes {
    public static int TYPE_FIRST = 1;
    public static int TYPE_SECOND = 2;
    public static int TYPE_THIRD = 3;

}
