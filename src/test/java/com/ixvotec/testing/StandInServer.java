/*
 * Serves HTTP or HTTPS from inside the test JVM, recording every request on any path and answering
 * it with the status and body registered for that exact path, or 404 with no body. https() builds
 * one shared server on first use, makes its key store the default trust and key source for
 * HttpsURLConnection, and rewrites the hosts file; http() opens a new plain server on each call.
 * Tests register answers with on(), read a snapshot with requests(), and reset both with clear()
 * between cases.
 */
package com.ixvotec.testing;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Local stand-in for the sign-in and web services that the code names. https() listens on port 443
 * of a loopback address that the JVM's hosts file (jdk.net.hosts.file, set in surefire's argLine)
 * gives to those hosts; its certificate (standin.p12) is trusted by HttpsURLConnection.
 */
public final class StandInServer {

    /**
     * One recorded request: query is the raw, still-encoded query string and is null when the URL
     * has none, and body is the request body decoded as UTF-8.
     */
    public static final class Request {
        public final String method, path, query, body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    /**
     * Each of these names is written into the hosts file against the bound address; a host not
     * listed here is not sent to the server.
     */
    private static final String[] HOSTS = {"api.weixin.qq.com", "login-service.example"};
    /**
     * The single shared HTTPS server, created lazily by https() under the class lock; nothing in
     * this class stops it.
     */
    private static StandInServer https;

    private final HttpServer server;
    /**
     * Maps an exact request path to {status, body}, the status kept as text and parsed back on
     * each request; a concurrent map because the handler reads it on the server's thread while
     * tests write it.
     */
    private final Map<String, String[]> answers = new ConcurrentHashMap<>();
    /**
     * Guarded by synchronizing on the list itself, since the handler appends on the server's
     * thread.
     */
    private final List<Request> requests = new ArrayList<>();

    private StandInServer(HttpServer server) {
        this.server = server;
        server.createContext("/", exchange -> {
            // The whole body is read before answering, and decoded as UTF-8 whatever charset the
            // client declared.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (requests) {
                requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        exchange.getRequestURI().getRawQuery(), body));
            }
            // The lookup ignores the query string, so /a?x=1 and /a?x=2 get the same answer.
            String[] answer = answers.getOrDefault(exchange.getRequestURI().getPath(), new String[]{"404", ""});
            byte[] bytes = answer[1].getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, so on("/x", 204, "") replies
            // 204 with no body, while any non-empty answer sends its exact UTF-8 byte count.
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /**
     * Synchronized so two callers cannot both build a server and rewrite the hosts file.
     */
    public static synchronized StandInServer https() throws Exception {
        if (https == null) {
            // The same password opens the PKCS12 file and the private key inside it.
            char[] password = "standin".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = StandInServer.class.getResourceAsStream("/standin.p12")) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trust comes from the same key store the server presents, and once installed as the
            // default socket factory it applies to every HttpsURLConnection opened afterwards in
            // this JVM.
            tmf.init(keys);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
            // another run on this machine may hold port 443 of one loopback address: take a free one
            HttpsServer server = null;
            for (int last = 2; server == null; last++) {
                try {
                    server = HttpsServer.create(new InetSocketAddress("127.0.0." + last, 443), 0);
                } catch (java.net.BindException e) {
                    if (last == 254) throw e;
                }
            }
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            // Overwrites the file named by jdk.net.hosts.file; localhost is written back because
            // that file replaces the system's host lookup, and without the line localhost would
            // not resolve. If the property is unset, FileWriter gets null and throws.
            try (FileWriter hosts = new FileWriter(System.getProperty("jdk.net.hosts.file"))) {
                hosts.write("127.0.0.1 localhost\n");
                for (String host : HOSTS) {
                    hosts.write(server.getAddress().getAddress().getHostAddress() + " " + host + "\n");
                }
            }
            https = new StandInServer(server);
        }
        return https;
    }

    /**
     * Port 0 lets the system pick a free port; url() then reads the one actually bound.
     */
    public static StandInServer http() throws Exception {
        return new StandInServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
    }

    /** The base URL of an http() server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Registers or replaces the answer for one exact path; the next request on that path gets it.
     */
    public void on(String path, int status, String body) {
        answers.put(path, new String[]{String.valueOf(status), body});
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate while requests keep arriving.
     */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * Resets both answers and the request log; the shared https() server keeps running and keeps
     * its hosts mapping.
     */
    public void clear() {
        answers.clear();
        synchronized (requests) {
            requests.clear();
        }
    }
}
