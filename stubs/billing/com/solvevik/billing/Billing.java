// Stand-in for the billing service (card payments, Stripe in the original app), which is not rebuilt: it answers unpaid unless a test's own call sets it paid.
package com.solvevik.billing;

import java.util.HashMap;
import java.util.Map;

public final class Billing {
    private static boolean paid = false;
    private static int charges = 0;
    private static final Map<String, String> issued = new HashMap<>(); // token -> product charged, until the server takes it

    private Billing() {
    }

    /** For tests only: whether the next charges are paid. Nothing else sets it. */
    public static synchronized void setPaid(boolean value) {
        paid = value;
    }

    /** Charges the product: the payment-method token of the paid charge, or null when unpaid. */
    public static synchronized String charge(String productId) {
        if (!paid) return null;
        String token = "pm_" + productId + "_" + (++charges);
        issued.put(token, productId);
        return token;
    }

    /** Whether a token comes from a paid charge of this product, not yet used: what the server asks the billing service. It uses the token up. */
    public static synchronized boolean accepts(String token, String productId) {
        return token != null && productId.equals(issued.get(token)) && issued.remove(token) != null;
    }
}
