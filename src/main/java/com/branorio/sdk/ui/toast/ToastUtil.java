/*
 * Shows toasts from any thread, falling back to a context stored once by init. Both show methods
 * check their inputs on the calling thread, then build and show the toast through runOnUi. runOnUi
 * runs the work at once on the main thread and otherwise posts it to UI_HANDLER. showPictureText
 * reads only the stored context, so it shows nothing until init has been called with a non-null
 * context.
 */
package com.branorio.sdk.ui.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branorio.sdk.handler.JDHandler;

/**
 * Shows short toasts of the SDK. {@link #init(Context)} keeps the application context, so the
 * one-argument forms work from any thread; a toast is always shown on the main thread.
 */
public final class ToastUtil {

    /**
     * Set by init to the application context when one exists; a later init with a non-null context
     * replaces it.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private static final JDHandler UI_HANDLER = JDHandler.createUiHandler();

    private ToastUtil() {
    }

    public static void init(Context context) {
        // A null context is ignored, so an earlier stored context stays.
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return appContext;
    }

    public static void showText(String text) {
        showText(appContext, text);
    }

    public static void showText(final Context context, final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The order of choice is the given context's application context, then the given context
        // itself, then the stored one; with a null context and no init, nothing is shown.
        final Context ctx = context != null ? context.getApplicationContext() != null ? context.getApplicationContext() : context : appContext;
        if (ctx == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A toast with a picture above the text (e.g. a tick after a successful setting).
     */
    public static void showPictureText(final String text, final int drawableId) {
        final Context ctx = appContext;
        if (ctx == null || TextUtils.isEmpty(text)) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                LinearLayout layout = new LinearLayout(ctx);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                // 16 dp in pixels, truncated; e.g. a density of 2.625 gives 42.
                int pad = (int) (16 * ctx.getResources().getDisplayMetrics().density);
                layout.setPadding(pad, pad, pad, pad);
                layout.setBackgroundColor(0xCC000000);
                // 0 is never a valid resource id, so it means a text-only toast.
                if (drawableId != 0) {
                    ImageView image = new ImageView(ctx);
                    image.setImageResource(drawableId);
                    layout.addView(image);
                }
                TextView textView = new TextView(ctx);
                textView.setTextColor(0xFFFFFFFF);
                textView.setText(text);
                layout.addView(textView);
                Toast toast = new Toast(ctx);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            }
        });
    }

    private static void runOnUi(Runnable runnable) {
        // On the main thread the toast is made at once, before this call returns; elsewhere it
        // waits its turn on the handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UI_HANDLER.post(runnable);
        }
    }
}
