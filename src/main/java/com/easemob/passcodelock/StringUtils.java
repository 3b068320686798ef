/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or null if MD5
 * is not available.
 */
package com.easemob.passcodelock;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    public static String getMd5Hash(final String input) {
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            final byte[] digest = messageDigest.digest(input.getBytes());
            final BigInteger bigInt = new BigInteger(1, digest);
            String s;
            // BigInteger drops leading zero digits, so zeros are added in front up to 32; a digest
            // starting with byte 0x0a gives 31 characters and gets one zero.
            for (s = bigInt.toString(16); s.length() < 32; s = "0" + s) ;
            return s;
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5", e.getLocalizedMessage());
            return null;
        }
    }
}
