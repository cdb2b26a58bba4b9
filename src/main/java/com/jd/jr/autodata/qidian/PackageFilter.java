/*
 * Holds three sets of names that the tracking checks before reporting: pages whose reports are
 * dropped, pages without automatic page views, and packages whose clicks are skipped. Each
 * fetchFilter call downloads them on a daemon thread and replaces every set the response carries,
 * while the check methods read the sets from any thread. matches stands apart and only tests a
 * class name against fixed framework prefixes.
 */
package com.jd.jr.autodata.qidian;

import android.text.TextUtils;

import com.jd.jr.autodata.network.upload.QidianConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Page and package filters of the tracking, fetched from QidianConfig.whitelistUrl as
 * {"code":"0000","data":{"filtered":[page names],"ignored":[page names],"excluded":[packages]}}.
 */
public class PackageFilter {
    private static final PackageFilter INSTANCE = new PackageFilter();
    /**
     * These are prefix tests, so "android." covers "android.widget.Button"; the trailing dots mean
     * only whole package segments match.
     */
    private static final String[] FRAMEWORK_PREFIXES = {"android.", "androidx.", "com.google.android.material."};

    /**
     * Copy-on-write sets let the fetch thread replace the contents while click and page callbacks
     * read them without a lock.
     */
    private final Set<String> filtered = new CopyOnWriteArraySet<>();
    private final Set<String> ignored = new CopyOnWriteArraySet<>();
    private final Set<String> excluded = new CopyOnWriteArraySet<>();

    public static PackageFilter getInstance() {
        return INSTANCE;
    }

    /** Fetches the filters on a background thread; a failed fetch keeps the current ones. */
    public void fetchFilter() {
        final String url = QidianConfig.whitelistUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The network call has to stay off the caller's thread, since Android forbids it on the
        // main thread; the thread is a daemon so it never keeps the process alive.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Ten seconds for connecting and ten for reading bound how long the thread can
                    // hang.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (conn.getResponseCode() != 200) {
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[2048];
                    int n;
                    // The whole body is collected before it is decoded as UTF-8, so a multi-byte
                    // character split across two reads stays intact.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    JSONObject json = new JSONObject(out.toString("UTF-8"));
                    // Only the success code "0000" is applied; any other code leaves the sets as
                    // they were.
                    if (!"0000".equals(json.optString("code"))) {
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        // A missing array leaves that set untouched, while a present one, even an
                        // empty one, replaces it.
                        fill(filtered, data.optJSONArray("filtered"));
                        fill(ignored, data.optJSONArray("ignored"));
                        fill(excluded, data.optJSONArray("excluded"));
                    }
                } catch (Exception ignoredError) {
                    // the filters stay as they are
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "qidian-filter");
        t.setDaemon(true);
        t.start();
    }

    private static void fill(Set<String> set, JSONArray array) {
        if (array == null) {
            return;
        }
        // The set is cleared before it is refilled, so it holds exactly the latest list; empty
        // entries are skipped.
        set.clear();
        for (int i = 0; i < array.length(); i++) {
            String s = array.optString(i);
            if (!TextUtils.isEmpty(s)) {
                set.add(s);
            }
        }
    }

    /** Pages whose reports are dropped. */
    public boolean isFiltered(String pageName) {
        // A null name never matches.
        return pageName != null && filtered.contains(pageName);
    }

    /** Pages without automatic page views. */
    public boolean isIgnored(String pageName) {
        return pageName != null && ignored.contains(pageName);
    }

    /** Framework view classes, whose listeners are swapped through their listener fields. */
    public boolean matches(String className) {
        if (className == null) {
            return false;
        }
        for (String prefix : FRAMEWORK_PREFIXES) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Packages whose clicks are not tracked. */
    public boolean isExcluded(String packageName) {
        return packageName != null && excluded.contains(packageName);
    }
}
