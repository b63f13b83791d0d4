// Stand-in for the version server that ApiClient posts to, which cannot be had: a JDK-only
// program that answers POST /service/apps/getversionfau/ with the JSON VersionResponse reads.
// The version comes from a properties file (package name = version), responseCode "1"; a package
// the file does not list gets responseCode "0". Run: java stubs/version-server/versionserver/VersionServer.java
package versionserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionServer {
    private static final Pattern PACKAGE_NAME = Pattern.compile("\"packageName\"\\s*:\\s*\"([^\"]*)\"");

    public static HttpServer start(int port, Path versionsFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/service/apps/getversionfau/", exchange -> {
            try {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                    return;
                }
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Properties versions = new Properties();
                try (Reader reader = Files.newBufferedReader(versionsFile)) {
                    versions.load(reader);
                }
                Matcher matcher = PACKAGE_NAME.matcher(body);
                String version = matcher.find() ? versions.getProperty(matcher.group(1)) : null;
                String json = version == null ? "{\"responseCode\":\"0\",\"version\":\"\"}"
                        : "{\"responseCode\":\"1\",\"version\":\"" + version + "\"}";
                byte[] answer = json.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Path versionsFile = Paths.get(args.length > 0 ? args[0] : "stubs/version-server/versions.properties");
        start(8080, versionsFile);
        System.out.println("Version server stand-in on 127.0.0.1:8080, versions from " + versionsFile);
    }
}
