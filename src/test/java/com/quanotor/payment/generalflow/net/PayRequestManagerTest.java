/*
 * Sends requests through PayRequestManager to the stub pay server and checks both what arrives and
 * what the callbacks get. One test follows a pay request whose answer comes only after status
 * polls, another runs the channel auth steps in order from auth through SMS to confirm, and a
 * third changes the time stamp after the request has been built. Results are handed from the
 * callbacks to the test through AtomicReferences, and await blocks until one of them is set.
 */
package com.quanotor.payment.generalflow.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.branorio.sdk.net.callback.NetSimpleCallback;
import com.quanotor.payment.generalflow.core.RunningContext;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.entity.PayResponse;
import com.quanotor.payment.generalflow.counter.protocol.CPAuthConfirmParam;
import com.quanotor.payment.generalflow.counter.protocol.CPAuthParam;
import com.quanotor.payment.generalflow.counter.protocol.CPAuthSendMessageParam;
import com.quanotor.payment.generalflow.counter.protocol.PayParam;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubs.StubServers;
import stubs.pay.PayRequest;
import stubs.pay.PayStubServer;
import stubs.pay.PayWait;

/**
 * The SDK's pay call: signed, its order part encrypted, and polled (asyncQueryStatus) while the
 * server says the result is pending; the stand-in server answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRequestManagerTest {

    @BeforeClass
    public static void servers() {
        StubServers.startAll();
    }

    /**
     * Builds a pay request for the given channel with a fresh nonce and time stamp. initDesKey
     * runs first, and every test calls it before building a request.
     */
    private static PayParam pay(String channel) {
        RunningContext.initDesKey();
        PayParam param = new PayParam();
        param.appId = "host-app";
        param.payParam = "orderId=G2&amount=0.01";
        param.payChannelId = channel;
        param.nonceStr = "n1";
        param.timeStamp = String.valueOf(System.currentTimeMillis());
        param.bizMethod = "";
        return param;
    }

    /**
     * Waits until the reference holds a non-null value; a callback that never fires makes this
     * wait fail.
     */
    private static void await(AtomicReference<?> ref) {
        PayWait.until(ref::get);
    }

    @Test
    public void pendingPaymentIsPolledUntilItsResultIsFinal() throws Exception {
        // Notes how many requests the server has already seen, so only this test's polls are
        // counted below.
        int polls = PayStubServer.store().receivedRequests().size();
        AtomicReference<PayResponse> answer = new AtomicReference<>();
        PayRequestManager.getInstance().pay(pay("JDP_BALANCE"), new NetCtrlCallback<PayResponse, ControlInfo>() {
            @Override
            public void onSuccess(PayResponse data, String message, ControlInfo ctrl) {
                answer.set(data);
            }
        });
        await(answer);

        assertEquals("JDP_FINISH", answer.get().nextStep);
        assertEquals("JDP_PAY_FAIL", answer.get().resultInfo.payStatus);
        // The last pay request received, read through opened(), still carries the plain order text
        // that was sent.
        PayRequest sent = PayStubServer.store().last("quanotor/counter/pay");
        assertEquals(true, sent.opened());
        assertEquals("orderId=G2&amount=0.01", sent.field("payParam"));
        // Only status queries that arrived after this test began are counted.
        long asked = PayStubServer.store().receivedRequests().subList(polls, PayStubServer.store().receivedRequests().size())
                .stream().filter(r -> r.path.equals("quanotor/service/asyncQueryStatus")).count();
        // Exactly two polls, so the manager stopped as soon as the server gave a final result.
        assertEquals(2, asked);
    }

    /** A callback that keeps the answer, or the message of a refusal. */
    private static NetSimpleCallback<PayResponse, ControlInfo> into(AtomicReference<Object> answer) {
        return new NetSimpleCallback<PayResponse, ControlInfo>() {
            @Override
            public void onSuccess(PayResponse data) {
                answer.set(data);
            }

            @Override
            public void onFailure(int resultCode, String message) {
                answer.set(message);
            }

            @Override
            public void onFailure(String message, Object ctrl) {
                answer.set(message);
            }
        };
    }

    @Test
    public void aChannelsAuthSendsItsSmsWhoseCodeConfirmsIt() {
        RunningContext.initDesKey();
        CPAuthParam auth = new CPAuthParam();
        // The same token "t-card" ties the auth, the SMS send and the confirm together.
        auth.payChannelId = "JDP_SMS_CARD";
        auth.token = "t-card";
        AtomicReference<Object> authed = new AtomicReference<>();
        PayRequestManager.getInstance().auth(auth, into(authed));
        await(authed);
        // Auth on an SMS card channel answers JDP_CHECKSMS, meaning an SMS code is needed next.
        assertEquals("JDP_CHECKSMS", ((PayResponse) authed.get()).nextStep);

        CPAuthSendMessageParam send = new CPAuthSendMessageParam();
        send.token = "t-card";
        send.mobile = "13800138000";
        AtomicReference<Object> sent = new AtomicReference<>();
        PayRequestManager.getInstance().sendAuthMessage(send, into(sent));
        await(sent);
        assertNotNull(PayStubServer.store().smsSentTo("t-card"));

        CPAuthConfirmParam confirm = new CPAuthConfirmParam();
        confirm.token = "t-card";
        // The code is read back from the server's store for the same token.
        confirm.activeCode = PayStubServer.store().smsSentTo("t-card");
        AtomicReference<Object> confirmed = new AtomicReference<>();
        PayRequestManager.getInstance().confirmAuth(confirm, into(confirmed));
        await(confirmed);
        assertEquals("JDP_FINISH", ((PayResponse) confirmed.get()).nextStep);
    }

    @Test
    public void unsignedPayIsRefused() throws Exception {
        PayParam param = pay("JDP_BALANCE");
        AtomicReference<String> refused = new AtomicReference<>();
        // the signature covers the time stamp: a changed time stamp after signing must fail
        PayRequestManager.getInstance().pay(param, new NetCtrlCallback<PayResponse, ControlInfo>() {
            @Override
            public boolean onStart() {
                // onStart runs after the request has been signed, so this edit makes the time
                // stamp differ from the signed one; returning true lets the request go ahead.
                param.timeStamp = "0";
                return true;
            }

            @Override
            public void onVerifyFailure(String message, ControlInfo ctrl) {
                refused.set(message);
            }
        });
        await(refused);
        // The refusal comes through onVerifyFailure with this exact message.
        assertEquals("请求签名不符", refused.get());
    }
}
