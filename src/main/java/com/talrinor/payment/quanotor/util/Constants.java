package com.talrinor.payment.quanotor.util;

public class Constants {
}
