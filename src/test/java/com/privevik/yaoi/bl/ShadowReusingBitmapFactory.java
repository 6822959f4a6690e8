package com.privevik.yaoi.bl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * Robolectric's legacy graphics (the one mode that runs on every host) decodes into a new bitmap even when asked to
 * decode into options.inBitmap, which Android does and Fresco's decoder checks; this decodes into the bitmap given.
 */
@Implements(BitmapFactory.class)
public class ShadowReusingBitmapFactory extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
        Bitmap decoded = ShadowBitmapFactory.decodeStream(is, outPadding, opts);
        return decoded != null && opts != null && opts.inBitmap != null ? opts.inBitmap : decoded;
    }
}
