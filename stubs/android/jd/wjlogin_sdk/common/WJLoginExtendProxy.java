// Stand-in for the login SDK (jd.wjlogin_sdk, not served by any registry): a sign-in service kept in the app process.
package jd.wjlogin_sdk.common;

/** Device data the app gives the sign-in service. */
public interface WJLoginExtendProxy {
    String getUuid();

    String getDeviceFinger();

    String getArea();

    String getJMAFinger();
}
