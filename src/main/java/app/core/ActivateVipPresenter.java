/*
 * Sends a VIP activation request for the logged-in user and reacts to the answer. activate()
 * builds an HTTP Basic header from the stored token and a request bean from device and user data,
 * then queues the call. One status value leads to a VIP status refresh, other statuses are
 * recorded as events, and an error whose message is "401" triggers an auth token fetch followed by
 * another activate(). Nothing happens when no user info is stored.
 */
package app.core;

import android.util.Base64;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.net.bean.ActivateVipMemberResponse;
import com.evmenia.vssq.net.bean.BaseRequestBean;

public class ActivateVipPresenter {
    String tag = ActivateVipPresenter.class.getSimpleName();
    public void activate() {
        UserInfo userInfo = UserManager2.getInstance().getUserInfo();
        if (userInfo != null) {
            String basicToken = null;
            String token = userInfo.getToken();
            if (!StringUtils.isEmpty(token)) {
                // The token becomes the Basic user name with an empty password, and NO_WRAP keeps
                // the encoded text on one line for the header. With an empty token basicToken
                // stays null and the request is still sent.
                basicToken = "Basic " + Base64.encodeToString((token + ":").getBytes(), Base64.NO_WRAP);
            }

            BaseRequestBean requestInfo = new BaseRequestBean(SettingsApplication.getInstance().getImei(),
                    SettingsApplication.getInstance().getAppVersion(),
                    userInfo.getGodin_id());

            new ApiClient().createService(ApiEndpoints.ActivateVipApi.class).call(requestInfo, basicToken)
                    .enqueue(new ApiCallback<ActivateVipMemberResponse>() {
            @Override
            public void onSuccess(int code, ActivateVipMemberResponse response) {
                if (response != null) {
                    if (response.getHead() != null) {
                        String status = response.getHead().getStatuscode();
                        if ("000000".equals(status)) {
                            BuyVipPresenter buyVipPresenter = new BuyVipPresenter();
                            buyVipPresenter.refreshVipStatus();
                        } else {
                            // Only a non-empty status is recorded, so the event name always ends
                            // in the returned code.
                            if(!StringUtils.isEmpty(response.getHead().getStatuscode())) {
                                StatisticsRecorder.getInstance().recordPageEvent("NetProtocolEvent_ActivateVipMember_"
                                        + status);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable != null) {
                    if ("401".equals(throwable.getMessage())) {
                        //重新获取token
                        NetProtocolService.fetchAuthToken(new NetProtocolService.AuthCallback() {
                            @Override
                            public void onSuccess() {
                                // Retries with the fresh token; a failed fetch ends the chain
                                // silently.
                                activate();
                            }

                            @Override
                            public void onError2(AuthException result) {
                            }
                        });
                    }
                }
            }
        });



        }
    }
}
