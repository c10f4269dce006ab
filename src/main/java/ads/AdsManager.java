/*
 * Holds two facts about where the install came from: the install referrer, which
 * InstallReferrerFetcher sets, and the attribution network, which is read lazily from Adjust.
 * SessionInfo reads both to build the tags it hands to the ad SDK.
 */
package ads;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionReadListener;

/**
 * Where this install came from: the Play install referrer and the attribution network.
 */
public class AdsManager {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final AdsManager instance = new AdsManager();

    private String installReferrer;
    private String channel;

    private AdsManager() {
    }

    public static AdsManager getInstance() {
        return instance;
    }

    // The Play install referrer.
    public String getInstallReferrer() {
        return installReferrer;
    }

    public void setInstallReferrer(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    // The attribution network, once Adjust knows it.
    public String getChannel() {
        // While no network is known, each call asks Adjust again. The listener fills channel when
        // Adjust answers, so this call returns null unless the listener has already run by the
        // time it returns.
        if (channel == null) {
            Adjust.getAttribution(new OnAttributionReadListener() {
                @Override
                public void onAttributionRead(AdjustAttribution attribution) {
                    if (attribution != null) {
                        channel = attribution.network;
                    }
                }
            });
        }
        return channel;
    }
}
