package ads.util;

import com.google.crypto.tink.KeyTemplate;

import java.security.GeneralSecurityException;

/**
 * The Tink key templates CryptoManager builds its keyset with.
 */
public final class KeyTemplates {

    public enum KeySchemes {
        DEFAULT
    }

    public enum AeadTemplates {
        AEAD_TEMPLATE("AES256_GCM");

        private final String name;

        AeadTemplates(String name) {
            this.name = name;
        }

        public KeyTemplate template() throws GeneralSecurityException {
            return com.google.crypto.tink.KeyTemplates.get(name);
        }
    }

    private KeyTemplates() {
    }
}
