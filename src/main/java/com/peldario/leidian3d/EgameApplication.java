/*
 * Initialises the billing library's Fee class once, when the process starts, with a game id and a
 * channel id.
 */
package com.peldario.leidian3d;

import android.app.Application;

import com.egame.tvfee.Fee;

public class EgameApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		String gameId = "YOUR_GAME_ID"; // 请填写天翼SDK中的GAMEID
		String channelId = "10010000";
		Fee.init(this, gameId, channelId);
	}
}
