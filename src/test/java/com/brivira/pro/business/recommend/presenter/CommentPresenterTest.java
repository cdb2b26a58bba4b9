/*
 * Drives CommentPresenterImpl against the stub gateway and checks what it hands its view. A
 * dynamic proxy plays the CommentView. Its bind methods return a transformer tied to an observable
 * that never emits, so the requests are not disposed. Any showError or onError call fails the
 * test, and the arguments of showComments go into a shared reference. load clears that reference,
 * asks for one page, then polls until an answer arrives. Pages 1 and 2 are fetched in that order
 * on the same presenter.
 */
package com.brivira.pro.business.recommend.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivira.pro.business.recommend.model.SingleFeedCommentResponse;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import stubs.StubServers;
import stubs.gateway.GatewayServer;

/** The comments sheet's pages: page 1 holds the goods' comments with their count text, the page after the last is empty. */
@RunWith(RobolectricTestRunner.class)
public class CommentPresenterTest {

    /**
     * Holds the arguments of the latest showComments call. Null means no answer yet, which is why
     * load resets it before each request.
     */
    private final AtomicReference<Object[]> shown = new AtomicReference<>();

    private SingleFeedCommentResponse load(CommentPresenterImpl presenter, int page) throws InterruptedException {
        shown.set(null);
        presenter.loadComments("100004", "", page);
        // Polls at most 500 times at 10 ms, about five seconds. Each round idles the main looper,
        // so answers posted to the main thread are delivered under Robolectric's paused looper.
        for (int i = 0; i < 500 && shown.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the poll runs out without a showComments call, the test fails here with this message.
        assertNotNull("no comments from the gateway stand-in", shown.get());
        // The first showComments argument is taken to be the response. A page is read as empty
        // when getTotalComments() is empty.
        return (SingleFeedCommentResponse) shown.get()[0];
    }

    @Test
    public void firstPageHoldsTheCommentsAndTheNextIsEmpty() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        CommentPresenterImpl presenter = new CommentPresenterImpl();
        presenter.attachView((CommentContract.CommentView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CommentContract.CommentView.class}, (p, m, args) -> {
                    if (m.getName().startsWith("bind")) return RxLifecycle.bind(Observable.never());
                    if (m.getName().equals("showError") || m.getName().equals("onError")) throw new AssertionError(args[0]);
                    if (m.getName().equals("showComments")) shown.set(args);
                    return null;
                }));

        SingleFeedCommentResponse first = load(presenter, 1);
        assertEquals("5", first.getCommentSummary().getCommentCountStr());
        assertEquals(5, first.getTotalComments().size());
        assertEquals("user09", first.getTotalComments().get(0).getNickName());

        assertTrue(load(presenter, 2).getTotalComments().isEmpty());
    }
}
