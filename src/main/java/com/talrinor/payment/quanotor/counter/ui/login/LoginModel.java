package com.talrinor.payment.quanotor.counter.ui.login;

import java.io.Serializable;

public class LoginModel implements Serializable {
    private String helpUrl;
    private String pinPhone;
    private boolean editPhone;
    private String repeatParam;
    public String getHelpUrl() { return helpUrl; }
    public String getPinPhone() { return pinPhone; }
    public boolean isEditPhone() { return editPhone; }
    public String getRepeatParam() { return repeatParam; }
}
