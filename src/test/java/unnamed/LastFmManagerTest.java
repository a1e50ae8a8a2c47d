package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zallalor.timber.lastfmapi.models.ArtistQuery;
import com.zallalor.timber.lastfmapi.models.LastfmArtist;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fm.lastfm.standin.LastFmStandInServer;

@RunWith(RobolectricTestRunner.class)
public class LastFmManagerTest {

    private static Object fetch(String artist) throws InterruptedException {
        // Holds the artist on success or "error" on failure, and stays null if neither arrives in
        // time.
        final Object[] result = new Object[1];
        ArtistQuery query = new ArtistQuery();
        query.mArtist = artist;
        LastFmManager.getInstance(RuntimeEnvironment.getApplication()).fetchArtistInfo(query, new ArtistInfoCallback() {
            public void onArtistInfo(LastfmArtist lastfmArtist) { result[0] = lastfmArtist; }
            public void onError() { result[0] = "error"; }
        });
        // Retrofit answers on the main looper.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            // Up to 500 rounds of idling and 20 ms sleeps, about 10 s in all.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result[0];
    }

    @Test
    public void fetchArtistInfoThroughTheStandInAsProxy() throws Exception {
        // A Vector, because the filter adds from the server's thread while the test reads.
        final List<Headers> requests = new Vector<Headers>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/2.0/", new LastFmStandInServer(new File("stubs/lastfm-artists.json")))
                .getFilters().add(new Filter() {
                    public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
                        requests.add(exchange.getRequestHeaders());
                        chain.doFilter(exchange);
                    }
                    public String description() { return "records headers"; }
                });
        server.start();
        // Plain HTTP requests go through the local server as proxy, so the API host is never
        // reached.
        System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            LastfmArtist artist = (LastfmArtist) fetch("nova harbour");
            assertEquals("Nova Harbour", artist.mName);
            assertEquals("https://www.last.fm/music/Nova+Harbour", artist.mUrl);
            assertTrue(artist.mArtistBio.mSummary.startsWith("Nova Harbour is a four-piece"));

            // An artist missing from the stub ends in onError.
            assertEquals("error", fetch("Nobody Known"));

            // One request per lookup.
            assertEquals(2, requests.size());
            for (Headers headers : requests) {
                // The request accepts answers up to 604800 s (7 days) old, or up to 31536000 s
                // (365 days) past their expiry.
                assertEquals("max-age=604800,max-stale=31536000", headers.getFirst("Cache-Control"));
                assertEquals("keep-alive", headers.getFirst("Connection"));
            }
        } finally {
            // Clears the proxy so later tests connect directly.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }
}
