/*
 * Exercises the image cache against a local HTTP server that serves one small PNG. Loads land in
 * image views, later loads come from memory or disk, and memory drops bitmaps past about three
 * megabytes. A failed fetch leaves the view alone, and the center-crop target switches scale
 * types. Each test gets a fresh server and a cache whose disk store has finished opening before
 * the test body runs, and waitFor idles the main looper while polling so work posted there runs.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counts the requests the server has finished answering, across all paths.
     */
    private final AtomicInteger fetches = new AtomicInteger();
    private HttpServer server;
    private String base;
    private ImageCache cache;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×6 transparent PNG is the body for every path that is found.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB), "png", png);
        byte[] body = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = !exchange.getRequestURI().getPath().equals("/missing");
            // Every path but /missing gets 200 and the PNG; /missing gets 404 with no body (length
            // -1).
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) exchange.getResponseBody().write(body);
            exchange.close();
            // Counted after close, so any count the test sees means that answer was sent.
            fetches.incrementAndGet();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort() + "/";
        cache = new ImageCache(context);
        // The disk cache opens holding ImageCache.class: after its journal, the lock waits for it.
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        waitFor(() -> new File(root, "adimagecache/journal").exists());
        synchronized (ImageCache.class) { }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void loadsFetchKeepAndShowFromCache() {
        ImageView circle = new ImageView(context);
        cache.loadImage(context, base + "a.png", circle, true);
        waitFor(() -> circle.getDrawable() != null);
        // The source is 8 wide and 6 high, so a width of 6 shows that the bitmap on screen is not
        // the fetched one as it is.
        assertEquals(6, shown(circle).getWidth());
        assertEquals(ScaleType.FIT_XY, circle.getScaleType());
        // From the cache at once; radius 0 shows the kept bitmap as it is.
        ImageView plain = new ImageView(context);
        cache.loadImageWithRadius(context, base + "a.png", plain, 0f);
        assertSame(cache.getBitmap(base + "a.png"), shown(plain));
        // The kept bitmap is shown FIT_CENTER, while changed ones are shown FIT_XY.
        assertEquals(ScaleType.FIT_CENTER, plain.getScaleType());

        ImageView rounded = new ImageView(context);
        cache.loadImageWithRadius(context, base + "b.png", rounded, 4f);
        waitFor(() -> rounded.getDrawable() != null);
        // A positive radius shows a new bitmap made from the cached one.
        assertNotSame(cache.getBitmap(base + "b.png"), shown(rounded));
        assertEquals(ScaleType.FIT_XY, rounded.getScaleType());
        // One request each for a.png and b.png; the second a.png load made none.
        assertEquals(2, fetches.get());

        // Kept on disk: a fresh cache over the same directory finds it.
        ImageCache reopened = new ImageCache(context);
        // Polled, because the bitmap may not be readable until the reopened disk store has opened.
        waitFor(() -> reopened.getBitmap(base + "a.png") != null);
    }

    @Test
    public void memoryKeepsAboutThreeMegabytesOfBitmaps() {
        Bitmap first = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888); // 2 MiB
        Bitmap second = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888);
        // Two 2 MiB bitmaps (1024 × 512 × 4 bytes) make 4 MiB, over the memory limit, so the older
        // one is dropped from memory.
        cache.putBitmap("first", first, Bitmap.CompressFormat.PNG);
        cache.putBitmap("second", second, Bitmap.CompressFormat.PNG);
        assertSame(second, cache.getBitmap("second"));
        assertNotSame(first, cache.getBitmap("first")); // evicted: read back from disk, if at all
    }

    @Test
    public void failedFetchLeavesViewAsItWas() throws Exception {
        ImageView view = new ImageView(context);
        ColorDrawable placeholder = new ColorDrawable(0xFF00FF00);
        view.setImageDrawable(placeholder);
        cache.loadImage(context, base + "missing", view, true);
        // Waits for the 404 to be sent, then gives the cache time to post any failure work and
        // runs it.
        waitFor(() -> fetches.get() == 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing has replaced the placeholder.
        assertSame(placeholder, view.getDrawable());
    }

    @Test
    public void centerCropTargetShowsBitmapFitXyAndDrawablesCenterCrop() {
        ImageView view = new ImageView(context);
        CenterCropImageTarget target = new CenterCropImageTarget(view);
        // Placeholders are drawn CENTER_CROP.
        target.onLoadPlaceholder(new ColorDrawable(0xFF00FF00));
        assertEquals(ScaleType.CENTER_CROP, view.getScaleType());
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        // A bitmap result is drawn FIT_XY and shown as it was given.
        target.onResourceReady(bitmap, new BitmapLoadInfo());
        assertEquals(ScaleType.FIT_XY, view.getScaleType());
        assertSame(bitmap, shown(view));
        ColorDrawable error = new ColorDrawable(0xFFFF0000);
        // The error drawable replaces the bitmap, back in CENTER_CROP.
        target.onLoadFailed(new Exception("x"), error);
        assertEquals(ScaleType.CENTER_CROP, view.getScaleType());
        assertSame(error, view.getDrawable());
    }

    private static Bitmap shown(ImageView view) {
        // Assumes the view holds a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline; each round idles the main looper and then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
