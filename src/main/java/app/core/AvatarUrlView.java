/*
 * AvatarPresenter hands back either the parsed response bean or the Throwable that ended the
 * request.
 */
package app.core;

import com.evmenia.vssq.net.bean.GetAvatarAppUrlResponseBean;

/**
 * View side of AvatarPresenter: the clone download address or the request failure.
 */
public interface AvatarUrlView {
    void onAvatarUrlLoaded(GetAvatarAppUrlResponseBean result);

    void onAvatarUrlError(Throwable error);
}
