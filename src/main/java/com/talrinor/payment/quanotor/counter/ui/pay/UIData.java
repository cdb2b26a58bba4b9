/*
 * Empty base type that PayData extends; it adds no state.
 */
package com.talrinor.payment.quanotor.counter.ui.pay;

public class UIData {
}
