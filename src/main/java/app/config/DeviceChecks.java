/*
 * Static checks on the install and the device. They test whether AdsManager's install referrer
 * contains given strings and whether its channel matches an expected value. They also test whether
 * a secure preference is stored and whether the device looks rooted, emulated or unbranded. Every
 * field is decoded from ResourceStrings at class load, and currentValue is the only mutable one.
 * The methods share no state beyond these fields and the AdsManager singleton.
 */
package app.config;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;

import ads.AdsManager;
import ads.util.PrefsStore;
import app.config3.ResourceStrings;

public class DeviceChecks {

    private static final String markerA = ResourceStrings.decrypt("", "");
    private static final String markerB = ResourceStrings.decrypt("", "");
    private static final String expectedChannel =
            ResourceStrings.decrypt("", "");
    private static final String referenceValue = ResourceStrings.decrypt("", "");
    public static final String sharedValue = ResourceStrings.decrypt("", "");
    public static final String sharedValueSecondary = ResourceStrings.decrypt("", "");
    private static final String defaultValue = ResourceStrings.decrypt("", "");

    public static String currentValue = ResourceStrings.decrypt("", "");

    /**
     * The referrer is null-checked before contains. getInstallReferrer is called twice, so both
     * calls must return the same value for the check to hold.
     */
    public static boolean sessionContainsPrimary() {
        return AdsManager.getInstance().getInstallReferrer() != null &&
               AdsManager.getInstance().getInstallReferrer().contains(ResourceStrings.decrypt("", ""));
    }

    /**
     * Needs both a marker found in the decoded string and a case-insensitive channel match; a null
     * channel gives false, since equalsIgnoreCase returns false for null.
     */
    public static boolean matchesChannel() {
        boolean hasMarker = ResourceStrings.decrypt("", "").contains(markerA) ||
                               ResourceStrings.decrypt("", "").contains(markerB);
        return hasMarker && expectedChannel.equalsIgnoreCase(AdsManager.getInstance().getChannel());
    }

    public static boolean isExpectedValue() {
        return ResourceStrings.decrypt("", "").equals(ResourceStrings.decrypt("", ""));
    }

    public static String getDefaultValue() {
        return defaultValue;
    }

    public static boolean sessionContainsSecondary() {
        return AdsManager.getInstance().getInstallReferrer() != null &&
               AdsManager.getInstance().getInstallReferrer().contains(ResourceStrings.decrypt("", ""));
    }

    public static boolean matchesReferenceValue() {
        return ResourceStrings.decrypt("", "").equals(referenceValue);
    }

    public static boolean isExpectedChannelConsistent() {
        return DeviceChecks.expectedChannel.equals(expectedChannel);
    }

    /**
     * True only when the stored secure string and both decoded constants are non-empty; the stored
     * value is read but its content is never compared.
     */
    public static boolean hasValidConfig() {
        String storedValue = PrefsStore.getSecureString(
                ResourceStrings.decrypt("", ""), "");

        if (TextUtils.isEmpty(storedValue)) {
            return false;
        }

        String primaryConstant = ResourceStrings.decrypt("", "");
        if (TextUtils.isEmpty(primaryConstant)) {
            return false;
        }

        String secondaryConstant = ResourceStrings.decrypt("", "");
        if (TextUtils.isEmpty(secondaryConstant)) {
            return false;
        }

        return true;
    }

    public static String getFixedValue() {
        return ResourceStrings.decrypt("", "");
    }

    public static boolean isSupported() {
        return true;
    }

    // A su binary in one of the places rooted devices keep it.
    public static boolean hasSuPath() {
        // Only checks that the file exists; nothing is run, so a leftover su file in any listed
        // directory counts.
        String[] dirs = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/", "/su/bin/"};
        for (String dir : dirs) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmulator() {
        // One match is enough; these are values that stock emulator images report, such as the
        // goldfish or ranchu hardware names.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.startsWith("sdk");
    }

    // The brand the device reports.
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Build.UNKNOWN is the platform's placeholder for an unset build field; the comparison ignores
     * case.
     */
    public static boolean isKnownBrand() {
        return !TextUtils.isEmpty(Build.BRAND) && !Build.UNKNOWN.equalsIgnoreCase(Build.BRAND);
    }

    // The device's name, which prefixes the per-device events.
    public static String getDeviceId() {
        return Build.DEVICE;
    }
}
