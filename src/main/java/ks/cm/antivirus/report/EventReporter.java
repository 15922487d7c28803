/*
 * Lazily created singleton that sends any InfocEvent through KInfocClient, using getEventName as
 * the table and toString as the data. Null events are ignored. getInstance is synchronized, so
 * concurrent first calls still create a single instance.
 */
package ks.cm.antivirus.report;

import android.content.Context;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;

public final class EventReporter {
    private static EventReporter instance;
    /**
     * Captured once when the singleton is built, so the application instance must exist before the
     * first getInstance call.
     */
    private Context context = MobileDubaApplication.getInstance().getApplicationContext();
    
    public static synchronized EventReporter getInstance() {
        if(instance==null) {
            instance = new EventReporter();
        }
        
        return instance;
    }
    
    public void report(InfocEvent event) {
        if(event!=null) {
            send(event.getEventName(),event.toString());
        }
    }
    
    private EventReporter() {
        
    }
    
    private void send(String tableName,String unReportMessage) {
        KInfocClient.getInstance(context).reportData(tableName,unReportMessage);
    }
 }
