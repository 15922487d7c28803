/*
 * Handles crash-related work off the main thread as an IntentService. start_Report packs a report
 * URL, a dump key and a process name into an ACTION_REPORT_CRASH intent, and onHandleIntent then
 * requests the URL and passes the dump key to CrashDumpUploader. A second action runs a one-time
 * query against Chrome's stability provider, gated and recorded through PathUtils' check state.
 * Intents are processed one at a time on the service's worker thread, so these network and
 * provider calls never block the caller.
 */
package ks.cm.antivirus.defend;

import android.app.IntentService;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import ks.cm.antivirus.common.utils.PathUtils;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.utils.ProviderUtils;
import com.ijinshan.crash.CrashDumpUploader;

public class CrashReportService extends IntentService {
    private static final String TAG = "CrashReportService";

    public static final String ACTION_CHECK_CHROME_STABILITY = "com.alterel.security.check.chrome.stability";
    public static final String ACTION_REPORT_CRASH = "com.alterel.security.crash.report";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_DUMPKEY = "extra_dumpkey";
    public static final String EXTRA_PROCNAME = "extra_procname";

    public CrashReportService() {
        super("CrashReportService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The system can deliver a null intent; it is dropped rather than dispatched.
        if(intent == null)
            return;
        if (ACTION_CHECK_CHROME_STABILITY.equals(intent.getAction())) {
            checkChromeStability();
        }
        else if (ACTION_REPORT_CRASH.equals(intent.getAction())) {
            // The URL request and the dump upload are independent: either extra may be missing,
            // and a missing or empty URL does not stop the dump upload below.
            String strUrl = intent.getStringExtra(EXTRA_URL);
            if (!TextUtils.isEmpty(strUrl))
                reportCrash(strUrl);
            String dmpKey = intent.getStringExtra(EXTRA_DUMPKEY);
            String procName = intent.getStringExtra(EXTRA_PROCNAME);
            
            if(!TextUtils.isEmpty(dmpKey)){
                new CrashDumpUploader(dmpKey, procName).upload();
            }
        }
    }

    private void checkChromeStability() {
        Cursor cursor = null;
        ContentProviderClient clientProvider = null;
        
        try {
            // Runs only while the check state is 0 and Chrome is installed; setting the state to 1
            // afterwards keeps later intents from repeating the query.
            if ( (PathUtils.getChromeCheckState() == 0)
                    && PathUtils.isChromeInstalled(this)) {
                Uri chromeStabilityUri = PathUtils.getChromeStabilityUri();
                clientProvider = ProviderUtils.acquireProviderClient(getContentResolver(), chromeStabilityUri);
                // The "LIMIT 1" appended to the sort order limits the query to at most one row.
                cursor = clientProvider.query(chromeStabilityUri,
                        new String[] { "_id" }, null, null,
                        "_id LIMIT 1");

                // Reached only if acquiring the client and running the query did not throw, so a
                // failure leaves the state at 0 and the next ACTION_CHECK_CHROME_STABILITY intent
                // tries again.
                PathUtils.setChromeCheckState(1);
            }
        } catch (Exception e) {
    		e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
        	}
            if (clientProvider != null) {
            	clientProvider.release();
        	}
        }
    }

    private boolean reportCrash(String strURL) {
        boolean bResult = false;

        HttpURLConnection connection = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url.openConnection();
            // Both timeouts are 30 seconds, so a stalled server holds this worker thread for at
            // most about that long in each phase.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);

            // verify the response code
            if( connection != null && connection != null ) {
                // getResponseCode sends the request and reads the status. Only 200 counts as
                // success; any other code, including other 2xx codes, leaves the result false.
                int responseCode = connection.getResponseCode();
                switch( responseCode ) {
                case HttpURLConnection.HTTP_OK:
                    bResult = true;
                    break;
                }
            }
        	
        } catch (Exception e) {
        	bResult = false;
    		e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bResult;
    }

    /**
     * Uses the application instance as the context, so it can be called from anywhere. Null
     * arguments are allowed because onHandleIntent checks each extra for emptiness.
     */
    public static void start_Report(String strURL, String dmpKey, String procName) {
        final Context c = MobileDubaApplication.getInstance();

        Intent intent = new Intent();
        intent.setClass(c, CrashReportService.class);
        intent.setAction(ACTION_REPORT_CRASH);
        intent.putExtra(EXTRA_URL, strURL);
        intent.putExtra(EXTRA_DUMPKEY, dmpKey);
        intent.putExtra(EXTRA_PROCNAME, procName);
        c.startService(intent);
    }
}
