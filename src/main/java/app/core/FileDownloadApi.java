/*
 * Retrofit service that issues a streaming GET to whatever URL is passed and emits the raw
 * response body.
 */
package app.core;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface FileDownloadApi {
    @GET
    @Streaming
    Observable<ResponseBody> download(@Url String url);
}
