/*
 * Turns Retrofit's two callbacks into onSuccess and onError for subclasses. Transport failures and
 * 401 go to onError, but a 404 or 500 still reaches onSuccess, so subclasses must check httpCode
 * themselves.
 */
package app.core;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that reports HTTP 401 as an error with message "401" and every other
 * HTTP code as a success with the parsed body (null when there is none).
 */
public abstract class ApiCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.code() == 401) {
            onError(new Throwable("401"));
        } else {
            onSuccess(response.code(), response.body());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(t);
    }

    public abstract void onSuccess(int httpCode, T body);

    public abstract void onError(Throwable e);
}
