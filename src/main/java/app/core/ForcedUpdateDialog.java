/*
 * Shows an update dialog the user cannot close, whose confirm button also serves as a download
 * progress bar. Pressing it checks for a running download and for network state, may ask for
 * confirmation, then runs an UpdateDownloadTask on a pooled thread and registers it in
 * DownloadManager by URL. Progress and success go through a main-looper handler that redraws the
 * button and, on success, closes the dialog. The dialog, its activity and the bar live in static
 * fields, so only one such dialog is tracked at a time.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evmenia.vssq.widget.CustomProgressBar;
import com.wcleader.R;

/**
 * 强制更新
 */
public class ForcedUpdateDialog {
    private static CommonDialog dialog;
    private static Activity activity;
    private static CustomProgressBar progressBar;

    public static void show(Activity activity, String url) {
        // A second call while the dialog is up is ignored; once it is hidden or dismiss() has run,
        // a fresh dialog is built.
        if (dialog != null && dialog.isShowing()) return;

        ForcedUpdateDialog.activity = activity;
        dialog = new CommonDialog(activity, R.layout.dialog_forced_update_version,
                new int[]{R.id.btn_confirm});
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed so the user cannot leave without updating; other keys get
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        dialog.setActionListener(new DialogActionListener() {
            @Override
            public void onDialogAction(Dialog dialog, View view) {
                if (view.getId() == R.id.btn_confirm) {
                    checkAndDownload(ForcedUpdateDialog.dialog, activity, url);
                }
            }

        });
        dialog.show();

        // The bar is the confirm button itself and is looked up after show(); the progress handler
        // looks it up again if this left it null.
        progressBar = dialog.findViewById(R.id.btn_confirm);
    }

    /**
     * 检查是否已下载,网络状况是否正常.若网络类型为非wifi,弹窗提示
     */
    private static void checkAndDownload(Dialog dialog, Activity activity, String url) {
        // Order matters: a URL already in DownloadManager blocks a second task before any network
        // check runs.
        if (DownloadManager.getInstance().hasTask(url)) {
            ToastUtils.show("正在下载中");
        } else if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show("网络异常,请检查网络");
        } else if (NetworkUtils.getNetworkType() == 0) {
            showNoWifiDialog(dialog, activity, url);
        } else {
            startDownload(url);
        }
    }

    /**
     * 非wifi,弹窗提示用户
     */
    private static void showNoWifiDialog(Dialog dialog, Activity activity, String url) {
        CommonDialog noWifiDialog = new CommonDialog(activity, R.layout.dialog_no_wifi,
                new int[]{R.id.btn_confirm,
                R.id.btn_cancel});
        // Unlike the forced dialog, this one may be closed by touching outside, which simply skips
        // the download.
        noWifiDialog.setCanceledOnTouchOutside(true);
        Window window = noWifiDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        noWifiDialog.setActionListener(new DialogActionListener() {
            @Override
            public void onDialogAction(Dialog dialog, View view) {
                switch (view.getId()) {
                    case R.id.btn_cancel:
                        noWifiDialog.dismiss();
                        break;
                    case R.id.btn_confirm:
                        startDownload(url);
                        noWifiDialog.dismiss();
                        break;
                }
            }
        });
        noWifiDialog.show();
    }

    private static void startDownload(String url) {
        final UpdateDownloadTask task = new UpdateDownloadTask();
        // Registered before the download starts, so a quick end finds the entry to remove.
        DownloadManager.getInstance().addTask(url, task);
        // The download blocks, so it runs on the cached pool; progress and success come back to
        // the UI through the handler.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                task.download(url, new DownloadProgressListener() {
                    @Override
                    public void onFailure() {
                        ToastUtils.show("下载失败");
                        // The forced dialog stays up: only its button is set back for a new try.
                        updateProgress(activity, progressBar, 1, 1000, "确定升级");
                    }

                    @Override
                    public void onSuccess() {
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onProgress(float totalSize, float progress) {
                        Message m = Message.obtain();
                        m.what = 2;
                        // Each message gets its own bundle: the main thread may still read the last.
                        Bundle bundle = new Bundle();
                        bundle.putFloat("totalsize", totalSize);
                        bundle.putFloat("progress", progress);
                        m.setData(bundle);
                        handler.sendMessage(m);
                    }
                });
            }
        });
    }

    /**
     * Flag 1 shows a full bar (1000) with the plain button background and the given text; flag 2
     * switches to the clipping drawable and sets the given progress, where 1000 means complete.
     * Any other flag changes nothing.
     */
    public static void updateProgress(final Activity activity, CustomProgressBar progressBar, int flag, int progress, String text) {
        if (flag == 1) {
            progressBar.setTextColor(Color.WHITE);
            progressBar.setText(text);
            progressBar.setProgress(1000);
            progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.submit_button_bg));
        } else if (flag == 2) {
            progressBar.setTextColor(Color.WHITE);
            progressBar.setText(text);
            progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.update_progressbar_clip));
            progressBar.setProgress(progress);
        }
    }

    /**
     * Runs on the main thread; what 1 means success, and what 2 is a progress update carrying a
     * bundle.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            super.handleMessage(m);
            switch (m.what) {
                case 1:
                    updateProgress(activity, progressBar, 1, 1000, "确定升级");
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    break;
                case 2:
                    Bundle bundle = m.getData();
                    float totalSize = bundle.getFloat("totalsize");
                    float progress = bundle.getFloat("progress");
                    if (progressBar != null) {
                        // Scales to the bar's 0–1000 range: progress 2500 of totalSize 10000 gives
                        // 0.25 × 1000 = 250, with both sizes formatted into the text.
                        updateProgress(activity, progressBar, 2,
                                (int) (progress / totalSize * 1000),
                                AdUtils.formatSize(progress) + "/" + AdUtils.formatSize(totalSize));
                    } else {
                        // When the bar was not found yet, this update is dropped and only the
                        // lookup happens; the next update draws.
                        progressBar = dialog.findViewById(R.id.btn_confirm);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            // Nulling makes the next show() build a new dialog rather than reuse this one.
            dialog = null;
        }
    }

}
