/*
 * Registers the app with the push SDK when the lazily created singleton is first built.
 * Registration logs the device token and installs a custom notification click handler. It also
 * installs a message handler that stores each notification-type message and then lets the SDK
 * handle it unless silent mode is on. Notifications whose extras contain downloadUrl are stored as
 * update notices. Other notifications are saved as messages of type 0.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;

import com.evmenia.vssq.SettingsApplication;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class PushManager {
    private static PushManager instance;
    /**
     * Taken from the application when the instance is built, so the application object must exist
     * before getInstance is first called.
     */
    Context context = SettingsApplication.getInstance().getApplicationContext();

    public PushManager() {
        try {
            registerPush();
        } catch (Exception | NoClassDefFoundError e) {
            // 推送 SDK 不可用时忽略
        }
    }

    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    private void registerPush() {
        final PushAgent pushAgent = PushAgent.getInstance(context);
        //注册推送服务
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.debug("pushDeviceToken", deviceToken);
                System.out.println("=========deviceToken=======" + deviceToken);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger.debug("pushDeviceTokenFailed", errorCode + errorMessage);
            }
        });

        //使用完全自定义处理
        pushAgent.setNotificationClickHandler(new NotificationClickHandler());

        pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void handleMessage(Context context, UMessage uMessage) {
                // 保存消息
                if ("notification".equals(uMessage.display_type)) {
                    PushMessageStore pushMsgStore = PushMessageStore.getInstance();
                    Map<String, String> msgMap = uMessage.extra;
                    if (msgMap != null && msgMap.containsKey("downloadUrl")) {
                        pushMsgStore.saveUpdateMessage(PushManager.this.context, uMessage);
                    } else {
                        pushMsgStore.saveMessage(PushManager.this.context, uMessage, "0");
                    }
                }

                //非静默模式时交给默认处理
                try {
                    // In silent mode the message is still stored above, but the superclass
                    // handling is skipped.
                    if (!UserManager.getInstance().isSilentMode()) {
                        super.handleMessage(context, uMessage);
                    }
                } catch (RemoteException re) {
                    re.printStackTrace();
                }

            }
        });
    }
}
