package com.brinetor.base.net.callback;

import com.brinetor.base.callback.ResultCallback;

/**
 * Another name of {@link ResultCallback}, used by callers that take the answer as an Object.
 */
public interface RequestCallback<T> extends ResultCallback<T> {
}
