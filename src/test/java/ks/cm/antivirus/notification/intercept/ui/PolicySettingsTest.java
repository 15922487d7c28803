/*
 * Opens NotificationPolicySettingActivity with a launcher app added and checks that its choices
 * reach storage. Denying one app sets that app's type to 3 in InterceptRecordStore. Confirming the
 * master switch through its popup turns interception off in NotiPrefs. Turning keywords on and
 * adding one through the keyword dialog stores it in KeywordStore. Each test enables interception
 * before the screen is built, and the app list is awaited because it fills after creation.
 */
package ks.cm.antivirus.notification.intercept.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ks.cm.antivirus.notification.intercept.InterceptTestSupport;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.database.KeywordStore;
import ks.cm.antivirus.notification.intercept.dispatch.InterceptRecordStore;
import ks.cm.antivirus.notification.intercept.model.NotificationEntry;

/** Per-app policy and keywords, as the policy screen keeps them. */
@RunWith(RobolectricTestRunner.class)
public class PolicySettingsTest {

    private NotificationPolicySettingActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        InterceptTestSupport.addLauncher();
        Intent intent = new Intent(app, NotificationPolicySettingActivity.class).putExtra("from", 2);
        NotificationPolicySettingActivity settings =
                Robolectric.buildActivity(NotificationPolicySettingActivity.class, intent).setup().get();
        // Settling after setup lets the screen's loading work run before tests read its lists.
        InterceptTestSupport.settle();
        return settings;
    }

    @Test
    public void denyingAnAppIsKept() {
        InterceptTestSupport.enableInterception(1);
        NotificationPolicySettingActivity settings = open();
        ExpandableListView list = (ExpandableListView) settings.findViewById(R.id.a81);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertTrue(InterceptTestSupport.waitUntil(() -> adapter.getGroupCount() > 0));
        View row = null;
        // Every group and child is scanned for the entry whose title equals
        // InterceptTestSupport.PKG. A later match replaces an earlier one. With no match, row
        // stays null and the click below fails with a NullPointerException.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (InterceptTestSupport.PKG.equals(((NotificationEntry) adapter.getChild(g, c)).getTitle())) {
                    // The row is inflated fresh from the adapter with no convertView, so its
                    // listeners are bound to that entry.
                    row = adapter.getChildView(g, c, false, null, list);
                }
            }
        }
        row.findViewById(R.id.a_e).performClick();
        // waitUntil returns false on timeout, which assertTrue turns into a failure. The
        // assertEquals after it reads the stored value once more and reports the actual type if it
        // differs.
        assertTrue(InterceptTestSupport.waitUntil(() -> InterceptRecordStore.getInstance().getAllByPackage()
                .get(InterceptTestSupport.PKG).getInterceptType() == 3));
        assertEquals(3, InterceptRecordStore.getInstance().getAllByPackage().get(InterceptTestSupport.PKG).getInterceptType());
    }

    @Test
    public void masterSwitchTurnsInterceptionOff() {
        InterceptTestSupport.enableInterception(3);
        NotificationPolicySettingActivity settings = open();
        settings.findViewById(R.id.s1).performClick();
        // The switch's confirmation appears in a PopupWindow; the latest one recorded by the
        // application shadow is taken and a6s inside it is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.a6s).performClick();
        // The preference is read without waiting, so it is expected to change during the click
        // itself.
        assertFalse(NotiPrefs.getInstance().isInterceptApplied());
    }

    @Test
    public void keywordTurnedOnAndAddedIsKept() {
        InterceptTestSupport.enableInterception(3);
        NotificationPolicySettingActivity settings = open();
        settings.findViewById(R.id.a_l).performClick();
        // This is also checked straight after the click, with no polling.
        assertTrue(NotiPrefs.getInstance().isKeywordInterceptEnabled());

        settings.findViewById(R.id.a_y).performClick();
        // Here mKeywordDialog is reached directly, unlike in the highlight guide where it is read
        // by reflection; its root view holds the input and the view clicked next.
        View dialog = settings.mKeywordDialog.dialog.getTitleView().getRootView();
        ((EditText) dialog.findViewById(R.id.wz)).setText("sale");
        dialog.findViewById(R.id.vv).performClick();
        // The store is polled, since the keyword may be stored after the click returns.
        assertTrue(InterceptTestSupport.waitUntil(() -> !KeywordStore.getInstance().getKeywords().isEmpty()));
        assertEquals("sale", KeywordStore.getInstance().getKeywords().get(0).getKeyword());
    }
}
