/*
 * Declares the Retrofit service interfaces for the app's server. Each endpoint has its own nested
 * interface with a single call method, which a Retrofit instance turns into an HTTP request. Most
 * endpoints POST a request bean as the body, serialized by whatever converter that instance uses;
 * two GETs take query maps and one GET takes a URL argument. Callers run the methods that return
 * Call with execute or enqueue, while RxApiClient subscribes to the ones that return Observable.
 * Endpoints that take a token send it as the Authorization header. Every fixed path starts with a
 * slash, so Retrofit resolves it against the base URL's host and discards any path the base URL
 * carries.
 */
package app.core;

import com.evmenia.vssq.bean.ActivityFuncRequestBean;
import com.evmenia.vssq.bean.ActivityFuncResponseBean;
import com.evmenia.vssq.bean.BuykeyBean;
import com.evmenia.vssq.bean.GetProtocolRequest;
import com.evmenia.vssq.bean.HttpResponseEntity;
import com.evmenia.vssq.bean.OpenScreenEntity;
import com.evmenia.vssq.bean.UploadMobileInfoRequestBean;
import com.evmenia.vssq.bean.UploadMobileInfoResponseBean;
import com.evmenia.vssq.bean.VipShareCodeRequest;
import com.evmenia.vssq.net.bean.ActivateVipMemberResponse;
import com.evmenia.vssq.net.bean.AppVersionUpdateRequestBean;
import com.evmenia.vssq.net.bean.AppVersionUpdateResponseBean;
import com.evmenia.vssq.net.bean.BaseRequestBean;
import com.evmenia.vssq.net.bean.BuyAuthorMsgBean;
import com.evmenia.vssq.net.bean.BuyVipWareRequestBean;
import com.evmenia.vssq.net.bean.BuyVipWareResponseBean;
import com.evmenia.vssq.net.bean.CheckFrameUpdateRequestBean;
import com.evmenia.vssq.net.bean.CheckFrameUpdateResponseBean;
import com.evmenia.vssq.net.bean.CheckKeyRequestBean;
import com.evmenia.vssq.net.bean.GetAdsIconRequestBean;
import com.evmenia.vssq.net.bean.GetAdsIconResponseBean;
import com.evmenia.vssq.net.bean.GetAuthSmsRequestBean;
import com.evmenia.vssq.net.bean.GetAuthSmsResponseBean;
import com.evmenia.vssq.net.bean.GetAvatarAppUrlRequestBean;
import com.evmenia.vssq.net.bean.GetAvatarAppUrlResponseBean;
import com.evmenia.vssq.net.bean.GetBanneradsInfoRequestBean;
import com.evmenia.vssq.net.bean.GetBanneradsInfoResponseBean;
import com.evmenia.vssq.net.bean.GetGroupResponseBean;
import com.evmenia.vssq.net.bean.GetInteractiveAdsRequestBean;
import com.evmenia.vssq.net.bean.GetInteractiveAdsResponseBean;
import com.evmenia.vssq.net.bean.GetOpenScreenAdsRequestBean;
import com.evmenia.vssq.net.bean.GetOpenScreenAdsResponseBean;
import com.evmenia.vssq.net.bean.GetUserVipOrderResponseBean;
import com.evmenia.vssq.net.bean.GetUserVipStatusResponseBean;
import com.evmenia.vssq.net.bean.GetVipOrdersStatusRequestBean;
import com.evmenia.vssq.net.bean.GetVipOrdersStatusResponseBean;
import com.evmenia.vssq.net.bean.GetVipWareRequestBean;
import com.evmenia.vssq.net.bean.GetVipWareResponseBean;
import com.evmenia.vssq.net.bean.InteractiveAdsRequestBean;
import com.evmenia.vssq.net.bean.InteractiveAdsResponseBean;
import com.evmenia.vssq.net.bean.JudgeAuthorKeyBean;
import com.evmenia.vssq.net.bean.JudgeRequestBean;
import com.evmenia.vssq.net.bean.OpenBanneradsStatisticsRequestBean;
import com.evmenia.vssq.net.bean.OpenBanneradsStatisticsResponseBean;
import com.evmenia.vssq.net.bean.OpenScreenAdsStatisticsRequestBean;
import com.evmenia.vssq.net.bean.OpenScreenAdsStatisticsResponseBean;
import com.evmenia.vssq.net.bean.OrderQueryRequestBean;
import com.evmenia.vssq.net.bean.OrderQueryStatusResponse;
import com.evmenia.vssq.net.bean.UploadStatisticsRequestBean;
import com.evmenia.vssq.net.bean.UploadStatisticsResponseBean;
import com.evmenia.vssq.net.bean.VersionRequestBean;
import com.evmenia.vssq.net.bean.VersionResponseBean;
import com.evmenia.vssq.net.bean.VipServiceProtocolResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Holds no fields or methods of its own and only groups the interfaces, which callers name as
 * ApiEndpoints.SomeApi.class when asking createService for a proxy.
 */
public class ApiEndpoints {
    public interface AuthSmsApi {
        @POST("/mbp/api/v1.0/GetAuthSms")
        Call<GetAuthSmsResponseBean> call(@Body GetAuthSmsRequestBean requestBean);
    }

    public interface UserVipStatusApi {
        /**
         * The token string becomes the Authorization header value exactly as given; Retrofit
         * leaves the header out when the value is null, so the request still goes out without it.
         */
        @POST("/mbp/api/v1.0/GetUserVipStatus")
        Call<GetUserVipStatusResponseBean> call(@Body BaseRequestBean requestBean, @Header("Authorization") String token);
    }

    public interface VipWareApi {
        @POST("/mbp/api/v1.0/GetVipWare")
        Call<GetVipWareResponseBean> call(@Body BaseRequestBean requestBean);
    }

    public interface ChannelVipWareApi {
        /**
         * Shares GetVipWareResponseBean with VipWareApi but posts a GetVipWareRequestBean to
         * GetChannelVipWare instead of a plain BaseRequestBean.
         */
        @POST("/mbp/api/v1.0/GetChannelVipWare")
        Call<GetVipWareResponseBean> call(@Body GetVipWareRequestBean requestBean);
    }

    public interface UserVipOrderApi {
        @POST("/mbp/api/v1.0/GetUserVipOrder")
        Call<GetUserVipOrderResponseBean> call(@Body BaseRequestBean requestBean, @Header("Authorization") String token);
    }

    public interface BuyVipWareApi {
        /**
         * Returns BuyVipWareResponseBean, the same response type BuykeyApi uses, so a change to
         * that bean affects both purchase paths.
         */
        @POST("/mbp/api/v1.0/BuyVipWare")
        Call<BuyVipWareResponseBean> call(@Body BuyVipWareRequestBean requestBean, @Header("Authorization") String token);
    }

    public interface VipOrdersStatusApi {
        @POST("/mbp/api/v1.0/GetVipOrdersStatus")
        Call<GetVipOrdersStatusResponseBean> call(@Body GetVipOrdersStatusRequestBean requestBean, @Header("Authorization") String token);
    }

    public interface OpenScreenDataApi {
        /**
         * Wraps the reply in the generic HttpResponseEntity<String>, as CheckKeyApi does;
         * RxApiClient.getOpenScreenData runs it on the IO scheduler and delivers it on the main
         * thread.
         */
        @POST("/mbp/api/v1.0/OpenScreenAdsData")
        Observable<HttpResponseEntity<String>> call(@Body OpenScreenEntity requestBean);
    }

    /**
     * Lacks the public modifier, so only code in app.core can build this service;
     * RxApiClient.getOpenScreenAds uses it.
     */
    interface OpenScreenAdsApi {
        @POST("/mbp/api/v1.0/GetOpenads")
        Observable<GetOpenScreenAdsResponseBean> call(@Body GetOpenScreenAdsRequestBean requestBean);
    }

    public interface BannerAdsApi {
        @POST("/mbp/api/v1.0/GetBannerads")
        Observable<GetBanneradsInfoResponseBean> call(@Body GetBanneradsInfoRequestBean requestBean);
    }

    public interface InteractiveAdsQueryApi {
        @POST("/mbp/api/v1.0/GetInteractiveAds")
        Observable<GetInteractiveAdsResponseBean> call(@Body GetInteractiveAdsRequestBean requestBean);
    }

    public interface StreamDownloadApi {
        @GET
        @Streaming
        Observable<ResponseBody> call(@Url String url);
    }

    public interface OpenScreenAdsStatisticsApi {
        @POST("/mbp/api/v1.0/GetOpenScreenAdsStatistics")
        Observable<OpenScreenAdsStatisticsResponseBean> call(@Body OpenScreenAdsStatisticsRequestBean requestBean);
    }

    public interface BannerAdsStatisticsApi {
        @POST("/mbp/api/v1.0/GetBanneradsStatistics")
        Observable<OpenBanneradsStatisticsResponseBean> call(@Body OpenBanneradsStatisticsRequestBean requestBean);
    }

    public interface InteractiveAdsApi {
        /**
         * Posts to InteractiveAds and is distinct from InteractiveAdsQueryApi, which posts to
         * GetInteractiveAds with different request and response beans.
         */
        @POST("/mbp/api/v1.0/InteractiveAds")
        Observable<InteractiveAdsResponseBean> call(@Body InteractiveAdsRequestBean requestBean);
    }

    public interface ActivateVipApi {
        @POST("/mbp/api/v1.0/ActivateVipMember")
        Call<ActivateVipMemberResponse> call(@Body BaseRequestBean requestBean, @Header("Authorization") String token);
    }

    public interface VipServiceProtocolApi {
        @POST("/mbp/api/v1.0/VipServiceProtocol")
        Call<VipServiceProtocolResponse> call(@Body BaseRequestBean requestBean, @Header("Authorization") String token);
    }

    public interface AvatarAppUrlApi {
        @POST("/mbp/api/v1.0/AvatarChannelAppUrl")
        Observable<GetAvatarAppUrlResponseBean> call(@Body GetAvatarAppUrlRequestBean requestBean);
    }

    public interface FrameUpdateApi {
        /**
         * Returns an Observable, while the app and plugin update endpoints below return Call, so
         * their callers drive the two kinds differently.
         */
        @POST("/mbp/api/v1.0/ChannelFrameUpdate")
        Observable<CheckFrameUpdateResponseBean> call(@Body CheckFrameUpdateRequestBean requestBean);
    }

    public interface AppUpdateApi {
        @POST("/mbp/api/v1.0/ChannelAppUpdate")
        Call<AppVersionUpdateResponseBean> call(@Body AppVersionUpdateRequestBean requestBean);
    }

    public interface PluginUpdateApi {
        @POST("/mbp/api/v1.0/ChannelPluginUpdate")
        Call<VersionResponseBean> call(@Body VersionRequestBean requestBean);
    }

    public interface AdsIconApi {
        @POST("/mbp/api/v1.0/GetAdsIcon")
        Call<GetAdsIconResponseBean> call(@Body GetAdsIconRequestBean requestBean);
    }

    public interface UploadStatisticsApi {
        @POST("/mbp/api/v1.0/UploadStatistics")
        Call<UploadStatisticsResponseBean> call(@Body UploadStatisticsRequestBean requestBean);
    }

    public interface CommGroupApi {
        /**
         * Each map entry becomes a query parameter and an empty map sends none; Retrofit throws
         * while building the request if a key or value is null.
         */
        @GET("/mbp/api/v1.0/GetCommGroup")
        Call<GetGroupResponseBean> call(@QueryMap HashMap<String, String> options);
    }

    public interface InviteeApi {
        /**
         * Replies are parsed into GetAuthSmsResponseBean, the same type AuthSmsApi uses, so that
         * bean must fit both payloads.
         */
        @POST("/mbp/api/v1.0/GetInvitee")
        Call<GetAuthSmsResponseBean> call(@Body VipShareCodeRequest requestBean, @Header("Authorization") String token);
    }

    public interface JudgeKeyApi {
        @POST("/mbp/api/v1.0/judge_k")
        Call<JudgeAuthorKeyBean> call(@Body JudgeRequestBean requestBean);
    }

    public interface CheckKeyApi {
        @POST("/mbp/api/v1.0/check_k")
        Call<HttpResponseEntity<String>> call(@Body CheckKeyRequestBean requestBean);
    }

    public interface BuykeyApi {
        @POST("/mbp/api/v1.0/Buykey")
        Call<BuyVipWareResponseBean> call(@Body BuykeyBean requestBean);
    }

    public interface OrderQueryApi {
        /**
         * Unlike the other endpoints, its path sits under /mbp/wxpay instead of /mbp/api/v1.0, so
         * a change to the api prefix would not carry over to it.
         */
        @POST("/mbp/wxpay/OrderQuery")
        Call<OrderQueryStatusResponse> call(@Body OrderQueryRequestBean requestBean);
    }

    public interface AuthorMsgApi {
        /**
         * Takes Object values, which Retrofit turns into strings (by toString unless the converter
         * supplies another string conversion) before adding them to the query.
         */
        @GET("/mbp/api/v1.0/GetCh")
        Call<BuyAuthorMsgBean> call(@QueryMap Map<String, Object> options);
    }

    // Activity Func
    public interface ActivityFuncApi {
        @POST("/mbp/api/v1.0/ac_func")
        Call<ActivityFuncResponseBean> call(@Body ActivityFuncRequestBean requestBean);
    }

    /**
     * 上传手机信息
     */
    public interface MobileInfoApi {
        @POST("/mbp/api/v1.0/UploadMobileInfo")
        Observable<UploadMobileInfoResponseBean> call(@Body UploadMobileInfoRequestBean requestBean);
    }

    /**
     * 服务协议
     */
    public interface ProtocolApi {
        /**
         * Returns the same VipServiceProtocolResponse as VipServiceProtocolApi but posts a
         * GetProtocolRequest to ser_pro with no Authorization header; RxApiClient.getProtocol
         * delivers its result on the main thread.
         */
        @POST("/mbp/api/v1.0/ser_pro")
        Observable<VipServiceProtocolResponse> call(@Body GetProtocolRequest requestBean);
    }
}
