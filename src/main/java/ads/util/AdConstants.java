/*
 * Holds thirty-seven string constants, each produced by Decryptor.decrypt when the interface is
 * initialized. Interface fields are implicitly public, static and final, so every class that reads
 * a key sees the same value, computed once.
 */
package ads.util;

import app.config3.ResourceStrings.Decryptor;

public interface AdConstants {
    /**
     * An exception thrown by Decryptor.decrypt in any of these initializers fails initialization
     * of the whole interface, and later access to any of the constants also fails.
     */
    String KEY_01 = Decryptor.decrypt("", "");
    String KEY_02 = Decryptor.decrypt("", "");
    String KEY_03 = Decryptor.decrypt("", "");
    String KEY_04 = Decryptor.decrypt("", "");
    String KEY_05 = Decryptor.decrypt("", "");
    String KEY_06 = Decryptor.decrypt("", "");
    String KEY_07 = Decryptor.decrypt("", "");
    String KEY_08 = Decryptor.decrypt("", "");
    String KEY_09 = Decryptor.decrypt("", "");
    String KEY_10 = Decryptor.decrypt("", "");
    String KEY_11 = Decryptor.decrypt("", "");
    String KEY_12 = Decryptor.decrypt("", "");
    String KEY_13 = Decryptor.decrypt("", "");
    String KEY_14 = Decryptor.decrypt("", "");
    String KEY_15 = Decryptor.decrypt("", "");
    String KEY_16 = Decryptor.decrypt("", "");
    String KEY_17 = Decryptor.decrypt("", "");
    String KEY_18 = Decryptor.decrypt("", "");
    String KEY_19 = Decryptor.decrypt("", "");
    String KEY_20 = Decryptor.decrypt("", "");
    String KEY_21 = Decryptor.decrypt("", "");
    String KEY_22 = Decryptor.decrypt("", "");
    String KEY_23 = Decryptor.decrypt("", "");
    String KEY_24 = Decryptor.decrypt("", "");
    String KEY_25 = Decryptor.decrypt("", "");
    String KEY_26 = Decryptor.decrypt("", "");
    String KEY_27 = Decryptor.decrypt("", "");
    String KEY_28 = Decryptor.decrypt("", "");
    String KEY_29 = Decryptor.decrypt("", "");

    String KEY_30 = Decryptor.decrypt("", "");
    String KEY_31 = Decryptor.decrypt("", "");
    String KEY_32 = Decryptor.decrypt("", "");
    String KEY_33 = Decryptor.decrypt("", "");
    String KEY_34 = Decryptor.decrypt("", "");
    String KEY_35 = Decryptor.decrypt("", "");
    String KEY_36 = Decryptor.decrypt("", "");
    String KEY_37 = Decryptor.decrypt("", "");
}
