// Stand-in for the moments server and the IM server's media store, on the JDK's HTTP server at a
// free loopback port. An upload to /media is kept in memory and served back at the URL it answers
// with. Under /moments and /moments_pb only the paths that MomentClient calls are known (others get
// 404), and each is refused: a request marked unlicensed (leading byte 2) gets that mark as its result
// byte, and an unmarked one gets 1, as no licensed host exists here.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MomentsServer {
    private static final List<String> MOMENTS_PATHS = Arrays.asList("/feed/post", "/feed/pull", "/feed/pull_one",
        "/feed/recall", "/comment/post", "/comment/recall", "/profiles/pull", "/profiles/value/push", "/profiles/list/push");
    private static final List<String> MOMENTS_PB_PATHS = Arrays.asList("/feed/pull", "/feed/pull_one");

    private final HttpServer server;
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();

    public MomentsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/media", this::handleMedia);
        server.createContext("/moments/", exchange -> handleMoments(exchange, "/moments", MOMENTS_PATHS));
        server.createContext("/moments_pb/", exchange -> handleMoments(exchange, "/moments_pb", MOMENTS_PB_PATHS));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handleMedia(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && path.equals("/media")) {
            String name = "/media/" + (media.size() + 1);
            media.put(name, readBody(exchange));
            respond(exchange, 200, ("http://" + exchange.getRequestHeaders().getFirst("Host") + name).getBytes(StandardCharsets.UTF_8));
        } else if (media.containsKey(path)) {
            respond(exchange, 200, media.get(path));
        } else {
            respond(exchange, 404, new byte[0]);
        }
    }

    private void handleMoments(HttpExchange exchange, String prefix, List<String> paths) throws IOException {
        byte[] body = readBody(exchange);
        if (!paths.contains(exchange.getRequestURI().getPath().substring(prefix.length()))) {
            respond(exchange, 404, new byte[0]);
            return;
        }
        byte mark = body.length > 0 && body[0] == 2 ? (byte) 2 : (byte) 1;
        respond(exchange, 200, new byte[]{mark});
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
