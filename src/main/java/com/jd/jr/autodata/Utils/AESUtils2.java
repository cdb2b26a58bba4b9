/*
 * Encrypts and decrypts data with AES in CBC mode and PKCS5 padding. encryptToBase64 encrypts
 * bytes with the key from getAesKey and returns Base64 text, and decryptFromBase64 undoes it
 * through decryptWithKeyAndIv with the same key and the IV from getAesIv. The key and the IV are
 * each built by joining two string parts and removing commas. Every cipher path takes its IV from
 * getAesIv. Failures are caught and reported as an empty string or null, never thrown to the
 * caller.
 */
package com.jd.jr.autodata.Utils;

import android.text.TextUtils;
import android.util.Base64;

import com.jd.jrapp.library.common.ExceptionReporter;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES128加解密
 * CBC模式，PKCS5Padding填充，IV偏移
 */
public class AESUtils2 {
    private static final String TAG = "AESUtils";

    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";

    private static final String CHARSET_NAME = "UTF-8";

    /**
     * Joins the two parts and then strips every comma, so the usable key length is counted after
     * the removal.
     */
    public static String getAesKey() {
        String appKey = "", appKey2 = "";
        StringBuffer stringBuffer = new StringBuffer();
        String result = stringBuffer
                .append(appKey)
                .append(appKey2)
                .toString().replaceAll(",", "");
        return result;
    }

    /**
     * Built the same way as the key; its default-charset bytes become the CBC IV, and AES rejects
     * an IV that is not 16 bytes when the cipher is initialised.
     */
    private static String getAesIv() {
        String appKey = "", appKey2 = "";
        StringBuffer stringBuffer = new StringBuffer();
        String result =
                stringBuffer
                        .append(appKey)
                        .append(appKey2)
                        .toString().replaceAll(",", "");
        return result;
    }

    public static String encryptToBase64(byte[] srcBytes) {
        try {
            String key = getAesKey();
            // Only a 16-character key (AES-128) is used; any other length throws here, is caught
            // below, and yields an empty string.
            if (key != null && key.length() == 16) {
                // encryptBytes checks the byte length again, so 16 characters that encode to more
                // than 16 UTF-8 bytes are rejected there.
                byte[] raw = key.getBytes(CHARSET_NAME);
                byte[] encryptedBytes = encryptBytes(srcBytes, raw);
                return Base64Utils.encodeToString(encryptedBytes);
            } else {
                throw new Exception("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Needs a 16-byte raw key, else returns null. Failures of getInstance or init are sent to
     * ExceptionReporter, while a doFinal failure is only printed; each case returns null.
     */
    public static byte[] encryptBytes(byte[] srcBytes, byte[] raw) {
        try {
            if (raw != null && raw.length == 16) {
                SecretKeySpec key_spec = new SecretKeySpec(raw, "AES");
                Cipher ecipher = null;
                try {
                    ecipher = Cipher.getInstance(ALGORITHM);
                } catch (NoSuchAlgorithmException e) {
                    ExceptionReporter.report(e);
                    return null;
                } catch (Exception e) {
                    ExceptionReporter.report(e);
                    return null;
                }

                IvParameterSpec ivSpec = new IvParameterSpec(getAesIv().getBytes());

                try {
                    ecipher.init(Cipher.ENCRYPT_MODE, key_spec, ivSpec);
                } catch (Exception e) {
                    ExceptionReporter.report(e);
                    return null;
                }

                // AES加密数据部分
                byte[] encryptedBytes = ecipher.doFinal(srcBytes);
                return encryptedBytes;
            } else {
                throw new Exception("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    public static String decryptFromBase64(String base64) {
        // Decrypts with the same key and IV that encryptToBase64 uses, so the two are inverses.
        return decryptWithKeyAndIv(base64, AESUtils2.getAesKey(), AESUtils2.getAesIv());
    }

    /**
     * Both arguments are Base64; the second decodes to the raw key bytes. If either is null or
     * empty it returns null before any decoding, and the IV again comes from getAesIv.
     */
    private static byte[] decryptToBytes(String encryptedKey, String decryptedKey) {
        try {
            if (TextUtils.isEmpty(encryptedKey)) {
                return null;
            }

            if (TextUtils.isEmpty(decryptedKey)) {
                return null;
            }

            byte[] encryptedBytes = Base64Utils.decode(encryptedKey, Base64.DEFAULT);
            byte[] decryptedBytes = Base64Utils.decode(decryptedKey, Base64.DEFAULT);

            SecretKeySpec secretKeySpec = new SecretKeySpec(decryptedBytes, "AES");
            Cipher cipher = Cipher.getInstance(ALGORITHM);

            IvParameterSpec ivSpec = new IvParameterSpec(getAesIv().getBytes());

            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
            byte[] decodeByte = cipher.doFinal(encryptedBytes);

            return decodeByte;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * AES解密
     *
     * @param data 解密的数据的base64编码
     * @param key  解密的秘钥
     * @param iv   加密参数IV
     * @return 解密后的明文字符串
     */
    public static String decryptWithKeyAndIv(String data, String key, String iv) {
        // 创建密码器
        try {
            // Key bytes come from ASCII and IV bytes from the default charset; a null argument or
            // any cipher error is caught as a Throwable and yields null.
            byte[] byteKey = key.getBytes("ASCII");
            SecretKeySpec keySpec = new SecretKeySpec(byteKey, "AES");
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // 将加密以后的数据进行 Base64解码
            byte[] base64ByteData = Base64Utils.decode(data);
            // 解密
            byte[] decodeByte = cipher.doFinal(base64ByteData);
            // Assumes the plaintext was UTF-8, matching how encryptToBase64 callers would pass
            // text bytes.
            return new String(decodeByte,"UTF-8");
        }catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }

}
