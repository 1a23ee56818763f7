package stubs.host;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the event upload server (stubs/): HTTPS on 127.0.0.1:443 with the certificate for
 * upload.example that the build makes. It answers each POST on the event path with answerCode,
 * prints the path, the sign/time headers and the body, and keeps what it received. Other paths
 * get 404.
 */
public final class UploadServer {
    public static final String EVENT_PATH = "/p60/client/event/customize";

    public record Received(String path, String sign, String time, String token, String body) {
    }

    public static final List<Received> RECEIVED = new CopyOnWriteArrayList<>();
    /** 200 unless a test's own call sets another code. */
    public static volatile int answerCode = 200;
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/upload-server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(EVENT_PATH, exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Received received = new Received(exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("sign"), exchange.getRequestHeaders().getFirst("time"),
                    exchange.getRequestHeaders().getFirst("token"), body);
            System.out.println("[upload server] " + exchange.getRequestMethod() + " " + received);
            RECEIVED.add(received);
            byte[] answer = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answerCode, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }
}
