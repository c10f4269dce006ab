package app.config;

import android.text.TextUtils;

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

    public static boolean sessionContainsPrimary() {
        return AdsManager.getInstance().getSessionId() != null &&
               AdsManager.getInstance().getSessionId().contains(ResourceStrings.decrypt("", ""));
    }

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
        return AdsManager.getInstance().getSessionId() != null &&
               AdsManager.getInstance().getSessionId().contains(ResourceStrings.decrypt("", ""));
    }

    public static boolean matchesReferenceValue() {
        return ResourceStrings.decrypt("", "").equals(referenceValue);
    }

    public static boolean isExpectedChannelConsistent() {
        return DeviceChecks.expectedChannel.equals(expectedChannel);
    }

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
}
