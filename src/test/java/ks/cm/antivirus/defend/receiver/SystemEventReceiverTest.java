/*
 * Registers a SystemEventReceiver, sends screen-on or user-present broadcasts, and waits on
 * latches that the listener opens to confirm delivery. The two tests differ in the constructor's
 * first and third arguments. The user-present case passes true and "test", waits longer, and ends
 * with quitThread as well as unregister.
 */
package ks.cm.antivirus.defend.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemEventReceiverTest {

    /**
     * Each latch starts at 1 and opens on the first matching callback, so await returns true once
     * the event has arrived.
     */
    static class Listener implements ScanStateListener {
        final CountDownLatch screenOn = new CountDownLatch(1);
        final CountDownLatch userPresent = new CountDownLatch(1);

        @Override
        public void onScreenOn() {
            screenOn.countDown();
        }

        @Override
        public void onUserPresent() {
            userPresent.countDown();
        }
    }

    @Test
    public void screenOnReachesListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Listener listener = new Listener();
        SystemEventReceiver receiver = new SystemEventReceiver(false, listener, null);
        receiver.register();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Draining the main looper delivers the broadcast, and the await then covers any handoff
        // to another thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listener.screenOn.await(1, TimeUnit.SECONDS));
        receiver.unregister();
    }

    @Test
    public void userPresentReachesListenerOnItsThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Listener listener = new Listener();
        SystemEventReceiver receiver = new SystemEventReceiver(true, listener, "test");
        receiver.register();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listener.userPresent.await(5, TimeUnit.SECONDS));
        // Cleanup reverses setup: unregister first, then quitThread for the thread this receiver
        // was built with.
        receiver.unregister();
        receiver.quitThread();
    }
}
