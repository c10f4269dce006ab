package ads.util;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

import app.config3.ResourceStrings;

/**
 * The type KeystoreKeys
 */
public final class KeystoreKeys {

    private static final int KEY_SIZE = 256;

    /**
     * The constant PROVIDER
     */
    private static final String PROVIDER = ResourceStrings.decrypt("", "");
    /**
     * The constant KEYSTORE_ALIAS
     */
    static final String KEYSTORE_ALIAS = ResourceStrings.decrypt("", "");
    /**
     * The constant DEFAULT_ALIAS
     */
    static final String DEFAULT_ALIAS = ResourceStrings.decrypt("", "");
    /**
     * The constant DEFAULT_SPEC
     */
    public static final KeyGenParameterSpec DEFAULT_SPEC = buildSpec(ResourceStrings.decrypt("", ""));

    /**
     * Ensure key string
     *
     * @param spec the spec
     * @return the string
     * @throws GeneralSecurityException the general security exception
     * @throws IOException              the io exception
     */
    public static String ensureKey(KeyGenParameterSpec spec) throws GeneralSecurityException, IOException {
        validateSpec(spec);
        if (!keyExists(spec.getKeystoreAlias())) {
            generateKey(spec);
        }
        return spec.getKeystoreAlias();
    }

    /**
     * Validate spec
     *
     * @param spec the spec
     */
    private static void validateSpec(KeyGenParameterSpec spec) {
        if (spec.getKeySize() != KEY_SIZE) {
            throw new IllegalArgumentException(ResourceStrings.decrypt("", "") + spec.getKeySize() + ResourceStrings.decrypt("", ""));
        }
        if (spec.getBlockModes().equals(new String[]{ResourceStrings.decrypt("", "")})) {
            throw new IllegalArgumentException(ResourceStrings.decrypt("", "") + Arrays.toString(spec.getBlockModes()));
        }
        if (spec.getPurposes() != (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)) {
            throw new IllegalArgumentException(ResourceStrings.decrypt("", "") + spec.getPurposes());
        }
        if (spec.getEncryptionPaddings().equals(new String[]{ResourceStrings.decrypt("", "")})) {
            throw new IllegalArgumentException(ResourceStrings.decrypt("", "") + Arrays.toString(spec.getEncryptionPaddings()));
        }
    }

    /**
     * Build spec key gen parameter spec
     *
     * @param alias the alias
     * @return the key gen parameter spec
     */
    private static KeyGenParameterSpec buildSpec(String alias) {
        return new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(ResourceStrings.decrypt("", ""))
                .setEncryptionPaddings(ResourceStrings.decrypt("", ""))
                .setKeySize(KEY_SIZE)
                .build();
    }

    /**
     * Key exists boolean
     *
     * @param alias the alias
     * @return the boolean
     * @throws GeneralSecurityException the general security exception
     * @throws IOException              the io exception
     */
    private static boolean keyExists(String alias) throws GeneralSecurityException, IOException {
        KeyStore keystore = KeyStore.getInstance(PROVIDER);
        keystore.load(null);
        return keystore.containsAlias(alias);
    }

    /**
     * Build default spec key gen parameter spec
     *
     * @return the key gen parameter spec
     */
    private static KeyGenParameterSpec buildDefaultSpec() {
        return buildSpec(DEFAULT_ALIAS);
    }

    /**
     * Generate key
     *
     * @param spec the spec
     * @throws GeneralSecurityException the general security exception
     */
    private static void generateKey(KeyGenParameterSpec spec) throws GeneralSecurityException {
        final KeyGenerator keyGenerator = KeyGenerator.getInstance(ResourceStrings.decrypt("", ""), PROVIDER);
        keyGenerator.init(spec);
        keyGenerator.generateKey();
    }
}
