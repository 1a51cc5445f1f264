package app.core;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evmenia.vssq.SettingsApplication;

public class NetworkUtils2 {
	/**
	 * No active network counts as unavailable, same as one reporting not available.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) SettingsApplication.getInstance().getSystemService(SettingsApplication.getInstance().CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			return true;// 网络可用
		} else {
			return false;// 网络不可用
		}
	}

	/**
	 * Returns 1 for Wi-Fi, 0 for mobile, -1 when offline or on any other type such as Ethernet.
	 */
	public static int getNetworkType() {
		ConnectivityManager connectivityManager = (ConnectivityManager) SettingsApplication.getInstance().getSystemService(SettingsApplication.getInstance().CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		int netType = -1;// 未知
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
				netType = 1;// WiFi
			else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)
				netType = 0;// 移动网络
		}
		return netType;
	}
}
