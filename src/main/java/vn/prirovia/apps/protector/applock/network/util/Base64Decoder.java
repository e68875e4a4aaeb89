/*
 * Decodes a Base64 string into text using the platform's default charset.
 */
package vn.prirovia.apps.protector.applock.network.util;

import android.util.Base64;

public class Base64Decoder {
    public static String decode(String source) {
        return new String(Base64.decode(source, Base64.DEFAULT));
    }
}
