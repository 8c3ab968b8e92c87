/*
 * Sits between the activity's input callbacks and the Unity game. Each handler resolves the
 * event's player through BXJoyStick, updates it where needed, and sends a semicolon-separated text
 * to the Unity object BXJoystick. It returns false only when the device is not a controller. init
 * should run first, so that controllers present at start get ids in the order getDeviceIds lists
 * them. playerNum is refreshed on every event to count the players seen so far.
 */
package com.peldario.joystick.u3d;

import android.app.Activity;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.peldario.baxajoystick.BXJoyStick;
import com.peldario.baxajoystick.mode.player.BXPlayer;
import com.unity3d.player.UnityPlayer;

/** The game's side of the controller input: each player's keys and sticks go to Unity. */
public class BXUnityJoyStick {
	private static final String GAME_OBJECT = "BXJoystick";

	public static int playerNum = 0;
	private static BXPlayerKeyPadUpdate keyPadUpdate = new BXPlayerKeyPadUpdate();

	public static void init(Activity activity) {
		BXJoyStick.players.clear();
		keyPadUpdate = new BXPlayerKeyPadUpdate();
		for (int id : InputDevice.getDeviceIds()) {
			BXJoyStick.getPlayer(InputDevice.getDevice(id));
		}
		playerNum = BXJoyStick.players.size();
	}

	private static BXPlayer getPlayer(InputEvent event) {
		BXPlayer player = BXJoyStick.getPlayer(event.getDevice());
		playerNum = BXJoyStick.players.size();
		return player;
	}

	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		BXPlayer player = getPlayer(event);
		if (player == null) {
			return false;
		}
		player.onKeyDown(keyCode, event);
		int playerId = player.getPlayerId();
		keyPadUpdate.isDelayKeyPadTimeOver();
		// When keyPadUpdate reports this key as current for the player and device type, the event
		// is consumed with nothing sent; otherwise startKeyPadisUpdate records it and Unity gets
		// the message.
		if (keyPadUpdate.isCurrentKeyUpdate(keyCode, playerId, player.getDeviceType())) {
			return true;
		}
		keyPadUpdate.startKeyPadisUpdate(keyCode, playerId, player.getDeviceType());
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "ActivityKeyDown", playerId + ";" + keyCode);
		return true;
	}

	public static boolean onKeyUp(int keyCode, KeyEvent event) {
		BXPlayer player = getPlayer(event);
		if (player == null) {
			return false;
		}
		player.onKeyUp(keyCode, event);
		// Key up is never filtered, unlike key down, so every release reaches Unity.
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "ActivityKeyUp", player.getPlayerId() + ";" + keyCode);
		return true;
	}

	public static boolean onGenericMotionEvent(MotionEvent event) {
		BXPlayer player = getPlayer(event);
		if (player == null) {
			return false;
		}
		// Sends what the player already holds (id, direction, left x and y, right x and y), and
		// nothing here updates those values; for example, player 0 pushing fully left gives
		// 0;2;-1.0;0.0;0.0;0.0.
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "ActivityJoyStick", player.getPlayerId() + ";"
				+ player.getOnDirection() + ";" + player.getAxisX() + ";" + player.getAxisY() + ";"
				+ player.getAxisRightX() + ";" + player.getAxisRightY());
		return true;
	}

	public static void onWindowFocusChanged(boolean hasFocus) {
		if (!hasFocus) {
			// On focus loss every known player's D-pad state is reset to 0, so a direction held at
			// that moment does not stay pressed.
			for (BXPlayer player : BXJoyStick.players.values()) {
				player.setDPadState(0);
			}
		}
	}
}
