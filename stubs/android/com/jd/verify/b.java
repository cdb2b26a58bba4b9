// Stand-in for the captcha SDK (com.jd.verify, not served by any registry): a check the user always passes, answering as the SDK does.
package com.jd.verify;

/** Results of the captcha check. */
public final class b {
    private b() {
    }

    /** A passed check: i() is the token the login service takes as proof. */
    public static class a_2 {
        private final String validateToken;

        public a_2(String validateToken) {
            this.validateToken = validateToken;
        }

        public String i() {
            return validateToken;
        }
    }
}
