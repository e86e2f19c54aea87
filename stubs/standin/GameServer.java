// Stand-in for the game's page and game server (a game's servers, which can't be had here): it
// serves the game page at /h5/index.html (Constants.WEB_GAME_URL) with the page's style sheet, and
// takes the device data that HttpRequestFactory.upGGData posts to /api/gg_data, keeping each body
// it got for a test to read back. Registered from StandIn.start().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GameServer {
    private static final Map<String, String[]> FILES = new HashMap<>();
    private static final List<String> GG_DATA = new ArrayList<>();

    static {
        FILES.put("/h5/index.html", new String[] {"text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>幻灵</title>"
                        + "<link rel=\"stylesheet\" href=\"css/game.css\"></head>"
                        + "<body><p>Game page stand-in</p></body></html>"});
        FILES.put("/h5/css/game.css", new String[] {"text/css",
                "body{margin:0;color:#fff;background:#1b2a49 url(../game_bg/8.jpg) center/cover}"});
    }

    private GameServer() {
    }

    static void register(HttpServer server) {
        server.createContext("/h5/", GameServer::serveFile);
        server.createContext("/api/gg_data", GameServer::takeGGData);
    }

    /** The bodies posted to /api/gg_data so far, oldest first. */
    public static synchronized List<String> ggData() {
        return new ArrayList<>(GG_DATA);
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        String[] file = FILES.get(exchange.getRequestURI().getPath());
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            StandIn.send(exchange, file[0], file[1]);
        }
        exchange.close();
    }

    private static void takeGGData(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (GameServer.class) {
                GG_DATA.add(body);
            }
            exchange.sendResponseHeaders(204, -1);
        }
        exchange.close();
    }
}
