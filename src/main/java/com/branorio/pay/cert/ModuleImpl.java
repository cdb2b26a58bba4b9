/*
 * Implements JPPMCert on top of MobileCertManager, keyed by the boot bean's pin: an existence
 * check, sign-and-envelope of a plaintext, deletion, and an asynchronous install step. It also
 * builds the toggle and install fragments, wiring each new presenter with this module, the boot
 * bean, the request code and the one CertHttpService created in the constructor. InstallCallback
 * is both the install Step and the library callback: onExecute starts the apply call and returns,
 * and the flow resumes only when getMobileCertResultMessage records the result and calls proceed.
 */
package com.branorio.pay.cert;

import android.content.Context;
import android.util.Base64;

import com.selroza.mobilecert.MobileCertManager;
import com.selroza.mobilecert.MobileCertRetCallback;
import com.selroza.securehttp.JDJRResultMessage;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.log.PayLogger;
import com.branorio.usercase.Flow;
import com.branorio.usercase.Step;
import com.branorio.usercase.error.UserCaseCancelException;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ModuleImpl implements JPPMCert {

    /**
     * Compared both with the five-byte prefix in encrypt and with the error code in the install
     * callback.
     */
    public static final String CERT_SUCCESS = "00000";

    public final CertHttpService service;

    public ModuleImpl() {
        this.service = new CertHttpService(PayCore.getHttpProvider());
    }

    @Override
    public boolean isExist(Context context, JPPBootBean bootBean) {
        MobileCertManager cert = MobileCertManager.newInstance(context.getApplicationContext());
        // Only a return of 1 means present; any other value reads as absent.
        return cert.isCertExists(bootBean.pin) == 1;
    }

    @Override
    public String encrypt(Context context, JPPBootBean bootBean, String plain) {
        MobileCertManager cert = MobileCertManager.newInstance(context.getApplicationContext());
        // getBytes uses the platform default charset.
        byte[] result = cert.signP7AndEnvelopMsg(bootBean.pin, plain.getBytes());
        // The first five bytes hold the result code, the rest is the signed envelope
        if (result != null && result.length >= 5) {
            final byte[] flag = new byte[5];
            System.arraycopy(result, 0, flag, 0, 5);
            // For example, a 25-byte result starting "00000" yields a 20-byte envelope, which is
            // Base64-encoded. A null result, one shorter than five bytes, or any other prefix
            // returns null.
            if (CERT_SUCCESS.equals(new String(flag))) {
                final byte[] target = new byte[result.length - 5];
                System.arraycopy(result, 5, target, 0, target.length);
                // Base64.DEFAULT wraps long output with line breaks and ends it with a newline.
                return new String(Base64.encode(target, Base64.DEFAULT));
            }
        }
        return null;
    }

    @Override
    public boolean uninstall(Context context, JPPBootBean bootBean) {
        MobileCertManager cert = MobileCertManager.newInstance(context.getApplicationContext());
        int code = cert.deleteCert(bootBean.pin);
        PayLogger.info("Code:" + code);
        // Success is only a code of 1; every other code is logged and reported as failure.
        return code == 1;
    }

    @Override
    public Step<Map<String, String>, Boolean> install(Context context) {
        // Each call creates a fresh step bound to the given context.
        return new InstallCallback(context);
    }

    @Override
    public JPPBaseFragment createToggleFragment(JPPBootBean bootBean, String brand, int requestCode) {
        DigitalCertTogglePresenter presenter = new DigitalCertTogglePresenter();
        presenter.setCert(this);
        presenter.setBootBean(bootBean);
        presenter.setBrand(brand);
        presenter.setRequestCode(requestCode);
        presenter.setService(service);

        JPPDigitalCertToggleFragment fragment = new JPPDigitalCertToggleFragment();
        fragment.setListener(presenter);

        return fragment;
    }

    @Override
    public JPPBaseFragment createInstallFragment(JPPBootBean bootBean, DigitalCertInstallBean installBean, int requestCode) {
        DigitalCertInstallPresenter presenter = new DigitalCertInstallPresenter();
        presenter.setCert(this);
        presenter.setBootBean(bootBean);
        presenter.setInstallBean(installBean);
        presenter.setRequestCode(requestCode);
        presenter.setService(service);

        JPPDigitalCertInstallFragment fragment = new JPPDigitalCertInstallFragment();
        fragment.setPresenter(presenter);

        return fragment;
    }

    public static class InstallCallback implements MobileCertRetCallback, Step {

        /**
         * Held weakly so a pending library callback does not keep an Activity alive; a collected
         * context cancels the flow.
         */
        protected final WeakReference<Context> contextRef;
        protected Flow useCase;
        protected Map<String, String> input;
        protected volatile Boolean output;

        public InstallCallback(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public Object getInput() {
            return getInputMap();
        }

        @Override
        public Object getOutput() {
            return getInstallResult();
        }

        /**
         * The input must be a Map<String, String>; any other type fails at the cast with a
         * ClassCastException.
         */
        @Override
        public void setInput(Object input) {
            //noinspection unchecked
            setInputMap((Map<String, String>) input);
        }

        public Map<String, String> getInputMap() {
            return input;
        }

        public void setInputMap(Map<String, String> inputMap) {
            this.input = inputMap;
        }

        public Boolean getInstallResult() {
            return output;
        }

        @Override
        public void onExecute(Flow upstream, Step downstream) {
            final Context context = contextRef.get();
            if (context == null) {
                throw new UserCaseCancelException(upstream);
            }
            // Kept so the callback can resume this flow once the library answers.
            useCase = upstream;

            final String bizType = input.get("biz");
            final String appName = input.get("app");
            final String tempType = input.get("temp");
            final String pin = input.get("pin");
            final String session = input.get("session");

            final MobileCertManager cert = MobileCertManager.newInstance(context.getApplicationContext());
            // Returns without producing output; this object is the callback, and the flow waits
            // until it reports back.
            cert.checkApplyCertWithWskey(bizType, appName, tempType, pin, session, this);
        }

        @Override
        public String getMobileCertResultMessage(JDJRResultMessage resultMessage) {
            String code = resultMessage.getErrorCode();
            PayLogger.info("Install digital cert result:" + code);
            // Any code other than "00000", including null, records FALSE. output is set before
            // proceed so the next step can read it through getOutput.
            if (CERT_SUCCESS.equals(code)) {
                output = Boolean.TRUE;
            } else {
                output = Boolean.FALSE;
            }
            useCase.proceed();
            return code;
        }

        @Override
        public int getId() {
            return 0;
        }
    }
}
