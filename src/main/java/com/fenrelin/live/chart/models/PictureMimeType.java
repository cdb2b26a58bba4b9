package com.fenrelin.live.chart.models;

import android.content.Context;
import android.text.TextUtils;

import com.fenrelin.live.R;

/**
 * What kind of path or type a picture has.
 */
public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static boolean isContent(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith("content://");
    }

    public static boolean isHasHttp(String path) {
        return !TextUtils.isEmpty(path) && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /** The message shown when the file of a picked item of this type is gone. */
    public static String getHint(Context context, String mimeType) {
        if (mimeType != null && mimeType.startsWith("image")) {
            return context.getString(R.string.jdcn_live_picture_error);
        }
        return context.getString(R.string.jdcn_live_picture_data_exception);
    }
}
