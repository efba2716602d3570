/*
 * Robolectric tests of the app's web screens, the bridge that pages call, and the group and friend
 * screens. Screens are opened with explicit intents built by screen(); the tests then inspect the
 * shadow WebView's last loaded URL and drive its WebViewClient by hand. Every check that a screen
 * was left is made by reading the next started activity from the shadow activity.
 */
package com.brinetor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.javascript.JSInterface;
import com.brinetor.base.view.AddWeChatFriendActivity;
import com.brinetor.base.view.DynamicWebViewActivity;
import com.brinetor.base.view.JoinQQGroupActivity;
import com.brinetor.base.view.ProtocolActivity;
import com.brinetor.base.view.ShowImgActivity;
import com.brinetor.base.view.UsrSecretPolicyActivity;
import com.brinetor.base.view.VIPDetailActivity;
import com.brinetor.base.view.VipRechargeActivity;
import com.brinetor.base.view.WebAdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The web pages and their bridge to the app, the QQ groups and the add-WeChat screen. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @Before
    public void setUp() throws Exception {
        Screens.app();
    }

    /**
     * Builds an explicit intent that names the class inside the app's package, so no intent
     * resolution is needed.
     */
    private static Intent screen(Class<?> type) {
        return new Intent().setClassName("com.brinetor.iloveteacher", type.getName());
    }

    @Test
    public void pageGetsTheTokenAndItsBridgeOpensScreens() throws Exception {
        Screens.signIn("13800000001", "MTEkAMXap8LzKN==");
        DynamicWebViewActivity page = Screens.open(DynamicWebViewActivity.class,
                screen(DynamicWebViewActivity.class).putExtra("url", "http://app.example/notice/301.html").putExtra("id", "301"));
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview_dynamic_webview));
        // The signed-in token and devicetype=2 are appended to the given URL.
        assertEquals("http://app.example/notice/301.html?token=MTEkAMXap8LzKN==&devicetype=2", web.getLastLoadedUrl());

        // Pages reach the bridge under the name "appObj"; it hands back the signed-in token.
        JSInterface bridge = (JSInterface) web.getJavascriptInterface("appObj");
        assertEquals("MTEkAMXap8LzKN==", bridge.getToken());
        bridge.showVipRecharge();
        // The bridge call starts the recharge screen.
        Intent recharge = shadowOf(page).getNextStartedActivity();
        assertEquals(VipRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // the recruitment exam's VIP (type 2) shows its own page under the cards
        String vipPage = shadowOf((WebView) Screens.open(VipRechargeActivity.class, recharge).findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("https://api.learning.example/Home/Ads/cardview?token=MTEkAMXap8LzKN==&devicetype=2", vipPage);
        assertTrue(Screens.page(vipPage).contains("<h1>教招VIP</h1>"));
    }

    @Test
    public void imageOfAPageOpensOnALongPress() throws Exception {
        DynamicWebViewActivity page = Screens.open(DynamicWebViewActivity.class,
                screen(DynamicWebViewActivity.class).putExtra("url", "http://app.example/notice/301.html"));
        WebView webView = page.findViewById(R.id.webview_dynamic_webview);
        // Makes the next long press report an image, so the popup offers to view it.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(
                WebView.HitTestResult.IMAGE_TYPE, "http://imgs.example/notice/301.png"));
        shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The view-image item starts the image screen with the image URL in the "info" extra.
        popup.getContentView().findViewById(R.id.item_longclicked_viewImage).performClick();
        Intent show = shadowOf(page).getNextStartedActivity();
        assertEquals(ShowImgActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("http://imgs.example/notice/301.png", show.getStringExtra("info"));
    }

    @Test
    public void adPageClosesOnItsHomeLink() throws Exception {
        WebAdActivity ad = Screens.open(WebAdActivity.class,
                screen(WebAdActivity.class).putExtra("weburl", "http://app.example/activity/spring.html").putExtra("id", "301"));
        WebView webView = ad.findViewById(R.id.web_ad);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://app.example/activity/spring.html"));
        // This link closes the ad screen instead of loading in it.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://online.example/");
        assertTrue(ad.isFinishing());
    }

    /** A link on the page's own host opens in the page; a link to another site goes to the system. */
    private static void onlyThePageHostOpensInside(Activity screen, WebView web, String sameHost) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The return value is not checked here; only the load and the absence of a started
        // activity are.
        client.shouldOverrideUrlLoading(web, sameHost);
        assertEquals(sameHost, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A link to another host is handled (true) without loading in the WebView, and is handed
        // to the system as an ACTION_VIEW intent carrying the same URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page.html"));
        assertEquals(sameHost, shadowOf(web).getLastLoadedUrl());
        Intent outside = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/page.html", outside.getDataString());
    }

    @Test
    public void linksToOtherSitesLeaveThePagesWithTheBridge() throws Exception {
        Screens.signIn("13800000001", "MTEkAMXap8LzKN==");
        DynamicWebViewActivity page = Screens.open(DynamicWebViewActivity.class,
                screen(DynamicWebViewActivity.class).putExtra("url", "http://app.example/notice/301.html"));
        onlyThePageHostOpensInside(page, page.findViewById(R.id.webview_dynamic_webview), "http://app.example/notice/302.html");

        WebAdActivity ad = Screens.open(WebAdActivity.class,
                screen(WebAdActivity.class).putExtra("weburl", "http://app.example/activity/spring.html"));
        onlyThePageHostOpensInside(ad, ad.findViewById(R.id.web_ad), "http://app.example/activity/summer.html");

        VipRechargeActivity recharge = Screens.open(VipRechargeActivity.class);
        // The recharge page is checked with its own page host.
        onlyThePageHostOpensInside(recharge, recharge.findViewById(R.id.webview), "https://api.learning.example/Home/Ads/cardview_zgz");

        VIPDetailActivity vip = Screens.open(VIPDetailActivity.class, screen(VIPDetailActivity.class).putExtra("type", "1"));
        WebView vipPage = vip.findViewById(R.id.webview_dynamic_webview);
        // Waits for the first load before checking links.
        assertTrue(Screens.waitFor(() -> shadowOf(vipPage).getLastLoadedUrl() != null));
        onlyThePageHostOpensInside(vip, vipPage, "http://app.example/vip/2.html");
    }

    @Test
    public void protocolAndPrivacyPolicy() throws Exception {
        ProtocolActivity protocol = Screens.open(ProtocolActivity.class);
        // The protocol is loaded as data with a base URL, not fetched, so the test reads the
        // loaded data.
        assertTrue(shadowOf((WebView) protocol.findViewById(R.id.webView_protocol)).getLastLoadDataWithBaseURL().data.contains("用户服务协议"));

        UsrSecretPolicyActivity policy = Screens.open(UsrSecretPolicyActivity.class);
        // Accepting the policy stores the flag in the preferences.
        Screens.tap(policy, R.id.usr_policy_btn);
        assertTrue(AppCtx.getInstance().getPrefUtils().isUsrSecretPolicy());
    }

    @Test
    public void classGroupsOfTheUserAndAddingTheTeachersWeChat() throws Exception {
        AppCtx app = Screens.started();
        Screens.signIn("13800000001", "MTEkAMXap8LzKN==");
        JoinQQGroupActivity groups = Screens.open(JoinQQGroupActivity.class);
        RecyclerView list = groups.findViewById(R.id.recycler);
        // Two group rows are loaded for the signed-in user.
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2));
        list.getChildAt(1).findViewById(R.id.join).performClick();
        Intent addFriend = shadowOf(groups).getNextStartedActivity();
        // The second row's join button starts the add-friend screen with scene 1202.
        assertEquals(1202, addFriend.getIntExtra("scene", 0));

        AddWeChatFriendActivity add = Screens.open(AddWeChatFriendActivity.class, addFriend);
        assertEquals("添加班主任微信", ((android.widget.TextView) add.findViewById(R.id.title)).getText().toString());
        Screens.tap(add, R.id.add_friend);
        // Without the messaging client installed, adding a friend only shows a toast.
        assertEquals("您还未安装微信客户端", Screens.toast());
    }
}
