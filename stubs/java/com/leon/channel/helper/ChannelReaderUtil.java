// Stand-in for the channel reader. The channel is written into the package's
// signing block by a build plugin that this build does not have, so there is none: null, as the
// reader answers for a package without one.
package com.leon.channel.helper;

import android.content.Context;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        return null;
    }
}
