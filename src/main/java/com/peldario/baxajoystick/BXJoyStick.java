/*
 * Maps input devices to players: getPlayer accepts only gamepads and joysticks and makes and
 * registers a BXPlayer the first time it sees one, and onGenericMotionEvent passes joystick-class
 * motion to that player. players is static and shared by every caller, so ids last until someone
 * clears it.
 */
package com.peldario.baxajoystick;

import android.view.InputDevice;
import android.view.MotionEvent;

import com.peldario.baxajoystick.mode.player.BXPlayer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One BXPlayer per controller, by device id; players are numbered from 0 in the order they are
 * first seen.
 */
public class BXJoyStick {
	public static final Map<Integer, BXPlayer> players = new LinkedHashMap<Integer, BXPlayer>();

	public static BXPlayer onGenericMotionEvent(MotionEvent event) {
		if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == 0) {
			return null;
		}
		BXPlayer player = getPlayer(event.getDevice());
		if (player != null) {
			player.onGenericMotionEvent(event);
		}
		return player;
	}

	/** The controller's player, made at first sight; null for no device or one that is no controller. */
	public static BXPlayer getPlayer(InputDevice device) {
		if (device == null || !isController(device.getSources())) {
			return null;
		}
		BXPlayer player = players.get(device.getId());
		if (player == null) {
			player = new BXPlayer(device.getId());
			player.setInputDevice(device);
			player.updateDeviceType(device.getSources());
			// size() is read before the put, so ids run 0, 1, 2 in order of first sight; for
			// example, devices 7 then 3 become players 0 and 1, and after a clear the count
			// restarts at 0.
			player.setPlayerId(players.size());
			players.put(device.getId(), player);
		}
		return player;
	}

	private static boolean isController(int sources) {
		return (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
				|| (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
	}
}
