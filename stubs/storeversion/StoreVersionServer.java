// Stand-in for the store-version web service that LogoActivity asks: an HTTP server on 127.0.0.1 answering
// {"version": ...} for ?package=NAME from a package=version file, and {} for a package the file doesn't list.
// The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort), so the URL in the code stays.
package storeversion;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class StoreVersionServer {

    private final HttpServer server;

    public StoreVersionServer(Path versions) throws IOException {
        Properties known = new Properties();
        try (Reader reader = Files.newBufferedReader(versions)) {
            known.load(reader);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String version = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts.length == 2 && parts[0].equals("package")) {
                    version = known.getProperty(URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
                }
            }
            String answer = version == null ? "{}" : "{\"version\": " + JSONObject.quote(version) + "}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Points this JVM's HTTP connections at the server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }
}
