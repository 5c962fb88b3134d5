package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the web services ipinfo.io and ifconfig.me, which these machines can't reach: an
 * HTTPS server on 127.0.0.1:443 that works out each answer from the request. stubs/hosts points
 * the two names here, and stubs/keystore.p12 (the trust store that pom.xml names) holds its
 * certificate. Run alone, it serves until stopped.
 */
public final class WebServices {
    /** ipinfo.io's one-field answers about the caller's own address. */
    private static final List<String> IPINFO_FIELDS =
            Arrays.asList("ip", "city", "region", "country", "loc", "org", "postal", "timezone");
    /** ifconfig.me's answers: each the request header of that name, empty where absent. */
    private static final Map<String, String> IFCONFIG_HEADERS = new HashMap<>();

    static {
        IFCONFIG_HEADERS.put("lang", "Accept-Language");
        IFCONFIG_HEADERS.put("ua", "User-Agent");
        IFCONFIG_HEADERS.put("encoding", "Accept-Encoding");
        IFCONFIG_HEADERS.put("mime", "Accept");
        IFCONFIG_HEADERS.put("forwarded", "X-Forwarded-For");
    }

    private static HttpsServer server;

    private WebServices() {
    }

    public static void main(String[] args) throws Exception {
        start();
    }

    public static synchronized void start() throws Exception {
        if (server != null) return;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", WebServices::answer);
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath().substring(1);
        String body;
        if (host.equals("ifconfig.me")) {
            String header = IFCONFIG_HEADERS.get(path);
            body = header == null ? null : Objects.toString(exchange.getRequestHeaders().getFirst(header), "");
        } else if (IPINFO_FIELDS.contains(path)) {
            // The caller reaches this server only from this machine, a loopback address, for which
            // there is no location data: every field but ip is empty.
            body = path.equals("ip") ? exchange.getRemoteAddress().getAddress().getHostAddress() : "";
        } else {
            body = addressDetails(path);
        }
        byte[] bytes = (body == null ? "Not Found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** ipinfo.io/<address>: a JSON object, "bogon" for an address that has no public location. */
    private static String addressDetails(String name) {
        InetAddress address;
        try {
            address = InetAddress.getByName(name);
        } catch (IOException e) {
            return null;
        }
        boolean bogon = address.isLoopbackAddress() || address.isSiteLocalAddress()
                || address.isLinkLocalAddress() || address.isAnyLocalAddress();
        // A public address gets only ip here, whereas ipinfo.io also adds fields such as city,
        // country and org.
        return "{\n  \"ip\": \"" + address.getHostAddress() + "\"" + (bogon ? ",\n  \"bogon\": true" : "") + "\n}";
    }
}
