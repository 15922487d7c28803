/*
 * Follows the IM recommendation from its notification to the keyword it saves. Interception is
 * switched on, the prompt is posted, and the notification's content intent is replayed into
 * NotifyHighlightGuideActivity. A keyword typed into the guide's dialog is then expected in the
 * KeywordStore singleton, and the policy settings screen is expected to start next. The dialog
 * helper is read from the activity by reflection, and its views are reached from the dialog's
 * root.
 */
package ks.cm.antivirus.notification.intercept.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ks.cm.antivirus.notification.intercept.InterceptTestSupport;
import ks.cm.antivirus.notification.intercept.database.KeywordStore;
import ks.cm.antivirus.notification.intercept.recommend.InterceptHelper;

/** The recommendation notification leads to the highlight guide; its IM variant asks for a keyword. */
@RunWith(RobolectricTestRunner.class)
public class HighlightGuideTest {

    @Test
    public void imRecommendationAsksForAKeywordAndKeepsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InterceptTestSupport.enableInterception(0);
        InterceptHelper.notifyPrompt(app, InterceptTestSupport.PKG, "Chat");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow returns the notification posted under id 513, or null when none was, which
        // the next assertion turns into a failure.
        Notification recommendation = shadowOf(nm).getNotification(513);
        assertNotNull(recommendation);

        // The PendingIntent's saved Intent is the one a tap would send, so the guide is built with
        // the extras the notification carries.
        Intent tapped = shadowOf(recommendation.contentIntent).getSavedIntent();
        NotifyHighlightGuideActivity guide =
                Robolectric.buildActivity(NotifyHighlightGuideActivity.class, tapped).setup().get();
        guide.findViewById(R.id.a7z).performClick();
        java.lang.reflect.Field field = NotifyHighlightGuideActivity.class.getDeclaredField("mKeywordDialog");
        field.setAccessible(true);
        // Walking up from the title view to the root lets findViewById reach views anywhere in the
        // dialog's layout.
        View dialog = ((InterceptDialogHelper) field.get(guide)).dialog.getTitleView().getRootView();
        ((EditText) dialog.findViewById(R.id.wz)).setText("mom");
        dialog.findViewById(R.id.vv).performClick();
        // The store is polled rather than checked at once, since the click may return before the
        // keyword is stored.
        assertTrue(InterceptTestSupport.waitUntil(() -> !KeywordStore.getInstance().getKeywords().isEmpty()));
        assertEquals("mom", KeywordStore.getInstance().getKeywords().get(0).getKeyword());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationPolicySettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
