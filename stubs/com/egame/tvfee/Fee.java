/*
 * Stand-in for the Egame TV billing SDK, which is not rebuilt here. pay() opens the stand-in's
 * pay screen for a result; that screen always answers unpaid ("isPay" false).
 */
package com.egame.tvfee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Fee {
	public static final int REQUEST_PAY = 1;

	static Context context;
	static String gameId;
	static String channelId;

	public static void init(Context context, String gameId, String channelId) {
		Fee.context = context;
		Fee.gameId = gameId;
		Fee.channelId = channelId;
	}

	public static void pay(Activity activity, String gameId, String gameName, String toolId,
			String price, String cpCode, String desc, String exorderno) {
		Intent intent = new Intent(activity, PayActivity.class)
				.putExtra("gameId", gameId)
				.putExtra("gameName", gameName)
				.putExtra("toolId", toolId)
				.putExtra("price", price)
				.putExtra("cpCode", cpCode)
				.putExtra("desc", desc)
				.putExtra("exorderno", exorderno);
		activity.startActivityForResult(intent, REQUEST_PAY);
	}

	/** The pay screen: answers at once, unpaid. */
	public static class PayActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setResult(RESULT_OK, new Intent().putExtra("isPay", false));
			finish();
		}
	}
}
