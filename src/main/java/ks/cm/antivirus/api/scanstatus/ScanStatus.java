/*
 * Reports and switches on four protection features keyed by byte codes: 1 is a base protection
 * held in GlobalPref, and 5, 6 and 7 go to ScanModuleC, ScanModuleB and ScanModuleA in that order,
 * the same mapping in getStatus and enableType. getStatus hands each code to its own private
 * check. Each check returns 3 when the feature cannot be used, and otherwise 2 or 1 depending on
 * an active flag. countActive combines isSupported and getStatus to count the features reporting
 * 1. No state is kept here; every answer is read fresh from the modules and preferences.
 */
package ks.cm.antivirus.api.scanstatus;

import android.content.Context;
import android.os.Build;

import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.scan.module.ScanModuleA;
import ks.cm.antivirus.scan.module.ScanModuleB;
import ks.cm.antivirus.scan.module.ScanModuleC;
import ks.cm.antivirus.utils.ContextUtils;
import ks.cm.antivirus.utils.MiuiUtils;

public class ScanStatus {

    /**
     * Get the status of the specified type (1, 5, 6 or 7).
     * 
     * @return 1 or 2 if supported, 3 if unsupported, 0 for an unknown type
     */
    public int getStatus(byte enumValue) {
        int status = 0;

        // A byte outside 1, 5, 6 and 7 yields 0, which no private check returns, so callers can
        // tell an unknown code from a known but unusable one (3).
        switch (enumValue) {
            case 1:
                status = checkBaseStatus();
                break;
            case 5:
                status = checkScanEngineC();
                break;
            case 6:
                status = checkScanEngineB();
                break;
            case 7:
                status = checkScanEngineA();
                break;
            default:
                status = 0;
                break;
        }

        return status;
    }

    /**
     * True for exactly the four codes handled by getStatus and enableType; it says the code is
     * known, not that the device can use the feature.
     */
    public boolean isSupported(byte enumValue) {
        switch (enumValue) {
            case 1:
            case 5:
            case 6:
            case 7:
                return true;
            default:
                return false;
        }
    }

    /**
     * Enable the feature of the specified type (1, 5, 6 or 7).
     * 
     * @return 0 on success, 2 if the type is unsupported
     */
    public int enableType(byte enumValue) {
        int result = 0;

        // Enabling skips any support check: code 5 opens ScanModuleC even when
        // ScanModuleC.isSupported is false, and getStatus then still reports 3.
        switch (enumValue) {

            case 1: {
                GlobalPref darkPref = GlobalPref.getInstance();
                darkPref.enableBaseProtection();
            }
                break;
            case 5:
                ScanModuleC.setOpen(true);
                break;
            case 6:
                ScanModuleB.setOpen(true);
                break;
            case 7:
                ScanModuleA.setOpen(true);
                break;
            default:
                result = 2;     // Unsupport.
                break;
        }

        return result;
    }

    /**
     * @return number of supported types whose status is 1, between 0 and 4.
     */
    public int countActive() {
        int num = 0;
        // isSupported is true for each of these four codes, so each test comes down to getStatus
        // returning exactly 1. Example: base 3, C 1, B 2, A 1 gives a count of 2.
        if (isSupported((byte) 1) && 1 == getStatus((byte) 1)) {
            num++;
        }
        if (isSupported((byte) 5) && 1 == getStatus((byte) 5)) {
            num++;
        }
        if (isSupported((byte) 6) && 1 == getStatus((byte) 6)) {
            num++;
        }
        if (isSupported((byte) 7) && 1 == getStatus((byte) 7)) {
            num++;
        }

        return num;
    }

    private int checkBaseStatus() {
        int result = 3;

        Context context = MobileDubaApplication.getInstance().getApplicationContext();
        // Requires API level 19 or lower; on any later release the base feature reports 3 without
        // reading preferences.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (ContextUtils.isSupported(context)) {
                // When MiuiUtils.isNewerMiuiVersion is true, the result is 3 even on a supported
                // context.
                if (MiuiUtils.isNewerMiuiVersion()) {
                    result = 3;
                } else {
                    // Only here is the stored GlobalPref flag read: active gives 2, inactive gives
                    // 1.
                    if (GlobalPref.getInstance().isBaseProtectionActive()) {
                        result = 2;
                    } else {
                        result = 1;
                    }
                }
            } else {
                result = 3;
            }
        } else {
            result = 3;
        }

        return result;
    }

    private int checkScanEngineC() {
        int result = 3;

        boolean monitorSupport = ScanModuleC.isSupported(MobileDubaApplication.getInstance().getApplicationContext());
        // A supported module that is not opened reports 3, the same as an unsupported one;
        // setOpen(true) from enableType is what lets it reach 1 or 2.
        if (monitorSupport && ScanModuleC.isOpen()) { // Open / closed judgement.
            boolean isActive = ScanModuleC.isActive();
            if (isActive) {
                result = 2;
            } else {
                result = 1;
            }
        } else {
            result = 3;
        }

        return result;
    }

    private int checkScanEngineB() {
        int result = 3;

        boolean monitorSupport = ScanModuleB.isSupported(MobileDubaApplication.getInstance().getApplicationContext());
        if (monitorSupport && ScanModuleB.isOpen()) { // Open / closed judgement.
            boolean isActive = ScanModuleB.isActive();
            if (isActive) {
                result = 2;
            } else {
                result = 1;
            }
        } else {
            result = 3;
        }

        return result;
    }

    private int checkScanEngineA() {
        int result = 3;

        boolean monitorSupport = ScanModuleA.isSupported(MobileDubaApplication.getInstance().getApplicationContext());
        if (monitorSupport && ScanModuleA.isOpen()) {
            boolean isActive = ScanModuleA.isActive();
            if (isActive) {
                result = 2;
            } else {
                result = 1;
            }
        } else {
            result = 3;
        }

        return result;
    }
}
