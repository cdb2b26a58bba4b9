// Stand-in for the face engine's native thread-affinity switch (a native library, not rebuilt): it changes nothing.
package com.selroza.risk.identity.face.utils;

public final class OMPAffinityOperator {
    private OMPAffinityOperator() {
    }

    public static void performSetDisableAffinity() {
    }

    public static void performUnsetAffinity() {
    }
}
