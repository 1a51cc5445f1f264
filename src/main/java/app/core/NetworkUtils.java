/*
 * Static helpers that read the active network from the Application's ConnectivityManager to report
 * whether one is available and whether it is Wi-Fi or mobile, plus a form encoder that signs
 * parameters for the sign-in request; no state is kept between calls.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evmenia.vssq.SettingsApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Network checks, and the signed form of the sign-in request.
 */
public class NetworkUtils {
	/**
	 * No active network counts as unavailable, same as one reporting not available.
	 */
	public static boolean isNetworkAvailable() {
		// The Application context is used, so these checks need no Context from the caller.
		ConnectivityManager connectivityManager = (ConnectivityManager) SettingsApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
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
		ConnectivityManager connectivityManager = (ConnectivityManager) SettingsApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		int netType = -1;// 未知
		// Only an available network is classified, so isNetworkAvailable can be true while this
		// still returns -1.
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
				netType = 1;// WiFi
			else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)
				netType = 0;// 移动网络
		}
		return netType;
	}

	/**
	 * The network check reads the Application, so the screen has nothing to hand over.
	 */
	public static void attach(Context context) {
	}

	/**
	 * Form-encodes the parameters in their order and appends sign, the MD5 of that form.
	 */
	public static String encode(OrderedStore params) {
		StringBuilder form = new StringBuilder();
		try {
			// Parameters are joined in the store's index order, so the sign depends on that order;
			// only values are URL-encoded, keys are written as they are.
			for (int i = 0; i < params.size(); i++) {
				String key = params.keyAt(i);
				Object value = params.getValue(key);
				if (i > 0) {
					form.append('&');
				}
				// A null value is written as an empty value; for example a=1 and b=x y give
				// a=1&b=x+y, whose MD5 is then appended after &sign=.
				form.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// The JVM always supports UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		String sign = Md5Utils.md5Text(form.toString());
		return form.append("&sign=").append(sign).toString();
	}
}
