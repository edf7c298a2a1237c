package com.bytedance.sdk.open.aweme.f;

import java.security.MessageDigest;

/**
 * Computes MD5 digests as 32-character lowercase hex strings. k hashes a string's default-charset
 * bytes by delegating to e, and both return null when hashing throws.
 */
public class b_2 {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String k(String data) {
        String hash = null;
        try {
            hash = e(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }

    public static String e(byte[] data) {
        String hash = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            byte[] digest = messageDigest.digest();
            char[] chars = new char[32];
            // Convert to hex, 2 hex digits per byte.
            int index = 0;
            for (int i = 0; i < digest.length; i++) {
                byte b = digest[i];
                // The mask is needed because the byte is sign-extended to int: for 0xA3 (-93) the
                // shift leaves 0x0FFFFFFA, which masks to 10 and gives 'a', and the low nibble
                // gives '3'.
                chars[index++] = HEX_DIGITS[(b >>> 4) & 0xf];
                chars[index++] = HEX_DIGITS[b & 0xf];
            }
            hash = new String(chars);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }

}
