/*
 * Builds what the ad SDK is told about the user from other singletons: the user id from
 * ConfigSync, and the channel and referrer from AdsManager. Each call reads the current values, so
 * results change once registration and attribution have finished.
 */
package ads;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import configSync.ConfigSync;

/**
 * What the ad SDK is told about this user: the game's user id and the install's tags.
 */
public class SessionInfo {
    private static final SessionInfo instance = new SessionInfo();

    private SessionInfo() {
    }

    public static SessionInfo getInstance() {
        return instance;
    }

    // The user id the game's server gave this install, or "" before it did.
    public String getUserId() {
        long userId = ConfigSync.getInstance().getUserId();
        // ConfigSync uses -1 for no user yet, which becomes the empty string. A user id 42 becomes
        // "42".
        return userId == -1 ? "" : String.valueOf(userId);
    }

    // The install's attribution network and install referrer, where known.
    public Map<String, String> getTags() {
        Map<String, String> tags = new HashMap<>();
        String channel = AdsManager.getInstance().getChannel();
        // Null or empty values are skipped, so the map only holds keys with content and may be
        // empty.
        if (!TextUtils.isEmpty(channel)) {
            tags.put("channel", channel);
        }
        String referrer = AdsManager.getInstance().getInstallReferrer();
        if (!TextUtils.isEmpty(referrer)) {
            tags.put("referrer", referrer);
        }
        return tags;
    }
}
