/*
 * Process-wide singleton holding SDK state: settings validator and syncer, session config, current
 * activity, an opaque user data object, app credentials, a consent flag and the current account.
 * Until initialize runs, config is a NullPairValidator; initialize swaps in the real one and
 * attaches ads to the activity. Each dispatch method forwards one activity callback to a new
 * ActivityLifecycleHandler. configureAccount stores the account and, when it matches one of two
 * resource-string values, sends two analytics string pairs built from its other arguments.
 */
package calveNor;

import android.app.Activity;
import android.text.TextUtils;

import ads.facade.AdsFacade;
import app.analytics2.Analytics;
import app.config2.SessionConfig;
import app.config3.ResourceStrings;
import settings.NullPairValidator;
import settings.PairValidator;
import settings.SettingsSyncer;

public class SdkManager {
    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static final SdkManager instance = new  SdkManager();

    /**
     * The default keeps getConfig from returning null before initialize supplies a validator.
     */
    private PairValidator config = new NullPairValidator();
    private SettingsSyncer secondaryConfig = new SettingsSyncer();
    private SessionConfig statsHelper = new SessionConfig();
    /**
     * Set by initialize or setCurrentActivity and not cleared anywhere in this class.
     */
    private Activity currentActivity;
    private Object userData;

    // credential fields
    private String appId = "";
    /**
     * The credentials start as empty strings, so getAppId and getAppKey return "" until
     * setAppCredentials runs.
     */
    private String appKey = "";
    private boolean hasConsent = false;
    /**
     * Last account given to configureAccount; isAccountMatch compares against it.
     */
    private String currentAccount = "";

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return instance;
    }

    public PairValidator getConfig() {
        return this.config;
    }


    public SettingsSyncer getSecondaryConfig() {
        return this.secondaryConfig;
    }

    public SessionConfig getStatsHelper() {
        return this.statsHelper;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }
    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    public void setUserData(Object data) {
        this.userData = data;
    }

    public Object getUserData() {
        return userData;
    }

    /**
     * Store app credentials
     */
    public void setAppCredentials(String id, String key) {
        this.appId = id;
        this.appKey = key;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setConsent(boolean hasConsent) {
        this.hasConsent = hasConsent;
    }

    public boolean hasConsent() {
        return hasConsent;
    }

    /**
     * Configure account with user data.
     */
    public void configureAccount(String account, String str2, String str3, int i) {
        // Stored before the key lookup, so isAccountMatch reflects it even when no analytics pair
        // is sent.
        currentAccount = account;

        String key1 = "";
        String key2 = "";

        // determine which account keys to use
        if (TextUtils.equals(ResourceStrings.decrypt("", ""), account)) {
            key1 = ResourceStrings.decrypt("", "");
            key2 = ResourceStrings.decrypt("", "");
        } else if (TextUtils.equals(ResourceStrings.decrypt("", ""), account)) {
            key1 = ResourceStrings.decrypt("", "");
            key2 = ResourceStrings.decrypt("", "");
        }

        // Each pair is sent only when its key is non-empty; str3 pairs with key1 and str2 with
        // key2.
        if (!TextUtils.isEmpty(key1)) {
            Analytics.getInstance().logStringPair(key1, str3);
        }
        if (!TextUtils.isEmpty(key2)) {
            Analytics.getInstance().logStringPair(key2, str2);
        }
    }

    /**
     * Check if account matches expected account
     */
    public boolean isAccountMatch() {
        // TextUtils.equals treats two nulls as equal, so a null account matches only a null
        // resource string.
        return TextUtils.equals(ResourceStrings.decrypt("", ""), currentAccount);
    }

    public void dispatchActivityCreated(Activity activity) {
        new ActivityLifecycleHandler().onCreated(activity);
    }

    public void dispatchActivityStarted(Activity activity) {
        new ActivityLifecycleHandler().onStarted(activity);
    }

    public void dispatchActivityResumed(Activity activity) {
        new ActivityLifecycleHandler().onResumed(activity);
    }

    public void dispatchActivityPaused(Activity activity) {
        new ActivityLifecycleHandler().onPaused(activity);
    }

    public void dispatchActivityDestroyed(Activity activity) {
        new ActivityLifecycleHandler().onDestroyed(activity);
    }

    public void initialize(final Activity activity, PairValidator config) {
        // From here getConfig returns the validator passed in.
        this.config = config;
        this.currentActivity = activity;
        AdsFacade.attachTo(activity);
    }
}
