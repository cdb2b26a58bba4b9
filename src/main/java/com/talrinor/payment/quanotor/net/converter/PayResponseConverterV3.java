package com.talrinor.payment.quanotor.net.converter;

/**
 * Version-3 answers of the pay calls (pay, payConfirm...): read as JDPayResponseConverter reads them.
 */
public class PayResponseConverterV3<DATA, CTRL> extends JDPayResponseConverter<DATA, CTRL> {
}
