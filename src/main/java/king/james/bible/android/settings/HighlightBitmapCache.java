/*
 * Draws a drawable resource into an ARGB bitmap of a requested size once, and hands back the same
 * bitmap on later requests for that resource and size. The shared instance needs init with a
 * Context before the first getBitmap, because the resources are read from it. Entries are never
 * removed, so every distinct size stays in memory.
 */
package king.james.bible.android.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * The marker bitmaps drawn behind highlighted lines: each drawable is drawn once at a given size
 * and kept.
 */
public class HighlightBitmapCache {

    private static HighlightBitmapCache instance;

    private Context context;
    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    private HighlightBitmapCache() {
    }

    public static synchronized HighlightBitmapCache getInstance() {
        if (instance == null) {
            instance = new HighlightBitmapCache();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two threads asking for the same key do not both draw, with one bitmap
     * overwriting the other.
     */
    public synchronized Bitmap getBitmap(int drawableRes, int width, int height) {
        // Resource and size together form the key: resource 7 at 40 by 12 gives "7:40x12", and the
        // same resource at another size is a separate entry.
        String key = drawableRes + ":" + width + "x" + height;
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap == null) {
            Drawable drawable = context.getResources().getDrawable(drawableRes);
            // A zero or negative size becomes 1, since createBitmap rejects sizes below 1; a
            // request for 0 by 12 is stored under "…:0x12" yet holds a 1 by 12 bitmap.
            bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
            bitmaps.put(key, bitmap);
        }
        return bitmap;
    }
}
