package com.brinetor.iloveteacher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.brinetor.iloveteacher.userInfo.activity.My_Message_Detail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 6: the message centre, notice lists and message pages. */
public class MessagesTest extends AppTestBase {

    @Test
    public void messagePageCarriesTheSignedInToken() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), My_Message_Detail.class).putExtra("messageid", "9002");
        My_Message_Detail activity = Robolectric.buildActivity(My_Message_Detail.class, intent).setup().get();
        String url = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.learning.example/Home/App/newsdetail?id=9002&token=" + TOKEN + "&from=android"));
    }
}
