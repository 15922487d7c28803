/*
 * Empty marker posted on EventBus when SystemEventReceiver sees screen-on.
 */
package ks.cm.antivirus.defend.receiver;

public class ScreenOnEvent {
    
    public ScreenOnEvent(){
        
    }
}
