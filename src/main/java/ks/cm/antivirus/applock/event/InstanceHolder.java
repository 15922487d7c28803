/*
 * Lazily creates one shared EventBus with double-checked locking. The volatile field makes the
 * instance fully built before other threads see it. The lock is taken on the EventBus class.
 */
package ks.cm.antivirus.applock.event;

public class InstanceHolder {
    static volatile de.greenrobot.event.EventBus instance;    

    public static de.greenrobot.event.EventBus getInstance(){
        if(instance == null) {
            synchronized (de.greenrobot.event.EventBus.class) {
                if (instance == null) {
                    instance = new de.greenrobot.event.EventBus();
                }
            }
        }
        return instance;
    }
}
