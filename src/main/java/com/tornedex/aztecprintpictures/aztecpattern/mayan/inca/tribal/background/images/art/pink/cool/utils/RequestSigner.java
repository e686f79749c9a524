/*
 * Produces a salt and signature pair that Gson can serialize into request bodies. Each new
 * instance draws a random salt and signs it with MD5 over a fixed secret followed by that salt.
 * Static helpers also provide lowercase hex MD5 and Base64 text for other callers.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils;

import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class RequestSigner {
    @Expose
    @SerializedName("salt")
    private String salt = ""+generateSalt();

    // Signature: MD5 of the shared secret followed by the salt
    @Expose
    @SerializedName("sign")
    private String sign = md5("YOUR_SIGN_SECRET"+salt);

    private int generateSalt() {
        SecureRandom random = new SecureRandom();
        return random.nextInt(900);
    }

    /**
     * Each digest byte is formatted as two lowercase hex digits, giving a 32-character string. The
     * input bytes use the platform default charset, and null is returned only if MD5 is
     * unavailable.
     */
    public static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());

            byte[] byteData = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < byteData.length; i++) {
                sb.append(String.format("%02x", byteData[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String base64Encode(String str) {
        // The DEFAULT flag wraps long output with line breaks and adds a trailing newline.
        byte[] data = Base64.encode(str.getBytes(), Base64.DEFAULT);
        return new String(data);
    }
}
