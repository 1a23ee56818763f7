/*
 * Checks command 3, the payment, from a logged-in app. It covers the state value sent back to JS,
 * what malformed orders do, and the states sent by callJsSuccess and paySuccess.
 */
package com.brinovo.id;

import static com.brinovo.id.TestSupport.send;
import static com.brinovo.id.TestSupport.sentToJs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wa.sdk.pay.WAPayProxy;

import org.cocos2dx.javascript.SDKWrapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * A valid order names a product and a nonce. Without the nonce, the handler rejects the order
     * without answering.
     */
    private static final String ORDER = "{\"product\":\"gold\",\"nonce\":\"n1\"}";

    @Before
    public void logIn() throws Exception {
        AppHost.launch();
        SDKWrapper.getInstance().call(1, "");
        assertTrue(AppHost.runUntil(() -> !sentToJs(1).isEmpty(), 10_000));
    }

    @Test
    public void unpaidSendsState1AndAPaymentThatGoesThroughSendsState0() throws Exception {
        send(3, ORDER);
        assertEquals(1, sentToJs(3).get(0).getInt("state"));

        // Static switch on WAPayProxy. Until it is set, a payment does not go through, which gives
        // state 1.
        WAPayProxy.nextPaymentSucceeds = true;
        send(3, ORDER);
        // Messages accumulate, so the second state is read at index 1.
        assertEquals(0, sentToJs(3).get(1).getInt("state"));
    }

    @Test
    public void badOrdersSendNothingAndTheHandlerGoesOn() throws Exception {
        send(3, "not json");
        send(3, "{\"product\":\"gold\"}");
        assertTrue(sentToJs(3).isEmpty());
        send(3, ORDER);
        assertEquals(1, sentToJs(3).size());
    }

    @Test
    public void callJsSuccessAndPaySuccessSendTheirState() throws Exception {
        // true maps to state 0 and false to state 1. callJsSuccess answers under cmd 2 and
        // paySuccess under cmd 3.
        SDKWrapper.getInstance().callJsSuccess(true);
        SDKWrapper.getInstance().callJsSuccess(false);
        SDKWrapper.getInstance().paySuccess(true);
        assertEquals(0, sentToJs(2).get(0).getInt("state"));
        assertEquals(1, sentToJs(2).get(1).getInt("state"));
        assertEquals(0, sentToJs(3).get(0).getInt("state"));
    }
}
