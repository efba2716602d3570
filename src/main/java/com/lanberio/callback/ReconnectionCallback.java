/*
 * Reports reconnection progress and outcome, and changes in network quality.
 */
package com.lanberio.callback;

public interface ReconnectionCallback {
    void reconnecting();

    void reconnectedSuccess();

    void reconnectError();

    void netIsPoor();

    void netIsFine();
}
