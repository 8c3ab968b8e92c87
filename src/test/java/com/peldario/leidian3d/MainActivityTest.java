/*
 * Robolectric tests that drive MainActivity and judge it by what the stubs record: Unity messages
 * read back from the log tag Unity, toasts, dialogs and activities started for a result. Input
 * tests register devices with the InputManager shadow before start, so the activity meets them as
 * controllers. Pay tests answer the started billing activity. Update tests point the update agent
 * at a temporary file through a system property. Tests call idle because work posted to the main
 * looper runs only when the looper is idled.
 */
package com.peldario.leidian3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.egame.tvfee.Fee;
import com.peldario.baxajoystick.BXJoyStick;
import com.peldario.statistics.NDKFile;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clearUpdateSource() {
		// System properties outlive a test, so without this a source set by updateCheckOutcomes
		// would reach the update check of every later start.
		System.clearProperty(UmengUpdateAgent.URL_PROPERTY);
	}

	private static MainActivity start() {
		// setup runs create, start, postCreate, resume and visible, so on return the start-up
		// messages, toasts and update check have already happened.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> unityMessages() {
		List<String> messages = new ArrayList<String>();
		// UnityPlayer logs each UnitySendMessage as object.method message under tag Unity, so this
		// holds every message of the test, in send order and across all its starts.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static String lastUnityMessage() {
		List<String> messages = unityMessages();
		// Throws IndexOutOfBoundsException when no message was sent.
		return messages.get(messages.size() - 1);
	}

	private static <T> T service(Class<T> type) {
		return RuntimeEnvironment.getApplication().getSystemService(type);
	}

	@Test
	public void startShowsUnityViewFullScreenAndSendsDeviceId() {
		MainActivity activity = start();
		assertTrue(activity.getApplication() instanceof EgameApplication);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.mUnityPlayer.getView(), content.getChildAt(0));
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(unityMessages().contains("BXJoystick.ActivityInit " + MainActivity.imei));
	}

	@Test
	public void deviceIdIsTelephonysElseASavedKey() {
		start();
		String key = MainActivity.imei;
		assertTrue(key, key.matches("\\d{15}"));
		start();
		assertEquals(key, MainActivity.imei);

		shadowOf(service(TelephonyManager.class)).setDeviceId("867530912345678");
		start();
		assertEquals("867530912345678", MainActivity.imei);
	}

	@Test
	public void exitAsksOnceAndCancelKeepsTheGame() {
		MainActivity activity = start();
		MainActivity.showExit("");
		MainActivity.showExit("");
		// The dialog appears only after the looper runs, and the two calls before that must still
		// show just one.
		idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出游戏？", shadowOf(dialog).getMessage());

		// The negative button closes the dialog and must leave the activity running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		MainActivity.showExit("");
		idle();
		// After a cancel, showExit must build a new dialog rather than reshow the closed one.
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void ndkFileKeepsAppFilesAndReadsAssets() throws IOException {
		start();
		NDKFile file = new NDKFile();
		assertNull(file.openRead("missing.dat"));
		file.openWrite("save.dat").writeUTF("level 3");
		// A read while the write is still open is expected to give null; the data becomes readable
		// only after close.
		assertNull(file.openRead("save.dat"));
		file.close();
		assertEquals("level 3", file.openRead("save.dat").readUTF());
		file.close();

		// getInputStream reads from the assets by path and gives null for a missing one.
		BufferedReader asset = new BufferedReader(new InputStreamReader(NDKFile.getInputStream("/x")));
		assertEquals("asset x", asset.readLine());
		assertNull(NDKFile.getInputStream("/missing"));
	}

	private static IntentForResult buy(MainActivity activity, String order) {
		MainActivity.buyPay(order);
		idle();
		// buyPay takes effect only once the looper is idled, so the request is fetched after idle.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private static void answer(MainActivity activity, IntentForResult request, int code, Intent data) {
		shadowOf(activity).receiveResult(request.intent, code, data);
		idle();
	}

	@Test
	public void purchaseResultReachesUnity() {
		MainActivity activity = start();
		// The order is semicolon-separated; its first field reaches price and its last exorderno,
		// for example 6 and order-1 here.
		IntentForResult request = buy(activity, "6;relive;1;11;order-1");
		assertEquals("90553", request.intent.getStringExtra("toolId"));
		assertEquals("6", request.intent.getStringExtra("price"));
		assertEquals("order-1", request.intent.getStringExtra("exorderno"));

		// the billing stand-in's own answer
		Activity payScreen = Robolectric.buildActivity(Fee.PayActivity.class, request.intent).create().get();
		ShadowActivity pay = shadowOf(payScreen);
		answer(activity, request, pay.getResultCode(), pay.getResultIntent());
		assertEquals("BXJoystick.ActivityPayCallBack 0", lastUnityMessage());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		request = buy(activity, "12;plane;1;15;order-2");
		assertEquals("90557", request.intent.getStringExtra("toolId"));
		assertEquals("购买解锁氪金战机", request.intent.getStringExtra("desc"));
		// RESULT_OK with isPay true is the only case that gives callback 1 and the success toast.
		answer(activity, request, Activity.RESULT_OK, new Intent().putExtra("isPay", true));
		assertEquals("BXJoystick.ActivityPayCallBack 1", lastUnityMessage());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

		request = buy(activity, "6;relive;1;11;order-3");
		// A cancel carries no data, and the callback is still 0 but with its own cancel toast.
		answer(activity, request, Activity.RESULT_CANCELED, null);
		assertEquals("BXJoystick.ActivityPayCallBack 0", lastUnityMessage());
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
	}

	private static InputDevice device(int id, int sources) {
		// The sources decide whether BXJoyStick takes the device as a controller; the X and Y
		// ranges run from -1 to 1.
		InputDevice device = new InputDevice.Builder().setId(id).setName("device " + id)
				.setSources(sources)
				.addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1, 1, 0.1f, 0, 0)
				.addMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK, -1, 1, 0.1f, 0, 0)
				.build();
		// Registered with the InputManager shadow so that InputDevice.getDeviceIds lists it when
		// the activity starts.
		shadowOf(service(InputManager.class)).addInputDevice(device);
		return device;
	}

	private static InputDevice controller(int id) {
		return device(id, InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
	}

	private static MotionEvent stick(InputDevice device, float x, float y) {
		MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.setAxisValue(MotionEvent.AXIS_X, x);
		coords.setAxisValue(MotionEvent.AXIS_Y, y);
		// The source SOURCE_JOYSTICK includes the SOURCE_CLASS_JOYSTICK bit that
		// BXJoyStick.onGenericMotionEvent tests for; the device id alone is not enough, hence
		// setDevice below.
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
				new MotionEvent.PointerProperties[] {properties},
				new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, device.getId(), 0,
				InputDevice.SOURCE_JOYSTICK, 0);
		// getDevice must return this device for BXJoyStick.getPlayer to accept the event as coming
		// from a controller.
		shadowOf(event).setDevice(device);
		return event;
	}

	private static KeyEvent keyDown(InputDevice device, int keyCode) {
		KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, 0, device.getId(), 0);
		shadowOf(event).setDevice(device);
		return event;
	}

	@Test
	public void sticksReachUnityPerPlayer() {
		// Registered before start, so the activity numbers it as player 0.
		InputDevice pad = controller(1);
		MainActivity activity = start();
		assertTrue(activity.onGenericMotionEvent(stick(pad, -1f, 0f)));
		// The fields are player id, direction, left x and y, and right x and y, joined as
		// BXUnityJoyStick builds them.
		assertEquals("BXJoystick.ActivityJoyStick 0;2;-1.0;0.0;0.0;0.0", lastUnityMessage());
		assertTrue(activity.onGenericMotionEvent(stick(pad, 0.2f, -0.25f)));
		// 0.2 and -0.25 are expected back as 0.0, so a deflection this small counts as centred,
		// with direction 10.
		assertEquals("BXJoystick.ActivityJoyStick 0;10;0.0;0.0;0.0;0.0", lastUnityMessage());

		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
		touch.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		// A touchscreen source has no joystick class bit, so the event is refused.
		assertFalse(activity.onGenericMotionEvent(touch));
	}

	@Test
	public void controllersArePlayersAndTheirKeysReachUnity() {
		InputDevice first = controller(1);
		InputDevice second = controller(2);
		InputDevice keyboard = device(3, InputDevice.SOURCE_KEYBOARD);
		MainActivity activity = start();
		// The two controllers count as players and the keyboard-only device does not.
		assertEquals(2, MainActivity.playerNum(""));

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, keyDown(first, KeyEvent.KEYCODE_DPAD_LEFT)));
		// 21 is KEYCODE_DPAD_LEFT; below, 96 is KEYCODE_BUTTON_A, sent as player 1 from the second
		// controller.
		assertEquals("BXJoystick.ActivityKeyDown 0;21", lastUnityMessage());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, keyDown(second, KeyEvent.KEYCODE_BUTTON_A)));
		assertEquals("BXJoystick.ActivityKeyDown 1;96", lastUnityMessage());

		activity.onKeyDown(KeyEvent.KEYCODE_A, keyDown(keyboard, KeyEvent.KEYCODE_A));
		// The keyboard gets no player, so no message is sent and the last one is unchanged.
		assertEquals("BXJoystick.ActivityKeyDown 1;96", lastUnityMessage());

		// losing focus lets go of the held D-pad
		assertTrue(BXJoyStick.players.get(1).getDPadState() != 0);
		activity.onWindowFocusChanged(false);
		assertEquals(0, BXJoyStick.players.get(1).getDPadState());
	}

	private static void onWifi() {
		shadowOf(service(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	private void updateSource(String description) throws IOException {
		File file = folder.newFile();
		Files.write(file.toPath(), description.getBytes("UTF-8"));
		// The temporary file is handed over as a file: URL, which UmengUpdateAgent.fetch opens
		// like any other address.
		System.setProperty(UmengUpdateAgent.URL_PROPERTY, file.toURI().toString());
	}

	@Test
	public void updateCheckOutcomes() throws IOException {
		start();
		// The agent reports no Wi-Fi only when update-only-Wi-Fi is on, so this also checks that
		// the activity turns it on.
		assertEquals("没有WIFI", ShadowToast.getTextOfLatestToast());
		onWifi();
		start();
		// With Wi-Fi but no URL property, fetch throws IOException and the status stays at
		// timeout.
		assertEquals("超时", ShadowToast.getTextOfLatestToast());
		updateSource("versionCode=1\nversionName=1.0\n");
		start();
		// versionCode 1 is not above the installed one, so no dialog is built.
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		updateSource("versionCode=2\nversionName=1.1\nnotes=新关卡\n");
		int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
		// reportButton maps positive to 5 (update), negative to 6 and neutral to 7; the activity
		// is expected to keep running only after 5.
		boolean[] finishes = {false, true, true};
		for (int i = 0; i < buttons.length; i++) {
			MainActivity activity = start();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("新关卡", shadowOf(dialog).getMessage());
			// The title is built from the versionName, so 1.1 must appear in it.
			assertTrue(shadowOf(dialog).getTitle().toString().contains("1.1"));
			dialog.getButton(buttons[i]).performClick();
			idle();
			assertEquals(finishes[i], activity.isFinishing());
		}
	}
}
