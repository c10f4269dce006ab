package ads.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KeyTemplates;
import com.google.crypto.tink.config.TinkConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.google.crypto.tink.subtle.Base64;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import app.config3.ResourceStrings;

public class CryptoManager {

    /**
     * The constant PREF_PREFIX
     */
    private static final String PREF_PREFIX = ResourceStrings.decrypt("", "");
    /**
     * The constant KEY_PREFIX
     */
    private static final String KEY_PREFIX = ResourceStrings.decrypt("", "");

    private final Aead aead;
    private final String packageName;
    // Singleton instance
    private static CryptoManager instance;

    /**
     * Creates a new instance of the CryptoManager
     */
    private CryptoManager(Context context) throws GeneralSecurityException, IOException {
        TinkConfig.register();

        this.packageName = context.getPackageName();
        String keyAlias = KeystoreKeys.ensureKey(KeystoreKeys.DEFAULT_SPEC);

        AndroidKeysetManager keysetManager = new AndroidKeysetManager.Builder()
                .withKeyTemplate(KeyTemplates.get("AES256_GCM"))
                .withSharedPref(
                        context,
                        ResourceStrings.decrypt("", "") + context.getPackageName(),
                        ResourceStrings.decrypt("", "") + context.getPackageName()
                )
                .withMasterKeyUri(ResourceStrings.decrypt("", "") + keyAlias)
                .build();

        this.aead = keysetManager.getKeysetHandle().getPrimitive(Aead.class);
    }

    /**
     * Gets instance of {@link CryptoManager}.
     *
     * @param context the context which is used to get the {@link CryptoManager}.
     * @return the instance with the given {@link Context}
     * @throws GeneralSecurityException the general security exception
     * @throws IOException              the io exception
     */
    public static synchronized CryptoManager getInstance(Context context) throws GeneralSecurityException, IOException {
        if (instance == null) {
            instance = new CryptoManager(context);
        }
        return instance;
    }

    /**
     * Encrypts data with the keyset's AEAD primitive.
     *
     * @param data the data to encrypt.
     * @return the Base64 encrypted data.
     * @throws GeneralSecurityException the general security exception
     */
    public String encrypt(final String data, final String associatedData) throws GeneralSecurityException {
        byte[] ciphertext = aead.encrypt(data.getBytes(StandardCharsets.UTF_8), TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8));
        return Base64.encode(ciphertext);
    }

    /**
     * Decrypts data with the keyset's AEAD primitive.
     *
     * @param encryptedData the Base64 encrypted data to decrypt.
     * @return the decrypted character data.
     * @throws GeneralSecurityException the general security exception
     */
    public String decrypt(final String encryptedData, final String associatedData) throws GeneralSecurityException {
        byte[] ciphertext = Base64.decode(encryptedData, Base64.DEFAULT);

        byte[] cleartext = aead.decrypt(ciphertext, TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8));
        return StandardCharsets.UTF_8.decode(ByteBuffer.wrap(cleartext)).toString();
    }
}
