/*
 * Holds the installment data and request type that the fragment reads when its view is created;
 * they remain null and zero until the setters are called.
 */
package com.branorio.pay.core.installment;

import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.bean.InstallmentBean;

public class InstallmentPresenter2 extends BasePresenter2<JPPInstallmentFragment> {

    protected InstallmentBean installment;

    protected int requestType;

    public void setInstallment(InstallmentBean installment) {
        this.installment = installment;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

}
