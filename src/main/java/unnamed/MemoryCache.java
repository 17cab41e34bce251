package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Bitmaps by URL, bounded by their byte size (maxSize bytes). Kind 0 is the only kind. */
public final class MemoryCache extends LruCache<String, Bitmap> {
    public final int kind;

    public MemoryCache(int maxSize, int kind) {
        super(maxSize);
        this.kind = kind;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
