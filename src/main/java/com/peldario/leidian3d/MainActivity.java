/*
 * Hosts the Unity player view and forwards lifecycle, key and motion events to Unity and to the
 * joystick helpers. Static methods serve as entry points for Unity: buyPay, showExit, playerNum
 * and UnityImei. They reach the live activity through the static instance field that onCreate
 * sets. Purchase requests become BXPayData handed to the pay SDK. Results come back through
 * paySdkHandler or onActivityResult and are sent to the Unity object "BXJoystick" with
 * UnitySendMessage. The exit dialog is raised by posting a message to myHandler.
 */
package com.peldario.leidian3d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import baxa.pay.BXPayData;
import baxa.pay.BXPaySdkBase;

import com.peldario.baxajoystick.BXJoyStick;
import com.peldario.baxajoystick.mode.player.BXPlayer;
import com.peldario.joystick.u3d.BXUnityJoyStick;
import com.peldario.statistics.RandKey;
import com.unity3d.player.UnityPlayer;

import java.util.regex.Pattern;

import pay.aiyouxi.BXAiYouXiSdk;

public class MainActivity extends Activity {

	protected UnityPlayer mUnityPlayer; // don't change the name of this
										// variable; referenced from native code
	public boolean isOnExit = false;
	/**
	 * The separator buyPay uses to split Unity's purchase string into fields.
	 */
	static String pattern = ";";
	static Pattern pat = Pattern.compile(pattern);
	static String[] rs;
	private static String priceStr; // 价格
	private static String itemStr; // 商品编号
	private static String amounteStr;
	private static String itemIdStr;
	private static String exorderno;

	private BXAiYouXiSdk bXAiYouXiSdk;
	private static final int MY_EXIT_APP = 0;
	/**
	 * Static Unity entry points dereference this. It stays null until onCreate has run.
	 */
	public static MainActivity instance;
	private Handler myHandler;
	public static String imei = null;
	RandKey randKey = new RandKey();

	public static void main(String[] args) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);

		mUnityPlayer = new UnityPlayer(this);
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Unity's own settings pick the GLES mode, defaulting to 1 when the key is absent.
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		mUnityPlayer.init(glesMode, false);
		
		View playerView = mUnityPlayer.getView();
		setContentView(playerView);
		playerView.requestFocus();
		// Created on the UI thread in onCreate, so messages run on the UI thread whichever thread
		// calls showExitlog. The isOnExit check stops a second dialog from stacking on an open
		// one.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				System.out.println("msg.what=" + msg.what);
				switch (msg.what) {
				case MY_EXIT_APP:
					if (!isOnExit) {
						MainActivity.instance.showCheckDialog();
					}
					break;
				}
			}
		};

		// Success reports 1 to Unity, and failure or cancel report 0. MSG_PAY passes the request
		// on to bXAiYouXiSdk.pay, which is assigned just below, before any message can arrive.
		Handler paySdkHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				BXPayData data = (BXPayData) msg.obj;
				switch (msg.what) {
				case BXPaySdkBase.MSG_SUCCESS:// 支付成功
					MainActivity.payCallBack(1);
					Toast.makeText(MainActivity.instance, "支付成功", Toast.LENGTH_SHORT)
							.show();
					break;
				case BXPaySdkBase.MSG_FAIL:// 支付失败
					MainActivity.payCallBack(0);
					Toast.makeText(MainActivity.instance, "支付失败", Toast.LENGTH_SHORT)
							.show();
					break;
				case BXPaySdkBase.MSG_CANCEL:// 取消支付
					MainActivity.payCallBack(0);
					Toast.makeText(MainActivity.instance, "取消支付", Toast.LENGTH_SHORT)
							.show();
					break;
				case BXPaySdkBase.MSG_PAY:
					bXAiYouXiSdk.pay(data);
					break;
				}

			}
		};
		bXAiYouXiSdk = new BXAiYouXiSdk(this, paySdkHandler);
		instance = this;
		BXUnityJoyStick.init(this);
		
		UmUpdateSDK uv = new UmUpdateSDK(this);
		
		uv.updateVersion();
		
		// loadData runs before imei() because imei() falls back to randKey.getKey(). UnityImei
		// then sends the resulting value to Unity.
		randKey.loadData();
		imei();
		UnityImei("");
	}

	public static MainActivity getInstance() {

		return instance;
	}

	/**
	 * The argument is ignored; the count comes from BXUnityJoyStick.
	 */
	public static int playerNum(String msg) {
		return BXUnityJoyStick.playerNum;
	}

	// Quit Unity
	@Override
	protected void onDestroy() {
		mUnityPlayer.quit();
		super.onDestroy();
	}

	// Pause Unity
	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
	}

	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}

	public String imei() {

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// When the telephony service returns null or an empty id, a key from randKey is used
		// instead.
		imei = tm.getDeviceId();
		if (imei == null || imei.equals("")) {
			imei = randKey.getKey();
		}
		return imei;
	}

	// Unity调用接口的demo(静态方法)
	public static void UnityImei(String str) {
		System.out.println("imei Android  UnityImei = " + imei);
		// Unity接口中的方法UnitySendMessage()
		UnityPlayer.UnitySendMessage("BXJoystick", "ActivityInit", imei);
	}

	public static void payCallBack(int success) {
		String successStr = String.valueOf(success);
		System.out.println("计费 支付回调 " + successStr);
		// Unity接口中的方法UnitySendMessage()
		UnityPlayer.UnitySendMessage("BXJoystick", "ActivityPayCallBack",
				successStr);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
		BXUnityJoyStick.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events go straight to Unity. All others take the normal dispatch path,
		// which ends in onKeyDown and onKeyUp below.
		switch (event.getAction()) {
		case KeyEvent.ACTION_MULTIPLE:
			return mUnityPlayer.onKeyMultiple(event.getKeyCode(),
					event.getRepeatCount(), event);
		default:
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The joystick helper sees keys first; when it consumes one, the default activity handling
		// is skipped.
		if (BXUnityJoyStick.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (BXUnityJoyStick.onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {

		if (this == null) {
			System.out.println("GLSurFaceView this == null");
			return false;
		} else {
			// If BXJoyStick returns no player, the event is reported unhandled and BXUnityJoyStick
			// never sees it.
			BXPlayer JoyStickPlay = BXJoyStick.onGenericMotionEvent(event);
			if (JoyStickPlay != null) {

			} else {
				System.out.println("JoyStickPlay == null");
				return false;
			}

		}
		if (BXUnityJoyStick.onGenericMotionEvent(event)) {
			return true;
		}
		return super.onGenericMotionEvent(event);
	}

	public void buyItem(String id, String info) {
		System.out.println("buyItem id=" + id + " info=" + info);
		BXPayData data = new BXPayData();
		data.setPayId(id);
		// Maps Unity's item id to a billing code and description. Every branch uses the price and
		// order number saved by the last buyPay. The id "test", or an unknown id, sends data with
		// only the pay id set.
		if ("relive".equals(id)) {
			data.setData("90553");
			data.setPayMoney(priceStr);
			data.setInfo("购买战机原地复活");
			data.setName(exorderno);
			System.out.println("测试计费点 relive");
		} else if ("weekCard".equals(id)) {
			data.setData("90554");
			data.setPayMoney(priceStr);
			data.setInfo("购买战机无限复活畅玩1周");
			data.setName(exorderno);
			System.out.println("测试计费点 weekCard");
		} else if ("monthCard".equals(id)) {
			data.setData("90555");
			data.setPayMoney(priceStr);
			data.setInfo("购买无限复活畅玩1月");
			data.setName(exorderno);
			System.out.println("测试计费点 monthCard");			
		} else if ("monthCardAndPlane".equals(id)) {
			data.setData("90556");
			data.setPayMoney(priceStr);
			data.setInfo("购买解锁氪金战机无限复活畅玩1月");
			data.setName(exorderno);
			System.out.println("测试计费点 monthCardAndPlane");
		} else if ("plane".equals(id)) {
			data.setData("90557");
			data.setPayMoney(priceStr);
			data.setInfo("购买解锁氪金战机");
			data.setName(exorderno);
			System.out.println("测试计费点 plane");
		} else if ("firstpay".equals(id)) {
			data.setData("90572");
			data.setPayMoney(priceStr);
			data.setInfo("首次购买战机原地复活");
			data.setName(exorderno);
			System.out.println("测试计费点 firstpay");
		} else if ("test".equals(id)) {
		}
		bXAiYouXiSdk.callPay(data);
	}
	
	public static void buyPay(String str) {
		// At least five ';'-separated fields are expected, and fewer throws
		// ArrayIndexOutOfBoundsException. "6;relive;1;a;b" gives price "6", item "relive" and
		// order number "b".
		rs = pat.split(str);
		priceStr = rs[0];
		itemStr = rs[1];
		amounteStr = rs[2];
		itemIdStr = rs[3];
		exorderno = rs[4];
		instance.buyItem(itemStr, itemStr);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent counts as a cancel. Otherwise the "isPay" extra picks between success and
		// failure, and a missing extra means failure.
		if (data != null) {
			System.out.println(data.getBooleanExtra("isPay", false));
			System.out.println("计费 data 我真特么不是空");
			if (data.getBooleanExtra("isPay", false)) {
				bXAiYouXiSdk.callSuccessMsg(new BXPayData());
				System.out.println("计费 成功");
			} else {
				bXAiYouXiSdk.callFailMsg(new BXPayData());
				System.out.println("计费 失败");
			}
		} else {
			bXAiYouXiSdk.callCancelMsg(new BXPayData());
			System.out.println("计费 data = null");
		}
	}

	/*
	 * 弹出对话框
	 */
	public void showCheckDialog() {

		// Set before the dialog shows, so exit requests are ignored until Cancel resets it.
		// Confirm finishes the activity and then ends the process.
		isOnExit = true;
		AlertDialog isExit = new AlertDialog.Builder(this).create();
		isExit.setTitle("温馨提示");
		isExit.setMessage("是否退出游戏？");
		isExit.setCancelable(false);
		isExit.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						MainActivity.this.finish();
						System.exit(0);
					}
				});
		isExit.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						isOnExit = false;
					}
				});
		isExit.show();
	}

	/**
	 * unity调用退出界面
	 */
	public static void showExit(String str) {
		MainActivity.instance.showExitlog();
	}

	public void showExitlog() {
		// A fresh Message with MY_EXIT_APP; the dialog is built later, when myHandler handles it.
		Message msg = new Message();
		msg.what = MY_EXIT_APP;
		myHandler.sendMessage(msg);
	}

}
