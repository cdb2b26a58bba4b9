package com.talrinor.payment.quanotor.net.converter;

/**
 * Answers of the version-3 protocol read as JDPayResponseConverter reads them.
 */
public class JsonResponseConverterV3<DATA, CTRL> extends JDPayResponseConverter<DATA, CTRL> {
}
