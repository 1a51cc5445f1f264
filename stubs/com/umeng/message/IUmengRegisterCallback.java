// Stand-in for com.umeng.message.IUmengRegisterCallback of the Umeng push SDK (not served by any
// registry): the registration result callback.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMessage);
}
