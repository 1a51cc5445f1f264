/*
 * Turns a stored ad source string into the activity class that displays that ad.
 */
package app.core;

import com.evmenia.vssq.view.oneself.AdOneSelfSplahActivity;
import com.evmenia.vssq.view.tencent.TencentAdNativeActivity;
import com.evmenia.vssq.view.tencent.TencentAdSplashActivity;

/**
 * Maps an ad's route (its stored source: "0" the app's own ad, "1" the GDT splash ad, "2" the GDT
 * native ad) to the screen that shows it.
 */
public class RouteUtils {

    /**
     * Returns null for a route no screen shows.
     */
    public static Class findActivityClass(String routeInfo) {
        // equals is called on the constant, so a null route falls through to null instead of
        // throwing, as does any value other than the three listed.
        if ("0".equals(routeInfo)) {
            return AdOneSelfSplahActivity.class;
        } else if ("1".equals(routeInfo)) {
            return TencentAdSplashActivity.class;
        } else if ("2".equals(routeInfo)) {
            return TencentAdNativeActivity.class;
        }
        return null;
    }
}
