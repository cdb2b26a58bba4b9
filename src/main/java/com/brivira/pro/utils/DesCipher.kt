/*
 * Encrypts and decrypts strings with DES in CBC mode and PKCS5 padding. encrypt turns UTF-8 text
 * into Base64 ciphertext, and decrypt reverses it. Each call builds a fresh Cipher from the key
 * string alone, so the same key string must be passed to both.
 */
package com.brivira.pro.utils

import android.util.Base64
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class DesCipher {

    companion object {
        fun encrypt(encryptString: String, encryptKey: String): String {
            val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
            val dks = DESKeySpec(encryptKey.toByteArray(Charset.forName("UTF-8")))
            val skf = SecretKeyFactory.getInstance("DES")
            val key = skf.generateSecret(dks)
            // The key bytes also serve as the IV, so the key must encode to exactly 8 UTF-8 bytes
            // or cipher.init throws.
            val iv = IvParameterSpec(encryptKey.toByteArray(Charsets.UTF_8))
            cipher.init(Cipher.ENCRYPT_MODE, key, iv)
            val encryptedData = cipher.doFinal(encryptString.toByteArray(Charset.forName("UTF-8")))
            // Base64.DEFAULT breaks long output into lines and ends it with a newline; decrypt's
            // Base64.DEFAULT decoding accepts that.
            val t = Base64.encode(encryptedData, Base64.DEFAULT)
            return String(t, Charsets.UTF_8)
        }

        fun decrypt(decodeString: String, decodeKey: String): String {
            val zeroIv = IvParameterSpec(decodeKey.toByteArray(Charsets.UTF_8))
            val key = SecretKeySpec(decodeKey.toByteArray(Charsets.UTF_8), "DES")
            val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv)
            val encryptedData = cipher.doFinal(Base64.decode(decodeString, Base64.DEFAULT))
            return String(encryptedData, Charsets.UTF_8)
        }
    }
}
