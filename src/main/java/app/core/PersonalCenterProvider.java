/*
 * Asks the update server about app and plugin versions through Retrofit. register sends an
 * asynchronous app-version request and calls the listener only on status code "000000". query
 * sends a blocking plugin-version request and returns the download URLs, or null. In both, any
 * other non-empty status code except "000007" is recorded as a statistics event whose name ends in
 * that code.
 */
package app.core;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.net.bean.AppVersionUpdateRequestBean;
import com.evmenia.vssq.net.bean.AppVersionUpdateResponseBean;
import com.evmenia.vssq.net.bean.VersionRequestBean;
import com.evmenia.vssq.net.bean.VersionResponseBean;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class PersonalCenterProvider implements PackageQueryService {
    String providerName = "PersonalCenterProviderImp";

    @Override
    public void register(String channel, String version, final VersionUpdateListener listener) {
        // Token and uid are read from the application object at call time.
        AppVersionUpdateRequestBean requestBean = new AppVersionUpdateRequestBean(SettingsApplication.getInstance().getToken(),
                SettingsApplication.getInstance().getUid(),
                version, "lhqj"
        );
        // enqueue returns at once and the callbacks run later; the listener is never called for a
        // failure or a non-success code.
        new ApiClient().createService(ApiEndpoints.AppUpdateApi.class)
                .call(requestBean)
                .enqueue(new ApiCallback<AppVersionUpdateResponseBean>() {
                    @Override
                    public void onSuccess(int httpStatus, AppVersionUpdateResponseBean data) {
                        // A missing body or head is dropped silently, with no listener call and no
                        // event.
                        if(data == null || data.getHead() == null) return;
                        final String code = data.getHead().getStatuscode();
                        // success
                        if ("000000".equals(code)) {
                            listener.onVersionUpdate(data);
                        } else if (!StringUtils.isEmpty(code) && !"000007".equals(code)) {
                            // For example, code "000123" records
                            // "NetProtocolEvent_ChannelAppUpdate_000123"; "000007" and an empty
                            // code record nothing.
                            StatisticsRecorder.getInstance().recordPageEvent("NetProtocolEvent_ChannelAppUpdate_" + (code));
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (error != null) {
                            final String message = error.getMessage();
                            if ("401".equals(message)) {
                            }
                        }
                    }
                });
    }

    @Override
    public String[] query(String module, int moduleCode, String channel, int type) {
        String[] urls = null;

        VersionRequestBean requestBean = VersionRequestBean.build(
                new VersionRequestBean.Plugins[]{
                        new VersionRequestBean.Plugins(module, moduleCode)
                },
                type, channel);

        // Only one plugin entry, the given module and moduleCode, is sent per query.
        Call<VersionResponseBean> call = new ApiClient().createService(ApiEndpoints.PluginUpdateApi.class).call(requestBean);

        try {
            // execute runs the request on the calling thread and blocks until the response
            // arrives, so this must not be called on the main thread.
            Response<VersionResponseBean> response = call.execute();
            if (response != null && response.isSuccessful()) {
                VersionResponseBean body = response.body();
                if (body == null) return null;
                if (body.getHead() == null) return null;
                final String code = body.getHead().getStatuscode();
                if ("000000".equals(code)) {
                    urls = body.getBody().getUrl();
                } else if (!StringUtils.isEmpty(code) && !"000007".equals(code)) {
                    StatisticsRecorder.getInstance().recordPageEvent("NetProtocolEvent_ChannelPluginUpdate_" + code);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null for an HTTP failure, a missing body or head, a non-success code or an IOException;
        // otherwise the URL array from the response body.
        return urls;
    }
}
