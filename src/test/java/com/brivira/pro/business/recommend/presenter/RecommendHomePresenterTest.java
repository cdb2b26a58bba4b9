/*
 * Checks RecommendHomePresenter's two loads against the stub gateway, through a proxy view. Each
 * view call other than the binds and onError is recorded by method name, so a later call of the
 * same name replaces an earlier one. await idles the main looper until the named callback shows
 * up, then removes it, so waiting again on that name needs a fresh call. loadChanList is awaited
 * before loadSearchWords. Each answer's data is cast from the BaseResponse the callback received.
 */
package com.brivira.pro.business.recommend.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivira.pro.bean.BaseResponse;
import com.brivira.pro.business.recommend.model.HomeChannelResponse;
import com.brivira.pro.business.search.model.SearchWordsInfo;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.StubServers;
import stubs.gateway.GatewayServer;

/** The home tab's data, as HomeMainFragment asks for it: the channel tabs in rank order and the search bar's dark words, from the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecommendHomePresenterTest {

    /**
     * A ConcurrentHashMap, so a callback recorded on another thread is visible to await's polling.
     * A call with no arguments is stored as an empty array, so containsKey still sees it.
     */
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();

    private RecommendInfoContract.RecommendInfoView view() {
        return (RecommendInfoContract.RecommendInfoView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RecommendInfoContract.RecommendInfoView.class}, (p, m, args) -> {
                    // Binds return a transformer tied to an observable that never emits, so the
                    // presenter's requests are not disposed during the test.
                    if (m.getName().startsWith("bind")) return RxLifecycle.bind(Observable.never());
                    // Any onError from the view makes the test fail, and its first argument goes
                    // into the message.
                    if (m.getName().equals("onError")) throw new AssertionError("request failed: " + args[0]);
                    calls.put(m.getName(), args == null ? new Object[0] : args);
                    return null;
                });
    }

    private Object await(String callback) throws InterruptedException {
        // Up to 500 rounds of 10 ms, idling the main looper each round so results delivered on the
        // main thread get through.
        for (int i = 0; i < 500 && !calls.containsKey(callback); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no " + callback + " from the gateway stand-in", calls.get(callback));
        // Removing the entry lets the same name be awaited again. The first argument is returned,
        // so a callback recorded with no arguments would throw ArrayIndexOutOfBoundsException
        // here.
        return calls.remove(callback)[0];
    }

    @Test
    @SuppressWarnings("unchecked")
    public void channelTabsInRankOrderAndDarkWords() throws Exception {
        StubServers.startAll();
        GatewayServer.state().reset();
        RecommendHomePresenter presenter = new RecommendHomePresenter();
        presenter.attachView(view());

        presenter.loadChanList();
        // The unchecked cast depends on showChanList receiving the whole BaseResponse as its first
        // argument.
        List<HomeChannelResponse> channels = ((BaseResponse<List<HomeChannelResponse>>) await("showChanList")).data;
        assertEquals(4, channels.size());
        // the index entry first: HomeMainFragment makes entry 0 the index page
        assertEquals("首页", channels.get(0).getChannelName());
        assertEquals("数码", channels.get(1).getChannelName());
        assertEquals("home", channels.get(2).getGroupCode());

        presenter.loadSearchWords("uuid-1", 0);
        SearchWordsInfo words = ((BaseResponse<SearchWordsInfo>) await("showSearchWords")).data;
        assertEquals("键盘", words.getDarkWordsList().get(0).getShowWord());
    }
}
