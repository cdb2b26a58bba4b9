/*
 * Wraps the installed-package query with a cache keyed by flags. getInstalledPkgs queries on every
 * call and stores a copy under its flags, while getCachedInstalledPkgs serves that copy and
 * queries only on a miss. Every list handed out is a fresh copy, so a caller that changes it
 * cannot change the cache. isPackageInstalled asks for one package directly.
 */
package com.weltetia.sdk.baseinfo.pkg;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed-package queries for BaseInfo: a fresh query, and a copy of the last answer per flag set.
 */
public class PackageCache {

    private static final PackageCache INSTANCE = new PackageCache();

    /**
     * SparseArray is not thread-safe, so every read and write of it holds its lock.
     */
    private final android.util.SparseArray<List<PackageInfo>> cache = new android.util.SparseArray<>();

    private PackageCache() {
    }

    public static PackageCache getInstance() {
        return INSTANCE;
    }

    public List<PackageInfo> getInstalledPkgs(Context context, int flags) {
        List<PackageInfo> pkgs;
        try {
            pkgs = context.getPackageManager().getInstalledPackages(flags);
        } catch (Exception e) {
            // A failed query, a null context included, gives an empty list and leaves the cache as
            // it was.
            return new ArrayList<>();
        }
        synchronized (cache) {
            cache.put(flags, new ArrayList<>(pkgs));
        }
        return new ArrayList<>(pkgs);
    }

    public List<PackageInfo> getCachedInstalledPkgs(Context context, int flags) {
        synchronized (cache) {
            List<PackageInfo> cached = cache.get(flags);
            if (cached != null) {
                return new ArrayList<>(cached);
            }
        }
        // The query runs outside the lock, so two threads that miss at the same time both query
        // and the later put wins.
        return getInstalledPkgs(context, flags);
    }

    public boolean isPackageInstalled(Context context, String pkgName) {
        if (context == null || pkgName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
