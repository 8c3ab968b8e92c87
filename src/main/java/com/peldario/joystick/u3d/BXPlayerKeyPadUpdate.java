/*
 * Debounces D-pad input with a 10 ms window, using three calls in order. startKeyPadisUpdate
 * stamps the time of a D-pad key. isCurrentKeyUpdate raises a flag if it is called within 10 ms of
 * that stamp. isDelayKeyPadTimeOver lowers the flag once more than 10 ms have passed since it was
 * raised. The state is the last recorded key, player, type and the two timestamps.
 */
package com.peldario.joystick.u3d;

import android.view.KeyEvent;

public class BXPlayerKeyPadUpdate {
	public static final long UPDATE_DELAY_TIME = 10 ;
	
	private boolean playerKeyUpdate ;
	private long playerKeyUpdateTime ;
	private long playerKeyTime ;
	private int pkeyCode;
	private int playerId;
	private int type;
	
	public boolean isPlayerKeyUpdate() {
		return playerKeyUpdate;
	}
	
	public void setPlayerKeyUpdate(boolean playerKeyUpdate) {
		this.playerKeyUpdate = playerKeyUpdate;
	}
	
	public long getPlayerKeyUpdateTime() {
		return playerKeyUpdateTime;
	}
	
	public void setPlayerKeyUpdateTime(long playerKeyUpdateTime) {
		this.playerKeyUpdateTime = playerKeyUpdateTime;
	}
	
	public long getPlayerKeyTime() {
		return playerKeyTime;
	}
	
	public void setPlayerKeyTime(long playerKeyTime) {
		this.playerKeyTime = playerKeyTime;
	}
	
	public int getPkeyCode() {
		return pkeyCode;
	}
	
	public int getPlayerId() {
		return playerId;
	}
	
	public int getType() {
		return type;
	}

	/**
	 * Non-D-pad keys leave the stored state untouched. The result is always false.
	 */
	public boolean startKeyPadisUpdate(int keyCode, int playerId, int type)
	{
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			pkeyCode = keyCode ;
			this.playerId = playerId ;
			this.type = type ;
			setPlayerKeyTime(System.currentTimeMillis());
			break;
		default:
			break;
		}
		return false;
	}
	public boolean isCurrentKeyUpdate(int keyCode, int playerId, int type)
	{
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// The arguments only select the D-pad branch; they are not compared with the
				// stored key. Example: started at t=1000 and checked at t=1005 gives 5 < 10, so
				// the flag is set and its time becomes 1005.
				if( System.currentTimeMillis() - getPlayerKeyTime() < 
						UPDATE_DELAY_TIME )
				{
					setPlayerKeyUpdate(true);
					setPlayerKeyUpdateTime(System.currentTimeMillis());
					return true ;
				}
			break;	
			default:
				break;
			}			
		return false;
	}
	public boolean isDelayKeyPadTimeOver()
	{
		if( isPlayerKeyUpdate() )
		{
			// Continuing the example, a call at t=1012 gives 7, not more than 10, so it returns
			// false. A call at t=1016 returns true once and clears the flag.
			if( System.currentTimeMillis() - getPlayerKeyUpdateTime() > 
				UPDATE_DELAY_TIME )
			{
				setPlayerKeyUpdate(false);
				return true ;
			}
		}
		return false ;
	}
}
