/*
 * The contract for string values handed to the game, where each accept method returns whether the
 * value was taken. The two record methods have defaults that forward to SdkManager's secondary
 * config, so an implementation has to supply only the first four.
 */
package settings;

import calveNor.SdkManager;

/**
 * Receives the store's prices and the remote purchase lists for the game.
 */
public interface ValueFilter {

    boolean acceptLabel(String category);

    boolean acceptUrl(String endpoint);

    boolean acceptLocale(String language);

    boolean acceptTitle(String title);

    default boolean acceptSubscriptionRecords(String records) {
        return SdkManager.getInstance().getSecondaryConfig().acceptSubscriptionRecords(records);
    }

    default boolean acceptPurchaseRecords(String records) {
        return SdkManager.getInstance().getSecondaryConfig().acceptPurchaseRecords(records);
    }
}
