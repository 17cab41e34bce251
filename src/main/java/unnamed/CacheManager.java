package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CacheManager {
    public static final ExecutorService executor = Executors.newFixedThreadPool(3);
    public static volatile CacheManager instance = null;
    public final MemoryCache memoryCache;

    public CacheManager() {
        // An eighth of the maximum heap, capped at Integer.MAX_VALUE: a 256 MB heap gives
        // 33554432.
        int min = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 2147483647L);
        this.memoryCache = new MemoryCache(min, 0);
    }
}
