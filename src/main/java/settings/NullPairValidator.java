package settings;

/**
 * The PairValidator before the game's activity starts: nothing can be delivered yet.
 */
public class NullPairValidator implements PairValidator {

    @Override
    public boolean matches(String userCode, String eventCode) {
        return false;
    }
}
