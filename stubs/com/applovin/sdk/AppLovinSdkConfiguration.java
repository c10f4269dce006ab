// Stand-in for the AppLovin MAX SDK (com.applovin.*): not the vendor's code; just enough for this app to run.
package com.applovin.sdk;

/** Handed to SdkInitializationListener.onSdkInitialized. */
public class AppLovinSdkConfiguration {
}
