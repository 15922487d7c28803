/*
 * Robolectric tests that drive the anti-theft and push flows through the same entry points the
 * device would use. The push cases build the GCM receive intent with a JSON msg extra and pass it
 * to deliverGcm. deliverGcm sends the ordered broadcast, finds the GCMIntentService start among
 * the started services and runs that service by hand. waitUntil then pumps the main looper until
 * the expected notification, broadcast or activity appears.
 */
package ks.cm.antivirus.antitheft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import ks.cm.antivirus.gcm.GcmRegistrar;
import ks.cm.antivirus.antitheft.ui.InactiveFragment;
import ks.cm.antivirus.antitheft.ui.ProAntitheftMainActivity;
import ks.cm.antivirus.antitheft.ui.ScreamRemoteActivity;
import ks.cm.antivirus.gcm.GCMIntentService;
import ks.cm.antivirus.gcmbridge.EngineHolder;
import ks.cm.antivirus.push.api.RegistrationCallback;

@RunWith(RobolectricTestRunner.class)
public class AntitheftPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theAntitheftScreenOpensAfterThePasswordCheck() {
        // The call is expected to start a password-check activity first, carrying the anti-theft
        // screen's intent as an extra.
        AntiTheftServices.getInstance().launchWithPasswordCheck(app, null);
        Intent check = shadowOf(app).getNextStartedActivity();
        assertNotNull(check);
        // The extra is read under "intent" when present, else under "extra_intent", so either key
        // is accepted.
        Intent next = check.getParcelableExtra(check.hasExtra("intent") ? "intent" : "extra_intent");
        assertEquals(ProAntitheftMainActivity.class.getName(), next.getComponent().getClassName());

        // The forwarded intent is used as is, so the activity sees the extras it would get after
        // the check.
        ProAntitheftMainActivity activity = Robolectric.buildActivity(ProAntitheftMainActivity.class, next).setup().get();
        // Container R.id.qz must hold an InactiveFragment, and each of the three listed TextViews
        // must have non-empty text.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.qz) instanceof InactiveFragment);
        for (int id : new int[] {R.id.antitheft_admin, R.id.antitheft_sms, R.id.antitheft_action}) {
            assertTrue(((android.widget.TextView) activity.findViewById(id)).getText().length() > 0);
        }
    }

    @Test
    public void aPushMessageIsShownAsANotification() throws Exception {
        // The pushid value, 77, is the notification id waited for below.
        String msg = "{\"type\":\"push\",\"version\":\"3\",\"pushid\":77,\"content_id\":\"c1\","
                + "\"title\":\"T\",\"content\":\"C\",\"notify\":{\"action\":\"open_cms\",\"attach\":\"scan\"}}";
        deliverGcm(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", msg));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polled rather than checked once, so work that finishes after startCommand returns still
        // counts, within the 20-second limit.
        waitUntil(() -> shadowOf(nm).getNotification(77) != null);
    }

    @Test
    public void registrationWithoutGoogleEndsInTheErrorBroadcast() throws Exception {
        // The in-progress flag lives for the process, which earlier tests of this JVM share.
        java.lang.reflect.Field registering = GcmRegistrar.class.getDeclaredField("registering");
        // The field is private and static; setAccessible lets the test clear it so the dispatch
        // below is not seen as a registration already under way.
        registering.setAccessible(true);
        ((AtomicBoolean) registering.get(null)).set(false);
        final AtomicBoolean failed = new AtomicBoolean();
        BroadcastReceiver err = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                failed.set(true);
            }
        };
        // Either action counts as failure; the receiver only records that one arrived.
        IntentFilter filter = new IntentFilter("gcm_regist_err");
        filter.addAction("gcm_regist_err2");
        app.registerReceiver(err, filter);
        final AtomicBoolean started = new AtomicBoolean();
        // Only onRegisterStarted is observed, and the assert right after requires it to fire
        // before dispatch returns.
        EngineHolder.getInstance().dispatch(app, new RegistrationCallback() {
            public void onRegisterStarted() { started.set(true); }
            public void onRegistered(String regId) { }
            public void onRegisterFailed(Exception ex) { }
        });
        assertTrue(started.get());
        // The newest broadcast sent, taken to be the registration request, is delivered back to
        // the app through deliverGcm; the test then waits for one of the error actions.
        Intent reply = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        deliverGcm(reply);
        waitUntil(failed::get);
    }

    @Test
    public void aScreamCommandPlaysTheAlarmUntilTheStopOrder() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 0, so the later check shows that the scream screen raised it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        deliverGcm(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("msg", "{\"type\":\"antitheft\",\"cmd\":\"scream\"}"));
        // Only peeked here, so getNextStartedActivity below still returns the same intent.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent scream = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreamRemoteActivity.class.getName(), scream.getComponent().getClassName());

        // The activity is taken to the resumed state before the volume is read.
        ActivityController<ScreamRemoteActivity> controller = Robolectric.buildActivity(ScreamRemoteActivity.class, scream).setup();
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
        // A plain broadcast; idling the main looper delivers it, and the activity must then be
        // finishing.
        app.sendBroadcast(new Intent("action_server_stop_scream_order"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    /** What GCM does: the broadcast to GCMRecevier, which runs GCMIntentService. */
    private void deliverGcm(Intent intent) throws Exception {
        // The package limits the broadcast to this app's receivers.
        intent.setPackage(app.getPackageName());
        // Receivers of the ordered broadcast run when the main looper is idled on the next line.
        app.sendOrderedBroadcast(intent, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        // Services started for other reasons are consumed and skipped until GCMIntentService's
        // intent or the end of the queue.
        while (service != null && !GCMIntentService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        assertNotNull(service);
        // Robolectric only records startService calls, so the service is built and started here
        // with the intent the receiver produced.
        Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        // A 20-second deadline in real time, since the awaited work may run on background threads
        // as well as on the main looper.
        long end = System.nanoTime() + 20_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            // The 50 ms sleep lets background threads progress; each round first runs any
            // main-thread work they posted.
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
