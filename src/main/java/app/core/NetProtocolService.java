/*
 * Wraps the app's HTTP calls to its backend and stores what comes back. fetchAuthToken is static
 * and asynchronous: it sends the local user's number and password as Basic credentials, stores the
 * returned token off the main thread through the content resolver and UserManager2, and reports
 * through AuthCallback. The instance methods build a request from the device IMEI and app version,
 * plus the user's id where needed. They block on Retrofit's execute, then save results or send
 * broadcasts, and most record an analytics event named after a non-success status code.
 * uploadMobileInfo goes through RxApiClient and a subscriber instead.
 */
package app.core;

import android.content.ContentValues;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.ActivityFuncRequestBean;
import com.evmenia.vssq.bean.ActivityFuncResponseBean;
import com.evmenia.vssq.bean.GetAuthTokenRequestBean;
import com.evmenia.vssq.bean.GetAuthTokenResponseBean;
import com.evmenia.vssq.bean.UploadMobileInfoRequestBean;
import com.evmenia.vssq.bean.UploadMobileInfoResponseBean;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.db.SettingProvider;
import com.evmenia.vssq.net.bean.BaseRequestBean;
import com.evmenia.vssq.net.bean.GetAdsIconRequestBean;
import com.evmenia.vssq.net.bean.GetAdsIconResponseBean;
import com.evmenia.vssq.net.bean.GetGroupRequestBean;
import com.evmenia.vssq.net.bean.GetGroupResponseBean;
import com.evmenia.vssq.net.bean.GetUserVipStatusResponseBean;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Http请求服务
 * 
 * 异步请求：

        NetProtocolService.fetchAuthToken(new AuthCallback(){
            @Override
            public void onSuccess() {
            }
            @Override
            public void onError2(AuthException error) {

            }});
                   同步请求：
                    boolean ret = new NetProtocolService().fetchAdsIcons();
 *
 */
public class NetProtocolService {
	private static final String TAG = "NetProtocolFactory";

	private static Gson gson = new Gson();

	/**
	 * Every path ends in onSuccess or onError2. When no user is stored, onError2 runs on the
	 * caller's thread before any request is made.
	 */
	public static void fetchAuthToken(final AuthCallback callback) {
		GetAuthTokenRequestBean request = new GetAuthTokenRequestBean();
		request.setImei(SettingsApplication.getInstance().getImei());
		UserInfo localUser = UserManager2.getInstance().getUserInfo();
		if (localUser==null){
			callback.onError2(new AuthException("用户未登录...."));
			return;
		}
		// The credential is number:password. NO_WRAP stops Base64 from adding a line break, which
		// would otherwise land inside the Authorization header value.
		String auth = Base64.encodeToString((localUser.getNumber()+":"+localUser.getPassword()).getBytes(), Base64.NO_WRAP);
		request.setPhone_num(localUser.getNumber());
		request.setApp_version(SettingsApplication.getInstance().getAppVersion());
		Call<ResponseBody> call = SignInClient.getApi().fetchToken(request,
                "Basic " + auth);
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call,
					final Response<ResponseBody> response) {
				// Only HTTP 200 has its body parsed. Any other code sends the authorization-error
				// action with the app-wide sendBroadcast and then fails the callback.
				if(response.code()==200){
					try{
						// Reading the body and writing the database run on the io scheduler, while
						// the observer, and so the callback, runs on the main thread.
						Observable.create(new Observable.OnSubscribe<String>() {
	
							@Override
							public void call(Subscriber<? super String> subscriber) {
								loadToken(subscriber);
	
							}
	
							public void loadToken(Subscriber<? super String> subscriber) {
								GetAuthTokenResponseBean result = null;
								try {
									// An OkHttp response body can be read only once, and string()
									// consumes it.
									result = gson.fromJson(response.body().string(),
											GetAuthTokenResponseBean.class);
								} catch (IOException e) {
									e.printStackTrace();
								}
								// The token, its expiration and the server's current time are
								// stored twice: as named columns on the user row at USER_URI, and
								// again through saveToken under the keys i, k and l.
								ContentValues token = new ContentValues();
								token.put("token", result
										.getBody().getToken());
								token.put("expiration", result
										.getBody().getExpiration());
								token.put("current_time",result
										.getBody().getCurrent_time());
								SettingsApplication
										.getInstance()
										.getContentResolver()
										.update(UserManager2.USER_URI, token, null,
												null);
								ContentValues tk = new ContentValues();
								tk.put("i", result
										.getBody().getToken());
								tk.put("k", result
										.getBody().getExpiration());
								tk.put("l",result
										.getBody().getCurrent_time());
								UserManager2.getInstance().saveToken(tk);
								// The emitted value only triggers onSuccess, and onCompleted is
								// never sent.
								subscriber.onNext("1");
							}
						}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
	
							@Override
							public void onCompleted() {
	
							}
	
							@Override
							public void onError(Throwable e) {
								// A body that could not be read or held no token ends here.
								callback.onError2(new AuthException(e.toString()));
							}
	
							@Override
							public void onNext(String result) {
								handleToken(result);
							}
	
							public void handleToken(String result) {
								callback.onSuccess();
							}
	
						});
					}catch(Exception e){
						// Only failures raised while setting up the chain reach here, since
						// loadToken runs later on the io thread.
						e.printStackTrace();
						callback.onError2(new AuthException(e));
					}
				}else{
					Intent intent = new Intent();
					intent.setAction("com.wcleader.onAuthorizationError");
					SettingsApplication.getInstance().sendBroadcast(intent);
					callback.onError2(new AuthException("token过期返回码不是200"));
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// Transport failures such as no connection or a timeout arrive here, with the
				// throwable's string as the message.
				callback.onError2(new AuthException(t.toString()));
			}

		});

	}
	public interface AuthCallback {

		public void onSuccess();

		public void onError2(AuthException error);

	}

	/**
	 * Blocking. It needs a stored user, whose token is sent as Basic credentials with an empty
	 * password part (token:). It returns true for any HTTP-successful response with a body,
	 * whatever its status code, after saving the outcome. It returns false for no user, HTTP
	 * failure, a null body or an I/O error.
	 */
	public boolean syncVipStatus(StorageKey storageKey) {
		UserInfo userInfo = UserManager2.getInstance().getUserInfo();			
    	if(userInfo==null){
        		try{
        		    // Without a local user, the UserManager binding is dropped. A RemoteException
        		    // from unbind is only printed, and false is still returned.
        		    UserManager.getInstance().unbind();
        		}catch(RemoteException e){
        			e.printStackTrace();
        		}
    		return false;
    	}
		String token = userInfo.getToken();
		String auth = null;
		// With an empty token, auth stays null and is passed to the call unchanged.
		if(!StringUtils.isEmpty(token)){
			auth = "Basic " + Base64.encodeToString((token+":").getBytes(),Base64.NO_WRAP);
		}
		BaseRequestBean requestBean = new BaseRequestBean(SettingsApplication.getInstance().getImei(),
								  SettingsApplication.getInstance().getAppVersion(),
								  userInfo.getGodin_id());
		ApiEndpoints.UserVipStatusApi getUserVipApi = new ApiClient().createService(ApiEndpoints.UserVipStatusApi.class);
		Call<GetUserVipStatusResponseBean> call = getUserVipApi.call(requestBean,auth);
		try {
			Response<GetUserVipStatusResponseBean> responseBean = call.execute();
	    	if (responseBean.isSuccessful()) {
	    		GetUserVipStatusResponseBean result = responseBean.body();
	    		if(result==null)
	    			return false;
	    		String statusCode = result.getHead().getStatuscode();
	    		// values holds the outcome under column names for saveVipStatus, and tkval holds
	    		// the same data under single-letter keys for updateVipStatus. Each branch below
	    		// sets a field in both.
	    		ContentValues values = new ContentValues();
	    		values.put("godin_id",userInfo.getGodin_id());
	    		values.put("update_time", System.currentTimeMillis());
				ContentValues tkval = new ContentValues();
				tkval.put("a",userInfo.getGodin_id());
				tkval.put("o",System.currentTimeMillis());
	    		// Status 000000 copies remaining days, valid time and activate, with update_code
	    		// 1. refreshVip runs only when remaining days are above zero, so a value of 0
	    		// saves the data but skips the refresh.
	    		if("000000".equals(statusCode)){
		    		int activate=result.getBody().getActivate();
		    		values.put("remain_days", result.getBody().getRemain_days());
		    		values.put("valid_time",result.getBody().getValid_time());
		    		values.put("update_code",1);
		    		values.put("activate", activate);
					tkval.put("m",result.getBody().getRemain_days());
					tkval.put("n",result.getBody().getValid_time());
					tkval.put("p",1);
					tkval.put("q",activate);
					if(result.getBody().getRemain_days()>0){
						UserManager2.getInstance().refreshVip();
					}
		    	}else if("000029".equals(statusCode)){
		    		values.put("remain_days", -1);
		    		values.put("update_code", 1);
					tkval.put("m",-1);
					tkval.put("p",1);
		    		if(result.getBody()!=null){
		    			int activate=result.getBody().getActivate();
		    			values.put("activate", activate);
						tkval.put("q",activate);
		    		}
		    	}else{
		    		// Any other code is saved with update_code 0. When the code is non-empty it is
		    		// also logged as an event, e.g. code 100001 becomes
		    		// NetProtocolEvent_GetUserVipStatus_100001.
		    		if(!StringUtils.isEmpty(statusCode))
		    			StatisticsRecorder.getInstance().recordPageEvent("NetProtocolEvent_GetUserVipStatus_" + statusCode);
		    		values.put("update_code", 0);//失败
					tkval.put("p",0);//失败
		    	}
	    		// All three updates run for every status code that reaches here, so a failure code
	    		// still counts as a completed sync and returns true.
	    		UserManager2.getInstance().saveVipStatus(values);
				UserManager2.getInstance().updateVipStatus(tkval);
				UserManager2.getInstance().updateVipCache("0",storageKey);
				return true;
	    	}
    	} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Blocking. Sends the same VIP status request as syncVipStatus but stores nothing. Only
	 * activate is read, and it stays -1 when the code is neither 000000 nor 000029 or the body is
	 * missing. Returns true for any HTTP-successful response with a body.
	 */
	public boolean checkActivation() {
		UserInfo userInfo = UserManager2.getInstance().getUserInfo();
		if (userInfo == null) {
			try {
				UserManager.getInstance().unbind();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return false;
		}
		String token = userInfo.getToken();
		String auth = null;
		if (!StringUtils.isEmpty(token)) {
			auth = "Basic " + Base64.encodeToString((token + ":").getBytes(), Base64.NO_WRAP);
		}
		BaseRequestBean requestBean = new BaseRequestBean(SettingsApplication.getInstance().getImei(), SettingsApplication.getInstance().getAppVersion(), userInfo.getGodin_id());
		ApiEndpoints.UserVipStatusApi getUserVipApi = new ApiClient().createService(ApiEndpoints.UserVipStatusApi.class);
		Call<GetUserVipStatusResponseBean> call = getUserVipApi.call(requestBean, auth);
		try {
			Response<GetUserVipStatusResponseBean> responseBean = call.execute();
			if (responseBean != null && responseBean.isSuccessful()) {
				GetUserVipStatusResponseBean result = responseBean.body();
				if (result == null)
					return false;
				String statusCode = result.getHead().getStatuscode();
				int activate=-1;
				if ("000000".equals(statusCode)) {
					if(result.getBody()!=null){
						activate=result.getBody().getActivate();
					}
				} else if ("000029".equals(statusCode)) {
					if(result.getBody()!=null){
						activate=result.getBody().getActivate();
					}
				} else {
					if (!StringUtils.isEmpty(statusCode))
						StatisticsRecorder.getInstance().recordPageEvent("NetProtocolEvent_GetUserVipStatus_" + statusCode);
				}
				// Only activate 1 sends the ActivateVipReceiver action, through
				// LocalBroadcastManager, so only receivers inside this app process get it.
				if(activate==1){
					Intent broadcast= new Intent();
					broadcast.setAction("com.wcleader.ActivateVipReceiver");
					LocalBroadcastManager.getInstance(SettingsApplication.getInstance()).sendBroadcast(broadcast);
				}
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 获取广告图标
	 */
	public boolean fetchAdsIcons() {
		// Blocking. Returns true once the response has a head, even for failure status codes;
		// false on HTTP failure, missing body or head, or I/O error.
		GetAdsIconRequestBean requestBean = new GetAdsIconRequestBean(
				SettingsApplication.getInstance().getImei(), SettingsApplication.getInstance().getAppVersion());
		ApiEndpoints.AdsIconApi adsIconApi = new ApiClient()
				.createService(ApiEndpoints.AdsIconApi.class);
		Call<GetAdsIconResponseBean> call = adsIconApi.call(requestBean);
		try {
			Response<GetAdsIconResponseBean> responseBean = call.execute();
			if (responseBean != null && responseBean.isSuccessful()) {
				GetAdsIconResponseBean result = responseBean.body();
				if (result != null && result.getHead() != null) {
					String statusCode = result.getHead().getStatuscode();
					if ("000000".equals(statusCode)) {
						if (result.getBody() != null) {
							// The ads strategy is saved before the icon list is checked, so it is
							// kept even when the list is empty.
							PrefsWriter.put(AgreementUtils.PrefKey.STRATEGY_FILE, AgreementUtils.PrefKey.ADS_STRATEGY_KEY,result.getBody().getAds_strategy());
							ArrayList<GetAdsIconResponseBean.Body.AdsIcon> adsIcons = result.getBody().getAds_icon();
							if (adsIcons != null && adsIcons.size() > 0) {
								// 存储图标
								for (GetAdsIconResponseBean.Body.AdsIcon adsIcon : adsIcons) {
									ContentValues values = new ContentValues();
									values.put("icon_link", adsIcon.getIcon_link());
									values.put("jump_link", adsIcon.getJump_link());
									values.put("position", adsIcon.getPosition());
									SettingsApplication
											.getInstance()
											.getContentResolver()
											.insert(SettingProvider.ADS_ICON_URI,
													values);
									String fileName = Md5Utils.md5Text(adsIcon.getIcon_link()) + ".png";
									String dirPath = AdPosition.ICON_ROOT_DIR + File.separator + "ads_icon";
									File file = new File(dirPath);
									// mkdir creates only the last directory level, so
									// ICON_ROOT_DIR has to exist already.
									if (!file.exists()) {
										file.mkdir();
									}
									File iconFile = new File(file, fileName);
									// Any earlier copy is deleted so the download writes a fresh
									// file.
									if (iconFile.exists())
										iconFile.delete();
									// The subscriber carries the link and the target path, and the
									// download itself is handed to RxApiClient.
									IconDownloadSubscriber sub = new IconDownloadSubscriber();
									sub.iconLink = adsIcon.getIcon_link();
									sub.iconPath = iconFile.getAbsolutePath();
									RxApiClient.initClient().downloadFile(adsIcon.getIcon_link(),sub);
								}
							} else {
								// An empty or missing icon list, or a missing body, sets
								// defaultAds to false. A non-000000 code only records an event and
								// leaves defaultAds and the stored icons as they were.
								AgreementUtils.putBoolean("defaultAds", false);
							}
						} else {
							AgreementUtils.putBoolean("defaultAds", false);
						}
					} else {
						StatisticsRecorder.getInstance().recordPageEvent("NetProtocolEvent_GetAdsIcon_" + statusCode);
					}
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 获取群组信息
	 */
	public boolean fetchGroups(){
		// Blocking, and returns true whenever the response has a head. Groups in the body are
		// saved one by one through saveGroup even when the status code is not 000000; that code is
		// only logged as an event.
		GetGroupRequestBean  requestBean = new GetGroupRequestBean(SettingsApplication.getInstance().getImei(),SettingsApplication.getInstance().getAppVersion(),"1");
		ApiEndpoints.CommGroupApi groupApi = new ApiClient().createService(ApiEndpoints.CommGroupApi.class);
		Call<GetGroupResponseBean> call = groupApi.call(requestBean.toMap());
		try {
			Response<GetGroupResponseBean> responseBean = call.execute();
			if (responseBean != null && responseBean.isSuccessful()) {
				GetGroupResponseBean result = responseBean.body();
				if (result != null && result.getHead() != null) {
					String statusCode = result.getHead().getStatuscode();
					if(!StringUtils.isEmpty(statusCode)&&!"000000".equals(statusCode)){
						StatisticsRecorder.getInstance().recordPageEvent("NetProtocolEvent_GetGroup_" + statusCode);
					}
					if (result.getBody() != null) {
		            	// A null or empty group list saves nothing but still returns true.
		            	if(result.getBody().getGroup_info()!=null && result.getBody().getGroup_info().size()>0){
		            		for(GetGroupResponseBean.GroupInfo groupInfo : result.getBody().getGroup_info()){
		            			ContentValues values = new ContentValues();
		            	    	values.put("group_key", groupInfo.getGroup_key());
		            	    	values.put("group_number", groupInfo.getGroup_number());
		            	    	values.put("type",groupInfo.getType());
		            	    	UserManager2.getInstance().saveGroup(values);
		            		}
		            	}
		            }
					return true;
				}				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * 活动服务
	 * @param activityId
	 * @param number
	 * @param event
	 * @param attach
	 */
	public ActivityFuncResponseBean requestActivityFunc(int activityId,String number,String event,ActivityFuncRequestBean.Attach attach) {			
		// Blocking. Returns the body for any status once a head is present, so callers must check
		// the code; null on HTTP failure, missing body or head, or I/O error.
		ActivityFuncRequestBean request = new ActivityFuncRequestBean();
		request.setGodin_id(UserManager2.getInstance().getGodinId());
		request.setImei(SettingsApplication.getInstance().getImei());
		request.setApp_version(SettingsApplication.getInstance().getAppVersion());
		request.setActivity_id(activityId);
		request.setNumber(number);
		request.setEvent(event);
		request.setAttach(attach);
		ApiEndpoints.ActivityFuncApi activityFunApi = new ApiClient().createService(ApiEndpoints.ActivityFuncApi.class);
		Call<ActivityFuncResponseBean> call = activityFunApi.call(request);
		try {
			Response<ActivityFuncResponseBean> responseBean = call.execute();
			if (responseBean != null && responseBean.isSuccessful()) {
				ActivityFuncResponseBean result = responseBean.body();
				if (result != null && result.getHead() != null) {
					String statusCode = result.getHead().getStatuscode();
					// Non-empty failure codes are logged as NetProtocolEvent_ac_func_ followed by
					// the code, and the result is still returned.
					if(!StringUtils.isEmpty(statusCode)&&!"000000".equals(statusCode)){
						StatisticsRecorder.getInstance().recordPageEvent("NetProtocolEvent_ac_func_" + statusCode);								
					}
					return result;
				}
			}				
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Sends the device maker, model and OS version, a fixed market value and os_type android. The
	 * one-element array lets the anonymous subscriber set the result. The method returns status[0]
	 * as it stands when RxApiClient's uploadMobileInfo returns, so it is true only if a 000000
	 * response was delivered before then.
	 */
	public boolean uploadMobileInfo() {
		final boolean[] status = { false };
		UploadMobileInfoRequestBean request = new UploadMobileInfoRequestBean();
		request.setImei(SettingsApplication.getInstance().getImei());
		request.setApp_version(SettingsApplication.getInstance().getAppVersion());
		request.setMarket("lhqj");
		request.setDevice_factory(SettingsApplication.getInstance().getDeviceFactory());
		request.setDevice_model(SettingsApplication.getInstance().getDeviceModel());
		request.setOs_version(SettingsApplication.getInstance().getOsVersion());
		request.setOs_type("android");
		RxApiClient.initClient().uploadMobileInfo(request, new Subscriber<UploadMobileInfoResponseBean>() {

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				status[0] = false;
			}

			@Override
			public void onNext(UploadMobileInfoResponseBean result) {
				handleResponse(result);
			}

			public void handleResponse(UploadMobileInfoResponseBean result) {
				if (result != null && result.getHead() != null) {
					if ("000000".equals(result.getHead().getStatuscode())) {
						status[0] = true;
					} else if (!StringUtils.isEmpty(result.getHead().getStatuscode())) {
						StatisticsRecorder.getInstance().recordPageEvent("NetProtocolEvent_UploadMobileInfo_" + result.getHead().getStatuscode());
					}
				}
			}
		});
		return status[0];
	}

}
