package app.core;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the signed form of the sign-in request.
 */
public class NetworkUtils3 {

    /**
     * The network check reads the Application (see {@link NetworkUtils2}), so the screen has
     * nothing to hand over.
     */
    public static void attach(Context context) {
    }

    /**
     * Form-encodes the parameters in their order and appends sign, the MD5 of that form.
     */
    public static String encode(OrderedStore params) {
        StringBuilder form = new StringBuilder();
        try {
            for (int i = 0; i < params.size(); i++) {
                String key = params.keyAt(i);
                Object value = params.getValue(key);
                if (i > 0) {
                    form.append('&');
                }
                form.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        String sign = Md5Utils.md5Text(form.toString());
        return form.append("&sign=").append(sign).toString();
    }
}
