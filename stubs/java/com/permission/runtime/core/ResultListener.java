// Stand-in for the runtime-permission library's result callbacks.
package com.permission.runtime.core;

public class ResultListener {

    public interface OnResultGranted {
        void onGranted();
    }

    public interface OnResultDenied {
        void onDenied(String[] permissions, String[] deniedPermissions);
    }
}
