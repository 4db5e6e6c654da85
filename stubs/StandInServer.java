// Stand-in for the maker's two servers, which can't be had here: the films server
// (films.example, HTTP on port 80) serves the files under stubs/data, and the user events service
// (events.example, HTTPS on port 443) prints each POST /user it takes and answers 200.
// Run from the project's root after a build (which makes the key pair): java stubs/StandInServer.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    public static void main(String[] args) throws Exception {
        final Path root = Paths.get("stubs").toAbsolutePath().normalize();

        HttpServer films = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        films.createContext("/data/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(root.resolve("data")) && Files.isRegularFile(file);
            System.out.println("films.example " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + (found ? 200 : 404));
            respond(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
        });

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/stubs/server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer events = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        events.setHttpsConfigurator(new HttpsConfigurator(tls));
        events.createContext("/user", exchange -> {
            List<String> fields = new ArrayList<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                fields.add(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8) + "="
                        + (nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : ""));
            }
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                String name = header.getKey().toLowerCase();
                if (name.startsWith("x-icaa-")) {
                    fields.add(name + "=" + String.join(",", header.getValue()));
                }
            }
            System.out.println("events.example " + exchange.getRequestMethod() + " /user " + String.join("; ", fields));
            respond(exchange, 200, new byte[0]);
        });

        films.start();
        events.start();
        System.out.println("stand-in ready: films.example on port 80, events.example on port 443");
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
