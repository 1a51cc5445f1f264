/*
 * Activates the app against a remote service in one of two ways: with the device IMEIs alone, or
 * with a key the user enters, sent along with those IMEIs. Both methods gather IMEIs the same way,
 * build a request bean and enqueue an asynchronous call, so results arrive on the callback after
 * the method has returned. activateByImei reports every outcome to the attached view as a progress
 * code. checkAuthKey reports failures only as toasts and calls onFinished on success. On success
 * both record the activation time in PrefsWriter and UserManager2, store an IMEI and send message
 * 768 to MainHandler.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.HttpResponseEntity;
import com.evmenia.vssq.net.bean.CheckKeyRequestBean;
import com.evmenia.vssq.net.bean.JudgeAuthorKeyBean;
import com.evmenia.vssq.net.bean.JudgeRequestBean;

import java.util.ArrayList;
import java.util.Set;

public class AuthKeyPresenter extends BasePresenter<ProgressCallback> {
	private String key;
	private Context context;

	public AuthKeyPresenter(Context context) {
		this.context = context;
	}

	/**
	 * Asks the server whether this device is activated and reports progress 4369 for an accepted
	 * reply and 8738 for status "000040". Every other outcome reports 13107, including no IMEIs, a
	 * missing head or body, a non-200 status, a mismatched num and a network error. Each view call
	 * is guarded by isViewAttached, so a detached view simply gets no result.
	 */
	public void activateByImei() {
		// The IMEI list is the union of the IMEIs DeviceUtils finds and the one the application
		// holds. For example, {A} plus an application IMEI B gives [A, B], while an empty
		// application IMEI leaves [A].
		Set<String> imeiSet = DeviceUtils.getImeiSet();
		String deviceImei = SettingsApplication.getInstance().getImei();
		if (!TextUtils.isEmpty(deviceImei)) {
			if (!imeiSet.contains(deviceImei))
				imeiSet.add(deviceImei);
		}
		ArrayList<String> imeiList = new ArrayList<>(imeiSet);

		// With no IMEI at all the method stops before any network call.
		if (imeiList.size() <= 0) {
			if (isViewAttached())
				getView().onProgress(13107);
			ToastUtils.show("IMEI号获取失败," + DeviceUtils.getImeiSetString());
			return;
		}
		// A per-request value taken from nanoTime; the reply must carry it back in body.num to be
		// accepted.
		final String nonce = "" + System.nanoTime();
		JudgeRequestBean requestBean = new JudgeRequestBean();
		requestBean.setApp_version(SettingsApplication.getInstance().getAppVersion());
		requestBean.setNum(nonce);
		requestBean.setImei(imeiList);

		new ApiClient().createService(ApiEndpoints.JudgeKeyApi.class).call(requestBean)
				.enqueue(new ApiCallback<JudgeAuthorKeyBean>() {
					@Override
					public void onSuccess(int status, JudgeAuthorKeyBean o) {
						if (status == 200 && o != null) {
							if (o.getHead() == null) {
								if (isViewAttached())
									getView().onProgress(13107);
								return;
							}
							String errorcode = o.getHead().getStatuscode();
							if ("000000".equals(errorcode)) {
								if (o.getBody() != null) {

									String num = o.getBody().getNum();
									// A reply whose num differs from this request's value is
									// handled like a failure, so a mismatched answer never records
									// activation.
									if (nonce.toString().equals(num)) {
										PrefsWriter.put(DailyTaskManager.ONE_DAY_JOB_NAME, "active", System.currentTimeMillis());
										UserManager2.getInstance().setActiveTime(System.currentTimeMillis());
										String imei = o.getBody().getImei();
										// The two branches have one net effect: the returned IMEI
										// is written to UserManager2 and AgreementUtils whenever
										// the stored one is empty or differs. An equal stored
										// value leaves both untouched.
										if (TextUtils.isEmpty(AgreementUtils.getString(AgreementUtils.KEY_IMEI, ""))) {
											UserManager2.getInstance().setImei(imei);
											AgreementUtils.putString(AgreementUtils.KEY_IMEI, imei);
										} else if (!imei.equals(AgreementUtils.getString(AgreementUtils.KEY_IMEI, ""))) {
											UserManager2.getInstance().setImei(imei);
											AgreementUtils.putString(AgreementUtils.KEY_IMEI, imei);
										}

										MainHandler.getInstance().sendEmptyMessage(768);

										if (isViewAttached())
											getView().onProgress(4369);
									} else {
										if (isViewAttached())
											getView().onProgress(13107);
									}

								} else {
									if (isViewAttached())
										getView().onProgress(13107);
								}
							} else if ("000040".equals(o.getHead().getStatuscode())) {
								// Both non-success branches log the status code to statistics as a
								// page event named after the code.
								if (!StringUtils.isEmpty(o.getHead().getStatuscode()))
									StatisticsRecorder.getInstance().recordPageEvent(
											"NetProtocolEvent_JudgeAddKey_" + o.getHead().getStatuscode());

								if (isViewAttached())
									getView().onProgress(8738);
							} else {
								if (!StringUtils.isEmpty(o.getHead().getStatuscode()))
									StatisticsRecorder.getInstance().recordPageEvent(
											"NetProtocolEvent_JudgeAddKey_" + o.getHead().getStatuscode());
								if (isViewAttached())
									getView().onProgress(13107);
							}
						} else {
							if (isViewAttached())
								getView().onProgress(13107);
						}
					}

					@Override
					public void onError(Throwable e) {
						if (isViewAttached())
							getView().onProgress(13107);
					}
				});
	}

	/**
	 * Gathers IMEIs the same way as activateByImei but sends the user's key instead of a nonce.
	 * Only the "000000" reply reaches the view, through onFinished; every other outcome is a
	 * toast.
	 */
	public void checkAuthKey(String key) {
		// 通过网络验证密钥接口
		Set<String> imeiSet = DeviceUtils.getImeiSet();
		String deviceImei = SettingsApplication.getInstance().getImei();
		if (!TextUtils.isEmpty(deviceImei)) {
			if (!imeiSet.contains(deviceImei))
				imeiSet.add(deviceImei);
		}
		ArrayList<String> imeiList = new ArrayList<>(imeiSet);

		// Unlike activateByImei, this early return does not notify the view; only a toast appears.
		if (imeiList.size() <= 0) {
			ToastUtils.show("IMEI号获取失败," + DeviceUtils.getImeiSetString());
			return;
		}

		CheckKeyRequestBean requestBean = new CheckKeyRequestBean();
		requestBean.setApp_version(SettingsApplication.getInstance().getAppVersion());
		requestBean.setImei(imeiList);
		requestBean.setKey_id(key);

		new ApiClient().createService(ApiEndpoints.CheckKeyApi.class).call(requestBean)
				.enqueue(new ApiCallback<HttpResponseEntity<String>>() {
					@Override
					public void onSuccess(int status, HttpResponseEntity<String> o) {
						if (status == 200 && o != null) {
							String errorcode = o.getHead().getStatuscode();
							if ("000000".equals(errorcode)) {
								MainHandler.getInstance().sendEmptyMessage(768);
								PrefsWriter.put(DailyTaskManager.ONE_DAY_JOB_NAME, "active", System.currentTimeMillis());
								UserManager2.getInstance().setActiveTime(System.currentTimeMillis());
								// On success the IMEI stored is the application's own, not one
								// taken from the reply. A null IMEI becomes an empty string, so
								// both stores receive a non-null value.
								String imei = SettingsApplication.getInstance().getImei();
								if (imei == null)
									imei = "";
								UserManager2.getInstance().setImei(imei);
								AgreementUtils.putString(AgreementUtils.KEY_IMEI, imei);

								if (isViewAttached())
									getView().onFinished();

							} else if ("000042".equals(o.getHead().getStatuscode())) {
								if (!StringUtils.isEmpty(o.getHead().getStatuscode()))
									StatisticsRecorder.getInstance().recordPageEvent(
											"NetProtocolEvent_CheckKey_" + o.getHead().getStatuscode());
								ToastUtils.show("有可用授权码，请退出重试");
							} else if ("000036".equals(o.getHead().getStatuscode())) {
								if (!StringUtils.isEmpty(o.getHead().getStatuscode()))
									StatisticsRecorder.getInstance().recordPageEvent(
											"NetProtocolEvent_CheckKey_" + o.getHead().getStatuscode());
								ToastUtils.show("授权码错误或已失效，请重新输入");
							} else if ("000015".equals(o.getHead().getStatuscode())) {
								if (!StringUtils.isEmpty(o.getHead().getStatuscode()))
									StatisticsRecorder.getInstance().recordPageEvent(
											"NetProtocolEvent_CheckKey_" + o.getHead().getStatuscode());
								ToastUtils.show("app版本错误");
							} else {
								if (!StringUtils.isEmpty(o.getHead().getStatuscode()))
									StatisticsRecorder.getInstance().recordPageEvent(
											"NetProtocolEvent_CheckKey_" + o.getHead().getStatuscode());
								ToastUtils.show("授权码错误或已失效，请重新输入");
							}
						} else {
							ToastUtils.show("授权码错误或已失效，请重新输入");
						}
					}

					@Override
					public void onError(Throwable e) {
						ToastUtils.show("网络异常，请稍后再试");
					}
				});
	}

}
