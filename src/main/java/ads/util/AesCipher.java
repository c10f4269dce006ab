/*
 * Encrypts and decrypts strings with a javax.crypto Cipher whose key is the given key text forced
 * to 16 characters and converted to bytes, and carries the ciphertext as Base64. Both methods
 * catch every exception and return null, so a null result is the only sign of failure. Decrypt
 * reverses encrypt only when both get the same key text.
 */
package ads.util;

import android.text.TextUtils;

import com.google.crypto.tink.subtle.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.config3.ResourceStrings;

public class AesCipher {

    public static String encrypt(String data, String key) {
        try {
            // A null or empty key returns null here, before any key or cipher is built.
            if (TextUtils.isEmpty(key)) {
                System.out.print(ResourceStrings.decrypt("", ""));
                return null;
            }

            // The key is cut or padded to exactly 16 characters
            final int len = key.length();
            if (len != 16) {
                if (len > 16) {
                    key = key.substring(0, 16);
                } else if (len < 16) {
                    // For example, a 10-character key gives delta 6, so the padding string is
                    // appended six times, while a 20-character key keeps only its first 16
                    // characters.
                    final int delta = 16 - len;
                    for (int i = 0; i < delta; i++) {
                        key += ResourceStrings.decrypt("", "");
                    }
                }
            }

            // The key spec takes this byte array, so the key length the cipher sees is the byte
            // count after encoding, not the character count.
            final byte[] raw = key.getBytes(ResourceStrings.decrypt("", ""));
            final SecretKeySpec skeySpec = new SecretKeySpec(raw, ResourceStrings.decrypt("", ""));
            final Cipher cipher = Cipher.getInstance(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // A null data, or a failure in init or doFinal, lands in the catch below and yields
            // null.
            return Base64.encode(cipher.doFinal(data.getBytes(ResourceStrings.decrypt("", ""))));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String encrypted, String key) {
        try {

            // The key is cut or padded to exactly 16 characters
            final int len = key.length();
            // The key is normalized the same way as in encrypt, so both sides derive identical key
            // bytes. A null key throws on length() and the outer catch returns null.
            if (len != 16) {
                if (len > 16) {
                    key = key.substring(0, 16);
                } else if (len < 16) {
                    final int delta = 16 - len;
                    for (int i = 0; i < delta; i++) {
                        key += ResourceStrings.decrypt("", "");
                    }
                }
            }

            final byte[] raw = key.getBytes(ResourceStrings.decrypt("", ""));
            final SecretKeySpec skeySpec = new SecretKeySpec(raw, ResourceStrings.decrypt("", ""));
            final Cipher cipher = Cipher.getInstance(ResourceStrings.decrypt("", ""), ResourceStrings.decrypt("", ""));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            final byte[] original;

            byte[] base64;
            // Base64 decoding runs outside the inner try, so malformed input reaches the outer
            // catch and prints a stack trace. A failed doFinal, for instance under a different
            // key, is caught by the inner try, which prints only the message. Both paths return
            // null.
            base64 = Base64.decode(encrypted);
            try {
                original = cipher.doFinal(base64);

                return new String(original, ResourceStrings.decrypt("", ""));
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
