/*
 * Process-wide two-level bitmap cache for images fetched by URL, with a size-bounded in-memory LRU
 * in front of a 2 MiB DiskLruCache in external or internal cache storage. createInstance must run
 * before getInstance returns anything, and the disk layer is opened on a background thread, so
 * early lookups see only memory. loadImage and loadImageWithRadius try getBitmap first; otherwise
 * they download through ImageDownloader, decode the bytes, store the raw bitmap with putBitmap,
 * then apply a BitmapEffects transform before showing it. Disk reads and writes serialize on
 * diskLock, and disk entries are keyed by an MD5 hex of the URL.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public  class ImageCache {
    /**
     * Creates the single instance on the first call; later calls keep it and ignore their context.
     */
    public static void createInstance(Context context) {
        if(instance == null) {
            instance = new ImageCache(context);
        }
    }

    /**
     * Returns null until createInstance has run.
     */
    public static ImageCache getInstance() {
        return instance;
    }

    private static ImageCache instance = null;

    public static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    private LruCache<String, Bitmap> memoryCache;

    private DiskLruCache diskCache;
    private File cacheDir;
    private boolean diskCacheEnabled = false;
    private final Object diskLock = new Object();
    public ImageCache(Context context) {
        init(context);
    }

    private void init(final Context context) {
        // Sized in kilobytes, so the bitmaps held take up to 3 MiB (3072 KB) together.
        memoryCache = new LruCache<String, Bitmap>(3 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Integer division truncates: a 100x100 ARGB_8888 bitmap of 40000 bytes counts as
                // 39, and anything under 1024 bytes counts as 0.
                return bitmap.getByteCount() / 1024;
            }
        };
        // Disk setup runs off the calling thread, so diskCache and diskCacheEnabled are assigned
        // later; until then putBitmap stores nothing and getBitmap can find nothing on disk.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on the class object keeps setups started by separate instances from
                // running at once; a Throwable here leaves diskCacheEnabled false.
                synchronized (ImageCache.class) {
                    try {
                        cacheDir = getDiskCacheDir(context, "adimagecache");
                        initDiskCache();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void initDiskCache() {
        // Opens only when there is no cache yet or the previous one was closed.
        if (diskCache == null || diskCache.isClosed()) {
            if (cacheDir != null) {
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                if (cacheDir.isDirectory()) {
                    // Needs more than 2 MiB (2097152 bytes) usable; with exactly that much or less
                    // the disk layer stays off and nothing is logged.
                    if (calculateUsableSpace(cacheDir) > (2 * 1024 * 1024)) {
                        try {
                            // App version 1, one value per entry, and a 2 MiB cap beyond which the
                            // least recently used entries are evicted.
                            diskCache = DiskLruCache.open(cacheDir, 1, 1, 2 * 1024 * 1024);
                            // This success path is what lets putBitmap store anything.
                            diskCacheEnabled = true;
                        } catch (IOException e) {
                            Log.e("ADIMAGECACHE", "init - " + e);
                        }
                    }
                } else {
                    Log.e("ADIMAGECACHE", "init - failed when creating path:" + cacheDir);
                }
            }
        }
    }

    /**
     * Stores in memory at once and writes to disk on a new thread; format picks the encoding of
     * the disk copy.
     */
    public void putBitmap(final String key, final Bitmap bitmap, final Bitmap.CompressFormat format) {
        // Returns before touching memory too while the disk layer is off, so nothing is cached
        // anywhere until setup has succeeded.
        if (key == null || bitmap == null || !diskCacheEnabled) {
            return;
        }
        if (memoryCache != null) {
            memoryCache.put(key, bitmap);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (diskCache == null) {
                    return;
                }
                synchronized (diskLock) {
                    // The URL becomes a fixed-length lowercase hex name, so any URL gives a valid
                    // disk key.
                    String diskKey = hashKey(key);
                    OutputStream outputStream = null;
                    DiskLruCache.Snapshot snapshot = null;
                    DiskLruCache.Editor editor = null;
                    try {
                        snapshot = diskCache.get(diskKey);
                        // An existing entry is kept as it is: the first write for a key wins and
                        // later puts only update memory.
                        if (snapshot == null) {
                            editor = diskCache.edit(diskKey);
                            // edit returns null while another edit of the same key is open, in
                            // which case this disk write is dropped.
                            if (editor == null) {
                                return;
                            }
                            outputStream = editor.newOutputStream(0);
                            // Quality 70 affects JPEG; loadImage passes PNG, which is lossless and
                            // ignores the quality value.
                            bitmap.compress(format, 70, outputStream);
                            editor.commit();
                            outputStream.close();

                        } else {
                            // On a hit the stream is opened only to be closed, releasing the
                            // snapshot's file.
                            snapshot.getInputStream(0).close();
                        }
                    } catch (IOException e) {
                        Log.e("ADIMAGECACHE", "addBitmapToCache - " + e);
                    } catch (Exception e) {
                        Log.e("ADIMAGECACHE", "addBitmapToCache - " + e);
                    } finally {
                        try {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                            // A write that failed before commit releases the entry for a later try.
                            if (editor != null) {
                                editor.abortUnlessCommitted();
                            }
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Memory first, then disk; any Throwable along the way yields null instead of propagating.
     */
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = null;

        try {

            bitmap = getMemoryBitmap(key);
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap = null;
            }

            if (bitmap == null) {
                // Holding diskLock keeps this read from overlapping a background write; a disk hit
                // is not copied into memoryCache, so the next lookup decodes it from disk again.
                synchronized (diskLock) {
                    bitmap = getDiskBitmap(key);
                }
            }
        }catch (Throwable e){

        }

        return bitmap;
    }


    /**
     * Shows the image for url in imageView from the cache when possible, else after a download;
     * with fitXY true the bitmap shown is the result of BitmapEffects.circleCrop and the view
     * scales FIT_XY.
     */
    public void loadImage(final Context context, final String url, final ImageView imageView, final boolean fitXY) {

        try {
            Bitmap cacheBitmap = getBitmap(url);

            if (cacheBitmap != null) {
                Log.e("ADIMAGECACHE", "loadImage: fomr cache");

                Bitmap executedBitmap = cacheBitmap;
                if (fitXY) {
                    // Only the value shown is replaced; memoryCache still maps url to the bitmap
                    // it was given.
                    executedBitmap = BitmapEffects.circleCrop(executedBitmap);

                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                imageView.setImageBitmap(executedBitmap);
                return;
            }

        }catch (Throwable e){

        }
        // Reached on a cache miss or if the cache path threw; a failed download leaves the view
        // unchanged because onFailure does nothing.
        new ImageDownloader().download(context, url,  new DownloadCallback() {
            @Override
            public void onStart() {


            }

            @Override
            public void onProgress(long progress, long total) {

            }

            @Override
            public void onSuccess(int statusCode, byte[] body) {
                try {

                    // decodeByteArray returns null for bytes it cannot decode, which skips both
                    // caching and display.
                    Bitmap finalBitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
                    if(finalBitmap != null){
                        Log.e("ADIMAGECACHE", "loadImage: fomr load");


                        // The raw decoded bitmap is cached before any effect, so later cache hits
                        // apply the effect again themselves.
                        ImageCache.this.putBitmap(url,finalBitmap, Bitmap.CompressFormat.PNG);

                        if(fitXY){
                            finalBitmap = BitmapEffects.circleCrop(finalBitmap);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        imageView.setImageBitmap(finalBitmap);
                    }

                }catch (Throwable e){

                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {

            }
        });
    }

    /**
     * Same flow as loadImage but with BitmapEffects.roundCorners at the given radius; a radius of
     * 0 or less shows the bitmap as is and keeps the view's scale type.
     */
    public void loadImageWithRadius(final Context context, final String url, final ImageView imageView, final float radius) {

        try {
            Bitmap cacheBitmap = getBitmap(url);

            if (cacheBitmap != null) {
                Log.e("ADIMAGECACHE", "loadImage: fomr cache");

                Bitmap executedBitmap = cacheBitmap;
                if (radius > 0.0f) {
                    executedBitmap = BitmapEffects.roundCorners(executedBitmap, radius);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                imageView.setImageBitmap(executedBitmap);
                return;
            }

        }catch (Throwable e){

        }
        new ImageDownloader().download(context, url, new DownloadCallback() {
            @Override
            public void onStart() {


            }

            @Override
            public void onProgress(long progress, long total) {

            }

            @Override
            public void onSuccess(int statusCode, byte[] body) {
                try {

                    Bitmap finalBitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
                    if(finalBitmap != null){
                        Log.e("ADIMAGECACHE", "loadImage: fomr load");


                        // Cached unrounded, so calls with different radii for the same url share
                        // one cache entry.
                        ImageCache.this.putBitmap(url,finalBitmap, Bitmap.CompressFormat.PNG);

                        if(radius > 0.0f){
                            finalBitmap = BitmapEffects.roundCorners(finalBitmap, radius);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        imageView.setImageBitmap(finalBitmap);
                    }

                }catch (Throwable e){

                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {

            }
        });
    }

    /**
     * Drawing a recycled bitmap fails, so a cached entry that was recycled after being stored is
     * treated as a miss.
     */
    private Bitmap getMemoryBitmap(String key) {
        Bitmap bitmap = null;
        if (memoryCache != null) {
            bitmap = memoryCache.get(key);
        }
        if (bitmap != null && bitmap.isRecycled()) {
            Log.e("ADIMAGECACHE", "Memory cache hit, cacheBitmap had been recycled!");
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Returns null when the disk layer is off, the key has no entry, or reading fails; getBitmap
     * calls it while holding diskLock.
     */
    private Bitmap getDiskBitmap(String key) {
        Bitmap bitmap = null;
        InputStream in = null;
        if (diskCache == null) {
            return bitmap;
        }
        try {
            String hashKey = hashKey(key);
            DiskLruCache.Snapshot snapshot = diskCache.get(hashKey);
            if (snapshot == null) {
                return bitmap;
            }
            in = snapshot.getInputStream(0);
            if (in != null) {
                // Decodes through the file descriptor behind the snapshot stream, which the cast
                // requires to be a FileInputStream.
                FileDescriptor fd = ((FileInputStream) in).getFD();
                bitmap = decodeBitmap(fd);
            }
        } catch (IOException e) {
            Log.e("ADIMAGECACHE", "getBitmapFromDiskCache - " + e);
        } finally {
            try {
                if (in != null) {
                    // Closing in finally releases the snapshot's file whether or not decoding
                    // succeeded.
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        return bitmap;
    }


    /**
     * Decode bitmap from a file descriptor at full size.
     *
     * @param fd
     * @return Decoded bitmap, or null if decoding fails
     */
    private static Bitmap decodeBitmap(FileDescriptor fd) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        // A sample size of 1 decodes every pixel, keeping the image at full size.
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            // Exceptions map to null, the same result decodeFileDescriptor gives when it cannot
            // decode.
            bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * A hashing method that changes a string (like a URL) into a hash suitable
     * for using as a disk filename.
     *
     * @param key The key used to store the file
     */
    private static String hashKey(String key) {
        String cacheKey;
        try {
            // MD5 yields 16 bytes, which bytesToHex turns into 32 hex characters.
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            digest.update(key.getBytes());
            cacheKey = bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // The fallback name is the decimal String.hashCode, which can be negative and so start
            // with a minus sign.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF undoes sign extension: byte -1 becomes 255 and gives "ff" rather
            // than "ffffffff".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // Single digits get a leading zero so each byte takes exactly two characters, e.g. 10
            // gives "0a".
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * Get a usable cache directory (external if available, internal otherwise).
     *
     * @param context The context to use
     * @param uniqueName A unique directory name to append to the cache dir
     * @return The cache dir
     */
    private static File getDiskCacheDir(Context context, String uniqueName) {
        final String cachePath;
        // By operator precedence this reads (not mounted and removable) or no external dir; then
        // internal storage is used, otherwise external, so mounted or built-in storage is picked
        // whenever its directory exists.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && isExternalStorageRemovable() || getExternalCacheDir(context) == null) {
            cachePath = context.getCacheDir().getPath();
        } else {
            cachePath = getExternalCacheDir(context).getPath();
        }

        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Check if external storage is built-in or removable.
     *
     * @return True if external storage is removable (like an SD card), false otherwise.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static boolean isExternalStorageRemovable() {
        // Releases before Gingerbread are treated as removable.
        if (AndroidVersion.isGingerbreadOrLater()) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    /**
     * Get the external app cache directory.
     *
     * @param context The context to use
     * @return The external cache dir
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private static File getExternalCacheDir(Context context) {
        // Context.getExternalCacheDir returns null when shared storage is unavailable, which sends
        // getDiskCacheDir to internal storage.
        if (AndroidVersion.isFroyoOrLater()) {
            return context.getExternalCacheDir();
        }

        // Before Froyo we need to construct the external cache dir ourselves
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    /**
     * Check how much usable space is available at a given path.
     *
     * @param path The path to check
     * @return The space available in bytes
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static long calculateUsableSpace(File path) {
        if (AndroidVersion.isGingerbreadOrLater()) {
            return path.getUsableSpace();
        }
        final StatFs stats = new StatFs(path.getPath());
        // Both factors are widened to long before multiplying: 4096-byte blocks times 1,000,000
        // free blocks is about 4.1 billion, past the int limit of 2,147,483,647.
        return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
    }
}
