package fm.lastfm.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the Last.fm web service (ws.audioscrobbler.com/2.0), which is not reachable here.
 * It answers method=artist.getinfo from a small artists file (a JSON array of artist objects in
 * the shape Last.fm sends: name, url, bio.summary, ...) with {"artist": {...}}, and an unknown
 * artist with {"error": 6, "message": ...} and status 404. The app keeps its own URL and reaches
 * this server through the JVM proxy settings http.proxyHost / http.proxyPort, so requests arrive
 * with an absolute URI in the request line, which this server accepts as well.
 *
 * Run: java -cp target/classes:gson.jar fm.lastfm.standin.LastFmStandInServer ARTISTS.json PORT
 */
public class LastFmStandInServer implements HttpHandler {

    private final JsonArray artists;

    public LastFmStandInServer(File artistsFile) throws IOException {
        String text = new String(Files.readAllBytes(artistsFile.toPath()), StandardCharsets.UTF_8);
        artists = JsonParser.parseString(text).getAsJsonArray();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = null;
        String artist = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            // api_key and format are ignored, whereas Last.fm rejects a missing api_key and
            // answers in XML unless format=json.
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) continue;
                String key = decode(pair.substring(0, eq));
                if (key.equals("method")) method = decode(pair.substring(eq + 1));
                else if (key.equals("artist")) artist = decode(pair.substring(eq + 1));
            }
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());

        JsonObject body = new JsonObject();
        int status;
        if (!"artist.getinfo".equals(method)) {
            status = 400;
            body.addProperty("error", 3);
            body.addProperty("message", "Invalid Method - No method with that name in this package");
        } else {
            JsonObject found = find(artist);
            if (found != null) {
                status = 200;
                body.add("artist", found);
            } else {
                status = 404;
                body.addProperty("error", 6);
                body.addProperty("message", "The artist you supplied could not be found");
            }
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Artist names match without regard to case, as on Last.fm. */
    private JsonObject find(String name) {
        if (name == null) return null;
        for (JsonElement e : artists) {
            JsonObject artist = e.getAsJsonObject();
            if (artist.get("name").getAsString().equalsIgnoreCase(name.trim())) return artist;
        }
        return null;
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: LastFmStandInServer ARTISTS.json PORT");
            System.exit(2);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[1])), 0);
        server.createContext("/2.0/", new LastFmStandInServer(new File(args[0])));
        server.start();
        System.out.println("Last.fm stand-in on port " + server.getAddress().getPort());
    }
}
