/*
 * The callback contract for one ad's lifecycle: MediationManager wraps each implementation in a
 * forwarder, and the unit tests record every call to check which events arrived.
 */
package profile.model;

/**
 * Receives the events of one ad: load requested, loaded, shown, rewarded, revenue paid,
 * clicked, closed, and load errors.
 */
public interface ProfileVisitor {

    void onLoadRequested(AdInfo adInfo);

    void onLoaded(AdInfo adInfo);

    void onShown(AdInfo adInfo);

    void onRewarded(AdInfo adInfo);

    void onRevenuePaid(AdInfo adInfo);

    void onClicked(AdInfo adInfo);

    void onClosed(AdInfo adInfo);

    void reportError(int code, String message);
}
