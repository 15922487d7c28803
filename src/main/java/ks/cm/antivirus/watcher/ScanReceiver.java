/*
 * For each broadcast it takes the package name from the intent's data URI and binds the scan
 * engine through a new ScanEngineBindHelper. Once connected, it moves the remote getApkResult call
 * off the main thread onto BackgroundThread. The helper is unbound as soon as the call returns or
 * throws. Only then is the result checked and the notice activity started with the result
 * attached.
 */
package ks.cm.antivirus.watcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.alterel.thread.BackgroundThread;

import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.installmonitor.InstallMonitorNoticeActivity;
import ks.cm.antivirus.neweng.IApkResult;
import ks.cm.antivirus.neweng.service.ScanEngineBindHelper;
import ks.cm.antivirus.neweng.service.ScanEngineStub;
import ks.cm.antivirus.neweng.service.ScanServiceCallback;

/**
 * Held by DefendService and handed out by its getScanRecevier(); DefendService registers it for
 * added packages. Each added package is scanned by the scan engine service on BackgroundThread,
 * and a virus that is not trusted brings up InstallMonitorNoticeActivity.
 */
public class ScanReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The callback and the background task run after onReceive has returned, so they hold the
        // application context rather than the receiver's.
        final Context appContext = context.getApplicationContext();
        // A package broadcast carries a package: URI, whose scheme-specific part is the package
        // name.
        final String pkgName = intent.getData().getSchemeSpecificPart();
        final ScanEngineBindHelper helper = new ScanEngineBindHelper(ScanReceiver.class.getName());
        helper.bind(appContext, new ScanServiceCallback() {
            @Override
            public void onServiceConnected(ComponentName name, final IBinder service) {
                BackgroundThread.post(new Runnable() {
                    @Override
                    public void run() {
                        IApkResult result = null;
                        // A RemoteException leaves result null, which the check below treats as
                        // nothing to report.
                        try {
                            result = ScanEngineStub.asInterface(service).getApkResult(pkgName);
                        } catch (RemoteException e) {
                        }
                        helper.unbind();
                        // The null checks come first, so a failed call or a result without virus
                        // data ends quietly.
                        if (result != null && !result.isWhiteListed() && result.getVirusData() != null
                                && result.getVirusData().isVirusLike()) {
                            Intent notice = new Intent(appContext, InstallMonitorNoticeActivity.class);
                            notice.putExtra(InstallMonitorNoticeActivity.TAG_TYPE, InstallMonitorNoticeActivity.TYPE_VIRUS);
                            notice.putExtra(InstallMonitorNoticeActivity.TAG_DATA, result);
                            ActivityStarter.startActivitySafely(appContext, notice);
                        }
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
    }
}
