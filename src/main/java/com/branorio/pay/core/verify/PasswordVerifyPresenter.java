/*
 * Presenter for password verification. It holds page data, a mode and a hint, and turns view
 * actions into events posted on JPEventManager: open a browser, open the password input, or open a
 * page by name. When event 65540 arrives, it tells the attached view that the password was
 * verified.
 */
package com.branorio.pay.core.verify;

import android.text.TextUtils;

import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.bean.PasswordPageBean;
import com.branorio.pay.core.browser.JPPBrowserBean;
import com.branorio.pay.core.event.JPRequestEvent;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;

public class PasswordVerifyPresenter extends BasePresenter2<PasswordVerifyView> {
    protected int mode;
    protected PasswordPageBean pageBean;
    protected String hint;

    public void setPageBean(PasswordPageBean pageBean) {
        this.pageBean = pageBean;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void showHint() {
        if (view == null) {
            return;
        }
        view.showMessage(hint);
    }

    public void openBrowser(String url, String from) {
        // A null or empty url posts nothing; otherwise the browser bean is built with its flag set
        // to true.
        if (!TextUtils.isEmpty(url)) {
            JPPBrowserBean jppBrowserBean = new JPPBrowserBean(url, true);
            JPEventManager.post(new JPEvent(65538, from, jppBrowserBean));
        }
    }

    public void openPasswordInput(boolean isFault, String question, String from) {
        JPPPasswordInputBean payBean = new JPPPasswordInputBean(isFault, question);
        // The mode stored by setMode travels with request 37; it is 0 if setMode was never called.
        JPRequestEvent event = new JPRequestEvent(37, from, payBean, mode);
        JPEventManager.post(event);
    }

    public void openPage(String page) {
        JPEvent event = new JPEvent(65536, page);
        JPEventManager.post(event);
    }

    @Override
    public boolean onJPEvent(JPEvent event) {
        // Returns true for every event, even when no view is attached.
        if (event.id == 65540 && view != null) {
            view.onPasswordVerified();
        }
        return true;
    }
}
