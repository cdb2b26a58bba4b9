package com.talrinor.payment.quanotor.net.converter;

/**
 * Version-3 answers of calls that do not switch keys: read as JDPayResponseConverter reads them.
 */
public class NoSwitchResponseConverterV3<DATA, CTRL> extends JDPayResponseConverter<DATA, CTRL> {
}
