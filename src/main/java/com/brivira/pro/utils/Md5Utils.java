/*
 * Computes MD5 digests as lowercase hexadecimal strings, one for a string and one for a file's
 * contents. md5Hex does its own hex formatting. fileMd5 streams the file through the digest and
 * formats the result through toHex and appendHexByte, using the HEX_DIGITS table.
 */
package com.brivira.pro.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * MD5工具类
 */
public class Md5Utils {

	/**
	 * 返回字符串md5值
	 */
    public static String md5Hex(String inStr) {
    	
    	MessageDigest md5 = null;
		try {
    		// If MD5 is unavailable, the result is an empty string rather than an exception.
    		md5 = MessageDigest.getInstance("MD5");
    	} catch (Exception ex) {
    		System.out.println(ex.toString());
    		ex.printStackTrace();
    		return "";
    	}
    	
    	// Each char is cast to a byte, which keeps only its low 8 bits, so chars above 255 lose
    	// their high bits before hashing. A null input throws here.
    	char[] charArray = inStr.toCharArray();
    	byte[] byteArray = new byte[charArray.length];
    	
    	for(int i = 0; i < charArray.length; ++i) {
    		byteArray[i] = (byte)charArray[i];
    	}
    	byte[] md5Bytes = md5.digest(byteArray);
    	StringBuffer hexValue = new StringBuffer();
    	
    	for(int i = 0; i < md5Bytes.length; ++i) {
    		// Masking maps a negative byte into 0..255, and values under 16 get a leading "0", so
    		// each byte gives two digits: 0x0a becomes "0a".
    		int val = md5Bytes[i] & 0xff;
    		if(val < 16) {
    			hexValue.append("0");
    		}
    		hexValue.append(Integer.toHexString(val));
    	}
    	
    	return hexValue.toString();
    }
	
	/**
	 * 返回文件md5值
	 */
    public static String fileMd5(File file) {
        // Returns null for a missing path or a directory, and also on any read error.
        if (!file.exists() || !file.isFile())
            return null;
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The loop ends when read returns -1 at end of stream, or any count that is not
            // positive.
            while ((len = in.read(buffer, 0, buffer.length)) > 0) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed after both success and failure. A failure to close is printed
            // and then ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return toHex(digest.digest());
    }

    /**
     * 将字节数组转化为16进制数字
     */
    private static String toHex(byte[] bytes) {
        return toHex(bytes, 0, bytes.length);
    }

    private static String toHex(byte[] bytes, int off, int length) {
        StringBuffer s = new StringBuffer(length * 2);
        int end = off + length;
        for (int i = off; i < end; i++) {
            appendHexByte(bytes[i], s);
        }
        return s.toString();
    }
    
    protected static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    private static void appendHexByte(byte b, StringBuffer s) {
        // For example, 0xA5 gives 10 and 5 and is written as "a5". Masking before the shift keeps
        // sign extension out of the high nibble.
        int high4bit = (b & 0xf0) >> 4;// 取高4位
        int low4bit = b & 0x0f;// 取低4位
        char ch1 = HEX_DIGITS[high4bit];
        char ch2 = HEX_DIGITS[low4bit];
        s.append(ch1).append(ch2);
    }
    
}
