package com.jd.jr.autodata.qidian;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Remembers the URL each traced ImageView shows, so a click on it (or on a group holding it)
 * reports the image.
 */
public class ImageUrlResolver {
    private static final ImageUrlResolver INSTANCE = new ImageUrlResolver();
    private final Map<ImageView, String> urls = new WeakHashMap<>();

    public static ImageUrlResolver getInstance() {
        return INSTANCE;
    }

    public synchronized void traceImageView(ImageView imageView, String url) {
        if (imageView != null) {
            urls.put(imageView, url);
        }
    }

    public synchronized String getImageUrl(ImageView imageView) {
        String url = imageView == null ? null : urls.get(imageView);
        return url == null ? "" : url;
    }

    /** URL of the first traced ImageView in the group (depth first), "" when none. */
    public synchronized String findImageUrl(ViewGroup group) {
        if (group == null) {
            return "";
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            String url = "";
            if (child instanceof ImageView) {
                url = getImageUrl((ImageView) child);
            } else if (child instanceof ViewGroup) {
                url = findImageUrl((ViewGroup) child);
            }
            if (url.length() > 0) {
                return url;
            }
        }
        return "";
    }

    public synchronized void release() {
        urls.clear();
    }
}
