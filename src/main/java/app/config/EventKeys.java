/*
 * Groups six public string constants, each decoded by ResourceStrings.decrypt when the interface
 * is first initialized, for shared use across the app.
 */
package app.config;

import app.config3.ResourceStrings;

public interface EventKeys {
    public static final String paramKeyOne = ResourceStrings.decrypt("", "");
    public static final String paramKeyTwo = ResourceStrings.decrypt("", "");
    public static final String paramKeyThree = ResourceStrings.decrypt("", "");
    public static final String paramKeyFour = ResourceStrings.decrypt("", "");
    public static final String paramKeyFive = ResourceStrings.decrypt("", "");
    public static final String paramKeySix = ResourceStrings.decrypt("", "");
}
