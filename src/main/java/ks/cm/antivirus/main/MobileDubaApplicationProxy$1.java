package ks.cm.antivirus.main;

import android.os.RemoteException;
import android.os.SystemClock;

import com.alterel.security.util.PackageInfoUtil;

import ks.cm.antivirus.defend.DefendManager;
import ks.cm.antivirus.defend.IDefendService;

final class MobileDubaApplicationProxy$1 implements Runnable {
    @Override
    public void run() {
        // Poll the defend service a few times until it reports a known mode
        for (int i = 0; i < 5; ++i) {
            try {
                String pkg = PackageInfoUtil.getPackageName(MobileDubaApplication.getInstance()
                        .getApplicationContext());
                IDefendService service = DefendManager.getInstance().getDefendService();
                int mode = service != null ? service.getDefendMode(pkg) : 0;
                if (1 == mode) {
                    service.startDefend(pkg);
                    break;
                } else if (2 == mode) {
                    break;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            SystemClock.sleep(500);
        }
    }
}
