/*
 * Digests text with SHA-256 over its UTF-8 bytes and returns the digest as Base64 text, so equal
 * texts always give the same short mark.
 */
package kd.fi.psa.faketran.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class SHADigestUtils {

    public static String getSHA256Base64Str(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            // Every Java runtime provides SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
