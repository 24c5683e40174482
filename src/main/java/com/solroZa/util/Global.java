package com.solroZa.util;

import android.app.Application;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The application class. Stored preference values are URL encoded Base64 of AES/CBC cipher text
 * made with this app's key and IV: decode, then decrypt, gives them back.
 */
public class Global extends Application {
    private static final String SECRET_KEY = "s0lr0ZaTvK3y2022";
    private static final String SECRET_IV = "s0lr0ZaTvIv02022";

    public String getSecretKey() {
        return SECRET_KEY;
    }

    public String getSecretIv() {
        return SECRET_IV;
    }

    /** This version keeps its values in "MyPrefsNew"; "MyPrefs" belongs to older installs. */
    public boolean isLegacyMode() {
        return false;
    }

    public String decode(String value) throws UnsupportedEncodingException {
        return URLDecoder.decode(value, "UTF-8");
    }

    /** Returns "" when data is no Base64 cipher text made with this key and IV. */
    public static String decrypt(String data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(iv.getBytes("UTF-8")));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
