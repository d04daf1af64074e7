package cn.welleren.customer.app.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps in memory, keyed by url. Bounded to an eighth of the VM's memory; the least recently
 * used bitmaps are dropped first.
 */
public final class MemoryCache {
    private final LruCache<String, Bitmap> cache;

    public MemoryCache() {
        int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public final Bitmap get(String url) {
        return cache.get(url);
    }

    public final void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    public final void clear() {
        cache.evictAll();
    }
}
