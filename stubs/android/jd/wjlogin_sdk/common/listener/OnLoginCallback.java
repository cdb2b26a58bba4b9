// Stand-in for the login SDK (jd.wjlogin_sdk, not served by any registry): a sign-in service kept in the app process.
package jd.wjlogin_sdk.common.listener;

/** The answer to a sign-in request (as OnCommonCallback). */
public abstract class OnLoginCallback extends OnCommonCallback {

    public OnLoginCallback() {
        super();
    }

    public OnLoginCallback(FailProcessor failProcessor) {
        super(failProcessor);
    }
}
