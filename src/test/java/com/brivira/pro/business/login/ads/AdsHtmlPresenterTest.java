/*
 * Robolectric test of AdsHtmlPresenter against the stub gateway. An anonymous view records either
 * the response the presenter shows or the error it reports, and the test polls until one of them
 * is set.
 */
package com.brivira.pro.business.login.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivira.pro.bean.AdsHtmlResponse;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.subjects.PublishSubject;
import stubs.StubServers;

/** After login the interests picked in the guide are saved at the gateway (mxxq_welcome_tags_save). */
@RunWith(RobolectricTestRunner.class)
public class AdsHtmlPresenterTest {

    @Test
    public void loginSavesTheGuideTags() throws Exception {
        StubServers.startAll();
        AtomicReference<AdsHtmlResponse> shown = new AtomicReference<>();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        // A subject that never emits serves as the lifecycle, so the stream bound through
        // bindLifecycle is not ended during the test.
        PublishSubject<Object> lifecycle = PublishSubject.create();
        AdsHtmlPresenter presenter = new AdsHtmlPresenter();
        presenter.attachView(new AdsHtmlContract.AdsHtmlView() {
            @Override public void showAdsHtml(AdsHtmlResponse response) { shown.set(response); }
            @Override public <T> LifecycleTransformer<T> bindLifecycle() { return RxLifecycle.bind(lifecycle); }
            @Override public void showError(Throwable throwable) { failed.set(throwable); }
            @Override public void showLoading() { }
            @Override public void hideLoading() { }
        });

        // The presenter is called with 1, the tags "7" and "9" and a token string.
        presenter.load(1, Arrays.asList("7", "9"), "sdk-token");
        // Up to 100 rounds of 50 ms with a main-looper idle, about 5 s; the loop stops as soon as
        // either reference is set.
        for (int i = 0; i < 100 && shown.get() == null && failed.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The message carries the recorded error, so a failure shows why nothing was shown.
        assertNotNull("no answer; error: " + failed.get(), shown.get());
        assertEquals(10, shown.get().getCode());
        // A substring check on the data's string form: any data whose text contains a 9 passes.
        assertTrue(String.valueOf(shown.get().getData()).contains("9"));
    }
}
