// Stand-in for the vendor secure keyboard's input result (the vendor's input cipher is not rebuilt: the result is the typed text).
package com.selroza.generalKeyboard.common;

public class CryptoData {
    private final String result;

    public CryptoData(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }
}
