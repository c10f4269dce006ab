// Stand-in for the Mintegral SDK (com.mbridge.msdk.*): not the vendor's code; just enough for this app to run.
package com.mbridge.msdk.tracker.network;

/** One response header; the app only passes them on. */
public class h {
}
