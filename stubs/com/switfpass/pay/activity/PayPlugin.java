/*
 * Stand-in for the SwiftPass payment plugin's PayPlugin: billing. No payment service exists here.
 * unifiedAppPay records the order and leaves it unpaid; the paying screen learns nothing more
 * (AccountPaymentActivity reads the balance from its server again on resume). Only a test's own
 * call to setPaid marks an order paid; isPaid lets the server stand-in ask.
 */
package com.switfpass.pay.activity;

import android.app.Activity;

import com.switfpass.pay.bean.RequestMsg;

import java.util.HashMap;
import java.util.Map;

public class PayPlugin {

    /** Orders by token id; the value says whether the order is paid. */
    private static final Map<String, Boolean> sPaid = new HashMap<String, Boolean>();
    private static RequestMsg sLastRequest;

    private PayPlugin() {
    }

    public static synchronized void unifiedAppPay(Activity activity, RequestMsg msg) {
        sLastRequest = msg;
        if (msg.getTokenId() != null && !sPaid.containsKey(msg.getTokenId())) {
            sPaid.put(msg.getTokenId(), Boolean.FALSE);
        }
    }

    /** Test hook: the order most recently handed to unifiedAppPay, or null. */
    public static synchronized RequestMsg getLastRequest() {
        return sLastRequest;
    }

    /**
     * Test hook: marks the order with this token id paid. Only an order that the app handed to
     * unifiedAppPay can be paid; returns false for any other.
     */
    public static synchronized boolean setPaid(String tokenId) {
        if (!sPaid.containsKey(tokenId)) {
            return false;
        }
        sPaid.put(tokenId, Boolean.TRUE);
        return true;
    }

    /** True only for an order that a test marked paid with setPaid (the backend stand-in asks). */
    public static synchronized boolean isPaid(String tokenId) {
        return Boolean.TRUE.equals(sPaid.get(tokenId));
    }
}
