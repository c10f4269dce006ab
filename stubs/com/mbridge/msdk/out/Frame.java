// Stand-in for the Mintegral SDK (com.mbridge.msdk.*): not the vendor's code; just enough for this app to run.
package com.mbridge.msdk.out;

/** One frame of an answer that has campaigns; the app only counts and passes them on. */
public class Frame {
}
