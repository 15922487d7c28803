/*
 * Base listener that passes only non-null ComponentInfo2 events on to onComponentEvent. Other
 * payloads are ignored.
 */
package ks.cm.antivirus.applock.event;

public abstract class EventListener {
    public void onEvent(Object data){
        if(data != null) {
            if( data instanceof ComponentInfo2) {
                onComponentEvent((ComponentInfo2)data);
            }
        }
    }
    public abstract void onComponentEvent(ComponentInfo2 data);
}
