package com.dorteno.pay;

import java.util.HashSet;
import java.util.Set;

/**
 * Stands in for the third-party pay service (payment by phone), which cannot be had here. It takes the
 * pay order code that the shop's server issued and answers whether that pay order is paid: it is not,
 * unless a test's own call has set it paid.
 */
public final class PaymentStandIn {
	private static final Set<String> paidCodes = new HashSet<String>();

	/** Hands the pay order to the service; true when it is paid. */
	public static boolean pay(String payOrderCode) {
		return paidCodes.contains(payOrderCode);
	}

	/** For tests only: the pay order with this code counts as paid from now on. */
	public static void setPaid(String payOrderCode) {
		paidCodes.add(payOrderCode);
	}
}
