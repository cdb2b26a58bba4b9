// Stand-in for the login SDK (jd.wjlogin_sdk, not served by any registry): a sign-in service kept in the app process.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

/** Sorts a refused request by its reply code into the handler the app gave for it. */
public abstract class FailProcessor {
    public abstract void handle(FailResult failResult);
}
