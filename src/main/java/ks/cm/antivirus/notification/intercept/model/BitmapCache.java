/*
 * Keeps a process-wide synchronized map of icons keyed by string, holding at most 50 entries.
 * put() rescales each bitmap to a 72x72 ARGB_4444 copy before storing it, then evicts the
 * oldest-inserted keys beyond the limit.
 */
package ks.cm.antivirus.notification.intercept.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.LinkedHashMap;

class BitmapCache {
    static final LinkedHashMap<String, Bitmap> cache = new LinkedHashMap();

    static synchronized Bitmap get(String key) {
        return cache.get(key);
    }

    static synchronized void put(String key, Bitmap bitmap) {
        // Removing first moves a re-put key to the newest end of insertion order; a null bitmap
        // just deletes the entry.
        cache.remove(key);
        if (bitmap != null) {
            // A failure while scaling leaves the key absent instead of propagating.
            try {
                bitmap = scaleBitmap(bitmap, 72, 72);
                cache.put(key, bitmap);
            } catch (Exception e) {
            }
        }

        trimCache();
    }

    static synchronized void remove(String key) {
        cache.remove(key);
    }

    private static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        Bitmap n = Bitmap.createScaledBitmap(bitmap, w, h, false);

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);

        Canvas c = new Canvas(result);
        Paint paint = new Paint();
        c.drawBitmap(n, 0, 0, paint);

        if (n != bitmap) {
            n.recycle();
        }

        return result;
    }

    private static synchronized void trimCache() {
        if (cache.size() > 50) {

            ArrayList<String> keys = new ArrayList<String>(cache.keySet());
            int size = keys.size();
            // Keys come out oldest first, so with 53 entries the first 3 are dropped.
            for (int i = 0; i < size - 50; i++) {
                cache.remove(keys.get(i));
            }
        }
    }
}
