package com.quanorio.media.live.filter.beauty.imgtex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the lookup pictures of the beauty stages from the app's assets ("assets://" prefix
 * optional); a missing or unreadable picture is an exception, so the chain leaves that stage out.
 */
final class LookupAssets {

    private static final String ASSETS = "assets://";

    private LookupAssets() {
    }

    static Bitmap load(Context context, String name) throws IOException {
        String path = name.startsWith(ASSETS) ? name.substring(ASSETS.length()) : name;
        try (InputStream in = context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("not a picture: " + name);
            }
            return bitmap;
        }
    }
}
