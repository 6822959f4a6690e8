/*
 * Decrypts Base64 text with AES. It returns an empty string for empty input or for any cipher
 * failure it catches.
 */
package com.privevik.yaoi.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    public static String decrypt(final String value, String key) {
        String decrypted = "";
        if (!TextUtils.isEmpty(value)) {
            // The key string passes through KeyUtils.decodeKey and then deriveKey before it is
            // wrapped. This runs outside the try, so anything these calls throw reaches the
            // caller.
            Key decryptKey = createKey(KeyUtils.deriveKey(KeyUtils.decodeKey(key)));

            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, decryptKey);

                // Base64 is decoded before decryption, and the plaintext bytes become a String in
                // the platform default charset. A key whose length AES rejects fails at init with
                // InvalidKeyException, which is caught and yields the empty string.
                decrypted = new String(cipher.doFinal(Base64.decode(value, Base64.DEFAULT)));
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        return decrypted;
    }

    private static Key createKey(byte[] keyBytes) {
        return new SecretKeySpec(keyBytes, "AES");
    }
}
