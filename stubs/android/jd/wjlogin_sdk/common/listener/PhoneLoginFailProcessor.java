// Stand-in for the login SDK (jd.wjlogin_sdk, not served by any registry): a sign-in service kept in the app process.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

/** Refusals of the phone-number sign-in, by reply code; what has no handler goes to onCommonHandler. */
public abstract class PhoneLoginFailProcessor extends FailProcessor {

    @Override
    public void handle(FailResult failResult) {
        int code = failResult.getReplyCode() & 0xff;
        if (code == 0xb4) {
            handle0xb4(failResult);
        } else if (code == 0x73) {
            handle0x73(failResult);
        } else if (code == 0x1e) {
            accountNotExist(failResult);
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

    public void handle0xb4(FailResult failResult) {
        onCommonHandler(failResult);
    }

    public void handle0x73(FailResult failResult) {
        onCommonHandler(failResult);
    }

    public void accountNotExist(FailResult failResult) {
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
