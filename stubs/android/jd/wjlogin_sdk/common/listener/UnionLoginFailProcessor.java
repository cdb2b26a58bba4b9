// Stand-in for the login SDK (jd.wjlogin_sdk, not served by any registry): a sign-in service kept in the app process.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

/** Refusals of a sign-in through another account (WeChat, the mall app), by reply code. */
public abstract class UnionLoginFailProcessor extends FailProcessor {

    @Override
    public void handle(FailResult failResult) {
        int code = failResult.getReplyCode() & 0xff;
        if (code == 0x6a) {
            handle0x6a(failResult);
        } else if (code == 0x64) {
            handle0x64(failResult);
        } else if (code == 0x08) {
            handle0x8(failResult);
        } else if (code == 0x24) {
            handle0x24(failResult);
        } else if (code == 0x25) {
            bindJDAccount(failResult);
        } else if (code == 0x1f) {
            onSendMsg(failResult);
        } else if (code == 0x20) {
            onSendMsgWithoutDialog(failResult);
        } else if (code >= 0x77 && code <= 0x7a) {
            handleBetween0x77And0x7a(failResult);
        } else if (code >= 0x7b && code <= 0x7e) {
            handleBetween0x7bAnd0x7e(failResult);
        } else {
            onCommonHandler(failResult);
        }
    }

    public void onCommonHandler(FailResult failResult) {
    }

    public void handle0x6a(FailResult failResult) {
        onCommonHandler(failResult);
    }

    public void handle0x64(FailResult failResult) {
        onCommonHandler(failResult);
    }

    public void handle0x8(FailResult failResult) {
        onCommonHandler(failResult);
    }

    public void handle0x24(FailResult failResult) {
        onCommonHandler(failResult);
    }

    public void bindJDAccount(FailResult failResult) {
        onCommonHandler(failResult);
    }

    public void onSendMsg(FailResult failResult) {
        onCommonHandler(failResult);
    }

    public void onSendMsgWithoutDialog(FailResult failResult) {
        onCommonHandler(failResult);
    }

    public void handleBetween0x77And0x7a(FailResult failResult) {
        onCommonHandler(failResult);
    }

    public void handleBetween0x7bAnd0x7e(FailResult failResult) {
        onCommonHandler(failResult);
    }
}
