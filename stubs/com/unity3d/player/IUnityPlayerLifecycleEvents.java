// Stand-in for the Unity player (com.unity3d.player.*): not the vendor's code; just enough for this app to run.
package com.unity3d.player;

/** Told by the player when it unloads or quits. */
public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
