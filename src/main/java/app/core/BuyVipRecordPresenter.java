/*
 * Loads the stored user's VIP orders and hands them to a VipOrderView; nothing happens when no
 * user is stored. The call carries the same Basic token header as the purchase calls. Failures
 * give the view an empty list rather than null, along with a net_erroe toast.
 */
package app.core;

import android.util.Base64;
import android.widget.Toast;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.appbase.BaseActivity;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.net.bean.BaseRequestBean;
import com.evmenia.vssq.net.bean.GetUserVipOrderResponseBean;
import com.wcleader.R;

import java.util.ArrayList;

public class BuyVipRecordPresenter extends BasePresenter<VipOrderView> {
	String tag = "BuyVipRecordPresenter";
	BaseActivity activity;

	public BuyVipRecordPresenter(BaseActivity activity) {
		this.activity = activity;
	}

	public void loadUserOrders() {
		UserInfo userInfo = UserManager2.getInstance().getUserInfo();
		if (null != userInfo) {
			String authorization = null;
			String token = userInfo.getToken();
			if (!StringUtils.isEmpty(token)) {
				String header = token + ":";
				String encodedAuth = Base64.encodeToString(header.getBytes(), Base64.NO_WRAP);
				authorization = "Basic " + encodedAuth;
			}
			BaseRequestBean requestBean = new BaseRequestBean(SettingsApplication.getInstance().getImei(),
					SettingsApplication.getInstance().getAppVersion(), userInfo.getGodin_id());

			new ApiClient().createService(ApiEndpoints.UserVipOrderApi.class).call(requestBean, authorization)
					.enqueue(new ApiCallback<GetUserVipOrderResponseBean>() {
						@Override
						public void onSuccess(int status, GetUserVipOrderResponseBean o) {

							// An empty body or one without a head takes the failure branch below.
							String errorcode = o == null || o.getHead() == null ? null : o.getHead().getStatuscode();

							if ("000000".equals(errorcode)) {
								if (isViewAttached())
									getView().onOrdersLoaded(o.getBody().getWare_order());
							} else {
								// A non-empty failing code is logged as a page event before the
								// toast.
								if (!StringUtils.isEmpty(errorcode))
									StatisticsRecorder.getInstance().recordPageEvent(
											"NetProtocolEvent_GetUserVipOrder_" + errorcode);
								Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();
								if (isViewAttached())
									getView().onOrdersLoaded(new ArrayList<GetUserVipOrderResponseBean.WareOrder>());
							}
						}

						@Override
						public void onError(Throwable e) {
							// An error whose message is "401" triggers a token fetch; any other
							// error goes straight to the failure path.
							if (e != null && "401".equals(e.getMessage())) {
								NetProtocolService.fetchAuthToken(new NetProtocolService.AuthCallback() {
									@Override
									public void onSuccess() {
										// Calling loadUserOrders again rereads the user and token
										// from UserManager2, so the retry uses the token just
										// fetched.
										loadUserOrders();
									}

									@Override
									public void onError2(AuthException result) {
										Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();
										if (isViewAttached())
											getView()
													.onOrdersLoaded(new ArrayList<GetUserVipOrderResponseBean.WareOrder>());
									}
								});
							} else {
								Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();
								if (isViewAttached())
									getView().onOrdersLoaded(new ArrayList<GetUserVipOrderResponseBean.WareOrder>());
							}
						}
					});
		}
	}
}
