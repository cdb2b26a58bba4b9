/*
 * Keeps one process-wide random key and two encrypted forms of it, which are created together
 * while keyLock is held. init clears all three and schedules their creation on a worker thread.
 * Each getter can also create them on demand, so whichever runs first under the lock builds the
 * set and the others reuse it.
 */
package com.talrinor.payment.quanotor.core;

import android.text.TextUtils;

import com.branorio.sdk.thread.ThreadPoolUtil;
import com.talrinor.payment.quanotor.net.crypto.AksCrypto;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.crypto.EncryptTool;

public class KeyCenter {
    private String aesKeyRsa = "";
    private String aesKeyAks = "";
    private String aesKey = "";
    private final Object keyLock = new Object();

    private KeyCenter() {
    }


    public static KeyCenter getInstance() {
        return Holder.KEY_CENTER;
    }


    public void init() {
        synchronized (keyLock) {
            aesKeyRsa = "";
            aesKeyAks = "";
            aesKey = "";
        }
        ThreadPoolUtil.getWorkThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (keyLock) {
                    realInit();
                }
            }
        });
    }

    /**
     * The caller must hold keyLock. An empty aesKey is the only trigger, so the three fields are
     * set together from one 16-character string from StringUtils.randomString.
     */
    private void realInit() {
        if (TextUtils.isEmpty(aesKey)) {
            aesKey = StringUtils.randomString(16);
            aesKeyRsa = EncryptTool.encryptStr(aesKey);
            aesKeyAks = AksCrypto.getInstance().encrypt(aesKey);
        }
    }

    public String getAesKey() {
        synchronized (keyLock) {
            realInit();
            return aesKey;
        }
    }

    public String getAesKeyAks() {
        synchronized (keyLock) {
            realInit();
            return aesKeyAks;
        }
    }

    public String getAesKeyRsa() {
        synchronized (keyLock) {
            realInit();
            return aesKeyRsa;
        }
    }

    private final static class Holder {
        final static KeyCenter KEY_CENTER = new KeyCenter();
    }
}
