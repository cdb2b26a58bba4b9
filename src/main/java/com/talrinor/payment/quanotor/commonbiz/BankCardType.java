/*
 * Holds the two card type names and tests for credit.
 */
package com.talrinor.payment.quanotor.commonbiz;

/** The card types the server names. */
public class BankCardType {
    public static final String CREDIT = "CREDIT";
    public static final String DEBIT = "DEBIT";

    private BankCardType() {
    }

    public static boolean isCreditCard(String bankCardType) {
        // Case is ignored, and null gives false.
        return CREDIT.equalsIgnoreCase(bankCardType);
    }
}
