package app.layout;

import app.config3.ResourceStrings;

public interface ReadKeys {

    String keyFirst = ResourceStrings.decrypt("", "");

    String keySecond = ResourceStrings.decrypt("", "");

    String keyThird = ResourceStrings.decrypt("", "");

    String keyFourth = ResourceStrings.decrypt("", "");
}
