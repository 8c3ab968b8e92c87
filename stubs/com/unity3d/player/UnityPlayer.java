/*
 * Stand-in for the Unity engine's player, which is not rebuilt here: a view in one solid colour
 * in place of the game, and UnitySendMessage written to the log (tag "Unity") so that a run shows
 * what the game receives.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class UnityPlayer {
	private static final String TAG = "Unity";

	private final Bundle settings = new Bundle();
	private final View view;

	public UnityPlayer(Activity activity) {
		view = new View(activity);
		view.setBackgroundColor(Color.rgb(0x10, 0x30, 0x60));
		view.setFocusable(true);
		Log.i(TAG, "player started in " + activity.getClass().getSimpleName());
	}

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i(TAG, gameObject + "." + methodName + " " + message);
	}

	/** No settings: the callers' defaults apply. */
	public Bundle getSettings() {
		return settings;
	}

	public void init(int glesMode, boolean trueColor8888) {
	}

	public View getView() {
		return view;
	}

	/**
	 * quit, pause and resume do nothing in this stub, unlike Unity's player, which stops, pauses
	 * and resumes the engine with them.
	 */
	public void quit() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}
}
