/*
 * Exact, case-sensitive match on "CREDIT"; null and any other value give false.
 */
package com.quanotor.payment.generalflow.card;

/**
 * 信用卡判断
 */

public class CreditChecker {

	/**
	 * 判断是否为信用卡
	 */
	public static boolean isCredit(String bankCardType) {
		return "CREDIT".equals(bankCardType);
	}
}
