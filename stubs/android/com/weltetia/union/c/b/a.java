// Stand-in for the shopping-union (CPS link) SDK, no registry serves it; R8 names kept as the app calls them: opens a union goods link.
package com.weltetia.union.c.b;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public final class a {

    private a() {
    }

    /**
     * Opens the link of params ("url"), tagged with its "unionSource", in what handles web links on
     * this device. fromH5: whether a web page asked for it (the stand-in opens it alike).
     */
    public static void a(Context context, Bundle params, boolean fromH5) {
        String url = params == null ? null : params.getString("url");
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String source = params.getString("unionSource");
        if (!TextUtils.isEmpty(source)) {
            uri = uri.buildUpon().appendQueryParameter("unionSource", source).build();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing on this device opens web links
        }
    }
}
