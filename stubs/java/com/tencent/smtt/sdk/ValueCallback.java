// Stand-in for the Tencent X5 web kit's ValueCallback: the X5 kernel is not here, web views are
// the system's, so this is the system callback under the X5 name.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
