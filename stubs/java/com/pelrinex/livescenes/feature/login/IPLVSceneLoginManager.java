// Stand-in for the live-scene SDK's channel login: the listener that hears its answer.
package com.pelrinex.livescenes.feature.login;

public interface IPLVSceneLoginManager {

    interface OnLoginListener<T> {
        void onLoginSuccess(T result);

        void onLoginFailed(String errorMsg, Throwable throwable);
    }
}
