package com.talrinor.payment.quanotor.counter.ui.login;

import java.io.Serializable;

public class LoginModel implements Serializable {
    private String helpUrl;
    private String pinPhone;
    private boolean editPhone;
    private String repeatParam;

    /** The login page's data: the phone known for the user (editable or not) and what a code resend sends back. */
    public LoginModel(String pinPhone, boolean editPhone, String repeatParam, String helpUrl) {
        this.pinPhone = pinPhone;
        this.editPhone = editPhone;
        this.repeatParam = repeatParam;
        this.helpUrl = helpUrl;
    }

    public String getHelpUrl() { return helpUrl; }
    public String getPinPhone() { return pinPhone; }
    public boolean isEditPhone() { return editPhone; }
    public String getRepeatParam() { return repeatParam; }
}
