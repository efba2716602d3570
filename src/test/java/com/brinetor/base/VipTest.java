/*
 * Robolectric tests of the VIP screens, all signed in by setUp. Each test opens a screen with an
 * explicit intent, waits for asynchronous loads and checks the web page URL, the page body and the
 * card list. The order test follows the intent from the recharge screen into the confirm screen
 * and ends on a failed payment.
 */
package com.brinetor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.view.VIPDetailActivity;
import com.brinetor.base.view.VipConfirmOrderActivity;
import com.brinetor.base.view.VipRechargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** VIP: its page, the cards, and an order that the billing stand-in leaves unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @Before
    public void setUp() throws Exception {
        Screens.signIn("13800000001", "MTEkAMXap8LzKN==");
    }

    @Test
    public void vipPageOfTheExamType() throws Exception {
        // The type is passed as the string "1"; that value picks the title and the page shown.
        VIPDetailActivity vip = Screens.open(VIPDetailActivity.class, new Intent()
                .setClassName("com.brinetor.iloveteacher", VIPDetailActivity.class.getName()).putExtra("type", "1"));
        TextView title = vip.findViewById(R.id.txt_actionbar_main_title);
        // The title is filled in after a load, so the test polls for it.
        assertTrue(Screens.waitFor(() -> "教师资格证VIP".contentEquals(title.getText())));
        String page = shadowOf((WebView) vip.findViewById(R.id.webview_dynamic_webview)).getLastLoadedUrl();
        // The loaded URL has the signed-in token and devicetype=2 appended as query parameters.
        assertEquals("http://app.example/vip/1.html?token=MTEkAMXap8LzKN==&devicetype=2", page);
        assertTrue(Screens.page(page).contains("<h1>教师资格证VIP</h1>"));
    }

    @Test
    public void backGoesToThePreviousPageBeforeItCloses() throws Exception {
        VIPDetailActivity vip = Screens.open(VIPDetailActivity.class, new Intent()
                .setClassName("com.brinetor.iloveteacher", VIPDetailActivity.class.getName()).putExtra("type", "1"));
        WebView vipPage = vip.findViewById(R.id.webview_dynamic_webview);
        assertTrue(Screens.waitFor(() -> shadowOf(vipPage).getLastLoadedUrl() != null));
        // While the page can go back, the back icon steps back in the page once and the screen
        // stays open.
        shadowOf(vipPage).setCanGoBack(true);
        Screens.tap(vip, R.id.img_actionbar_main_back);
        assertEquals(1, shadowOf(vipPage).getGoBackInvocations());
        assertFalse(vip.isFinishing());
        shadowOf(vipPage).setCanGoBack(false);
        // With no page history left, the same tap closes the screen.
        Screens.tap(vip, R.id.img_actionbar_main_back);
        assertTrue(vip.isFinishing());

        VipRechargeActivity recharge = Screens.open(VipRechargeActivity.class);
        WebView rechargePage = recharge.findViewById(R.id.webview);
        shadowOf(rechargePage).setCanGoBack(true);
        // The system back key follows the same rule on the recharge screen.
        recharge.onBackPressed();
        assertEquals(1, shadowOf(rechargePage).getGoBackInvocations());
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void rechargeWithoutAnExamTypeHasNoCards() throws Exception {
        VipRechargeActivity recharge = Screens.open(VipRechargeActivity.class);
        RecyclerView cards = recharge.findViewById(R.id.recycler);
        assertTrue(Screens.waitFor(() -> cards.getAdapter() != null));
        // With no type extra, the adapter is still set but holds zero cards.
        assertEquals(0, cards.getAdapter().getItemCount());
    }

    @Test
    public void cardOrderPaidWithAlipayStaysUnpaid() throws Exception {
        VipRechargeActivity recharge = Screens.open(VipRechargeActivity.class, new Intent()
                .setClassName("com.brinetor.iloveteacher", VipRechargeActivity.class.getName()).putExtra("type", "1"));
        RecyclerView cards = recharge.findViewById(R.id.recycler);
        // Type 1 yields two cards, and the page under them is the type-1 page with the token
        // appended.
        assertTrue(Screens.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2));
        String page = shadowOf((WebView) recharge.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("https://api.learning.example/Home/Ads/cardview_zgz?token=MTEkAMXap8LzKN==&devicetype=2", page);
        assertTrue(Screens.page(page).contains("<h1>教资VIP</h1>"));
        Screens.tap(recharge, R.id.submit);
        // Submitting starts the confirm screen, whose title shows the month card.
        Intent confirmIntent = shadowOf(recharge).getNextStartedActivity();
        assertEquals(VipConfirmOrderActivity.class.getName(), confirmIntent.getComponent().getClassName());

        VipConfirmOrderActivity confirm = Screens.open(VipConfirmOrderActivity.class, confirmIntent);
        assertEquals("教资VIP月卡", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        Screens.tap(confirm, R.id.alipay);
        // The order is paid with the chosen payment option; the failure toast appears and the
        // submit button stays enabled, so the user can try again.
        Screens.tap(confirm, R.id.submit);
        assertTrue(Screens.waitFor(() -> "支付失败".equals(Screens.toast())));
        assertTrue(confirm.findViewById(R.id.submit).isEnabled());
    }
}
