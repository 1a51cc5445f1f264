/*
 * Wraps the Rx-returning endpoints of ApiEndpoints in callback-style methods. Each method builds a
 * service proxy through the inherited createService, makes the Observable for one request and
 * subscribes the caller's Subscriber to it. The shared client comes from initClient. Four methods
 * (open-screen data, avatar app URL, frame update and protocol) use subscribeOnMain, which does
 * the work on the IO scheduler and delivers results on the Android main thread. The rest use
 * subscribe, which adds no scheduler and leaves threading to the Observable as built. Nothing is
 * returned, so results and errors reach callers only through the Subscriber.
 */
package app.core;

import com.evmenia.vssq.bean.GetProtocolRequest;
import com.evmenia.vssq.bean.HttpResponseEntity;
import com.evmenia.vssq.bean.OpenScreenEntity;
import com.evmenia.vssq.bean.UploadMobileInfoRequestBean;
import com.evmenia.vssq.bean.UploadMobileInfoResponseBean;
import com.evmenia.vssq.net.bean.CheckFrameUpdateRequestBean;
import com.evmenia.vssq.net.bean.CheckFrameUpdateResponseBean;
import com.evmenia.vssq.net.bean.GetAvatarAppUrlRequestBean;
import com.evmenia.vssq.net.bean.GetAvatarAppUrlResponseBean;
import com.evmenia.vssq.net.bean.GetBanneradsInfoRequestBean;
import com.evmenia.vssq.net.bean.GetBanneradsInfoResponseBean;
import com.evmenia.vssq.net.bean.GetInteractiveAdsRequestBean;
import com.evmenia.vssq.net.bean.GetInteractiveAdsResponseBean;
import com.evmenia.vssq.net.bean.GetOpenScreenAdsRequestBean;
import com.evmenia.vssq.net.bean.GetOpenScreenAdsResponseBean;
import com.evmenia.vssq.net.bean.InteractiveAdsRequestBean;
import com.evmenia.vssq.net.bean.InteractiveAdsResponseBean;
import com.evmenia.vssq.net.bean.OpenBanneradsStatisticsRequestBean;
import com.evmenia.vssq.net.bean.OpenBanneradsStatisticsResponseBean;
import com.evmenia.vssq.net.bean.OpenScreenAdsStatisticsRequestBean;
import com.evmenia.vssq.net.bean.OpenScreenAdsStatisticsResponseBean;
import com.evmenia.vssq.net.bean.VipServiceProtocolResponse;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxApiClient extends ApiClient {
    public static RxApiClient initClient() {
        // Returns the Holder instance; the JVM initializes Holder once, on the first call, so
        // every caller gets the same client with no locking.
        return Holder.INSTANCE;
    }

    static final class Holder {
        private static final RxApiClient INSTANCE = new RxApiClient();

        private Holder() {}
    }

    public void getOpenScreenData(OpenScreenEntity requestBean, Subscriber<HttpResponseEntity<String>> subscriber) {
        // The proxy is built fresh from createService on each call, and the request is only sent
        // when subscribeOnMain subscribes.
        Observable<HttpResponseEntity<String>> observable = createService(ApiEndpoints.OpenScreenDataApi.class).call(requestBean);
        subscribeOnMain(observable, subscriber);
    }

    public void downloadFile(String url, Subscriber<ResponseBody> subscriber) {
        // Uses StreamDownloadApi rather than FileDownloadApi and adds no scheduler, so the
        // streamed body is read on whichever thread delivers onNext, as the Observable was built.
        Observable<ResponseBody> observable = createService(ApiEndpoints.StreamDownloadApi.class).call(url);
        subscribe(observable, subscriber);
    }

    public void getAvatarAppUrl(GetAvatarAppUrlRequestBean requestBean, Subscriber<GetAvatarAppUrlResponseBean> subscriber) {
        Observable<GetAvatarAppUrlResponseBean> observable = createService(ApiEndpoints.AvatarAppUrlApi.class).call(requestBean);
        subscribeOnMain(observable, subscriber);
    }

    public void checkFrameUpdate(CheckFrameUpdateRequestBean requestBean, Subscriber<CheckFrameUpdateResponseBean> subscriber) {
        Observable<CheckFrameUpdateResponseBean> observable = createService(ApiEndpoints.FrameUpdateApi.class).call(requestBean);
        subscribeOnMain(observable, subscriber);
    }

    public void getProtocol(GetProtocolRequest requestBean, Subscriber<VipServiceProtocolResponse> subscriber) {
        Observable<VipServiceProtocolResponse> observable = createService(ApiEndpoints.ProtocolApi.class).call(requestBean);
        subscribeOnMain(observable, subscriber);
    }

    public void getOpenScreenAds(GetOpenScreenAdsRequestBean requestBean, Subscriber<GetOpenScreenAdsResponseBean> subscriber) {
        Observable<GetOpenScreenAdsResponseBean> observable = createService(ApiEndpoints.OpenScreenAdsApi.class).call(requestBean);
        // Like the other ad, statistics and mobile-info calls below, subscribes with no scheduler,
        // so a Subscriber that updates views must switch to the main thread itself.
        subscribe(observable, subscriber);
    }

    public void getBannerAds(GetBanneradsInfoRequestBean requestBean, Subscriber<GetBanneradsInfoResponseBean> subscriber) {
        Observable<GetBanneradsInfoResponseBean> observable = createService(ApiEndpoints.BannerAdsApi.class).call(requestBean);
        subscribe(observable, subscriber);
    }

    public void getInteractiveAds(GetInteractiveAdsRequestBean requestBean, Subscriber<GetInteractiveAdsResponseBean> subscriber) {
        Observable<GetInteractiveAdsResponseBean> observable = createService(ApiEndpoints.InteractiveAdsQueryApi.class).call(requestBean);
        subscribe(observable, subscriber);
    }

    public void openScreenAdsStatistics(OpenScreenAdsStatisticsRequestBean requestBean, Subscriber<OpenScreenAdsStatisticsResponseBean> subscriber) {
        Observable<OpenScreenAdsStatisticsResponseBean> observable = createService(ApiEndpoints.OpenScreenAdsStatisticsApi.class).call(requestBean);
        subscribe(observable, subscriber);
    }

    public void interactiveAds(final InteractiveAdsRequestBean requestBean, Subscriber<InteractiveAdsResponseBean> subscriber) {
        Observable<InteractiveAdsResponseBean> observable = createService(ApiEndpoints.InteractiveAdsApi.class).call(requestBean);
        subscribe(observable, subscriber);
    }

    public void bannerAdsStatistics(OpenBanneradsStatisticsRequestBean requestBean, Subscriber<OpenBanneradsStatisticsResponseBean> subscriber) {
        Observable<OpenBanneradsStatisticsResponseBean> observable = createService(ApiEndpoints.BannerAdsStatisticsApi.class).call(requestBean);
        subscribe(observable, subscriber);
    }

    public void uploadMobileInfo(UploadMobileInfoRequestBean requestBean, Subscriber<UploadMobileInfoResponseBean> subscriber) {
        Observable<UploadMobileInfoResponseBean> observable = createService(ApiEndpoints.MobileInfoApi.class).call(requestBean);
        subscribe(observable, subscriber);
    }

    /**
     * Takes raw types, so the compiler does not check that the Subscriber's element type matches
     * the Observable's; each public method pairs them through its own generic signature.
     */
    private void subscribe(Observable observable, Subscriber subscriber) {
        observable.subscribe(subscriber);
    }

    /**
     * subscribeOn moves the subscription, and so the network request, to the IO scheduler;
     * observeOn then moves onNext, onError and onCompleted to the Android main thread, so the
     * Subscriber may touch views.
     */
    private void subscribeOnMain(Observable observable, Subscriber subscriber) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
