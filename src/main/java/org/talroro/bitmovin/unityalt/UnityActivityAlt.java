/*
 * Hosts a Unity player built by the overridable createPlayer factory and passes lifecycle, input,
 * configuration, memory and focus events to it, including start and stop. onCreate closes a
 * duplicate instance brought to the front, runs one intent string extra through processExtra and
 * writes it back before creating the player. It then shows the player and starts SdkManager with a
 * UnityBridge.
 */
package org.talroro.bitmovin.unityalt;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

import calveNor.SdkManager;

import app.unity.UnityBridge;

import app.config3.ResourceStrings.Decryptor;

public class UnityActivityAlt extends Activity
{
	/**
	 * Stays null if onCreate returns early; the forwarding methods that check it then do nothing.
	 */
	protected UnityPlayer player;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE key events go straight to the player; the rest reach onKeyDown and
		// onKeyUp through normal dispatch.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE && player != null)
			return player.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Subclasses can override this to build the player differently; onCreate calls it once, after
	 * the intent extra is rewritten.
	 */
	public UnityPlayer createPlayer() {
		return new UnityPlayer(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (this.player != null)
		this.player.configurationChanged(newConfig);
	}
	
	/**
	 * Subclass hook; the base returns the extra unchanged, including null when it is absent.
	 */
	protected String processExtra(String data) {
		return data;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window feature has to be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Closes a non-root instance that was only brought to the front, so the existing player
		// stays the one in use.
		if (!this.isTaskRoot()) {
			if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
				finish();
				return;
			}
		}
		// The processed extra is stored back under the same key before createPlayer runs, so the
		// player reads the updated intent.
		String extra = getIntent().getStringExtra(Decryptor.decrypt("", ""));
		String updatedExtra = processExtra(extra);
		getIntent().putExtra(Decryptor.decrypt("", ""), updatedExtra);
		this.player = createPlayer();
		setContentView(this.player);
		this.player.requestFocus();
		// SDK setup runs once the player is built and shown.
		SdkManager.getInstance().initialize(this, new UnityBridge());
	}

	@Override
	protected void onDestroy()
	{
		// quit is tried only if destroy throws; the outer catch absorbs exceptions from
		// super.onDestroy too.
		try {
			if (this.player != null)
			try {
				this.player.destroy();
			} catch (Exception ignored) {
			try {
				this.player.quit();
			} catch (Exception ignored2) { }
			}
			super.onDestroy();
		} catch (Exception ignored) { }
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent motionEvent)
	{
		// The player's return value tells Android whether the event was handled.
		return this.player.injectEvent(motionEvent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
	{
		return this.player.injectEvent(keyEvent);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent keyEvent)
	{
		return this.player.injectEvent(keyEvent);
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		if (this.player != null)
		this.player.lowMemory();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// keep the newest intent and hand it to the player
		setIntent(intent);
		if (this.player != null)
		this.player.newIntent(intent);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (this.player != null)
		this.player.pause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (this.player != null)
		this.player.resume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// start and stop mirror the activity's visibility onto the player, alongside pause and
		// resume.
		if (this.player != null)
		this.player.start();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (this.player != null)
		this.player.stop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent)
	{
		return this.player.injectEvent(motionEvent);
	}

	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Only the running-critical trim level is forwarded as low memory; other levels go only to
		// the superclass.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL && this.player != null)
		this.player.lowMemory();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (this.player != null)
		this.player.windowFocusChanged(hasFocus);
	}
}
