/*
 * Stand-in for the ad kit's server (https://ads.adkit.example/v2), which can't be had here: it
 * answers over HTTPS on this machine, as the kit expects, from the adverts and blocked targeting
 * ids in adverts.json beside it, serves their placeholder images and keeps the analytics events it
 * is posted. The run points the host name at 127.0.0.1 (a hosts file) and trusts its certificate
 * (adserver.p12): see the surefire argLine in pom.xml.
 */
package stubs.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdServer {
    private static final List<String> received = new CopyOnWriteArrayList<>();
    private static SSLContext ssl;
    private static HttpsServer server;

    private AdServer() {
    }

    /** Starts the server on 127.0.0.1:443 unless it runs already. */
    public static synchronized void start() {
        if (server != null)
            return;
        try {
            if (ssl == null) {
                char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                    keys.load(in, password);
                }
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(keys, password);
                ssl = SSLContext.getInstance("TLS", "SunJSSE");
                ssl.init(keyManagers.getKeyManagers(), null, null);
                // Loads the JDK's TLS classes now, before Robolectric installs its own provider.
                ssl.createSSLEngine().getSupportedCipherSuites();
            }
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/v2/", AdServer::handle);
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException("The ad server stand-in could not start", e);
        }
    }

    /** Stops the server, as if the network were down. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** What was posted, oldest first, each as "<path> <json body>". */
    public static List<String> received() {
        return new ArrayList<>(received);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/v2/images/")) {
                answer(exchange, 200, "image/png", resource(path.substring("/v2/".length())));
            } else if (!authorized(exchange)) {
                answer(exchange, 401, "text/plain", "Basic auth required".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/v2/analytics/") && "POST".equals(exchange.getRequestMethod())) {
                received.add(path + " " + new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                answer(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/v2/launch")) {
                json(exchange, launch(query(exchange).get("creativeTypes")));
            } else if (path.equals("/v2/ads")) {
                json(exchange, adverts(query(exchange).get("queueId")));
            } else if (path.equals("/v2/blocked")) {
                json(exchange, data().getJSONArray("blocked").toString());
            } else {
                answer(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    /** The queues of the requested creative types, by their API values. */
    private static String launch(String creativeTypes) throws JSONException, IOException {
        List<String> wanted = Arrays.asList(creativeTypes == null ? new String[0] : creativeTypes.split(","));
        JSONArray queues = data().getJSONArray("queues");
        JSONArray list = new JSONArray();
        for (int i = 0; i < queues.length(); i++) {
            JSONObject queue = queues.getJSONObject(i);
            if (wanted.contains(queue.getString("creativeType")))
                list.put(new JSONObject().put("queueId", queue.getString("queueId"))
                        .put("creativeType", queue.getString("creativeType")));
        }
        return new JSONObject().put("queueIdList", list).toString();
    }

    private static String adverts(String queueId) throws JSONException, IOException {
        JSONArray queues = data().getJSONArray("queues");
        for (int i = 0; i < queues.length(); i++) {
            if (queues.getJSONObject(i).getString("queueId").equals(queueId))
                return new JSONObject().put("adverts", queues.getJSONObject(i).getJSONArray("adverts")).toString();
        }
        return new JSONObject().put("adverts", new JSONArray()).toString();
    }

    private static boolean authorized(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic "))
            return false;
        try {
            return new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).contains(":");
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static JSONObject data() throws JSONException, IOException {
        return new JSONObject(new String(resource("adverts.json"), StandardCharsets.UTF_8));
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = AdServer.class.getResourceAsStream("/adserver/" + name)) {
            if (in == null)
                throw new IOException("No " + name);
            return readAll(in);
        }
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        answer(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
