/*
 * Tracks how many times an ad unit has been shown and keeps that count in PrefsStore under the key
 * from getUnitId, so it survives restarts. The constructor loads the count, incrementCount raises
 * and saves it, and isLimitReached compares it with a cap. Subclasses decide readiness in canShow
 * and display in show.
 */
package app.ads.loader;

import android.app.Activity;

import ads.util.DebugLogger;
import ads.util.PrefsStore;
import app.config3.ResourceStrings;
import profile.model.ProfileVisitor;

public abstract class AdLoaderBase {
    protected ProfileVisitor listener;
    protected int showCount;
    /**
     * This starts at 0, so until setMaxCount is called every count of zero or more counts as
     * reached.
     */
    private int maxCount;
    public AdLoaderBase(ProfileVisitor listener) {
        this.listener=listener;
        // getUnitId runs here, inside the base constructor and before subclass fields are set, so
        // implementations must not read instance state.
        this.showCount = getStoredShowCount();
    }
    private int getStoredShowCount() {
        return PrefsStore.getInt(getUnitId(), 0);
    }
    /**
     * Example: showCount 3 with maxCount 3 gives true, while maxCount -1 gives false for any
     * count.
     */
    public boolean isLimitReached() {
        // A max count of -1 disables the limit
        boolean result = showCount >= maxCount && maxCount != -1;

        DebugLogger.debug(
                ResourceStrings.decrypt("", ""),
                ResourceStrings.decrypt("", "") + getTag()
                        + ResourceStrings.decrypt(
                        "",
                        ""
                ) + result
                        + ResourceStrings.decrypt(
                        "",
                        ""
                ) + showCount
                        + ResourceStrings.decrypt(
                        "",
                        ""
                ) + maxCount
        );

        return result;
    }
    abstract String getUnitId();
    public void setMaxCount(int count) {
        this.maxCount = count;
    }
    public void incrementCount() {
        showCount++;
        // The count is saved on each increment so that the next constructor reads the new value
        // back.
        PrefsStore.putInt(getUnitId(), showCount);
    }
    public abstract boolean canShow();
    public abstract String getTag();
    public abstract void show(Activity activity, String placement);
}
