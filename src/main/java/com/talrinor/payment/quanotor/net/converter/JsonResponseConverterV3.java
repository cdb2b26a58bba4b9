package com.talrinor.payment.quanotor.net.converter;

public class JsonResponseConverterV3 {
}
