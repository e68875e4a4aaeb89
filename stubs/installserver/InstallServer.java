/*
 * Stand-in of the install server that InstallCheckTask asks (the real one can't be reached from
 * here). It listens on loopback and is reached as the JVM's HTTP proxy (http.proxyHost and
 * http.proxyPort), so the address kept in the app is never called. Whatever the path, it records the
 * "package" query parameter and answers "ok"; a request naming no package gets 400 and "error".
 */
package installserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InstallServer {
    private final HttpServer server;
    private final List<String> packages = new CopyOnWriteArrayList<>();

    public InstallServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** Starts it on the port of the http.proxyPort setting. */
    public static InstallServer onProxyPort() throws IOException {
        return new InstallServer(Integer.parseInt(System.getProperty("http.proxyPort")));
    }

    /** @return the packages named so far, in order */
    public List<String> packages() {
        return packages;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String packageName = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("package=")) {
                packageName = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
            }
        }
        int status = packageName.isEmpty() ? 400 : 200;
        if (status == 200) {
            packages.add(packageName);
        }
        byte[] body = (status == 200 ? "ok" : "error").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
