/*
 * Checks both share paths for a signed-in user: the share button of a web page opens ShareActivity
 * with the page's ShareParams, and ShareUtil.fetchAndShare shows a platform menu. In both, the
 * test picks a platform, then polls the backend's /__stub/base report through reported until the
 * share record with user, content id, type and channel appears.
 */
package com.brinetor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.brinetor.base.model.ShareParams;
import com.brinetor.base.utils.ShareUtil;
import com.brinetor.base.view.DynamicWebViewActivity;
import com.brinetor.base.view.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sharing through the share screen and through the ShareSDK menu, and the report to the server. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void setUp() throws Exception {
        Screens.signIn("13800000001", "MTEkAMXap8LzKN==");
    }

    private static boolean reported(String entry) {
        try {
            // Any failure of the request reads as not reported yet, so the check can be polled.
            return Screens.stub("/__stub/base").toString().contains(entry);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void pageIsSharedToQqAndTheShareIsReported() throws Exception {
        DynamicWebViewActivity page = Screens.open(DynamicWebViewActivity.class, new Intent()
                .setClassName("com.brinetor.iloveteacher", DynamicWebViewActivity.class.getName())
                .putExtra("url", "http://app.example/notice/301.html").putExtra("id", "301"));
        Screens.tap(page, R.id.img_actionbar_main_share);
        assertTrue(Screens.waitFor(() -> Screens.started(page) != null));
        Intent shareIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), shareIntent.getComponent().getClassName());
        // The share title is built from the page, here the notice with id 301.
        assertEquals("教师资讯 301", ((ShareParams) shareIntent.getSerializableExtra("data")).title);

        ShareActivity share = Screens.open(ShareActivity.class, shareIntent);
        Screens.tap(share, R.id.ll_qq);
        // Choosing QQ finishes the share screen at once; the failure toast and the report come
        // later, so both are waited for.
        assertTrue(share.isFinishing());
        assertTrue(Screens.waitFor(() -> "分享失败".equals(Screens.toast())));
        assertTrue(Screens.waitFor(() -> reported("{\"userid\":\"10001\",\"id\":\"301\",\"type\":\"8\",\"channel\":\"1\"}")));
    }

    @Test
    public void shareSdkMenuReportsTheChosenPlatform() throws Exception {
        DynamicWebViewActivity page = Screens.open(DynamicWebViewActivity.class);
        ShareUtil.fetchAndShare(page, "9001", "10");
        assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 of the menu is reported as channel 4, and the type 10 passed to fetchAndShare
        // comes back unchanged.
        shadowOf(menu).clickOnItem(2);
        assertTrue(Screens.waitFor(() -> reported("{\"userid\":\"10001\",\"id\":\"9001\",\"type\":\"10\",\"channel\":\"4\"}")));
    }
}
