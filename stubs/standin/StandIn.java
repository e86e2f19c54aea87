// Stand-in for the game's own servers, which can't be had here: the coop server, the game page and
// game server, and the in-house SDK's server. One HTTP server on 127.0.0.1 (this machine) holds
// them all; each part registers its endpoints here. The app reaches it through its settings (see
// README), which the start and the tests point at the address start() gives.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public final class StandIn {
    private static HttpServer server;

    private StandIn() {
    }

    /** Starts the stand-in once and gives its base URL, e.g. http://127.0.0.1:40123. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            CoopServer.register(server);
            JyServer.register(server);
            GameServer.register(server);
            JyAccountServer.register(server);
            JyPayServer.register(server);
            JyGameServer.register(server);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers the exchange with HTTP 200 and this body, in UTF-8. */
    static void send(HttpExchange exchange, String contentType, String body) throws IOException {
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
