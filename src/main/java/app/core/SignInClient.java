/*
 * Sends a signed sign-in form and turns the server's status code into a message for a Handler,
 * storing the signed-in user on success; it also exposes a Retrofit service for fetching auth
 * tokens. execute makes the network call synchronously, parses the reply envelope with Gson and,
 * on success, calls saveUser. saveUser rewrites the single user row through the ContentResolver
 * and mirrors the godin id into preferences. The Handler always receives exactly one empty message
 * per execute call.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Handler;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.GetAuthTokenRequestBean;
import com.evmenia.vssq.bean.GetAuthTokenResponseBean;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Sign-in and token calls.
 * <p>
 * Sign-in: {@link #execute()} posts the signed form (see {@link NetworkUtils#encode}) to the
 * Register URL. The answer is the usual envelope whose body is {token, expiration, current_time,
 * godin_id}. Status codes and the LoginActivity handler codes they give:
 * "000000" signed in (the user is stored, then 101011), "000005" wrong SMS code (40005),
 * "000009" codes asked too often (40009), "000011" code expired (40011), any other code 40013;
 * no answer or an HTTP code other than 200 gives 40007.
 * <p>
 * Token: {@link #getApi()}.fetchToken posts to /mbp/api/v1.0/GetAuthToken with
 * "Basic base64(number:password)" and answers the same envelope with {token, expiration,
 * current_time}.
 */
public class SignInClient {
    /**
     * Already-signed form body: it is sent as is and also parsed again by saveUser to recover
     * phone_num.
     */
    private String signedParams;
    private String url;
    private Handler handler;
    /**
     * Stored as the user's password on success, because the server reply carries none.
     */
    private String pwd;

    public SignInClient(String signedParams, String url, Handler handler, int type, String pwd) {
        this.signedParams = signedParams;
        this.url = url;
        this.handler = handler;
        this.pwd = pwd;
    }

    public interface TokenApi {
        @POST("/mbp/api/v1.0/GetAuthToken")
        Call<ResponseBody> fetchToken(@Body GetAuthTokenRequestBean request, @Header("Authorization") String authorization);
    }

    public static TokenApi getApi() {
        return new ApiClient().createService(TokenApi.class);
    }

    /**
     * Blocking: run it off the main thread.
     */
    public void execute() {
        // The media type makes the server read signedParams as a url-encoded form; the string is
        // not encoded again here.
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), signedParams))
                .build();
        // Starts at the no-answer code, so a non-200 reply or an IOException both leave 40007 to
        // be sent.
        int what = 40007;
        try {
            // Uses the Retrofit instance's call factory, so the request goes through the same
            // OkHttp client as the Retrofit services; execute blocks until the reply arrives.
            Response response = ApiClient.retrofit().callFactory().newCall(request).execute();
            if (response.code() == 200) {
                GetAuthTokenResponseBean result = new Gson().fromJson(response.body().string(), GetAuthTokenResponseBean.class);
                String code = result.getHead().getStatuscode();
                if ("000000".equals(code)) {
                    saveUser(result.getBody());
                    what = 101011;
                } else if ("000005".equals(code)) {
                    what = 40005;
                } else if ("000009".equals(code)) {
                    what = 40009;
                } else if ("000011".equals(code)) {
                    what = 40011;
                } else {
                    what = 40013;
                }
            }
            // Closing releases the connection back to the client.
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sent outside the try, so every path, failure included, reaches the handler exactly once.
        handler.sendEmptyMessage(what);
    }

    /**
     * Replaces the stored user with the one just signed in.
     */
    private void saveUser(GetAuthTokenResponseBean.Body body) {
        ContentValues values = new ContentValues();
        // Prefixing a dummy base URL lets HttpUrl parse signedParams as a query string and decode
        // phone_num; a form holding phone_num=X gives X, and a form without that field gives null.
        values.put("number", HttpUrl.get("http://localhost/?" + signedParams).queryParameter("phone_num"));
        values.put("password", pwd);
        values.put("godin_id", body.getGodin_id());
        values.put("token", body.getToken());
        values.put("expiration", body.getExpiration());
        values.put("current_time", body.getCurrent_time());
        ContentResolver resolver = SettingsApplication.getInstance().getContentResolver();
        // Deleting before inserting keeps at most one user row, which readers take with
        // moveToFirst.
        resolver.delete(UserManager2.USER_URI, null, null);
        resolver.insert(UserManager2.USER_URI, values);
        // commit writes synchronously, so the id is stored before execute tells the handler about
        // the sign-in.
        AppPreferences.getPreferences().edit().putString("GODIN_ID", body.getGodin_id()).commit();
    }
}
