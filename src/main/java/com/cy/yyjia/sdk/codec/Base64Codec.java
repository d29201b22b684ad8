package com.cy.yyjia.sdk.codec;

import android.util.Base64;

public class Base64Codec {
    public static String encode(byte[] bytes) {
        // NO_WRAP keeps the encoded text on one line, with no breaks.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String s) {
        // Padding beyond what the text needs is ignored; the decoder accepts text without it.
        return Base64.decode(s.replaceAll("=+$", ""), Base64.DEFAULT);
    }
}
