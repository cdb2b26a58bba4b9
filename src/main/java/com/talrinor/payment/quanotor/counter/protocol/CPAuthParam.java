/*
 * Declares nothing of its own and reuses CPRequestParam under a distinct type.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class CPAuthParam extends CPRequestParam {
}
