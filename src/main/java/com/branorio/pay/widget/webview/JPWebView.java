/*
 * FrameLayout that inflates a WebView, a progress bar and an error image, configures the WebView's
 * settings and user agent, and installs its own page and chrome clients. Callers register Java
 * objects by name. The generated injection script is cached and loaded into the page at each page
 * start, progress change and page finish. Page calls come back as prompt messages starting with
 * native:, and JsMethodHelper dispatches them against the same name-to-object map. A load error is
 * remembered by its failing URL; when that URL finishes, the WebView is swapped for the error
 * image, and tapping the image reloads.
 */
package com.branorio.pay.widget.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.branorio.pay.R;
import com.branorio.pay.core.PayCore;
import com.branorio.v2.lib.util.JPLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 带进度条和错误页的自定义WebView
 */
public class JPWebView extends FrameLayout {

    /**
     * The context passed to the constructor; it inflates the layout, while getContext() is used
     * elsewhere.
     */
    private Context context;
    private WebView webview;

    private ProgressBar progressBar;    // WebView的进度条
    private ImageView errorView;

    private OnTitleReceiveListener titleReceiveListener;

    /**
     * Null or empty means the script must be regenerated from jsInterfaceMap on the next
     * injection; putJavascriptInterface resets it whenever the map changes.
     */
    private String jsStringCache = null; // 缓存的 jsStringInfo

    /**
     * Maps script-visible names to Java objects; registering an existing name replaces the earlier
     * object.
     */
    private final Map<String, Object> jsInterfaceMap = new HashMap<>();

    public JPWebView(Context context) {
        super(context);
        init(context);
    }

    public JPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JPWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initView();
        initSetting();
    }

    private void initView() {
        // Inflated with attachToRoot true, so the returned view is this FrameLayout and the
        // lookups search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.jpp_webview, this, true);
        webview = view.findViewById(R.id.jpp_web_view);
        progressBar = view.findViewById(R.id.jpp_web_progress);
        progressBar.setIndeterminate(false);
        errorView = view.findViewById(R.id.jpp_web_error_view);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload keeps the current URL; the error image is hidden again only when a later
                // onPageFinished sees no recorded failure.
                webview.reload();
            }
        });
        // 移除系统默认注入的 js 接口
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");

        webview.setWebViewClient(webViewClient);
        webview.setWebChromeClient(webChromeClient);
    }

    /**
     * Shows exactly one of the two views: the error image or the WebView.
     */
    private void isShowErrorView(boolean isError) {
        if (isError) {
            errorView.setVisibility(VISIBLE);
            webview.setVisibility(GONE);
        } else {
            errorView.setVisibility(GONE);
            webview.setVisibility(VISIBLE);
        }
    }

    private void initSetting() {
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true); //设置支持javaScript脚本,如果需要h5可以和app交互，此处为true
        settings.setSaveFormData(false); //设置webview不保存表单数据
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);// 保持布局和浏览器兼容，关键点
        settings.setLoadWithOverviewMode(true); // 保持布局和浏览器兼容，关键点
        settings.setSupportZoom(true); // 设置支持缩放
        settings.setBlockNetworkImage(false); // 设置是否阻塞图片；如果设置true，将不能加载网络图片
        settings.setBlockNetworkLoads(false); //设置是否阻塞网络放开
        settings.setDatabaseEnabled(true); //设置数据库是否可用，如果设置true，webview数据库是可用的，
        settings.setGeolocationEnabled(true); //设置开启地理位置共享
        // getDir creates the directory in app-private storage if it is missing, and its path is
        // given to WebView for geolocation data.
        String dir = this.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationDatabasePath(dir); // 设置地理位置使用数据库路径
        settings.setDomStorageEnabled(true); // 是否让js可以使用localStorage来存储， 默认为false
        settings.setDisplayZoomControls(false);// 隐藏原生的缩放控件

        settings.setAllowFileAccessFromFileURLs(false); //禁止js访问file协议
        settings.setAllowUniversalAccessFromFileURLs(false); //禁止js跨域访问文件
        settings.setAllowFileAccess(false); //禁止访问文件

        // The mixed-content setting exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);//设置是否允许https下载http的内容
        }

        // Runs during construction, so PayCore's boot bean and app id must already be available
        // when this view is created.
        settings.setUserAgentString(getUserAgent(settings.getUserAgentString()));
    }

    /**
     * Builds the user agent in this order: the system default string, a delimiter marker, four
     * key=value pairs joined by &, the same marker, and a product token. The product token lists
     * the SDK version, the platform, the OS release from Build.VERSION.RELEASE and the app id as
     * packageName. The channel value is the boot bean's source; the channel version is a fixed
     * default.
     */
    private String getUserAgent(String browserAgent) {
        StringBuilder userAgent = new StringBuilder();
        userAgent.append(browserAgent).append("*#@jdPaySDK*#@");
        String channel = PayCore.getBootBean().source;
        String channelVersion = "1.0.0_default";
        String sdkVersion = "3.00.31.10";
        String packageName = PayCore.getInstance().getAppId();
        userAgent.append("jdPayChannel").append("=").append(channel).append("&")
                .append("jdPayChannelVersion").append("=").append(channelVersion).append("&")
                .append("quanoTorVersion").append("=").append(sdkVersion).append("&")
                .append("jdPayClientName").append("=").append("Android");
        userAgent.append("*#@jdPaySDK*#@").append(" QuanoTor/").append(sdkVersion).append(" (platform:Android; os:Android/")
                .append(Build.VERSION.RELEASE).append("; packageName:").append(packageName)
                .append(")");
        return userAgent.toString();
    }

    public void loadUrl(String url) {
        webview.loadUrl(url);
    }

    /**
     * @param content html文件的字符串
     */
    public void loadDataWithBaseURL(String content) {
        // With a null base URL and a null history URL, the content is loaded as text/html in utf-8
        // with no site origin.
        webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    public WebView getWebView() {
        return webview;
    }

    public boolean canGoBack() {
        return webview.canGoBack();
    }

    public void goBack() {
        webview.goBack();
    }

    public void setTitleReceiveListener(OnTitleReceiveListener titleReceiveListener) {
        this.titleReceiveListener = titleReceiveListener;
    }

    // ================== 自定义方法 ================

    /**
     * 往 WebView 内注入 javascript 方法
     *
     * @param object 注入的 js 对象
     * @param name   对应访问的 js 对象名称
     */
    public void putJavascriptInterface(Object object, String name) {
        // A null or empty name is ignored and nothing is injected.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        jsInterfaceMap.put(name, object);
        // Invalidating the cache forces the next injection to include the new entry; injection
        // then runs at once so the current page sees it.
        jsStringCache = null;

        injectJavascriptInterfaces();
    }

    /**
     * 生成并执行 jsInterfaceMap 对应的 js 注入代码，生成结果会被缓存
     * 使用{@link JPWebView#putJavascriptInterface(Object, String)}添加 js 对象
     */
    public void injectJavascriptInterfaces() {
        // A cached non-empty script is reloaded as is. If generation produces an empty string, the
        // cache stays effectively empty and generation repeats on every call.
        if (!TextUtils.isEmpty(jsStringCache)) {
            loadUrl(jsStringCache);
            return;
        }
        jsStringCache = JsMethodHelper.genJavascriptInterfacesString(jsInterfaceMap);

        JPLog.i("webview- jsStringCache = " + jsStringCache);

        loadUrl(jsStringCache);
    }

    /**
     * WebView加载结果监听器
     */
    private final WebViewClient webViewClient = new WebViewClient() {

        // URL of the most recent failed load; it is set in onReceivedError and consumed in
        // onPageFinished.
        private String failUrl = null;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Cleared at each page start so that a failure from an earlier load cannot show the
            // error view for a new one.
            failUrl = null;
            // Injection happens here, at every progress change and at finish, so the objects are
            // present whenever the page's scripts may run.
            injectJavascriptInterfaces();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            injectJavascriptInterfaces();
            // With no failure recorded, the WebView is shown. If failUrl equals the finished URL,
            // the error image is shown and the failure is consumed. If a different URL fails and A
            // finishes, neither view changes and failUrl is kept.
            if (TextUtils.isEmpty(failUrl)) {
                super.onPageFinished(view, url);
                isShowErrorView(false);
                return;
            } else if (failUrl.equals(url)) {
                isShowErrorView(true);
                failUrl = null;
            }

            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            return handleOverrideUrlLoading(webView, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return handleOverrideUrlLoading(webView, url);
        }

        private boolean handleOverrideUrlLoading(WebView view, String url) {
            // Any non-null URL not starting with http, for example tel:123, is handed to an
            // ACTION_VIEW intent. The method returns true even when no activity can handle it, so
            // the WebView never loads it. URLs starting with http, https included, follow the
            // default behaviour.
            if (url != null && !url.startsWith("http")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load is cancelled on any SSL error, with no way for the user to proceed.
            handler.cancel();//收到ssl错误，取消加载网页
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            //加载失败，错误处理，错误页面等待用户自行刷新
            this.failUrl = failingUrl;
        }


    };

    /**
     * 重写WebChromeClient，用于帮助WebView处理各种提示、对话框，处理和Javascript相关的事件
     */
    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Runs on every progress tick; once the script is cached, each tick reloads the cached
            // string.
            injectJavascriptInterfaces();
            // The bar is made visible on every update and hidden at 100, so it reappears whenever
            // a new load reports progress below 100.
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (view == null || TextUtils.isEmpty(view.getUrl()) || TextUtils.isEmpty(title) || view.getUrl().contains(title)) {
                return;
            }
            if (titleReceiveListener != null) {
                titleReceiveListener.onReceive(title);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) { // js对象注入
            // Only prompts whose message starts with native: are treated as bridge calls;
            // returning false for the rest leaves WebView's default prompt handling.
            if (message.startsWith("native:")) {
                return JsMethodHelper.handleJsInterface(view, url, message, defaultValue, result, jsInterfaceMap);
            }
            return false;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            //弹框询问用户是否允许使用定位服务
            new AlertDialog.Builder(getContext())
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    };

    /**
     * Receives only titles that pass the checks in onReceivedTitle.
     */
    public interface OnTitleReceiveListener {
        void onReceive(String title);
    }
}
