/*
 * Runs the avatar flow for a view held by weak reference. It asks the server for an avatar app
 * download address, downloads a given URL on a cached thread pool, can flag that download as
 * cancelled, and offers a stop dialog. Network outcomes are written to avatar.log and reach the
 * view only while it is alive. Both the request and the download use the clone number UserManager2
 * reports as free at the time of the call.
 */
package app.core;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.net.bean.GetAvatarAppUrlRequestBean;
import com.evmenia.vssq.net.bean.GetAvatarAppUrlResponseBean;
import com.wcleader.R;

import rx.Subscriber;

public class AvatarPresenter extends WeakReferenceHolder<AvatarUrlView> {

    /**
     * A single task instance serves every loadAvatar call, so cancel marks this shared instance.
     */
    private DownloadTask downloadTask = new DownloadTask(8, 5, true);

    public void loadAvatar(final String url) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The channel is set just before each download, so the clone number free at run
                // time is used, not the one at construction.
                downloadTask.setChannel(UserManager2.getInstance().getFreeCloneNumber());
                downloadTask.download(url);
            }
        });
    }

    public void cancel(){
        if (downloadTask != null){
            downloadTask.setCancelled(true);
        }
    }

    /**
     * The dialog is shown before its listener is set. Confirm finishes the given activity and then
     * dismisses, cancel only dismisses, and any other id is ignored.
     */
    public void showStopDialog(final Activity activity) {
        final ButtonDialog dialog = new ButtonDialog(activity, R.layout.dialog_stop_making,
                new int[]{R.id.tv_cancel, R.id.tv_confirm});
        dialog.show();
        dialog.setOnButtonClickListener(new ButtonDialog.OnButtonClickListener() {
            @Override
            public void onClick(ButtonDialog dialogs, View view) {
                switch (view.getId()) {
                    case R.id.tv_confirm: {
                        activity.finish();
                        dialog.dismiss();
                        break;
                    }
                    case R.id.tv_cancel: {
                        dialog.dismiss();
                        break;
                    }
                }
            }
        });
    }

    public void requestAvatarUrl(String appName){

        // Read at request time, as in loadAvatar, so each request carries the currently free clone
        // number.
        String channel = UserManager2.getInstance().getFreeCloneNumber();
        // Arguments in order: token, uid, version code turned into a string, channel, the app name
        // and a fixed tag.
        final GetAvatarAppUrlRequestBean requestBean = new GetAvatarAppUrlRequestBean(SettingsApplication.getInstance().getToken(), SettingsApplication.getInstance().getUid(), (SettingsApplication.getInstance().getVersionCode()+""), channel, appName, "lhqj");
        RxApiClient.initClient().getAvatarAppUrl(requestBean, new Subscriber<GetAvatarAppUrlResponseBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                // The else branch covers a null Throwable, so the request is logged in every case
                // before the view hears of the error.
                if (e != null && e.toString() != null) {
                    FileDownloader.writeToFile(("requestBean = " + requestBean.toString() + "\r\n" + "Throwable = " + e.toString() + "  \r\n\r\n").getBytes(), "avatar.log");
                }else {
                    FileDownloader.writeToFile(("requestBean = " + requestBean.toString() + "\r\n" + "Throwable = null   \r\n\r\n").getBytes(), "avatar.log");
                }
                // The error is forwarded as received, possibly null, and only if the weakly held
                // view still exists.
                if (isAlive()){
                    get().onAvatarUrlError(e);
                }
            }

            @Override
            public void onNext(GetAvatarAppUrlResponseBean bean) {

                // Null or headless responses are only logged here. They still reach
                // onAvatarUrlLoaded below, so the view must handle a null bean.
                if (bean == null || bean.getHead() == null) {
                    FileDownloader.writeToFile(("request : " + requestBean.toString() + "\r\n" + "response : " + "{null or reponse.head : null}" + "  \r\n\r\n").getBytes(), "avatar.log");
                } else if ("000000".equals(bean.getHead().getStatuscode())) {
                    if (bean.getBody() == null) {
                        FileDownloader.writeToFile(("request : " + requestBean.toString() + "\r\n" + "response : " + bean.toString() + "  \r\n\r\n").getBytes(), "avatar.log");
                    } else if (bean.getBody() != null && TextUtils.isEmpty(bean.getBody().getDown_addr())) {
                        FileDownloader.writeToFile(("request : " + requestBean.toString() + "\r\n" + "response : " + bean.toString() + "  \r\n\r\n").getBytes(), "avatar.log");
                    }
                } else {
                    // Any other non-empty status code becomes a page event named after it, for
                    // example code 100001 gives NetProtocolEvent_AvatarChannelAppUrl_100001. The
                    // exchange is logged either way.
                    if (!StringUtils.isEmpty(bean.getHead().getStatuscode())) {
                        StatisticsRecorder.getInstance()
                            .recordPageEvent("NetProtocolEvent_AvatarChannelAppUrl_" + bean.getHead().getStatuscode());
                    }
                    FileDownloader.writeToFile(("request : " + requestBean.toString() + "\r\n" + "response : " + bean.toString() + "  \r\n\r\n").getBytes(), "avatar.log");
                }
                if (isAlive()){
                    get().onAvatarUrlLoaded(bean);
                }
            }
        });
    }
}
