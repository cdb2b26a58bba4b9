// Stand-in for the device-fingerprint library libjma (not served by any registry): the provider handed to the login SDK.
package com.weltetia.app.mall.bundle.libjma;

/** The library's provider instance, as the app hands it to the login SDK (a_2.a). */
public final class a_2 {
    public static final a_2 a = new a_2();

    private a_2() {
    }
}
