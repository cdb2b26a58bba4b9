/*
 * Runs VersionPresenterImpl.checkVersion against the stub gateway and checks the UpdateInfo handed
 * to showVersion. The view is an anonymous class that only records showVersion; every other
 * callback is empty. So a failed request does not stop the test early: it leaves got null, and the
 * test ends on the assertNotNull once polling gives up. Both bind methods return a transformer
 * tied to an observable that never emits, so the request is not disposed mid-test.
 */
package com.brivira.pro.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivira.pro.business.mine.model.UpdateInfo;
import com.brivira.pro.business.mine.presenter.VersionContract;
import com.brivira.pro.business.mine.presenter.VersionPresenterImpl;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import stubs.StubServers;
import stubs.gateway.GatewayServer;

/** The app's version check through the gateway service: the stand-in's answer parsed into UpdateInfo. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Test
    public void anOldVersionIsToldOfTheForcedUpdate() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        // Written by showVersion when the answer is delivered, and read by the test thread after
        // polling.
        final AtomicReference<UpdateInfo> got = new AtomicReference<>();
        VersionPresenterImpl presenter = new VersionPresenterImpl();
        presenter.attachView(new VersionContract.VersionView() {
            @Override
            public void showVersion(UpdateInfo data) {
                got.set(data);
            }

            @Override
            public <T> LifecycleTransformer<T> bindLifecycle() {
                return RxLifecycle.bind(Observable.never());
            }

            @Override
            public <T> LifecycleTransformer<T> bindToLifecycle() {
                // Delegates to bindLifecycle, so both bind methods give the same binding, one that
                // never ends.
                return bindLifecycle();
            }

            @Override public void onLoadFailed() { }
            @Override public void onRetryLoad() { }
            @Override public void onComplete() { }
            @Override public void onDataEmpty() { }
            // Errors are swallowed here, so a failed request shows up only as the null check
            // below.
            @Override public void onError(Throwable e) { }
            @Override public void showLoading() { }
            @Override public void hideLoading() { }
            @Override public void showNetworkError() { }
        });
        // The request is made for client version 0.9.0, with "0" as the second argument.
        presenter.checkVersion("0.9.0", "0"); // a client below the forced floor
        // Up to 500 rounds of 10 ms, idling the main looper each round so the answer can be
        // delivered.
        for (int i = 0; i < 500 && got.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        UpdateInfo info = got.get();
        assertNotNull("no answer from the gateway stand-in", info);
        assertEquals("2.6.0", info.getVersionName());
        assertEquals(260, info.getVersionCode());
        // isForce returns an int, and 1 marks the update as forced.
        assertEquals(1, info.isForce());
        assertEquals("修复已知问题", info.getDescription());
    }
}
