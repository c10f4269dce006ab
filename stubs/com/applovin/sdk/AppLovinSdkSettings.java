// Stand-in for the AppLovin MAX SDK (com.applovin.*): not the vendor's code; just enough for this app to run.
package com.applovin.sdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the extra parameters it is handed. */
public class AppLovinSdkSettings {
    private final Map<String, String> extraParameters = new LinkedHashMap<>();

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public Map<String, String> getExtraParameters() {
        return Collections.unmodifiableMap(extraParameters);
    }
}
