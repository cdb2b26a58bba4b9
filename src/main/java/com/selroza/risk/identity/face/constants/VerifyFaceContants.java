package com.selroza.risk.identity.face.constants;

/**
 * Constants of the face check.
 */
public final class VerifyFaceContants {
    public static final String LOG_TAG = "VerifyFace";

    private VerifyFaceContants() {
    }
}
