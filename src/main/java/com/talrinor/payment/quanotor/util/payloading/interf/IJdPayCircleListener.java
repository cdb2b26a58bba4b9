/*
 * Callback told whether something finished; JDPayLoadingDialog calls it with true shortly after
 * setPayOK.
 */
package com.talrinor.payment.quanotor.util.payloading.interf;

public interface IJdPayCircleListener {
    void isFinished(boolean isFinished);
}
