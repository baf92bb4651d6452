/*
 * Stand-in for the game's report server (a game's server, not rebuilt here). It prints each report
 * that is posted to it and answers 200 OK.
 * Run: java stubs/ReportServer.java PORT (it listens on 127.0.0.1).
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ReportServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("report " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + ": " + body);
            byte[] answer = "OK".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("report server on http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/");
    }
}
