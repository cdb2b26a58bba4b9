/*
 * Implements JPPMFaceVerify in two ways. onFaceVerify starts the SDK at once with a
 * FaceVerifyCallback. showFaceVerify first shows a JPPFaceVerifyFragment whose button starts the
 * SDK through a FaceVerifyPresenter. Both report results as JPRequestEvents that carry the
 * caller's requestCode.
 */
package com.branorio.pay.verify.face;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.selroza.risk.identity.verify.IdentityVerityEngine;
import com.branorio.pay.base.BasePayFlow;
import com.branorio.usercase.Flow;

public class ModuleImpl implements JPPMFaceVerify {

    @Override
    public void onFaceVerify(Activity activity, int requestCode, String businessId, String verifyToken, String appName, String appAuthorityKey) {
        // 启动刷脸
        String verifyParams = FaceVerifyUtils.buildVerifyParams(businessId, verifyToken, appName, appAuthorityKey);
        // Each call gets its own callback holding that call's requestCode.
        IdentityVerityEngine.getInstance().checkIdentityVerity(activity, null, verifyParams, new FaceVerifyCallback(requestCode));
    }

    @Override
    public <H extends AppCompatActivity, UC extends Flow> void showFaceVerify(BasePayFlow<H, UC> controller, int requestCode, String businessId, String verifyToken, String appName, String appAuthorityKey, String title, String description, String brand) {
        // Uses the same "verify" tag that the new fragment is added under below.
        controller.popBackStack("verify", 1);

        // The presenter is fully set before the fragment is created, because the fragment's
        // onCreate and onViewCreated read it.
        FaceVerifyPresenter presenter = new FaceVerifyPresenter();

        presenter.setRequestCode(requestCode);
        presenter.setBusinessId(businessId);
        presenter.setVerifyToken(verifyToken);
        presenter.setAppName(appName);
        presenter.setAppAuthorityKey(appAuthorityKey);
        presenter.setTitle(title);
        presenter.setDescription(description);
        presenter.setBrand(brand);

        JPPFaceVerifyFragment jppFaceVerifyFragment = new JPPFaceVerifyFragment();
        jppFaceVerifyFragment.setPresenter(presenter);

        controller.addFragment(jppFaceVerifyFragment, "verify");
    }

}
