/*
 * Shows a web page in the X5WebView under a title bar, opened through the static start helpers
 * that pack url, title and immersive flags into the intent. onCreate reads those extras once and
 * wires three things: the JsBridge, a WebViewClient that sends non-web schemes to the system and
 * shows the progress bar, and a WebChromeClient that drives progress and, unless a title was
 * passed, the title text. fixedTitle is the only state that onCreate shares with the chrome
 * client. Back walks the page history before closing, and the view is destroyed with the activity.
 */
package com.brivira.pro.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.brivira.pro.R;
import com.brivira.pro.view.webview.js.JsBridge;
import com.brivira.pro.view.x5.X5WebView;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The app's web page: a title bar (its title from the page unless one is given) over the app's
 * X5WebView, with the face-check bridge (JsBridge) for the page's scripts. Immersive pages draw
 * under the status bar and may hide the title bar. http(s) pages load here;
 * other schemes (mailto:, tel:, app schemes) go to the system.
 */
public class WebActivity extends AppCompatActivity {

    /**
     * Intent extra keys. EXTRA_HIDE_TITLE_BAR is only read when EXTRA_IMMERSIVE is true, so it has
     * no effect on pages opened through start or startSingleTop.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_IMMERSIVE = "extra_immersive";
    private static final String EXTRA_HIDE_TITLE_BAR = "extra_hide_title_bar";
    /** The name the page's scripts call the face-check bridge by. */
    public static final String JS_BRIDGE = "JsBridge";

    private X5WebView webView;
    private View titleBar;
    private TextView titleView;
    private ProgressBar progressBar;
    /**
     * True when a non-empty title came with the intent; then the page titles reported to
     * onReceivedTitle are ignored.
     */
    private boolean fixedTitle;

    public static void start(Context context, String url, String title) {
        context.startActivity(intent(context, url, title));
    }

    public static void startSingleTop(Context context, String url, String title) {
        Intent intent = intent(context, url, title);
        // With CLEAR_TOP plus SINGLE_TOP, an existing WebActivity in the task has the activities
        // above it closed and is reused, getting the new intent through onNewIntent rather than
        // onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startImmersive(Context context, String url, boolean hideTitleBar) {
        // An empty title makes fixedTitle false, so the page's own title fills the bar.
        Intent intent = intent(context, url, "");
        intent.putExtra(EXTRA_IMMERSIVE, true);
        intent.putExtra(EXTRA_HIDE_TITLE_BAR, hideTitleBar);
        context.startActivity(intent);
    }

    private static Intent intent(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // Starting an activity from a non-Activity context, such as an application or service,
        // needs NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell_web_activity);
        webView = findViewById(R.id.web_view);
        titleBar = findViewById(R.id.rl_web_title_bar);
        titleView = findViewById(R.id.tv_web_title);
        progressBar = findViewById(R.id.pb_web_progress);
        findViewById(R.id.iv_web_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.iv_web_close).setOnClickListener(v -> finish());

        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        // A null or empty title leaves the title to the page, e.g. start(ctx, url, "") keeps the
        // bar blank until onReceivedTitle fires.
        fixedTitle = !TextUtils.isEmpty(title);
        titleView.setText(title);
        if (intent.getBooleanExtra(EXTRA_IMMERSIVE, false)) {
            // The status bar turns transparent so the page draws beneath it; the title bar stays
            // visible unless hideTitleBar was passed as true.
            BarUtils.transparentStatusBar(this);
            titleBar.setVisibility(intent.getBooleanExtra(EXTRA_HIDE_TITLE_BAR, false) ? View.GONE : View.VISIBLE);
        }

        // Registered before any loadUrl, so the page's scripts can find the bridge under JS_BRIDGE
        // from the first load.
        webView.addJavascriptInterface(new JsBridge(this, webView), JS_BRIDGE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the view from loading the url itself; openOutside returns
                // false only for http and https.
                return openOutside(request.getUrl());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown at each page start; onProgressChanged hides it again once progress reaches
                // 100.
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // E.g. progress 40 sets the bar to 40 and keeps it shown; 100 hides it.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!fixedTitle) {
                    titleView.setText(title);
                }
            }
        });
        String url = intent.getStringExtra(EXTRA_URL);
        // A missing or empty url extra loads nothing and leaves the view empty.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** Non-web schemes go to the app that handles them; web pages stay here. */
    private boolean openOutside(Uri uri) {
        // getScheme is null for a uri without a scheme; neither equals then matches, so such a uri
        // takes the system path.
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return false;
        }
        Intent view = new Intent(Intent.ACTION_VIEW, uri);
        // Started only when some app resolves the intent; otherwise nothing opens, but true is
        // still returned so the view does not load it either.
        if (view.resolveActivity(getPackageManager()) != null) {
            startActivity(view);
        }
        return true;
    }

    public void setTitleBarVisibleOnUi(final boolean visible) {
        // Callable from any thread, such as the JavaScript bridge thread; the visibility change is
        // posted to the UI thread.
        runOnUiThread(() -> titleBar.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    /** dark: dark status bar text (for a light page). */
    public void updateSystemUiOnUi(final boolean dark) {
        runOnUiThread(() -> BarUtils.setStatusBarLightMode(WebActivity.this, dark));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first, and closes the activity only when there is no
        // earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the web view's resources together with the activity.
            webView.destroy();
        }
        super.onDestroy();
    }
}
