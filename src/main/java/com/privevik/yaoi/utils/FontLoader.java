/*
 * Maps a numbered font style to a typeface loaded from the app's font assets and caches it in a
 * static map, so later calls for the same style reuse the first Typeface.
 */
package com.privevik.yaoi.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontLoader {
    /**
     * Static and unsynchronized, keyed by style number; entries are never removed, so each loaded
     * Typeface lives as long as the process.
     */
    private static HashMap<Integer, Typeface> typefaceCache = new HashMap<Integer, Typeface>();

    public static Typeface getDefaultTypeface(Context context) {
        // The default is style 3, the heavy font file.
        return getTypeface(context, 3);
    }

    /**
     * 需要自定义字体然后调用FontLoader.getTypeface
     */
    public static Typeface getTypeface(Context context, int fontStyle) {
        Typeface face = typefaceCache.get(fontStyle);
        if (face == null) {
            // Styles outside 0 to 6 fall back to this path and are still cached under their own
            // number.
            String fontPath = "fonts/Avenir_roman.ttf";
            switch (fontStyle) {
                case 0:
                    fontPath = "fonts/roman.ttf";
                    break;
                case 1:
                    fontPath = "fonts/medium.ttf";
                    break;
                case 2:
                    fontPath = "fonts/black.ttf";
                    break;
                case 3:
                    fontPath = "fonts/heavy.ttf";
                    break;
                case 4:
                    fontPath = "fonts/Panton_Bold.otf";
                    break;
                case 5:
                    fontPath = "fonts/Panton_Regular.otf";
                    break;
                case 6:
                    fontPath = "fonts/book.ttf";
                    break;
            }
            face = Typeface.createFromAsset(context.getAssets(), fontPath);
            typefaceCache.put(fontStyle, face);
        }
        return face;
    }
}
