/*
 * Drives the VIP purchase flow for a VipWareView: loading the ware list, placing a purchase,
 * handing payment parameters to a pay activity, polling an order's status and refreshing the
 * user's VIP state. Every network call is asynchronous, and results reach the view only while it
 * is attached. Most failures also show a net_erroe toast through the stored activity. Calls that
 * carry a token send it as an HTTP Basic header built from the token and an empty password. The
 * purchase and order-status calls, on an error whose message is "401", fetch a new token through
 * NetProtocolService and repeat the same call with it.
 */
package app.core;

import android.content.ContentValues;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.widget.Toast;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.appbase.BaseActivity;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.net.bean.BaseRequestBean;
import com.evmenia.vssq.net.bean.BuyVipWareRequestBean;
import com.evmenia.vssq.net.bean.BuyVipWareResponseBean;
import com.evmenia.vssq.net.bean.GetUserVipStatusResponseBean;
import com.evmenia.vssq.net.bean.GetVipOrdersStatusRequestBean;
import com.evmenia.vssq.net.bean.GetVipOrdersStatusResponseBean;
import com.evmenia.vssq.net.bean.GetVipWareRequestBean;
import com.evmenia.vssq.net.bean.GetVipWareResponseBean;
import com.wcleader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuyVipPresenter extends BasePresenter<VipWareView> {
	String tag = "BuyVipPresenter";
	/**
	 * Context for toasts, the pay intent and the activation dialog; the no-argument constructor
	 * leaves it null.
	 */
	BaseActivity activity;
	/**
	 * Created on first need and then kept, so later refreshes reuse one dialog instead of creating
	 * new ones.
	 */
	private VipActivateDialog vipDialog;

	public BuyVipPresenter(BaseActivity activity) {
		this.activity = activity;
	}

	public BuyVipPresenter() {

	}

	/**
	 * Reports the ware list on "000000" and null for any other code or a network error. A reply
	 * that is null or has no head returns without telling the view anything.
	 */
	public void loadVipWares() {
		GetVipWareRequestBean requestBean = new GetVipWareRequestBean(SettingsApplication.getInstance().getImei(),
				SettingsApplication.getInstance().getAppVersion(), "lhqj");
		new ApiClient().createService(ApiEndpoints.ChannelVipWareApi.class).call(requestBean)
				.enqueue(new ApiCallback<GetVipWareResponseBean>() {
					@Override
					public void onSuccess(int status, GetVipWareResponseBean o) {

						if (o == null || o.getHead() == null)
							return;

						String errorcode = o.getHead().getStatuscode();

						if ("000000".equals(errorcode)) {
							if (isViewAttached())
								getView().onWareListLoaded(o.getBody().getWare_list());
						} else {
							if (!StringUtils.isEmpty(errorcode))
								StatisticsRecorder.getInstance().recordPageEvent(
										"NetProtocolEvent_GetChannelVipWare_" + errorcode);
							Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();
							if (isViewAttached())
								getView().onWareListLoaded(null);
						}
					}

					@Override
					public void onError(Throwable e) {
						// A "401" error gets no toast, but the view still receives null.
						if (e == null || !"401".equals(e.getMessage())) {
							Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();
						}
						if (isViewAttached())
							getView().onWareListLoaded(null);
					}
				});
	}

	/**
	 * Places an order for wareId and passes the reply body to onBuySuccess; a null argument there
	 * signals failure.
	 */
	public void buyVipWare(final String godinId, final String wareId, final String token) {

		String authorization = "";
		// The Basic credentials are the token followed by ":" and nothing after it. For example,
		// token "abc" becomes "abc:" and the header "Basic YWJjOg==". Without a token the header
		// value stays an empty string.
		if (!StringUtils.isEmpty(token)) {
			String header = token + ":";
			String encodedAuth = Base64.encodeToString(header.getBytes(), Base64.NO_WRAP);
			authorization = "Basic " + encodedAuth;
		}

		BuyVipWareRequestBean parameter = new BuyVipWareRequestBean();

		parameter.setApp_version(SettingsApplication.getInstance().getAppVersion());
		parameter.setImei(SettingsApplication.getInstance().getImei());
		parameter.setGodin_id(godinId);
		parameter.setWare_id(wareId);

		new ApiClient().createService(ApiEndpoints.BuyVipWareApi.class).call(parameter, authorization).enqueue(
				new ApiCallback<BuyVipWareResponseBean>() {
					@Override
					public void onSuccess(int status, BuyVipWareResponseBean o) {

						if (o == null)
							return;

						String errorcode = o.getHead().getStatuscode();

						if ("000000".equals(errorcode)) {
							if (isViewAttached())
								getView().onBuySuccess(o.getBody());
						} else if ("000032".equals(errorcode)) {
							// Status "000032" resends the request with the same arguments and
							// token each time it is returned.
							buyVipWare(godinId, wareId, token);
						} else {
							if (!StringUtils.isEmpty(errorcode))
								StatisticsRecorder.getInstance()
										.recordPageEvent("NetProtocolEvent_BuyVipWare_" + errorcode);
							if (isViewAttached())
								getView().onBuySuccess(null);
						}
					}

					@Override
					public void onError(Throwable e) {
						if (e != null && "401".equals(e.getMessage())) {
							// On 401 a fresh token is fetched, and the purchase is repeated with
							// the token UserManager2 now holds. If fetching fails, the view gets
							// null.
							NetProtocolService.fetchAuthToken(new NetProtocolService.AuthCallback() {
								@Override
								public void onSuccess() {
									UserInfo userInfo = UserManager2.getInstance().getUserInfo();
									buyVipWare(godinId, wareId, userInfo.getToken());
								}

								@Override
								public void onError2(AuthException result) {
									Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();
									if (isViewAttached())
										getView().onBuySuccess(null);
								}
							});
						} else {
							Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();
							if (isViewAttached())
								getView().onBuySuccess(null);
						}
					}
				});
	}

	/**
	 * Starts the pay screen through an implicit intent action; the HashMap travels as a
	 * Serializable extra named "parameter".
	 */
	public void startPayActivity(HashMap<String, String> map) {
		Intent intent = new Intent("com.wcleader.start_pay_action");
		intent.putExtra("parameter", map);
		activity.startActivity(intent);
	}

	/**
	 * Asks for the status of one order and forwards a value through the view's onError callback.
	 * That value is the matching order's status, or 0 for an empty list, a non-success code or a
	 * failed call.
	 */
	public void queryOrderStatus(final String godinId, final String orderNum, String token) {
		// A missing token leaves this header null, whereas buyVipWare passes an empty string.
		String authorization = null;
		if (!StringUtils.isEmpty(token)) {
			String header = token + ":";
			String encodedAuth = Base64.encodeToString(header.getBytes(), Base64.NO_WRAP);
			authorization = "Basic " + encodedAuth;
		}
		List<String> order = new ArrayList<>();
		order.add(orderNum);
		GetVipOrdersStatusRequestBean requestBean = new GetVipOrdersStatusRequestBean(
				SettingsApplication.getInstance().getImei(), SettingsApplication.getInstance().getAppVersion(), godinId,
				order);

		new ApiClient().createService(ApiEndpoints.VipOrdersStatusApi.class).call(requestBean, authorization)
				.enqueue(new ApiCallback<GetVipOrdersStatusResponseBean>() {
					@Override
					public void onSuccess(int status, GetVipOrdersStatusResponseBean o) {
						if (o == null)
							return;
						String errorcode = o.getHead().getStatuscode();
						if ("000000".equals(errorcode)) {
							ArrayList<GetVipOrdersStatusResponseBean.Body> list = o.getBody();
							if (list != null && list.size() > 0) {
								// Only the entry whose order_num equals orderNum is reported. If
								// the list is non-empty but holds no match, the view is not called
								// at all.
								for (GetVipOrdersStatusResponseBean.Body ware : list) {
									if (orderNum.equals(ware.getOrder_num())) {
										if (isViewAttached())
											getView().onError(ware.getStatus());
										return;
									}
								}
							} else {
								if (isViewAttached())
									getView().onError(0);
							}
						} else {
							if (!StringUtils.isEmpty(errorcode))
								StatisticsRecorder.getInstance().recordPageEvent(
										"NetProtocolEvent_GetVipOrdersStatus_" + errorcode);
							if (isViewAttached())
								getView().onError(0);
						}
					}

					@Override
					public void onError(Throwable e) {
						if (e != null && "401".equals(e.getMessage())) {
							NetProtocolService.fetchAuthToken(new NetProtocolService.AuthCallback() {
								@Override
								public void onSuccess() {
									UserInfo userInfo = UserManager2.getInstance().getUserInfo();
									queryOrderStatus(godinId, orderNum, userInfo.getToken());
								}

								@Override
								public void onError2(AuthException result) {
									Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();
									if (isViewAttached())
										getView().onError(0);
								}
							});
						} else {
							Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();
							if (isViewAttached())
								getView().onError(0);
						}
					}
				});
	}

	/**
	 * Does nothing when no user is stored. Each reply is written twice: values uses named columns
	 * for saveVipStatus, and vipValues holds the same facts under single-letter keys for
	 * updateVipStatus. Every branch fills the two sets in parallel.
	 */
	public void refreshVipStatus() {
		final UserInfo userInfo = UserManager2.getInstance().getUserInfo();
		if (userInfo != null) {
			String authorization = null;
			String token = userInfo.getToken();
			if (!StringUtils.isEmpty(token)) {
				String header = token + ":";
				String encodedAuth = Base64.encodeToString(header.getBytes(), Base64.NO_WRAP);
				authorization = "Basic " + encodedAuth;
			}
			BaseRequestBean requestBean = new BaseRequestBean(SettingsApplication.getInstance().getImei(),
					SettingsApplication.getInstance().getAppVersion(), userInfo.getGodin_id());

			new ApiClient().createService(ApiEndpoints.UserVipStatusApi.class).call(requestBean, authorization)
					.enqueue(new ApiCallback<GetUserVipStatusResponseBean>() {
						@Override
						public void onSuccess(int status, GetUserVipStatusResponseBean o) {
							if (o != null) {
								String errorcode = o.getHead().getStatuscode();
								ContentValues values = new ContentValues();
								values.put("godin_id", userInfo.getGodin_id());
								values.put("update_time", System.currentTimeMillis());

								ContentValues vipValues = new ContentValues();
								vipValues.put("a", userInfo.getGodin_id());
								vipValues.put("o", System.currentTimeMillis());
								// Stays -1 unless a body is read, so the activation dialog below
								// only shows when the server returns 1.
								int activateStatus = -1;
								if ("000000".equals(errorcode)) {
									activateStatus = o.getBody().getActivate();
									values.put("remain_days", o.getBody().getRemain_days());
									values.put("valid_time", o.getBody().getValid_time());
									values.put("update_code", 1);
									values.put("activate", activateStatus);

									vipValues.put("m", o.getBody().getRemain_days());
									vipValues.put("n", o.getBody().getValid_time());
									vipValues.put("p", 1);
									vipValues.put("q", activateStatus);

									if (isViewAttached())
										getView().onVipStatusLoaded(o.getBody());

									Intent intent = new Intent("com.wcleader.refresh_vip");
									intent.putExtra("remainDays", o.getBody().getRemain_days());
									intent.putExtra("validTime", o.getBody().getValid_time());
									SettingsApplication.getInstance().sendBroadcast(intent);

									if (o.getBody().getRemain_days() > 0)
										UserManager2.getInstance().refreshVip();
								} else if ("000029".equals(errorcode)) {
									values.put("remain_days", -1);
									values.put("update_code", 1);

									vipValues.put("m", -1);
									vipValues.put("p", 1);
									if (o.getBody() != null) {
										activateStatus = o.getBody().getActivate();
										values.put("activate", activateStatus);
										vipValues.put("q", activateStatus);
									}
								} else {
									if (!StringUtils.isEmpty(errorcode))
										StatisticsRecorder.getInstance().recordPageEvent(
												"NetProtocolEvent_GetUserVipStatus_" + errorcode);
									values.put("update_code", 0);

									vipValues.put("p", 0);
								}

								// isVip is read before refresh and the saves, and again after
								// them. The broadcast below therefore fires only on a change from
								// non-VIP to VIP. A RemoteException leaves the read value false.
								boolean old=false;
								try {
									old = UserManager.getInstance().isVip();
									UserManager.getInstance().refresh();
								} catch (RemoteException e) {
									e.printStackTrace();
								}

								// These saves run for every non-null reply, so the stored
								// update_time and update_code reflect the latest attempt.
								UserManager2.getInstance().saveVipStatus(values);
								UserManager2.getInstance().updateVipStatus(vipValues);
								DailyTaskManager.getInstance().resetRecord(DailyTaskManager.VIP_REMAIN_KEY);
								DailyTaskManager.getInstance().writeVipRemain();
								boolean now = false;
								try {
									now = UserManager.getInstance().isVip();
								} catch (RemoteException e) {
									e.printStackTrace();
								}
								if(old!=now && now)
								{
									Intent i = new Intent();
									i.setAction("com.wcleader.vipchange");
									LocalBroadcastManager.getInstance(SettingsApplication.getInstance()).sendBroadcast(i);
								}

								// The dialog needs an activity, so with the no-argument
								// constructor it is never created. A dialog that is already
								// showing is not shown again.
								if (activateStatus == 1) {
									if (vipDialog == null && activity != null)
										vipDialog = new VipActivateDialog(activity);
									if (vipDialog != null && !vipDialog.isShowing())
										vipDialog.show();
								}
							}
						}

						// A network failure records only the attempt time and update_code 0;
						// remain_days, activate and the view are left untouched.
						@Override
						public void onError(Throwable e) {
							ContentValues values = new ContentValues();
							values.put("godin_id", userInfo.getGodin_id());
							values.put("update_time", System.currentTimeMillis());
							values.put("update_code", 0);
							UserManager2.getInstance().saveVipStatus(values);

							ContentValues vipValues = new ContentValues();
							vipValues.put("a", userInfo.getGodin_id());
							vipValues.put("o", System.currentTimeMillis());
							vipValues.put("p", 0);
							UserManager2.getInstance().updateVipStatus(vipValues);
						}
					});
		}
	}
}
