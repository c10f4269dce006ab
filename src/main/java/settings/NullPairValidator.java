/*
 * A PairValidator whose deliver always returns false, so every message counts as undelivered.
 */
package settings;

/**
 * The PairValidator before the game's activity starts: nothing can be delivered yet.
 */
public class NullPairValidator implements PairValidator {

    @Override
    public boolean deliver(String name, String payload) {
        return false;
    }
}
