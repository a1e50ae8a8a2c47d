/*
 * Plain JUnit checks of the HTTP helper types. A text handler decodes bodies in its charset, and a
 * download handler adds a Range header from the bytes already on disk. A weak reference to a
 * request handle follows its task. A socket factory produces SSL sockets that connect, and
 * endpoints are built from one base URL.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.Reference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.FutureTask;

import javax.net.ssl.SSLSocket;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.junit.Test;

public class HttpHandlerPartsTest {

    @Test
    public void textHandlerDecodesBodiesInItsCharset() throws Exception {
        final String[] got = new String[2];
        TextResponseHandler handler = new TextResponseHandler("ISO-8859-1") {
            public void onTextSuccess(int status, Header[] headers, String text) { got[0] = text; }
            public void onTextFailure(int status, Header[] headers, String text, Throwable t) { got[1] = text; }
        };
        // 0xE9 decodes to é in ISO-8859-1, so these four bytes give "café".
        handler.onSuccess(200, null, new byte[] {'c', 'a', 'f', (byte) 0xE9});
        // Failure bodies are decoded with the same charset.
        handler.onError(500, null, "d\u00e9faut".getBytes("ISO-8859-1"), new Exception());
        assertEquals("caf\u00e9", got[0]);
        assertEquals("d\u00e9faut", got[1]);

        handler.setCharset("UTF-8");
        // After the switch to UTF-8, the leading byte order mark is dropped from the text.
        handler.onSuccess(200, null, "\uFEFFcaf\u00e9".getBytes("UTF-8"));
        assertEquals("caf\u00e9", got[0]);
        handler.onError(404, null, null, new Exception());
        // A null failure body reaches onTextFailure as null text.
        assertNull(got[1]);
    }

    @Test
    public void resumeHeaderComesFromExistingFileLength() throws Exception {
        ResumableDownloadHandler handler = new ResumableDownloadHandler() { };
        File file = File.createTempFile("partial", ".mp3");
        try {
            // Points at a file that does not exist, so no Range header is added.
            handler.mFile = new File(file.getPath() + ".none");
            HttpGet get = new HttpGet("http://localhost/song.mp3");
            handler.addResumeHeader(get);
            assertNull(get.getFirstHeader("Range"));

            FileOutputStream out = new FileOutputStream(file);
            out.write(new byte[1024]);
            out.close();
            handler.mFile = file;
            handler.addResumeHeader(get);
            // 1024 bytes are already on disk, so the request resumes from byte 1024 to the end.
            assertEquals("bytes=1024-", get.getFirstHeader("Range").getValue());
        } finally {
            file.delete();
        }
    }

    @Test
    public void weakRequestRefFollowsItsRequest() {
        Runnable nothing = new Runnable() { public void run() { } };
        FutureTask<Void> done = new FutureTask<Void>(nothing, null), cancel = new FutureTask<Void>(nothing, null);
        RequestHandle doneHandle = new RequestHandle(done), cancelHandle = new RequestHandle(cancel);
        WeakRequestRef ref = new WeakRequestRef(doneHandle), cancelled = new WeakRequestRef(cancelHandle);
        // Neither task has run yet: not finished, not cancelled, and nothing to release.
        assertFalse(ref.isFinished() || ref.isCancelled() || ref.releaseIfDone());

        done.run();
        cancel.cancel(true);
        // A task that ran is finished but not cancelled, while the cancelled one reports
        // cancelled.
        assertTrue(ref.isFinished());
        assertFalse(ref.isCancelled());
        assertTrue(cancelled.isCancelled());
        // Both tasks are done, so both references release.
        assertTrue(ref.releaseIfDone());
        assertTrue(cancelled.releaseIfDone());
        // Released: the handle is gone, so it counts as finished and cancelled.
        assertTrue(ref.isCancelled());
        // Keeps both handles strongly reachable until here, so the checks above see the release
        // and not garbage collection.
        Reference.reachabilityFence(doneHandle);
        Reference.reachabilityFence(cancelHandle);
    }

    @Test
    public void trustAllFactoryMakesSockets() throws Exception {
        org.apache.http.conn.ssl.SSLSocketFactory sf = TrustAllSocketFactory.createTrustAllFactory();
        assertTrue(sf instanceof TrustAllSocketFactory);
        // Port 0 picks a free loopback port, and a backlog of 1 is enough for the one connection.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Socket socket = sf.createSocket();
        try {
            assertTrue(socket instanceof SSLSocket);
            // Only the TCP connect is tested: the server accepts and no TLS handshake is started.
            socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getLocalPort()), 5000);
            Socket accepted = server.accept();
            assertTrue(socket.isConnected());
            accepted.close();
        } finally {
            socket.close();
            server.close();
        }
    }

    @Test
    public void endpointsAreBuiltFromTheBase() {
        assertEquals("http://api.musicservice.example/musics/rules", ApiEndpoints.rulesEndpoint);
        // rulesEndpoint shows the base; these two must equal buildUrl of their own paths.
        assertEquals(ApiEndpoints.buildUrl("ads/fetch_ads_lists"), ApiEndpoints.fetchAdsListsEndpoint);
        assertEquals(ApiEndpoints.buildUrl("videos/upload_whitelist_info"), ApiEndpoints.uploadWhitelistInfoEndpoint);
    }
}
