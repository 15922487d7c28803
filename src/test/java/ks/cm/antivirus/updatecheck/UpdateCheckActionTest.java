/*
 * Runs UpdateCheckAction twice on a plain activity and checks the toast. With the emulated network
 * present it shows string w5; with no active network it shows update_network_error.
 */
package ks.cm.antivirus.updatecheck;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckActionTest {

    @Test
    public void reportsNoUpdateOnlineAndNetworkErrorOffline() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateCheckAction.create().execute(activity);
        // ShadowToast gives the text of the last toast shown, so each assertion checks the run
        // just before it.
        assertEquals(activity.getString(R.string.w5), ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is what the second run sees as being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        UpdateCheckAction.create().execute(activity);
        assertEquals(activity.getString(R.string.update_network_error), ShadowToast.getTextOfLatestToast());
    }
}
