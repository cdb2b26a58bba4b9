package com.fenrelin.live.widget;

import android.widget.ImageView;

/** Lets the host load a room picture (the host's avatar) into the view with its own image loader. */
public interface JDCNImageLoaderListener {
    void onLoadImage(ImageView imageView, String url);
}
