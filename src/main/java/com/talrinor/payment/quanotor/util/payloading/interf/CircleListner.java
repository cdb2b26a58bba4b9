/*
 * Single-method callback told finish, with no arguments.
 */
package com.talrinor.payment.quanotor.util.payloading.interf;

public interface CircleListner {
    void finish();
}
