// Stand-in for the login SDK (jd.wjlogin_sdk, not served by any registry): a sign-in service kept in the app process.
package jd.wjlogin_sdk.model;

/** A one-time token that lets a web page take over the signed-in session. */
public class ReqJumpTokenResp {
    private final String token;
    private final String url;

    public ReqJumpTokenResp(String token, String url) {
        this.token = token;
        this.url = url;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }
}
