// Stand-in for the captcha SDK (com.jd.verify, not served by any registry): a check the user always passes, answering as the SDK does.
package com.jd.verify;

/** What the captcha check tells the page. */
public interface a_2 {
    /** The check's button shows (the given state). */
    void a(int state);

    /** The session id is no longer valid: get a new one. */
    void a();

    /** Passed: the info holds the token that proves it. */
    void a(b.a_2 info);

    /** Failed, with a reason. */
    void a(String reason);

    /** A secure connection could not be made. */
    void b();

    /** The picture check is shown. */
    void c();

    /** The check could not load. */
    void d();
}
