// Stand-in for the billing service (card payments, Stripe in the original app), which is not rebuilt: it answers unpaid unless a test's own call sets it paid.
package com.solvevik.billing;

import java.util.HashSet;
import java.util.Set;

public final class Billing {
    private static boolean paid = false;
    private static final Set<String> issued = new HashSet<>();

    private Billing() {
    }

    /** For tests only: whether the next charges are paid. Nothing else sets it. */
    public static synchronized void setPaid(boolean value) {
        paid = value;
    }

    /** Charges the product: the payment-method token of the paid charge, or null when unpaid. */
    public static synchronized String charge(String productId) {
        if (!paid) return null;
        String token = "pm_" + productId + "_" + (issued.size() + 1);
        issued.add(token);
        return token;
    }

    /** Whether a token comes from a paid charge: what the server asks the billing service. */
    public static synchronized boolean accepts(String token) {
        return token != null && issued.contains(token);
    }
}
