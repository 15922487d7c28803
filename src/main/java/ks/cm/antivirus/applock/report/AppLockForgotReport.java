package ks.cm.antivirus.applock.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.InfocEvent;

/**
 * Event "cmsecurity_applock_forgot" carrying four caller-supplied ints and a fixed ver of 1.
 */
public class AppLockForgotReport extends InfocEvent {
    
    public static int ACTIVITY_1 = 1;
    public static int ACTIVITY_2 = 2;
    
    public static int CLICK_1 = 1;
    public static int CLICK_2 = 2;
    
    public static int OPERATION_1 = 1;
    public static int OPERATION_2 = 2;
    public static int OPERATION_3 = 3;
    
    public static int STATE_0 = 0;
    public static int STATE_1 = 1;
    public static int STATE_2 = 2;
       
    private int activityPage = 0;
    private int click = 0;
    private int operation = 0;
    private int finish = 0;
    private int version = 1;

    /**
     * Constructor
     * @param activityPage CONST above beginning
     * @param click CONST above beginning
     * @param operation CONST above beginning
     * @param finish CONST above beginning
     */
    public AppLockForgotReport(int activityPage, int click, int operation, int finish) {
        super();
        this.activityPage = activityPage;
        this.click = click;
        this.operation = operation;
        this.finish = finish;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_applock_forgot";
    }

    @Override
    public String toString() {
        // Output looks like "activitypage=1&click=2&operation=3&finish=0&ver=1".
        StringBuilder sb = new StringBuilder();
        sb.append("activitypage");
        sb.append("=");
        sb.append(activityPage);
        sb.append("&");
        sb.append("click");
        sb.append("=");
        sb.append(click);
        sb.append("&");
        sb.append("operation");
        sb.append("=");
        sb.append(operation);
        sb.append("&");
        sb.append("finish");
        sb.append("=");
        sb.append(finish);
        sb.append("&");
        sb.append("ver");
        sb.append("=");
        sb.append(version);        
        return sb.toString();
    }
    
    public void report() {
        // Sent only while ActivityStarter.isProbabilityHit(12) holds; otherwise the call does nothing.
        // The send is not wrapped in a try, so exceptions from the client reach the caller.
        if (ActivityStarter.isProbabilityHit(12)) {
            KInfocClient infoc = KInfocClient.getInstance(MobileDubaApplication.getInstance()
                    .getApplicationContext());
            if (infoc != null) {
                infoc.reportData(getEventName(), toString(), false, null);
            }
        }
    }

}
