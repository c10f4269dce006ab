/*
 * A one-method contract for passing a named string message to the game.
 */
package settings;

/**
 * Hands a named message to the game; true when it was delivered.
 */
public interface PairValidator {

    boolean deliver(String name, String payload);
}
