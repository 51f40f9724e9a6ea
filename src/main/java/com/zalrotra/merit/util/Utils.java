/*
 * Static helpers that read strings, colors and the display width from the application-wide
 * context, and hash text to MD5 hex; each call needs Application.mContext to be set before it
 * runs.
 */
package com.zalrotra.merit.util;

import android.support.v4.content.ContextCompat;

import com.zalrotra.merit.application.Application;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Resource lookups through Application.mContext, MD5 and screen size.
 */
public class Utils {

    public static String getResourceString(int id) {
        return Application.mContext.getResources().getString(id);
    }

    public static int getResourceColor(int id) {
        return ContextCompat.getColor(Application.mContext, id);
    }

    /** Lower-case, 32 hex characters, of the UTF-8 bytes. */
    public static String getMD5Str(String str) {
        try {
            // The text is encoded as UTF-8, so the same string gives the same hash on every device
            // whatever its default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255, so a byte of -1 prints as
                // "ff" and each byte gives exactly two characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide MD5, so this is rethrown unchecked and not
            // returned to callers.
            throw new IllegalStateException(e);
        }
    }

    public static int getScreenWidth() {
        // The width is in pixels and follows the current orientation, so it changes when the
        // screen rotates.
        return Application.mContext.getResources().getDisplayMetrics().widthPixels;
    }
}
