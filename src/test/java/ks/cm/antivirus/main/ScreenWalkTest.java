/*
 * Walks from the launcher through the guide, the intercept box, the policy screen and the keyword
 * dialog at a fixed phone size, with native graphics so views get real pixel sizes. Each step
 * opens the activity that the previous step started. Controls are reached through tap, which sends
 * a real down and up pair to the window's root view. A hidden, zero-sized, off-screen or covered
 * control therefore fails the test, where performClick would have passed. InterceptTestSupport
 * supplies the granted listener, the policy of the test app and the waits for the app's worker
 * threads between steps.
 */
package ks.cm.antivirus.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.cmsecurity.notimanager.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import ks.cm.antivirus.notification.intercept.InterceptTestSupport;
import ks.cm.antivirus.notification.intercept.database.KeywordStore;
import ks.cm.antivirus.notification.intercept.dispatch.InterceptRecordStore;

/** The first screens on a phone of 360 by 740 dp, walked by touch from the launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

    /**
     * Fails if nothing was started. Otherwise it loads the activity class named by the intent's
     * component, builds it with that same intent through setup() and lets pending work settle.
     * asSubclass throws if the class is not an Activity.
     */
    private static Activity open(Intent next) throws ClassNotFoundException {
        assertNotNull(next);
        Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(c, next).setup().get();
        InterceptTestSupport.settle();
        return a;
    }

    /**
     * Takes the next intent from the application's queue of started activities; each call removes
     * one, and null means the queue is empty.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Fails when the control has no size, lies outside its window or a touch on its centre goes to another view. */
    private static void tap(View control) {
        View root = control.getRootView();
        int[] at = new int[2];
        // The location is relative to the window, which is also the coordinate space of the root
        // view that receives the events.
        control.getLocationInWindow(at);
        String name = control.getResources().getResourceEntryName(control.getId());
        assertTrue(name + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0 && control.isShown());
        // Aims at the centre: a 200 × 48 px control at (20, 100) is touched at (120, 124).
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        assertTrue(name + " is off the screen", x < root.getWidth() && y < root.getHeight());
        final boolean[] reached = {false};
        // The spy only records that the touch arrived and returns false, so the control's own
        // handling still runs and produces the click.
        View.OnTouchListener spy = (v, e) -> {
            reached[0] = true;
            return false;
        };
        control.setOnTouchListener(spy);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart is well under the long-press timeout, so
        // the pair counts as a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        control.setOnTouchListener(null);
        // The flag is only set if the root passed the touch down to this control; a view lying on
        // top that takes the touch leaves it false.
        assertTrue(name + " is not reached by a touch", reached[0]);
        // Lets the click's work on worker threads and anything it posts back to the main looper
        // finish before the next step.
        InterceptTestSupport.settle();
    }

    @Test
    public void guideBoxAndPolicyScreensWorkByTouch() throws ClassNotFoundException {
        // the launcher, on a fresh install: the guide asks for notification access
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs 300 ms of the main looper so the splash's delayed routing takes place and starts
        // the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Activity guide = open(nextStarted());
        tap(guide.findViewById(R.id.ak));
        boolean settings = false;
        // Removes every started intent, because the guide's button may start more than one; the
        // step passes if any of them opens the listener settings.
        for (Intent i; (i = nextStarted()) != null; ) settings |= Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.equals(i.getAction());
        assertTrue(settings);

        // access granted and two notifications intercepted: the launcher opens the box
        InterceptTestSupport.enableInterception(3);
        // The policy screen lists apps by their launcher activity, so the test app needs one
        // before the screens are opened.
        InterceptTestSupport.addLauncher();
        InterceptTestSupport.post(7, "see you");
        InterceptTestSupport.post(9, "tomorrow");
        // A second splash, now with access granted and interception on, routes to the box instead
        // of the guide.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Activity box = open(nextStarted());
        ExpandableListView list = box.findViewById(R.id.a8a);
        // The list is filled from worker threads, so the test waits until it has three child views
        // after the two posts.
        assertTrue(InterceptTestSupport.waitUntil(() -> list.getChildCount() == 3));
        assertTrue(box.findViewById(R.id.a8c).getWidth() > 0);
        tap(box.findViewById(R.id.a88));

        // the policy screen: the app's row opens its three choices; deny is kept
        Activity policy = open(nextStarted());
        ExpandableListView policies = policy.findViewById(R.id.a81);
        // The app's row appears only after the policy list has loaded, so the test waits for a_2
        // before tapping it.
        assertTrue(InterceptTestSupport.waitUntil(() -> policies.findViewById(R.id.a_2) != null));
        assertTrue(policy.findViewById(R.id.b0).getWidth() > 0);
        tap(policies.findViewById(R.id.a_2));
        // The 300 ms lets the row's expansion run, so the choice a_e is laid out and can be
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        tap(policies.findViewById(R.id.a_e));
        // The choice is written to the record store off the main thread, so the test waits until
        // PKG's stored type reads 3.
        assertTrue(InterceptTestSupport.waitUntil(() -> InterceptRecordStore.getInstance().getAllByPackage()
                .get(InterceptTestSupport.PKG).getInterceptType() == 3));

        // the keyword switch and its add dialog
        tap(policy.findViewById(R.id.a_l));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        tap(policy.findViewById(R.id.a_y));
        // The dialog has its own window, so its controls are looked up under its decor view and
        // tap uses that view as root.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The field is tapped before its text is set, which checks that a touch can reach it.
        tap(dialog.findViewById(R.id.wz));
        ((EditText) dialog.findViewById(R.id.wz)).setText("sale");
        tap(dialog.findViewById(R.id.vv));
        assertTrue(InterceptTestSupport.waitUntil(() -> !KeywordStore.getInstance().getKeywords().isEmpty()));
    }
}
