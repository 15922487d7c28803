/*
 * Stand-in for the account sign-in server (the OAuth userinfo service that UserInfoTask asks for
 * the email behind a token): that service can't be had here, so this small server on this machine
 * refuses every token with 401 Unauthorized. The app reaches it when the setting
 * "applock.userinfo.url" (a system property) holds url().
 */
package ks.cm.antivirus.applock.account;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class SignInServer {
    private final HttpServer server;
    private final java.util.concurrent.atomic.AtomicInteger refused = new java.util.concurrent.atomic.AtomicInteger();

    public SignInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            refused.incrementAndGet();
            byte[] body = "{\"error\":\"invalid_token\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(401, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/userinfo";
    }

    /** How many tokens it has refused. */
    public int refused() {
        return refused.get();
    }

    public void stop() {
        server.stop(0);
    }
}
