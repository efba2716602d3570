// Stand-in for the Sobot customer-service chat SDK (no chat service here): init is accepted and
// opening the chat shows that the service is not available.
package com.sobot.chat;

import android.content.Context;
import android.widget.Toast;

import com.sobot.chat.api.model.Information;

public class ZCSobotApi {

    public static void initSobotSDK(Context context, String appKey, String partnerId) {
    }

    public static void openZCChat(Context context, Information information) {
        Toast.makeText(context, "客服不可用", Toast.LENGTH_SHORT).show();
    }
}
