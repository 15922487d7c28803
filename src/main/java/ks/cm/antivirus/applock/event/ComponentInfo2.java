/*
 * Event payload pairing two component names with a state code from EventTypes. The two-argument
 * constructor sets the state to TYPE_FIRST, which is 1.
 */
package ks.cm.antivirus.applock.event;

import android.content.ComponentName;

public class ComponentInfo2 {
    public int state;
    public ComponentName polymerizeComponent;
    public ComponentName launchComponent;

    public ComponentInfo2(ComponentName polymerizeComponent, ComponentName launchComponent, int state){
        this.polymerizeComponent = polymerizeComponent;
        this.launchComponent     = launchComponent;
        this.state = state;
    }

    public ComponentInfo2(ComponentName polymerizeComponent, ComponentName launchComponent){
        this.polymerizeComponent = polymerizeComponent;
        this.launchComponent     = launchComponent;
        this.state = EventTypes.TYPE_FIRST;
    }
}
