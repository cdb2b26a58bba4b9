package com.brivira.pro.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.brivira.pro.R;

import jd.wjlogin_sdk.common.SmsOutbox;

import org.junit.Before;
import com.blankj.utilcode.util.SPUtils;
import stubs.StubServers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JDPhoneNumLoginActivityTest {

    /** A fresh start: the stand-in servers up, no preferences kept from an earlier test. */
    @Before
    public void freshStart() throws Exception {
        StubServers.startAll();
        SPUtils.getInstance().clear();
        SPUtils.getInstance("mxxqApp").clear();
    }


    private static JDPhoneNumLoginActivity typePhoneAndAskForCode(String phone) {
        JDPhoneNumLoginActivity login = Robolectric.buildActivity(JDPhoneNumLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        login.findViewById(R.id.tv_login_getcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void getCodeSendsTheSmsThroughTheLoginService() {
        typePhoneAndAskForCode("13800138000");
        assertNotNull(SmsOutbox.lastCode("13800138000"));
    }

    @Test
    public void aMalformedNumberGetsNoSms() {
        typePhoneAndAskForCode("2380013800");
        assertNull(SmsOutbox.lastCode("2380013800"));
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
    }
}
