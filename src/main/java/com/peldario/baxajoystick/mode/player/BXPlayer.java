/*
 * Keeps one controller's input state: which D-pad keys are held, taken from key events, and, from
 * motion events, the left and right stick positions plus a coarse direction code.
 * onGenericMotionEvent feeds each batched historical sample and then the current sample through
 * processJoystickInput. Each pass overwrites the axis fields and mOnDirection, so the getters
 * report only the newest sample. While any D-pad bit is set, motion events are skipped entirely.
 * mInputDevice is taken from the first motion event unless setInputDevice supplied it; axis range
 * lookups and the vibrator both depend on it.
 */
package com.peldario.baxajoystick.mode.player;

import android.os.Build;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class BXPlayer {
	public static final int 	KEY_NONE = -1 ;
	public static final int 	KEY_DIRECTION_UP = 0;
	public static final int 	KEY_DIRECTION_DOWN = 1;
	public static final int 	KEY_DIRECTION_LEFT = 2;
	public static final int 	KEY_DIRECTION_RIGHT = 3;
	/**
	 * KEY_NONE means a stick is pushed past the dead zone but no axis reaches 0.8. CLEAR means the
	 * left stick is inside its dead zone.
	 */
	public static final int	    KEY_DIRECTION_CLEAR = 10;
	private float mAxisX;
	private float mAxisY;
	private float mAxisRightX;
	private float mAxisRightY;

	private int deviceType;
	public static final int DEVICE_TYPE_GAMEPAD = 0;
	public static final int DEVICE_TYPE_JOYSTICK = 1;
	/**
	 * Each direction has its own bit, so held keys combine with OR; up plus left gives 4 | 1 = 5.
	 */
	private static final int DPAD_STATE_LEFT = 1;
	private static final int DPAD_STATE_RIGHT = 2;
	private static final int DPAD_STATE_UP = 4;
	private static final int DPAD_STATE_DOWN = 8;
	private InputDevice mInputDevice;
	private final int mPid;
	private int mDPadState;
	private int mOnDirection = KEY_DIRECTION_CLEAR ;
	private int mPlayerId;

	public BXPlayer(int pid) {
		mPid = pid;
		mAxisX= 0;
		mAxisY= 0;
		mAxisRightX= 0;
		mAxisRightY= 0;
		mPlayerId = 0;
		deviceType = DEVICE_TYPE_GAMEPAD;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				// Clears only this key's bit, so other keys still held keep their bits and keep
				// motion processing blocked.
				mDPadState &= ~DPAD_STATE_UP;
				handled = true;
				break;

			case KeyEvent.KEYCODE_DPAD_DOWN:
				mDPadState &= ~DPAD_STATE_DOWN;
				handled = true;
				break;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				mDPadState &= ~DPAD_STATE_LEFT;
				handled = true;
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				mDPadState &= ~DPAD_STATE_RIGHT;
				handled = true;
				break;
		}
		return handled;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Auto-repeat events fall through with handled still false, so callers see repeats as
		// unhandled.
		if (event.getRepeatCount() == 0) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					mDPadState |= DPAD_STATE_UP;
					handled = true;
					break;

				case KeyEvent.KEYCODE_DPAD_DOWN:
					mDPadState |= DPAD_STATE_DOWN;
					handled = true;
					break;

				case KeyEvent.KEYCODE_DPAD_LEFT:
					mDPadState |= DPAD_STATE_LEFT;
					handled = true;
					break;

				case KeyEvent.KEYCODE_DPAD_RIGHT:
					mDPadState |= DPAD_STATE_RIGHT;
					handled = true;
					break;
			}
		}
		return handled;
	}

	private void processJoystickInput(MotionEvent event,int historyPos) {
		// Captured once and reused for every later event; getCenteredAxis and the fallback lookups
		// below dereference it.
		if (mInputDevice == null) {
			mInputDevice = event.getDevice();
		}

		/*
		 * 最终结果根据几个控制杆来处理数据
		 * 1轴控制方向杆
		 */
		// Get joystick axes.
		float x = getCenteredAxis(event, mInputDevice,MotionEvent.AXIS_X, historyPos);
		// The right stick's X is read from AXIS_Z first, with AXIS_RX as the fallback.
		float right_x	= getCenteredAxis(event, mInputDevice,MotionEvent.AXIS_Z, historyPos);

		// Each axis tries its primary axis and then an alternate, for example AXIS_X and then
		// AXIS_HAT_X. Only a result of exactly 0 triggers the fallback.
		if (x == 0) {x = getCenteredAxis(event, mInputDevice,MotionEvent.AXIS_HAT_X, historyPos);}
		if (right_x == 0) {right_x = getCenteredAxis(event, mInputDevice,MotionEvent.AXIS_RX, historyPos);}
		// This last fallback reads the raw value through the joystick or D-pad motion range
		// without the flat filter. A small rest offset that getCenteredAxis zeroed can therefore
		// come back here.
		if (x == 0) {
			InputDevice.MotionRange mrX = mInputDevice.getMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK);
			if (mrX == null)
			{
				mrX = mInputDevice.getMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_DPAD);
			}

			if (mrX != null) {
				x = event.getAxisValue( mrX.getAxis() );
			}
		}
		if (right_x == 0) {
			InputDevice.MotionRange mrX = mInputDevice.getMotionRange(MotionEvent.AXIS_Z, InputDevice.SOURCE_JOYSTICK);
			if (mrX == null)
			{
				mrX = mInputDevice.getMotionRange(MotionEvent.AXIS_Z, InputDevice.SOURCE_DPAD);
			}
			if (mrX != null) {
				right_x = event.getAxisValue( mrX.getAxis() );
			}
		}

		float y = getCenteredAxis(event, mInputDevice,MotionEvent.AXIS_Y, historyPos);
		float right_y = getCenteredAxis(event, mInputDevice,MotionEvent.AXIS_RZ, historyPos);

		if (y == 0) {y = getCenteredAxis(event, mInputDevice,MotionEvent.AXIS_HAT_Y, historyPos);}
		if (right_y == 0) {right_y = getCenteredAxis(event, mInputDevice,MotionEvent.AXIS_RY, historyPos);}
		if (y == 0) {
			InputDevice.MotionRange mry = mInputDevice.getMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK);
			if (mry == null)
			{
				mry = mInputDevice.getMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_DPAD);
			}

			if (mry != null) {
				y = event.getAxisValue( mry.getAxis() );
			}
		}
		if (right_y == 0) {
			InputDevice.MotionRange mry = mInputDevice.getMotionRange(MotionEvent.AXIS_RZ, InputDevice.SOURCE_JOYSTICK);
			if (mry == null)
			{
				mry = mInputDevice.getMotionRange(MotionEvent.AXIS_RZ, InputDevice.SOURCE_DPAD);
			}
			if (mry != null) {
				right_y = event.getAxisValue( mry.getAxis() );
			}
		}

		// The checks that follow run in order, and a later match overwrites an earlier one. x=-0.9
		// with y=0.85 matches LEFT first, then ends as DOWN.
		mOnDirection=KEY_NONE;
		
		if( x>= -1 && x<= -0.8 )
		{
			mOnDirection=KEY_DIRECTION_LEFT;
		}
		
		if( x<= 1 && x>= 0.8)
		{
			mOnDirection=KEY_DIRECTION_RIGHT;
		}
		
		if( y>= -1 && y<= -0.8 )
		{
			mOnDirection=KEY_DIRECTION_UP;
		}

		if( y<= 1 && y>= 0.8)
		{
			mOnDirection=KEY_DIRECTION_DOWN;
		}

		// Deflection too small: treat the left stick as centered
		if( Math.abs(y) <= 0.3 && Math.abs(x) <= 0.3)
		{
			x = 0 ;
			y =0;
			mOnDirection = KEY_DIRECTION_CLEAR ;
		}

		mAxisX = x;
		mAxisY = y;
		
		// Right-stick checks run after the left stick's clearing step, so a right stick past 0.8
		// sets the direction even when the left is centered. The right stick's own centering below
		// zeroes its axes but leaves mOnDirection as it is.
		if( right_x>= -1 && right_x<= -0.8 )
		{
			mOnDirection=KEY_DIRECTION_LEFT;
		}
		
		if( right_x<= 1 && right_x>= 0.8)
		{
			mOnDirection=KEY_DIRECTION_RIGHT;
		}
		
		if( right_y>= -1 && right_y<= -0.8 )
		{
			mOnDirection=KEY_DIRECTION_UP;
		}

		if( right_y<= 1 && right_y>= 0.8)
		{
			mOnDirection=KEY_DIRECTION_DOWN;
		}
		
		if( Math.abs(right_y) <= 0.3 && Math.abs(right_x) <= 0.3)
		{
			right_x = 0 ;
			right_y =0;
		}

		mAxisRightX = right_x;
		mAxisRightY = right_y;
	}
	
	
	public boolean onGenericMotionEvent(MotionEvent event) {
		// Returns true whether or not the sample was processed, so callers always see the event as
		// consumed.
		if (mDPadState == 0) {
			final int historySize = event.getHistorySize();
			// Historical samples run from index 0, the oldest, upward. The final call with -1
			// reads the current values, which is what the fields end up holding.
			for (int i = 0; i < historySize; i++) {
				processJoystickInput(event, i);
			}
			processJoystickInput(event, -1);
			return true;
		}
		return true;
	}
	
	private static float getCenteredAxis(MotionEvent event,
			InputDevice device, int axis, int historyPos) {
		// The range is looked up for the event's own source. If the device has no such axis for
		// that source, the result is 0.
		final InputDevice.MotionRange range =
				device.getMotionRange(axis, event.getSource());

		// A joystick at rest does not always report an absolute position of
		// (0,0).  Use the getFlat() method to determine the range of values
		// bounding the joystick axis center.
		
		if (range != null) {
			final float flat = range.getFlat();
			final float value =
					historyPos < 0 ? event.getAxisValue(axis):
						event.getHistoricalAxisValue(axis, historyPos);

					// Ignore axis values that are within the 'flat' region of the
					// joystick axis center.
					if (Math.abs(value) > flat) {
						return value;
					}
					
			
		}
		return 0;
	}
	
    private final Vibrator getVibrator() {
        // InputDevice.getVibrator needs API level 16. Below that, or before a device is known,
        // callers get null and skip vibrating.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
                || mInputDevice == null) {
            return null;
        }
        return mInputDevice.getVibrator();
    }

    // API Level 16 version of Vibrator.vibrate()
    private void vibrateController(int time) {
        Vibrator vibrator = getVibrator();
        if (vibrator != null) {
            vibrator.vibrate(time);
        }
    }

    // API Level 16 version of Vibrator.vibrate()
    private void vibrateController(long[] pattern, int repeat) {
        Vibrator vibrator = getVibrator();
        if (vibrator != null) {
            vibrator.vibrate(pattern, repeat);
        }
    }
	public void setInputDevice(InputDevice dev)
	{
		mInputDevice = dev;
	}

	public int getPid() {
		return mPid;
	}

	public int getDPadState() {
		return mDPadState;
	}

	/**
	 * Replaces the whole bitmask; passing 0 lets motion events be processed again.
	 */
	public void setDPadState(int mDPadState) {
		this.mDPadState = mDPadState;
	}

	public int getOnDirection() {
		return mOnDirection;
	}

	public int getPlayerId() {
		return mPlayerId;
	}

	public void setPlayerId(int mPlayerId) {
		this.mPlayerId = mPlayerId;
	}

	public void updateDeviceType(int sources)
	{
		// Any source mask containing the joystick bit gives JOYSTICK, even if other bits such as
		// gamepad are also set.
		if( (sources & InputDevice.SOURCE_JOYSTICK) != 0 )
		{
			deviceType = DEVICE_TYPE_JOYSTICK;
		}
		else
		{
			deviceType = DEVICE_TYPE_GAMEPAD;
		}
	}

	public int getDeviceType() {
		return deviceType;
	}
	
	public float getAxisX() {
		return mAxisX;
	}

	public float getAxisY() {
		return mAxisY;
	}

	public float getAxisRightX() {
		return mAxisRightX;
	}

	public float getAxisRightY() {
		return mAxisRightY;
	}
}
