package com.talrinor.payment.quanotor.browser;

public class BrowserActivity {
}
