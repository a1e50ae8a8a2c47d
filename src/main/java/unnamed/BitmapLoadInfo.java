package unnamed;

/** Details of a finished bitmap load passed to {@link ImageViewTarget#onResourceReady}; it carries none yet. */
public class BitmapLoadInfo {
}
