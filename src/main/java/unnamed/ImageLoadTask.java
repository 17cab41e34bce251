/*
 * Runs on a background thread to fetch one image URL into memory, decode it with a power-of-two
 * sample size, store the bitmap in the CacheManager memory cache and post it to an ImageView. Any
 * failure is logged and leaves the view unchanged. The view's tag, when set, must still equal the
 * url for the image to be shown.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one image off the main thread: downloads url, decodes it scaled down towards
 * width x height, keeps it in the CacheManager's memory cache and shows it in the view, unless
 * the view has been given another url meanwhile (its tag, when set).
 */
public final class ImageLoadTask implements Runnable {
    public final CacheManager cacheManager;
    public final String url;
    public final int width;
    public final int height;
    public final ImageView imageView;

    public ImageLoadTask(CacheManager cacheManager, String url, int width, int height, ImageView imageView) {
        this.cacheManager = cacheManager;
        this.url = url;
        this.width = width;
        this.height = height;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The 15 second limits bound how long a stalled server can block the task; a timeout
            // becomes an exception caught below.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole body is read into memory first, because it is decoded twice, and
            // try-with-resources closes the stream even if reading fails.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            byte[] data = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            // The sample doubles while a further halving still covers both targets, e.g. 1000x800
            // into 200x150 gives sample 4 (250x200), since 8 would give width 125; non-positive
            // targets keep sample 1 and decode at full size.
            while (width > 0 && height > 0
                    && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            Logger2.warn("image load failed %s: %s", url, e);
        } finally {
            // Disconnecting in finally releases the connection on both success and failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // A failed load neither caches nor touches the view, so the view keeps what it showed
        // before.
        if (bitmap == null) {
            return;
        }
        final Bitmap loaded = bitmap;
        // The bitmap is cached under its url before display, so a later request for it can be
        // served even if this view has moved on.
        cacheManager.memoryCache.put(url, loaded);
        // post runs the update on the UI thread, where ImageView may be changed.
        imageView.post(() -> {
            Object tag = imageView.getTag();
            // An untagged view always takes the image; a tagged view takes it only if it still
            // wants this url, so a recycled view is not overwritten by an older load.
            if (tag == null || url.equals(tag)) {
                imageView.setImageBitmap(loaded);
            }
        });
    }
}
