/*
 * Opens the notification box the way the permanent notification's tap does, then checks what it
 * shows and does. Notifications intercepted from one app form a single group. Tapping a child
 * opens its original intent and drops it from InterceptManager's count, and removing a child drops
 * it too. The group header changes the app's interception type in InterceptRecordStore, and the
 * clean action empties the box. Each test posts through InterceptTestSupport first so the box has
 * something to load, and results that arrive later are awaited with waitUntil.
 */
package ks.cm.antivirus.notification.intercept.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.cmsecurity.notimanager.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ks.cm.antivirus.notification.intercept.InterceptTestSupport;
import ks.cm.antivirus.notification.intercept.dispatch.InterceptManager;
import ks.cm.antivirus.notification.intercept.dispatch.InterceptRecordStore;
import ks.cm.antivirus.notification.intercept.widget.RemovableChildAdapter;

/** The notification box lists what was intercepted, grouped by app. */
@RunWith(RobolectricTestRunner.class)
public class NotificationBoxTest {

    /**
     * The box is returned only after checking that the broadcast really started it, so a test
     * fails here if the tap's routing changes.
     */
    private NotifExpandActivity openBox() {
        // the permanent notification's tap
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("cmsecurity.notimanager.local_broadcast_permanent_click_intent"));
        InterceptTestSupport.settle();
        // getNextStartedActivity consumes the recorded intent, and the activity is built from that
        // same intent so it keeps any extras the broadcast handler added.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotifExpandActivity.class.getName(), started.getComponent().getClassName());
        NotifExpandActivity box = Robolectric.buildActivity(NotifExpandActivity.class, started).setup().get();
        // A second settle lets work the box starts during creation finish before the caller reads
        // its views.
        InterceptTestSupport.settle();
        return box;
    }

    @Test
    public void boxListsTheNotificationAndItsTapOpensTheOriginal() {
        InterceptTestSupport.enableInterception(3);
        InterceptTestSupport.post(7, "see you");
        InterceptTestSupport.post(9, "tomorrow");
        NotifExpandActivity box = openBox();
        ExpandableListView list = (ExpandableListView) box.findViewById(R.id.a8a);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The list fills after creation, so the group count is awaited; the two posts are expected
        // in one group with two children.
        assertTrue(InterceptTestSupport.waitUntil(() -> adapter.getGroupCount() == 1));
        assertEquals(2, adapter.getChildrenCount(0));

        // With no convertView the adapter inflates a fresh row bound to child 0 of group 0, and
        // its click listener runs even though the row is not attached to the list.
        View row = adapter.getChildView(0, 0, false, null, list);
        row.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(opened.getData().toString().startsWith("chat://anna/"));
        // Only the tapped notification leaves the count, so 2 become 1. The remaining notification
        // is then child 0, which is why the removal below uses index 0 and expects 0.
        assertTrue(InterceptTestSupport.waitUntil(() -> InterceptManager.getInstance().getCount() == 1));

        // a swipe removes the other
        ((RemovableChildAdapter) adapter).removeChildAt(0, 0);
        assertTrue(InterceptTestSupport.waitUntil(() -> InterceptManager.getInstance().getCount() == 0));
    }

    @Test
    public void groupHeaderSwitchesTheAppToKeep() {
        InterceptTestSupport.enableInterception(3);
        InterceptTestSupport.post(7, "see you");
        NotifExpandActivity box = openBox();
        ExpandableListView list = (ExpandableListView) box.findViewById(R.id.a8a);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertTrue(InterceptTestSupport.waitUntil(() -> adapter.getGroupCount() == 1));
        // Each click goes to a freshly built header view, so the second click sees the state left
        // by the first. The one-second idle between them advances the emulated clock and runs
        // main-thread work the first click posted with a delay, with no real wait.
        adapter.getGroupView(0, true, null, list).findViewById(R.id.a9f).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        adapter.getGroupView(0, true, null, list).findViewById(R.id.a9h).performClick();
        // Interception was enabled with 3 above, so reaching 1 shows the header's clicks changed
        // the stored type.
        assertTrue(InterceptTestSupport.waitUntil(() -> InterceptRecordStore.getInstance().getAllByPackage()
                .get(InterceptTestSupport.PKG).getInterceptType() == 1));
    }

    @Test
    public void boxWithNotificationsShowsTheDividerAboveClean() {
        InterceptTestSupport.enableInterception(3);
        InterceptTestSupport.post(7, "see you");
        NotifExpandActivity box = openBox();
        // The divider may appear only after the box loads its entries, so its visibility is
        // awaited before n3 is checked.
        assertTrue(InterceptTestSupport.waitUntil(() -> box.findViewById(R.id.a8b).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, box.findViewById(R.id.n3).getVisibility());
    }

    @Test
    public void cleanEmptiesTheBox() {
        InterceptTestSupport.enableInterception(3);
        InterceptTestSupport.post(7, "see you");
        NotifExpandActivity box = openBox();
        box.findViewById(R.id.a8c).performClick();
        // The clean action is awaited through InterceptManager's count, since emptying may finish
        // after the click returns.
        assertTrue(InterceptTestSupport.waitUntil(() -> InterceptManager.getInstance().getCount() == 0));
        assertEquals(View.VISIBLE, box.findViewById(R.id.a8e).getVisibility());
    }
}
