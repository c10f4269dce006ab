/*
 * Delivers a named payload to Unity as a JSON message, but only when SdkManager reports consent.
 * The target game object is SdkManager's app id when it is non-empty, otherwise a fixed name, and
 * the Unity method name is the app key. Returns false when consent is missing or when building or
 * sending throws; otherwise true.
 */
package app.unity;

import android.text.TextUtils;

import ads.util.DebugLogger;

import app.config3.ResourceStrings;

import com.unity3d.player.UnityPlayer;

import calveNor.SdkManager;

import org.json.JSONObject;

import settings.PairValidator;

public class UnityBridge implements PairValidator {


    private final String gameObjectName = ResourceStrings.decrypt("", "");

    /**
     * Reads getAppId twice, and an empty or null id falls back to the fixed name.
     */
    private String resolveGameObject() {
        if (!TextUtils.isEmpty(SdkManager.getInstance().getAppId())) {
            return SdkManager.getInstance().getAppId();
        } else {
            return gameObjectName;
        }
    }

    @Override
    public boolean deliver(String name, String payload) {
        // consent check
        if (!SdkManager.getInstance().hasConsent()) {
            String blockedTag = ResourceStrings.decrypt("", "");
            String noConsentTxt = ResourceStrings.decrypt("", "");
            DebugLogger.error(blockedTag, noConsentTxt);
            return false;
        }
        try {
            JSONObject eventPayload = new JSONObject();
            eventPayload.put(ResourceStrings.decrypt("", ""), name);
            eventPayload.put(ResourceStrings.decrypt("", ""), payload);
            // The payload string is nested inside the JSON object, not merged into it.
            UnityPlayer.UnitySendMessage(resolveGameObject(), SdkManager.getInstance().getAppKey(), eventPayload.toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }


}
