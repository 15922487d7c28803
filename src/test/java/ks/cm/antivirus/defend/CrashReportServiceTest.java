/*
 * Runs CrashReportService's report action against a local JDK HttpServer and counts the requests
 * the server receives, expecting exactly one hit for one handled intent.
 */
package ks.cm.antivirus.defend;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CrashReportServiceTest {

    @Test
    public void reportActionRequestsTheUrl() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the OS pick a free port, and the real port is read back through getAddress
        // when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            // A response length of -1 sends a 200 with no body, and close ends the exchange.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            CrashReportService service = Robolectric.buildService(CrashReportService.class).create().get();
            Intent intent = new Intent(CrashReportService.ACTION_REPORT_CRASH)
                    .putExtra(CrashReportService.EXTRA_URL, "http://localhost:" + server.getAddress().getPort() + "/crash?k=1")
                    .putExtra(CrashReportService.EXTRA_DUMPKEY, "key")
                    .putExtra(CrashReportService.EXTRA_PROCNAME, "proc");
            // onHandleIntent is called directly on the test thread rather than through a start, so
            // the request is done before the count is read.
            service.onHandleIntent(intent);
            assertEquals(1, hits.get());
        } finally {
            // Stopped in finally so that a failing assertion does not leave the port bound; 0
            // means no waiting for exchanges still in progress.
            server.stop(0);
        }
    }
}
