package com.branorio.sdk.leak;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Packages whose objects (screens, listeners, presenters) the leak-proof wrappers hold weakly.
 * The level says how many trailing package parts to drop from the class's package: 0 the package
 * itself, 1 its parent, ...
 */
public final class LeakUtil {

    private static final Map<String, Boolean> PACKAGES = new ConcurrentHashMap<>();

    private LeakUtil() {
    }

    public static void addSdkPackage(Class<?> cls, int level) {
        if (cls == null) {
            return;
        }
        String pkg = cls.getName();
        int end = pkg.lastIndexOf('.');
        pkg = end > 0 ? pkg.substring(0, end) : "";
        for (int i = 0; i < level && pkg.lastIndexOf('.') > 0; i++) {
            pkg = pkg.substring(0, pkg.lastIndexOf('.'));
        }
        PACKAGES.put(pkg, Boolean.TRUE);
    }

    public static boolean isWeakHeld(Class<?> cls) {
        String name = cls.getName();
        for (String pkg : PACKAGES.keySet()) {
            if (name.startsWith(pkg + ".")) {
                return true;
            }
        }
        return false;
    }
}
