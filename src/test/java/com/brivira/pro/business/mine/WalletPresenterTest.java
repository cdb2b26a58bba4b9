/*
 * Tests WalletPresenter on its own, with WalletContract.View2 implemented by a dynamic proxy. The
 * proxy stores each callback's first argument in a map under the method's name, and await polls
 * that map while running the main looper. The test loads the wallet, takes the prize as balance
 * minus takeAmount, and claims it. It then reloads and checks that the balance is unchanged and
 * takeAmount grew by exactly that prize.
 */
package com.brivira.pro.business.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivira.pro.bean.BaseResponse;
import com.brivira.pro.business.mine.model.SubsidyResponse;
import com.brivira.pro.business.mine.presenter.WalletContract;
import com.brivira.pro.business.mine.presenter.WalletPresenter;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;


/** The wallet: the prize waits in the balance beside what can be spent (takeAmount); claimed once, it can be spent and nothing waits. */
@RunWith(RobolectricTestRunner.class)
public class WalletPresenterTest {

    /**
     * The proxy writes this map and await's loop reads it; a concurrent map keeps that sound if a
     * callback arrives off the test thread.
     */
    private final Map<String, Object> calls = new ConcurrentHashMap<>();

    private Object await(String callback) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds; each round idles the main looper so
        // results posted there are delivered.
        for (int i = 0; i < 500 && !calls.containsKey(callback); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no " + callback + " from the gateway stand-in", calls.get(callback));
        // Removing the entry makes the second wait for showWallet see the reload's result, not the
        // first one.
        return calls.remove(callback);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void claimedPrizeBecomesSpendable() throws Exception {
        com.brivira.pro.business.mine.MineTestSupport.freshStart();
        com.brivira.pro.business.mine.MineTestSupport.signIn();
        WalletPresenter presenter = new WalletPresenter();
        presenter.attachView((WalletContract.View2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WalletContract.View2.class}, (p, m, args) -> {
                    // Every bind method gets a lifecycle transformer tied to Observable.never(),
                    // so no lifecycle end ever cuts the presenter's requests short.
                    if (m.getName().startsWith("bind")) return RxLifecycle.bind(Observable.never());
                    // An error callback fails the test with an AssertionError carrying the
                    // callback's first argument.
                    if (m.getName().equals("onError")) throw new AssertionError(args[0]);
                    // Only the first argument is kept, keyed by method name; a second call of the
                    // same method before its await overwrites the first.
                    if (args != null && args.length > 0) calls.put(m.getName(), args[0]);
                    return null;
                }));
        presenter.loadWallet(1);
        SubsidyResponse before = (SubsidyResponse) await("showWallet");
        // the balance holds the prize still to claim beside what can be spent (takeAmount)
        BigDecimal prize = new BigDecimal(before.getBalance()).subtract(new BigDecimal(before.getTakeAmount()));
        assertEquals("8.00", prize.toPlainString());

        presenter.takePrize("w3");
        assertEquals(1, ((BaseResponse<Integer>) await("onTakePrize")).data.intValue());

        presenter.loadWallet(1);
        SubsidyResponse after = (SubsidyResponse) await("showWallet");
        assertEquals(before.getBalance(), after.getBalance());
        // compareTo ignores scale, so 25.50 and 25.5 count as equal; the claimed prize has to land
        // wholly in takeAmount.
        assertEquals(0, new BigDecimal(before.getTakeAmount()).add(prize).compareTo(new BigDecimal(after.getTakeAmount())));
    }
}
