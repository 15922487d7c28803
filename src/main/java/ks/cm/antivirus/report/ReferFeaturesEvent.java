/*
 * Reports a feature referral with ver=2. reportFeature sets the fields and sends the instance
 * through KInfocClient.reportEvent in one call.
 */
package ks.cm.antivirus.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;

public class ReferFeaturesEvent extends InfocEvent{
    
    /**
     * Only reportFeature assigns these fields, so an instance serialized before that call reports
     * zeros.
     */
    private int feature;
    private int referWay;
    private int operation;

    @Override
    public String getEventName() {
       return "cmsecurity_refer_features";
    }

    @Override
    public String toString() {
        StringBuffer sb=new StringBuffer();
        sb
        .append("feature").append("=").append(feature)
        .append("&")
        .append("refer_way").append("=").append(referWay)
        .append("&")
        .append("operation").append("=").append(operation)
        .append("&")
        .append("ver").append("=").append(2);
        
        return sb.toString();
    }
    
    /**
     * feature is always set to 1 here, and each call overwrites the previous values before
     * sending.
     */
    public void reportFeature(int referWay,int operation) {
        this.feature = 1;
        this.referWay = referWay;
        this.operation = operation;
        KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportEvent(this);
    }
}
