package ks.cm.antivirus.common.utils;

import com.cmsecurity.notimanager.R;

public class LayoutUtils {
    /** The notification-row layout that app lock shows as a preview of a blocked app's counter. */
    public static int getCounterLayout() {
        return R.layout.fd;
    }
}
