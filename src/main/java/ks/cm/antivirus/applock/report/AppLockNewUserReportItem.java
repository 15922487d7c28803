/*
 * Collects the steps of the app lock new-user flow into "cmsecurity_applock_newuser" events. An
 * item is created, often through newItemForSource, and filled through the setters as the flow
 * moves on; it can be passed between components as a Parcelable. Each setActionAndReport call
 * stamps an action and a user type onto the item and sends its current snapshot. toString reads
 * the live network type at send time, and getLockedAppCount is a standalone helper over the
 * locked-package preference.
 */
package ks.cm.antivirus.applock.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.alterel.security.util.NetworkUtil;
import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.InfocEvent;
import ks.cm.antivirus.scan.InstallReport;

/**
 * The fields are mutable and kept across calls, so one item can report several actions in
 * sequence, each carrying whatever source, showType, lockType and selectAppNum were set before it.
 */
public class AppLockNewUserReportItem extends InfocEvent implements Parcelable {
    
    private static int VERSION = 2;    
    public static int ACTION_1 = 1;
    public static int ACTION_2 = 2;
    public static int ACTION_3 = 3;
    public static int ACTION_4 = 4;
    public static int ACTION_5 = 5;
    public static int ACTION_6 = 6;
    public static int ACTION_7 = 7;
    public static int ACTION_8 = 8;
    public static int ACTION_9 = 9;
    public static int ACTION_10 = 10;
    public static int ACTION_11 = 11;
    public static int ACTION_12 = 12;
    public static int ACTION_13 = 13;
    public static int ACTION_14 = 14;
    public static int ACTION_15 = 15;
    public static int ACTION_16 = 16;
    public static int ACTION_17 = 17;
    public static int ACTION_18 = 18;
    public static int ACTION_19 = 19;
    public static int ACTION_20 = 20;
    public static int ACTION_21 = 21;
    
    public static int PAGE_1 = 1;
    public static int PAGE_2 = 2;
    public static int PAGE_3 = 3;
    public static int PAGE_4 = 4;
    public static int PAGE_5 = 5;
    public static int PAGE_6 = 6;
    public static int PAGE_7 = 7;
    public static int PAGE_8 = 8;
    public static int PAGE_9 = 9;
    public static int PAGE_10 = 10;
    public static int PAGE_11 = 11;
    public static int PAGE_12 = 12;
    public static int PAGE_13 = 13;
    public static int PAGE_14 = 14;
    public static int PAGE_15 = 15;
    public static int PAGE_16 = 16;
    
    public static int CLICK_1 = 1;
    public static int CLICK_2 = 2;
    public static int CLICK_3 = 3;
    public static int CLICK_4 = 4;
    
    public static int CODE_101 = 101;
    public static int CODE_102 = 102;
    
    public static int CODE_110 = 110;
    
    public static int TYPE_1 = 1;
    public static int TYPE_2 = 2;
    
    /**
     * The two lock type names alias TYPE_1 and TYPE_2, so pattern is reported as locktype=1 and
     * passcode as locktype=2.
     */
    public static int LOCK_TYPE_PATTERN = TYPE_1;
    public static int LOCK_TYPE_PASSCODE = TYPE_2;

    // Actions reported at the steps of the recommend page.
    public static int STEP_RECOMMEND_LOADED = 22;
    public static int STEP_LEAVE_DIALOG = 23;
    public static int STEP_USAGE_GUIDE = 24;

    // Device states of the recommend page; kept only in memory.
    public static int STATE_DEFERRED = 1;
    public static int STATE_SIMPLIFIED = 2;
    public static int STATE_PERMITTED = 3;
    public static int STATE_PERMITTED_CONFIRMED = 4;
    public static int STATE_NOT_PERMITTED = 5;
    public static int STATE_NOT_PERMITTED_CONFIRMED = 6;

    /**
     * deviceState appears in neither writeToParcel nor toString, so a copy rebuilt from a Parcel
     * starts at 0.
     */
    private int deviceState;

    public void setDeviceState(int state) {
        deviceState = state;
    }

    public int getDeviceState() {
        return deviceState;
    }
    
	/**
	 * Reads the four ints in the order writeToParcel writes them (source, showType, lockType,
	 * selectAppNum); changing only one side would shift the values. action and userType come back
	 * as 0, and network is set to 0 here and recomputed by toString.
	 */
	public static final Creator<AppLockNewUserReportItem> CREATOR = new Creator<AppLockNewUserReportItem>() {
		public AppLockNewUserReportItem createFromParcel(Parcel paramParcel) {
			
		    AppLockNewUserReportItem appNewReportItem = new AppLockNewUserReportItem();
			appNewReportItem.source = paramParcel.readInt();		
			appNewReportItem.showType = paramParcel.readInt();
			appNewReportItem.lockType = paramParcel.readInt();			
			appNewReportItem.selectAppNum = paramParcel.readInt();			
			appNewReportItem.network = 0;			
			return appNewReportItem;
		}

		public AppLockNewUserReportItem[] newArray(int paramInt) {
			return new AppLockNewUserReportItem[paramInt];
		}
	};
	
	public void setSource(int Source) {
	    source = Source;
	}
	
	public void setShowType(int ShowType) {
        showType = ShowType;
    }
	
	public void setLockType(int LockType) {
        lockType = LockType;
    }
	
	public int getShowType() {
	    return showType;
	}
	
	public void setSelectAppNum(int num) {
	    selectAppNum = num;
    }
	
	private int action = 0;
	int source = 0;
	int showType = 0;
	int lockType = 0;
	int selectAppNum = 0; // 0=初始状态
	int network = 0;
    private int userType = 0;	
	
	/**
	 * Example: newItemForSource(3) yields source=3 and showType=2 (CLICK_2), with the other fields
	 * at 0 until setters or setActionAndReport fill them.
	 */
	public static AppLockNewUserReportItem newItemForSource(int source) {
	    AppLockNewUserReportItem item = new AppLockNewUserReportItem();
	    item.setSource(source);
	    item.setShowType(CLICK_2);
        return item;
    }
	
	@Override
	public String getEventName() {
		return "cmsecurity_applock_newuser";
	}

	@Override
	public String toString() {
		// The network value is refreshed on each call, so the string reflects the connection at
		// the moment it is built, not when the item was created.
		network = getNetworkType();
		StringBuilder sb = new StringBuilder();
		sb.append("source");
		sb.append("=");
		sb.append(source);
		sb.append("&");
		sb.append("action");
		sb.append("=");
		sb.append(action);
		sb.append("&");
		sb.append("showtype");
		sb.append("=");
		sb.append(showType);
		sb.append("&");
		sb.append("locktype");
		sb.append("=");
		sb.append(lockType);
		sb.append("&");
		sb.append("select_appnum");
		sb.append("=");
		sb.append(selectAppNum);
		sb.append("&");
		sb.append("network");
		sb.append("=");
		sb.append(network);
		sb.append("&");
		sb.append("user_type");
		sb.append("=");
		sb.append(userType);
		sb.append("&");
		sb.append("ver");
		sb.append("=");
		sb.append(VERSION);
		
		return sb.toString();
	}
	
	
	/**
	 * Maps NetworkUtil's code onto the reported value: 1 stays 1, 2 becomes 3, 3 becomes 2, 5
	 * stays 5, and any other code, including 4, becomes 4.
	 */
	private static int getNetworkType() {
        int typeValue = 0;
        switch (NetworkUtil.getNetworkType(MobileDubaApplication.getInstance())) {
            case 1:
                typeValue = 1;
                break;
            case 2:
                typeValue = 3;
                break;
            case 3:
                typeValue = 2;
                break;
            case 5:
                typeValue = 5;
                break;
            default:
                typeValue = 4;
                break;
        }
        return typeValue;
    }
	
	/**
	 * 设置action并上报
	 */
	public void setActionAndReport(int action){
	    // Each call overwrites action and userType on the shared item; userType is 1 while
	    // InstallReport.isInReportWindow() is true and 2 otherwise. network is cleared here, but
	    // toString sets it again before the string is sent.
	    this.action = action;
	    this.network = 0;
	    this.userType = InstallReport.isInReportWindow() ? 1:2;
	    
	    KInfocClient infoc = KInfocClient.getInstance(MobileDubaApplication.getInstance()
                .getApplicationContext());
        // There is no sampling gate and no try block: each call sends when the client exists, and
        // client exceptions propagate to the caller.
        if (infoc != null) {
            infoc.reportData(getEventName(), toString(), false, null);
        }
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel paramParcel, int paramInt) {
		paramParcel.writeInt(source);
		paramParcel.writeInt(showType);
		paramParcel.writeInt(lockType);		
		paramParcel.writeInt(selectAppNum);		
	}
	
	public static int getLockedAppCount() {
        int lockedCount = 0;
        try {
            // Counts the comma-separated entries in the stored list; any exception, such as one
            // from a null list, leaves the count at 0.
            String[] lockedlist = AppLockPrefs.getInstance().getLockedPackageList().split(",");
            lockedCount = lockedlist.length;
        } catch (Exception e) {
        }
        return lockedCount;
    }

}
