// Stand-in for the Firebase Storage server (not served here): serves a folder of storage objects
// over HTTP on a free loopback port, under /o/ (the object name from the decoded path, the query
// ignored), and points StorageReference at it through the system property storage.url. In .txt
// objects, STORAGE_URL stands for that URL.
package com.google.firebase.storage;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StorageServer {

    public final String url;
    private final HttpServer server;

    public StorageServer(File bucket) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/o/";
        server.createContext("/o/", exchange -> {
            File object = new File(bucket, exchange.getRequestURI().getPath().substring(3));
            byte[] body = object.isFile() ? Files.readAllBytes(object.toPath()) : null;
            if (body != null && object.getName().endsWith(".txt")) {
                body = new String(body, StandardCharsets.UTF_8).replace("STORAGE_URL", url).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        System.setProperty("storage.url", url);
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("storage.url");
    }
}
