// Stand-in for the runtime-permission library's check callbacks.
package com.permission.runtime.core;

public class RequestListener {

    public interface OnRequestGranted {
        void onGranted(String[] permissions);
    }

    public interface OnRequestDenied {
        void onDenied(String[] permissions);
    }
}
