/*
 * Posts a form-encoded report to a caller-given URL over HttpURLConnection and signals the outcome
 * through a ReportListener according to the HTTP status. The connection is configured, written to
 * and read for its status, and it is always disconnected in finally. The listener runs on the
 * sending thread before send returns.
 */
package app.core;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reports the device's UTDID: one form POST (utdid, package) to the URL it is given.
 */
public class StatsReporter {
    /**
     * Applied separately to connecting and to reading, so each phase may wait up to 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Blocking. A 2xx reply goes to onSuccess, any other reply to onFailure; no connection
     * throws IOException.
     */
    public void send(Context context, String url, String utdid, ReportApi.ReportListener listener) throws IOException {
        // Both values are URL-encoded as UTF-8, so characters such as & or = inside them cannot
        // split the form fields.
        byte[] body = ("utdid=" + URLEncoder.encode(utdid, "UTF-8")
                + "&package=" + URLEncoder.encode(context.getPackageName(), "UTF-8")).getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Writing the body requires setDoOutput above; the stream is closed before the status
            // is read.
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Example: a 204 counts as success, while a 404 or 500 counts as failure.
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                listener.onSuccess(new ReportSuccess());
            } else {
                listener.onFailure(new ReportFailure());
            }
        } finally {
            connection.disconnect();
        }
    }
}
