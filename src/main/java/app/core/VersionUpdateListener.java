/*
 * Callback given the server's app version update response.
 */
package app.core;

import com.evmenia.vssq.net.bean.AppVersionUpdateResponseBean;

public interface VersionUpdateListener {

    void onVersionUpdate(AppVersionUpdateResponseBean result);
}
