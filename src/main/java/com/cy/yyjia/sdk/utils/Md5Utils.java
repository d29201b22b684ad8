/*
 * Hashes a string's UTF-8 bytes with MD5 into a 32-character lowercase hex string.
 */
package com.cy.yyjia.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
     * Each byte is made unsigned and zero-padded to two hex digits: -1 gives "ff" and 10 gives
     * "0a". If MD5 or UTF-8 is unavailable, the stack trace is printed and "" is returned.
     */
    public static String md5(String src) {
        String str = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(src.getBytes("UTF-8"));
            byte[] digest = md.digest();
            StringBuffer stringBuffer = new StringBuffer("");
            for (int i = 0; i < digest.length; i++) {
                int k = digest[i];
                if (k < 0) {
                    k += 256;
                }
                if (k < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(k));
            }
            str = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }
}
