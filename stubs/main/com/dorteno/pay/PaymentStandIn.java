package com.dorteno.pay;

/**
 * Stands in for the third-party pay service (payment by phone), which cannot be had here. It takes the
 * pay order code that the shop's server issued and answers whether that pay order is paid: it never is.
 */
public final class PaymentStandIn {

	/** Hands the pay order to the service; true when it is paid. */
	public static boolean pay(String payOrderCode) {
		return false;
	}
}
