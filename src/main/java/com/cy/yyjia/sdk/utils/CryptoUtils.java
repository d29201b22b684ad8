/*
 * Encrypts and decrypts strings with a passphrase. encrypt derives two keys from MD5 of the
 * passphrase and prefixes the text with a check value. It then RC4-encrypts the result with a key
 * mixed with a random 4-character salt and emits the salt plus Base64. decrypt takes the salt from
 * the input, reverses the steps, and returns the text only if its check value matches. substring
 * is a clamping slice helper used to cut keys and payloads.
 */
package com.cy.yyjia.sdk.utils;

import com.cy.yyjia.sdk.codec.Base64Codec;

import java.security.SecureRandom;

public class CryptoUtils {
    public enum CryptoMode {
        Encode,
        Decode
    }

    /**
     * Clamps instead of throwing. With start >= 0 and len >= 0 it is an ordinary slice cut at the
     * end: ("abcdef", 1, 3) gives "bcd". A negative len takes |len| characters ending at start:
     * (s, 4, -2) gives "cd", and (s, 1, -3) gives "a". A negative start shortens len from the
     * front: (s, -2, 5) gives "abc". A start past the end, or a negative start with a negative or
     * too small len, gives "".
     */
    public static String substring(String s, int start, int len) {
        int _start = 0;
        int _len = len;
        if (start >= 0) {
            if (len < 0) {
                len = len * -1;// 取绝对值
                _len = len;
                _start = start - len;
                if (_start < 0) {
                    _start = 0;
                    _len = start;
                }
            } else {
                _start = start;
            }
            if (_start > s.length()) {
                return "";
            }
        } else {
            if (len < 0) {
                return "";
            } else {
                _len = len + start;
                if (_len <= 0) {
                    return "";
                }
            }
        }
        if (s.length() - _start < _len) {
            _len = s.length() - _start;
        }
        return s.substring(_start, _start + _len);
    }

    /**
     * Passing the string's own length as len always reaches the end, because substring clamps it.
     */
    public static String substringFrom(String str, int start) {
        return substring(str, start, str.length());
    }

    /**
     * RC4 key scheduling: it starts from the identity permutation and swaps each slot with one
     * chosen by the running sum of the slot value and a key byte.
     */
    private static byte[] buildSBox(byte[] pwd, int size) {
        int j = 0;
        byte[] sbox = new byte[size];
        for (int i = 0; i < size; i++) {
            sbox[i] = (byte) i;
        }
        for (int i = 0; i < size; i++) {
            j = (j + toUnsigned(sbox[i]) + pwd[i % pwd.length]) % size;
            byte b = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = b;
        }
        return sbox;
    }

    /**
     * Draws len characters from 35 lowercase letters and digits, with 'i' left out of the
     * alphabet; nextInt(35) spans all 35 indices.
     */
    public static String randomString(int len) {
        char[] chars = new char[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'
                , '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        String s = "";
        SecureRandom r = new SecureRandom();
        for (int i = 0; i < len; i++) {
            s += chars[r.nextInt(35)];
        }
        return s;
    }

    public static String encrypt(String s, String keys) {
        return crypt(s, keys, CryptoMode.Encode, 0);
    }

    public static String decrypt(String s, String keys) {
        return crypt(s, keys, CryptoMode.Decode, 0);
    }

    /**
     * A null input or key gives "". key is the MD5 hex of keys, and key1 and key2 are the MD5 of
     * its first and last 16 characters. key2 only feeds the check value, while key1 and the salt
     * form the 64-character RC4 key.
     */
    private static String crypt(String s, String keys, CryptoMode mode, int expiry) {
        if (s == null || keys == null) {
            return "";
        }
        String key = Md5Utils.md5(keys);
        String key1 = Md5Utils.md5(substring(key, 0, 16));
        String key2 = Md5Utils.md5(substring(key, 16, 16));
        String keyc = "";
        if (mode == CryptoMode.Decode) {
            // On decode the salt is the first 4 characters of the input; on encode it is fresh, so
            // the same text encrypts differently each time.
            keyc = substring(s, 0, 4);
        } else {
            keyc = randomString(4);
        }
        String cryptKey = key1 + Md5Utils.md5(key1 + keyc);
        try {
            if (mode == CryptoMode.Decode) {
                // Plaintext layout after RC4: 10 filler characters, 16 hex check characters, then
                // the text from index 26.
                byte[] bs = Base64Codec.decode(substringFrom(s, 4));
                String resultString = new String(rc4Process(bs, cryptKey));
                if (substring(resultString, 10, 16).equals(substring(Md5Utils.md5(substringFrom(resultString, 26) + key2), 0, 16))) {
                    return substringFrom(resultString, 26);
                } else {
                    // Retries with one and then two '=' appended, so input whose Base64 padding
                    // was removed still decodes; if no attempt passes the check, the result is
                    // "2".
                    bs = Base64Codec.decode(substringFrom(s + "=", 4));
                    resultString = new String(rc4Process(bs, cryptKey));
                    if (substring(resultString, 10, 16).equals(substring(Md5Utils.md5(substringFrom(resultString, 26) + key2), 0, 16))) {
                        return substringFrom(resultString, 26);
                    } else {
                        bs = Base64Codec.decode(substringFrom(s + "==", 4));
                        resultString = new String(rc4Process(bs, cryptKey));
                        if (substring(resultString, 10, 16).equals(substring(Md5Utils.md5(substringFrom(resultString, 26) + key2), 0, 16))) {
                            return substringFrom(resultString, 26);
                        } else {
                            return "2";
                        }
                    }
                }
            } else {
                // Builds the layout that decrypt expects: "0000000000", then the first 16 hex
                // characters of MD5(text + key2), then the text.
                String exp = "0000000000";
                exp += substring(Md5Utils.md5(s + key2), 0, 16) + s;
                byte[] bs = exp.getBytes("UTF-8");
                bs = rc4Process(bs, cryptKey);
                return keyc + Base64Codec.encode(bs);
            }
        } catch (Exception e) {
            // Any exception, such as malformed Base64, yields an empty string in either mode.
            return "";
        }
    }

    /**
     * XORs the data with the RC4 keystream; applying it twice with the same key restores the
     * input, so one method serves both directions. A null input or key returns null.
     */
    private static byte[] rc4Process(byte[] bs, String pwd) {
        if (bs == null || pwd == null) {
            return null;
        }
        byte[] cipher = new byte[bs.length];
        byte[] sbox = buildSBox(pwd.getBytes(), 256);
        int i = 0, j = 0, k;
        for (int index = 0; index < bs.length; index++) {
            i = (i + 1) % sbox.length;
            j = (j + toUnsigned(sbox[i])) % sbox.length;
            byte b = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = b;
            k = (toUnsigned(sbox[i]) + toUnsigned(sbox[j])) % sbox.length;
            cipher[index] = (byte) (bs[index] ^ toUnsigned(sbox[k]));
        }
        return cipher;
    }

    /**
     * Maps a signed byte to 0..255; for example, -1 becomes 255 and 5 stays 5.
     */
    public static int toUnsigned(byte a) {
        return (a + 256) % 256;
    }
}
