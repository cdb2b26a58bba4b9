package com.weltetia.app.mall.bundle.b.config;

/**
 * Holds byte tables and decodes them into strings. decodeSecret AES-decrypts decrypted with
 * maskKey as the key and salt as the IV, then XORs the bytes with maskKey and renders them as
 * two-digit hex. reverseAndUnmask reverses a byte array in place, XORs each byte with a fixed mask
 * and reads the result as a string in the platform charset.
 */
public class ObfuscatedStrings {
    private static final byte[] decrypted = {};
    private static final byte[] maskKey = {};
    public static final byte[] salt = {};

    private static String toHexByte(int e) {
        StringBuilder ret = new StringBuilder();
        // Masking to the low 8 bits keeps negative bytes positive, so -1 gives ff, and a leading 0
        // pads values below 16, so 10 gives 0a.
        String s = Integer.toHexString(e & 0x00FF);
        if (s.length() == 1) {
            ret.append('0');
        }
        ret.append(s);
        return ret.toString();
    }

    public static String decodeSecret() {
        byte[] secret = AesCipher.decrypt(decrypted, maskKey, salt);
        StringBuilder sb = new StringBuilder();
        // The first pass takes the even positions of the secret, each XORed with maskKey at the
        // same index.
        for (int i = 0; i < maskKey.length; i = i + 2) {
            int s = (secret[i] ^ maskKey[i]);
            sb.append(toHexByte(s));
        }
        // The second pass takes the odd positions, each XORed with the preceding even key byte, so
        // the output is even-index hex followed by odd-index hex.
        for (int i = 0; i < maskKey.length; i = i + 2) {
            int s = (secret[i + 1] ^ maskKey[i]);
            sb.append(toHexByte(s));
        }
        return sb.toString();
    }

    public static String reverseAndUnmask(byte[] data) {
        //反转
        for (int right = data.length - 1, left = 0; left < right; left++, right--) {
            byte tmp = data[left];
            data[left] = data[right];
            data[right] = tmp;
        }
        //异或
        int maskKey = 0x5b;
        // The caller's array is modified, and passing the same array again restores its original
        // bytes.
        for (int i = 0; i < data.length; i++) {
            data[i] ^= maskKey;
        }
        String ret = new String(data);
        return ret;
    }
}
