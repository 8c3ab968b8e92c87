/*
 * Small working replacement of the Umeng update SDK, whose update server can't be had here. The
 * update description is a key=value file (versionCode, versionName, notes) read from the address
 * that the system property umeng.update.url names: a file: URL or a server on this machine.
 * Nothing is downloaded.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class UmengUpdateAgent {
	public static final String URL_PROPERTY = "umeng.update.url";
	public static final int STATUS_HAS_UPDATE = 0;
	public static final int STATUS_NO_UPDATE = 1;
	public static final int STATUS_NO_WIFI = 2;
	public static final int STATUS_TIMEOUT = 3;
	public static final int BUTTON_UPDATE = 5;
	public static final int BUTTON_NOT_NOW = 6;
	public static final int BUTTON_IGNORE = 7;
	private static final int TIMEOUT_MS = 5000;

	private static boolean updateOnlyWifi;
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;
	private static UmengDialogButtonListener dialogListener;
	private static UmengDownloadListener downloadListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		downloadListener = listener;
	}

	/**
	 * The whole check, network fetch included, runs on the calling thread and reports before
	 * returning, unlike the Umeng SDK, which checks in the background and reports later.
	 */
	public static void update(Context context) {
		UpdateResponse response = null;
		int status = STATUS_NO_WIFI;
		if (!updateOnlyWifi || isWifi(context)) {
			status = STATUS_TIMEOUT;
			try {
				Properties description = fetch(System.getProperty(URL_PROPERTY));
				int latest = Integer.parseInt(description.getProperty("versionCode", "0").trim());
				int installed = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionCode;
				status = STATUS_NO_UPDATE;
				if (latest > installed) {
					status = STATUS_HAS_UPDATE;
					response = new UpdateResponse(description.getProperty("versionName", ""),
							description.getProperty("notes", ""));
				}
			} catch (IOException | NumberFormatException | PackageManager.NameNotFoundException e) {
				Log.w("UmengUpdateAgent", "update check failed: " + e);
			}
		}
		if (updateListener != null) {
			updateListener.onUpdateReturned(status, response);
		}
		if (status == STATUS_HAS_UPDATE && updateAutoPopup) {
			showUpdateDialog(context, response);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + response.version)
				.setMessage(response.notes)
				.setPositiveButton("立即更新", reportButton(BUTTON_UPDATE))
				.setNegativeButton("以后再说", reportButton(BUTTON_NOT_NOW))
				.setNeutralButton("忽略该版本", reportButton(BUTTON_IGNORE))
				.show();
	}

	private static DialogInterface.OnClickListener reportButton(final int status) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (dialogListener != null) {
					dialogListener.onClick(status);
				}
			}
		};
	}

	private static boolean isWifi(Context context) {
		ConnectivityManager manager =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static Properties fetch(String address) throws IOException {
		if (address == null) {
			throw new IOException("no update source: " + URL_PROPERTY + " is not set");
		}
		URLConnection connection = new URL(address).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		Properties description = new Properties();
		try (InputStream in = connection.getInputStream()) {
			description.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		return description;
	}
}
