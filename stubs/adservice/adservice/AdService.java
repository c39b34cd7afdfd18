/*
 * Stand-in for the ad service (www.adservice.example and www.gappshot.com), which can't be had
 * here: a JDK HTTPS server on 127.0.0.1:443 that serves the ads of ads.tsv, the icons of icons/,
 * and keeps the statistics events posted to it. The JVM reaches it through a hosts file and a
 * trust store (see pom.xml and README.md).
 */
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdService {

    private static final File DIR = new File("stubs/adservice");
    private static final String[] FIELDS = {"user_hash", "app_name", "app_package", "app_icon", "app_description", "app_platform"};

    /** Every event posted to /RegisterStatistics, in order of arrival. */
    public static final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "adservice".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("adservice.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/GetAds/android", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = form(exchange);
                System.out.println("ADSERVICE ads asked: " + form);
                reply(exchange, 200, ads(form.get("app_category")).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/assets/images/apps/icon/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File icon = new File(DIR, "icons/" + new File(path).getName());
                System.out.println("ADSERVICE icon asked: " + path);
                if (icon.isFile()) {
                    reply(exchange, 200, Files.readAllBytes(icon.toPath()));
                } else {
                    reply(exchange, 404, new byte[0]);
                }
            }
        });
        server.createContext("/RegisterStatistics", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> event = form(exchange);
                System.out.println("ADSERVICE event " + event.get("key_code") + ": " + event);
                events.add(event);
                reply(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    /** The JSON array of the ads of one category; an empty column leaves its field out. */
    private static String ads(String category) throws IOException {
        StringBuilder json = new StringBuilder("[");
        for (String line : Files.readAllLines(new File(DIR, "ads.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] columns = line.split("\t", -1);
            if (line.startsWith("#") || !columns[0].equals(category)) {
                continue;
            }
            json.append(json.length() > 1 ? ",{" : "{");
            String separator = "";
            for (int i = 0; i < FIELDS.length; i++) {
                if (!columns[i + 1].isEmpty()) {
                    json.append(separator).append('"').append(FIELDS[i]).append("\":\"")
                            .append(columns[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                    separator = ",";
                }
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
