// Stand-in for the Unity player (com.unity3d.player.*): not the vendor's code; just enough for this app to run.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain view in place of the game engine. It runs no game; it keeps what the activity hands it
 * (lifecycle state, focus, configuration, input events) so a run can show it.
 */
public class UnityPlayer extends FrameLayout {

    /** One message handed to the game through {@link #UnitySendMessage}. */
    public static final class SentMessage {
        private final String gameObject;
        private final String method;
        private final String message;

        SentMessage(String gameObject, String method, String message) {
            this.gameObject = gameObject;
            this.method = method;
            this.message = message;
        }

        public String getGameObject() {
            return gameObject;
        }

        public String getMethod() {
            return method;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + message + ")";
        }
    }

    private static final List<SentMessage> SENT = new ArrayList<>();

    private final IUnityPlayerLifecycleEvents listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<InputEvent> injectedEvents = new ArrayList<>();
    private boolean started;
    private boolean resumed;
    private boolean windowFocus;
    private boolean destroyed;
    private Configuration lastConfiguration;

    public UnityPlayer(Context context) {
        this(context, null);
    }

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents listener) {
        super(context);
        this.listener = listener;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (SENT) {
            // The message is only recorded here, unlike Unity, whose UnitySendMessage calls the
            // method on the named GameObject.
            SENT.add(new SentMessage(gameObject, method, message));
        }
    }

    public static List<SentMessage> getSentMessages() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    public static void clearSentMessages() {
        synchronized (SENT) {
            SENT.clear();
        }
    }

    /** Takes a key or motion event; the player consumes every event while it is not destroyed. */
    public boolean injectEvent(InputEvent event) {
        if (event == null || destroyed) {
            return false;
        }
        // motion events are recycled by the system, so keep a copy
        injectedEvents.add(event instanceof MotionEvent ? MotionEvent.obtain((MotionEvent) event) : event);
        return true;
    }

    public void configurationChanged(Configuration newConfig) {
        lastConfiguration = newConfig == null ? null : new Configuration(newConfig);
    }

    public void windowFocusChanged(boolean hasFocus) {
        windowFocus = hasFocus;
    }

    /**
     * Ignored in this stub, unlike Unity, whose player passes the new intent on to the game, for
     * instance for deep links.
     */
    public void newIntent(Intent intent) {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void resume() {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    /**
     * Does nothing in this stub, unlike Unity, whose player passes the low-memory warning on to
     * the engine.
     */
    public void lowMemory() {
    }

    /** Ends the player; the activity's own onDestroy goes on. */
    public void destroy() {
        destroyed = true;
        resumed = false;
        started = false;
    }

    /** Quits the game and tells the listener (onUnityPlayerQuitted) on the main looper. */
    public void quit() {
        destroyed = true;
        resumed = false;
        started = false;
        if (listener != null) {
            mainHandler.post(listener::onUnityPlayerQuitted);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isPaused() {
        return !resumed;
    }

    public boolean getLastWindowFocus() {
        return windowFocus;
    }

    public Configuration getLastConfiguration() {
        return lastConfiguration;
    }

    public int getInjectedEventCount() {
        return injectedEvents.size();
    }
}
