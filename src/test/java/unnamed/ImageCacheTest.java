package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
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
    private final AtomicInteger fetches = new AtomicInteger();
    private HttpServer server;
    private String base;
    private ImageCache cache;

    @Before
    public void setUp() throws Exception {
        // An 8x6 PNG; the missing path answers 404.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB), "png", png);
        final byte[] body = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = !exchange.getRequestURI().getPath().equals("/missing");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) exchange.getResponseBody().write(body);
            exchange.close();
            fetches.incrementAndGet();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort() + "/";
        cache = new ImageCache(context);
        // The disk cache opens on a thread holding ImageCache.class: once its journal exists,
        // taking that lock waits for it to be enabled.
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "adimagecache");
        waitFor(() -> new File(dir, "journal").exists());
        synchronized (ImageCache.class) { }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void loadImageFetchesKeepsAndShowsFromCache() {
        ImageView first = new ImageView(context);
        cache.loadImage(context, base + "a.png", first, false);
        waitFor(() -> first.getDrawable() != null);
        assertSize(first, 8, 6);
        assertEquals(ImageView.ScaleType.FIT_CENTER, first.getScaleType());

        // Second time: from the cache, at once, circle-cropped for fitXY.
        ImageView second = new ImageView(context);
        cache.loadImage(context, base + "a.png", second, true);
        assertSize(second, 6, 6);
        assertEquals(ImageView.ScaleType.FIT_XY, second.getScaleType());
        assertEquals(1, fetches.get());

        // It was kept on disk: a fresh cache over the same directory reads it back.
        ImageCache reopened = new ImageCache(context);
        waitFor(() -> reopened.getBitmap(base + "a.png") != null);
        assertEquals(8, reopened.getBitmap(base + "a.png").getWidth());
    }

    @Test
    public void loadImageWithRadiusRoundsOnlyWithRadius() {
        ImageView rounded = new ImageView(context);
        cache.loadImageWithRadius(context, base + "b.png", rounded, 4f);
        waitFor(() -> rounded.getDrawable() != null);
        assertSize(rounded, 8, 6);
        assertEquals(ImageView.ScaleType.FIT_XY, rounded.getScaleType());
        Bitmap kept = cache.getBitmap(base + "b.png");
        assertNotSame(kept, ((BitmapDrawable) rounded.getDrawable()).getBitmap());

        ImageView plain = new ImageView(context);
        cache.loadImageWithRadius(context, base + "b.png", plain, 0f);
        assertSame(kept, ((BitmapDrawable) plain.getDrawable()).getBitmap());
        assertEquals(ImageView.ScaleType.FIT_CENTER, plain.getScaleType());
        assertEquals(1, fetches.get());
    }

    @Test
    public void failedFetchLeavesViewAsItWas() throws Exception {
        ImageView view = new ImageView(context);
        ColorDrawable placeholder = new ColorDrawable(0xFF00FF00);
        view.setImageDrawable(placeholder);
        cache.loadImage(context, base + "missing", view, true);
        cache.loadImageWithRadius(context, base + "missing", view, 4f);
        waitFor(() -> fetches.get() == 2);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(placeholder, view.getDrawable());
        assertEquals(ImageView.ScaleType.FIT_CENTER, view.getScaleType());
        assertNull(cache.getBitmap(base + "missing"));
    }

    @Test
    public void centerCropTargetScalesBitmapFitXyAndDrawablesCenterCrop() {
        ImageView view = new ImageView(context);
        CenterCropImageTarget target = new CenterCropImageTarget(view);
        ColorDrawable placeholder = new ColorDrawable(0xFF00FF00);
        target.onLoadPlaceholder(placeholder);
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());
        assertSame(placeholder, view.getDrawable());

        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        target.onResourceReady(bitmap, new BitmapLoadInfo());
        assertEquals(ImageView.ScaleType.FIT_XY, view.getScaleType());
        assertSame(bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());

        ColorDrawable error = new ColorDrawable(0xFFFF0000);
        target.onLoadFailed(new Exception("x"), error);
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());
        assertSame(error, view.getDrawable());
    }

    private static void assertSize(ImageView view, int width, int height) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(width, shown.getWidth());
        assertEquals(height, shown.getHeight());
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
