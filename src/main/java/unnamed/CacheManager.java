/*
 * Process-wide image cache: getInstance lazily creates one CacheManager with double-checked
 * locking, and load shows a bitmap from its MemoryCache or clears the view and queues an
 * ImageLoadTask on a shared three-thread pool.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CacheManager {
    public static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    public static volatile CacheManager instance = null;
    public final MemoryCache memoryCache;

    public CacheManager() {
        // One eighth of the heap limit, clamped to int range: a 256 MB limit gives 33,554,432.
        int min = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 2147483647L);
        this.memoryCache = new MemoryCache(min, 0);
    }

    /** The one CacheManager, created on first use. */
    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /** Shows url's image in view: from the memory cache, else loaded in the background. */
    public void load(ImageView view, String url, int width, int height) {
        // The tag records the url this view now expects; each newer load call replaces it.
        view.setTag(url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageDrawable(null);
            executor.execute(new ImageLoadTask(this, url, width, height, view));
        }
    }
}
