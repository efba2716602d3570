// Stand-in for the channel reader under the obfuscated name one file uses (see ChannelReaderUtil).
package com.leon.channel.helper;

import android.content.Context;

public class a_2 {

    public static String d(Context context) {
        return ChannelReaderUtil.d(context);
    }
}
