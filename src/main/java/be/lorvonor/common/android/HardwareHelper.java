/*
 * Static queries on connectivity, external storage and the eth0 hardware address, plus a dialog
 * that sends the user to WiFi settings. Each connectivity check fetches ConnectivityManager on
 * every call and reads the NetworkInfo for each network type. It falls back to false when anything
 * is missing or throws.
 */
package be.lorvonor.common.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;

import be.lorvonor.common.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Helper methods for network state, storage and device information.
 */
public class HardwareHelper {

	/**
	 * Not instantiable; every member is static.
	 */
	private HardwareHelper() {
	}

	/**
	 * True only when the mobile network reports connected. A null manager, a null network or any
	 * exception gives false.
	 */
	public static boolean isConnectedWith3G(Context context) {
		boolean result = false;
		try {
			ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = (connec != null) ? connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
			result = (network == null) ? false : network.isConnected();
			Log.d("Network", "3G : " + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isConnectedWithWifiOrEthernet(Context context) {
		boolean result = false;
		try {
			ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = null;
			NetworkInfo ethernet = null;
			if (connec != null) {
				wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				ethernet = connec.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
				// The active network is only logged; the result depends only on the WiFi and
				// Ethernet entries.
				NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
				if (activeNetwork != null) {
					Log.d("Network", "Type : " + connec.getActiveNetworkInfo().getType());
				}
			}
			boolean wifiEnabled = (wifi == null) ? false : wifi.isConnected();
			boolean ethernetEnabled = (ethernet == null) ? false : ethernet.isConnected();
			Log.d("Network", "Wifi : " + wifiEnabled + " Eth " + ethernetEnabled);
			// Example: WiFi off and Ethernet connected gives true.
			result = (wifiEnabled || ethernetEnabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isConnectedWithOnlyEthernet(Context context) {
		boolean result = false;
		try {
			ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = null;
			NetworkInfo ethernet = null;
			if (connec != null) {
				wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				ethernet = connec.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
				NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
				if (activeNetwork != null) {
					Log.d("Network", "Type : " + connec.getActiveNetworkInfo().getType());
				}
			}
			boolean ethernetEnabled = (ethernet == null) ? false : ethernet.isConnected();
			boolean wifiEnabled = (wifi == null) ? false : wifi.isConnected();
			Log.d("Network", "isConnectedWithOnlyEthernet " + ethernetEnabled + " - " + wifiEnabled);
			// Example: Ethernet and WiFi both connected gives false, because WiFi must be down.
			result = (ethernetEnabled && !wifiEnabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * With requireWriteAccess false, a read-only mount also counts; with true, only a read-write
	 * mount does.
	 */
	public static boolean hasStorage(boolean requireWriteAccess) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else if (!requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	public static void openWifiSettingsDialog(Context context) {
		openWifiSettingsDialog(context, "Network (LAN or WiFi) is not enabled.", "Open WiFi settings");
	}

	/**
	 * Shows a cancelable dialog. The positive button opens the system WiFi settings, and the
	 * negative button only dismisses the dialog.
	 */
	public static void openWifiSettingsDialog(final Context context, String message, String buttonText) {
		new AlertDialog.Builder(context).setMessage(message).setCancelable(true).setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				// Required because the context may not be an Activity, and starting an activity
				// from a non-Activity context needs a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Reads the whole file in 1024-character chunks; a failure to open or read the file propagates
	 * as IOException.
	 */
	public static String loadFileAsString(String filePath) throws IOException {
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			// Only the numRead characters filled by this read are appended, since the buffer still
			// holds stale data from earlier reads.
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}
		reader.close();
		return fileData.toString();
	}

	public static String getMacAddress() {
		String macAddress = null;
		try {
			// Keeps the first 17 characters, the length of six two-digit hex groups joined by five
			// separators, which drops anything after them, such as a trailing newline.
			macAddress = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
		} catch (IOException e) {
			// On IOException the stack trace is printed and null is returned.
			e.printStackTrace();
		}
		return macAddress;
	}
}
