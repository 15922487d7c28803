/*
 * Reports a single app-lock questions operation code as operation=<code> and sends it directly
 * through KInfocClient, passing true as the third reportData argument.
 */
package ks.cm.antivirus.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;

public class AppLockQuestionsEvent extends InfocEvent {
    private byte operation;
    
    public AppLockQuestionsEvent(byte operation) {
        this.operation = operation;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_cn_applock_qustions";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("operation").append("=")
                .append(operation);

        return sb.toString();
    }

    /**
     * Does nothing if no KInfocClient instance is returned.
     */
    public void send() {
        KInfocClient client = KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext());
          if(client!=null){
              client.reportData(getEventName(),toString(),true,null);
          }
    }
}
