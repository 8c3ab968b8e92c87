/*
 * A subclass does its billing SDK's own work in init and pay, and callers learn of a request or
 * its outcome only through the handler, so they see it on the thread of that handler's looper.
 */
package baxa.pay;

import android.app.Activity;
import android.os.Handler;

/**
 * Base of the pay SDKs: pay requests and results go to the handler as messages with the pay
 * data as obj.
 */
public abstract class BXPaySdkBase {
	public static final int MSG_PAY = 14050;
	public static final int MSG_SUCCESS = 14051;
	public static final int MSG_CANCEL = 14052;
	public static final int MSG_FAIL = 14053;

	protected Activity activity;
	protected Handler handler;
	protected BXPayData payData;

	public BXPaySdkBase(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		// init runs inside the base constructor, before the subclass's field initialisers and
		// constructor body, so an override may rely only on activity and handler being set.
		init();
	}

	protected abstract void init();

	public abstract boolean pay(BXPayData data);

	public void callPay(BXPayData data) {
		sendMsg(MSG_PAY, data);
	}

	public void callSuccessMsg(BXPayData data) {
		sendMsg(MSG_SUCCESS, data);
	}

	public void callCancelMsg(BXPayData data) {
		sendMsg(MSG_CANCEL, data);
	}

	public void callFailMsg(BXPayData data) {
		sendMsg(MSG_FAIL, data);
	}

	private void sendMsg(int what, BXPayData data) {
		// handler must not be null: the constructor takes it unchecked, and every call...Msg
		// method would then throw NullPointerException here.
		handler.sendMessage(handler.obtainMessage(what, data));
	}
}
