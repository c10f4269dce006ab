/*
 * Holds fifteen public string constants and a three-element array. Each comes from
 * ResourceStrings.decrypt when the class is first initialized, for use by other classes.
 */
package app.config;

import app.config3.ResourceStrings;

public class AppInfo {
    /**
     * All values are fixed at class initialization; an exception thrown inside decrypt would
     * surface as an initialization error for the whole class.
     */
    public static final String keyPrimary = ResourceStrings.decrypt("", "");
    public static final String keySecondary = ResourceStrings.decrypt("", "");
    public static final String keyTertiary = ResourceStrings.decrypt("", "");
    public static final String keyQuaternary = ResourceStrings.decrypt("", "");
    public static final String keyQuinary = ResourceStrings.decrypt("", "");
    public static final String keySenary = ResourceStrings.decrypt("", "");
    public static final String keySeptenary = ResourceStrings.decrypt("", "");
    public static final String keyOctonary = ResourceStrings.decrypt("", "");
    public static final String keyNonary = ResourceStrings.decrypt("", "");
    public static final String keyDenary = ResourceStrings.decrypt("", "");
    public static final String keyUndenary = ResourceStrings.decrypt("", "");
    public static final String keyDuodenary = ResourceStrings.decrypt("", "");
    public static final String keyTredenary = ResourceStrings.decrypt("", "");
    public static final String keyQuattuordenary = ResourceStrings.decrypt("", "");
    public static final String keyQuindenary = ResourceStrings.decrypt("", "");

    /**
     * The array entries are decoded by their own calls, independent of the named constants above,
     * so changing one does not change the other.
     */
    public static final String[] keyArray = {
            ResourceStrings.decrypt("", ""),
            ResourceStrings.decrypt("", ""),
            ResourceStrings.decrypt("", "")
    };
}
