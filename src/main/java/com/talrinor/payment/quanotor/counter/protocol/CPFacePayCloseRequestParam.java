/*
 * An empty subclass of CPRequestParam, so it carries only the inherited request fields.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class CPFacePayCloseRequestParam extends CPRequestParam {
}
