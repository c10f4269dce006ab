/*
 * Turns a pair of Base64 strings into a plain string by decoding both with the library Base64 and
 * passing the bytes to StringFogImpl.decrypt. Decryptor is a static pass-through to the same call.
 */
package app.config3;

import com.github.megatronking.stringfog.Base64;
import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class ResourceStrings {
    private static final StringFogImpl decryptor = new StringFogImpl();

    public static String decrypt(String data, String key) {
        return decryptor.decrypt(Base64.decode(data, Base64.DEFAULT), Base64.decode(key, Base64.DEFAULT));
    }

    public static final class Decryptor {
        public static String decrypt(String data, String key) {
            return ResourceStrings.decrypt(data, key);
        }
    }
}
