/*
 * Two-level launcher. The outer JUnit test checks that the application class is on the classpath,
 * then runs the nested Robolectric test through JUnitCore and prints any failure traces. The
 * nested run picks the component named by the start property or, without it, the app's first
 * launcher activity. It builds an intent from the action and extras properties and starts the
 * component as an Activity, a Service or a BroadcastReceiver. After the main looper has run, it
 * prints the visible texts of the shown activity, then drains the activities, services,
 * broadcasts, notifications and toasts that Robolectric recorded.
 */
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: starts the app under Robolectric as a device would, and prints what a user sees.
 * Run with {@code mvn -q test -Dtest=Start}; {@code -Dstart=<class>} starts another component
 * (activity, service or receiver) with {@code -Dstart.action=} and {@code -Dstart.extras=k=v,...}.
 */
public class Start {
    /**
     * Robolectric takes the application from the manifest; if this class is absent the app is not
     * in the build and the start is skipped.
     */
    static final String APP = "ks.cm.antivirus.main.MobileDubaApplication";

    @Test
    public void start() {
        try {
            // Loaded only to test that it is present; nothing runs it here.
            Class.forName(APP);
        } catch (ClassNotFoundException e) {
            System.out.println("could not start " + APP + ": not in the build");
            return;
        }
        // Run through JUnitCore, the nested test's failures stay out of this test's result: a
        // failed start prints its trace while the outer test still passes.
        Result r = JUnitCore.runClasses(Run.class);
        for (Failure f : r.getFailures()) {
            System.out.println("start failed: " + f.getTrace());
        }
    }

    /** The start itself, under Robolectric with the manifest's Application. */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            // The action defaults to MAIN; start.action replaces it, whatever kind of component is
            // started.
            Intent intent = new Intent(System.getProperty("start.action", Intent.ACTION_MAIN));
            String name = System.getProperty("start");
            if (name == null) {
                // Only when start is unset: the LAUNCHER category and the app's package limit the
                // query to this app's launcher activities, and the first one found is taken.
                intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
                List<ResolveInfo> r = app.getPackageManager().queryIntentActivities(intent, 0);
                name = r.isEmpty() ? null : r.get(0).activityInfo.name;
            }
            String extras = System.getProperty("start.extras", "");
            // Each pair is split at its first '=', so 'a=b=c' gives key 'a' and value 'b=c'.
            // Entries without '=', including the empty default, are skipped, and every value is
            // put as a String.
            for (String kv : extras.split(",")) {
                if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
            }
            Class<?> c;
            try {
                // When no launcher activity resolved, the null name ends in the same
                // not-in-the-build message, printed with "null" as the name.
                c = name == null ? null : Class.forName(name);
            } catch (ClassNotFoundException e) {
                c = null;
            }
            if (c == null) {
                System.out.println("could not start " + name + ": not in the build");
                return;
            }
            intent.setClassName(app, name);
            Activity shown = null;
            if (Activity.class.isAssignableFrom(c)) {
                // setup() takes the activity through create, start, postCreate, resume and
                // visible, so it has a window whose views can be printed.
                shown = Robolectric.buildActivity(c.asSubclass(Activity.class), intent).setup().get();
            } else if (Service.class.isAssignableFrom(c)) {
                // startCommand(0, 1) hands flags 0 and start id 1 to onStartCommand.
                Robolectric.buildService(c.asSubclass(Service.class), intent).create().startCommand(0, 1);
                System.out.println("service started: " + name);
            } else if (BroadcastReceiver.class.isAssignableFrom(c)) {
                ((BroadcastReceiver) c.getDeclaredConstructor().newInstance()).onReceive(app, intent);
                System.out.println("broadcast delivered to " + name);
            }
            // Idling the main looper for two seconds of simulated time runs the posted and delayed
            // work that the start queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            if (shown != null) {
                System.out.println("activity: " + shown.getClass().getName() + (shown.isFinishing() ? " (finished)" : ""));
                // A finishing activity is only named; its views are not walked.
                if (!shown.isFinishing()) print(shown.getWindow().getDecorView());
            }
            Intent next;
            // Each getNextStartedActivity removes the intent it returns, so the loop ends once the
            // queue is empty; activities started by the follow-up activities built here are picked
            // up too.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                System.out.println("started activity: " + next);
                // Only activities of this app's package are built; intents without a component or
                // aimed at other packages are just printed.
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    Class<?> nc = Class.forName(next.getComponent().getClassName());
                    Activity a = Robolectric.buildActivity(nc.asSubclass(Activity.class), next).setup().get();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    System.out.println("activity: " + a.getClass().getName());
                    print(a.getWindow().getDecorView());
                }
            }
            while ((next = shadowOf(app).getNextStartedService()) != null) System.out.println("started service: " + next);
            for (Intent b : shadowOf(app).getBroadcastIntents()) System.out.println("broadcast: " + b);
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " / " + n.tickerText);
            }
            for (Toast t : shadowOf(app).getShownToasts()) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }

        static void print(View v) {
            // A view that is not VISIBLE is skipped along with all its children, so text under a
            // GONE or INVISIBLE parent is not printed.
            if (v.getVisibility() != View.VISIBLE) return;
            // Empty texts are left out; TextView subclasses such as buttons and edit fields print
            // as well.
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  text: " + ((TextView) v).getText());
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                // Depth-first, children in index order.
                for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
            }
        }
    }
}
