/*
 * init binds a named local server socket once and starts one thread that accepts clients and
 * serves each one in turn on that thread, so a slow client holds up the next. serve checks the
 * peer's signature, reads one JSON line and passes func, version and params to
 * DefendRequestHandler. It writes the result back as one line and always closes the client. close
 * releases the socket and forgets it, so init can bind again.
 */
package ks.cm.antivirus.ipc.server;

import android.content.pm.PackageManager;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Process;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONObject;

import ks.cm.antivirus.defend.DefendRequestHandler;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Local socket through which other apps signed with this app's key ask this one for its values. A
 * client writes one line of JSON {"func":..., "version":..., "params":{...}} and reads one line
 * with the answer of DefendRequestHandler; any other peer is closed unanswered.
 */
public class IpcServerSocket {

    private final String name;
    private LocalServerSocket server;
    private Thread thread;

    public IpcServerSocket(String name) {
        this.name = name;
    }

    /**
     * Only reports whether a name is set; init does not check this.
     */
    public boolean isSupported() {
        return name != null && name.length() > 0;
    }

    public synchronized void init() {
        // A second init while bound does nothing, so each instance runs at most one accept thread.
        if (server != null) {
            return;
        }
        try {
            server = new LocalServerSocket(name);
        } catch (Throwable e) {
            server = null;
            return;
        }
        // The thread keeps this local copy, so close clearing the field does not change the loop;
        // the loop ends only when accept throws.
        final LocalServerSocket s = server;
        thread = new Thread("IpcServerSocket:" + name) {
            @Override
            public void run() {
                while (true) {
                    LocalSocket client;
                    try {
                        client = s.accept();
                    } catch (Throwable e) {
                        return;
                    }
                    serve(client);
                }
            }
        };
        thread.start();
    }

    static void serve(LocalSocket client) {
        try {
            if (MobileDubaApplication.getInstance().getPackageManager().checkSignatures(Process.myUid(),
                    client.getPeerCredentials().getUid()) != PackageManager.SIGNATURE_MATCH) {
                return;
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
            JSONObject request = new JSONObject(in.readLine());
            // Missing fields read as func "", version 0 and params null.
            Object result = DefendRequestHandler.handleRequest(request.optString("func"),
                    request.optInt("version"), request.optJSONObject("params"));
            OutputStream out = client.getOutputStream();
            // A null result is written as the text null.
            out.write((String.valueOf(result) + "\n").getBytes("UTF-8"));
            out.flush();
        } catch (Throwable e) {
        } finally {
            try {
                client.close();
            } catch (Throwable ignored) {
            }
        }
    }

    public synchronized void close() {
        if (server != null) {
            try {
                server.close();
            } catch (Throwable e) {
            }
            server = null;
        }
        thread = null;
    }
}
