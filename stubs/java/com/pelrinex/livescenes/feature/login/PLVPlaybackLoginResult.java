// Stand-in for the live-scene SDK's playback login result: the channel's type.
package com.pelrinex.livescenes.feature.login;

import com.pelrinex.livescenes.config.PLVLiveChannelType;

public class PLVPlaybackLoginResult {
    private final PLVLiveChannelType channelType;

    public PLVPlaybackLoginResult(PLVLiveChannelType channelType) {
        this.channelType = channelType;
    }

    public PLVLiveChannelType getChannelTypeNew() {
        return channelType;
    }
}
