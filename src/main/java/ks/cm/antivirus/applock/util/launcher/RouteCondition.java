/*
 * Test a route polls; true lets the route's callback run.
 */
package ks.cm.antivirus.applock.util.launcher;

public abstract class RouteCondition {

    public abstract boolean isAvailable();

}
