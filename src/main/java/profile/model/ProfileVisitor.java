package profile.model;

/**
 * Receives the events of one ad: load requested (address), loaded (status), shown (host),
 * rewarded (price), revenue paid (label), clicked (region), closed (name) and load errors.
 */
public interface ProfileVisitor {

    void visitAddress(AdInfo adInfo);

    void visitStatus(AdInfo adInfo);

    void visitHost(AdInfo adInfo);

    void visitPrice(AdInfo adInfo);

    void visitLabel(AdInfo adInfo);

    void visitRegion(AdInfo adInfo);

    void visitName(AdInfo adInfo);

    void reportError(int code, String message);
}
