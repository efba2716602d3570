/*
 * Buys column 1 and subscribes to free column 2 through the column screens. order signs in as the
 * second seed user, opens the order screen with the column id, and waits until the pay button is
 * enabled, which is taken as the order having loaded. A payment method row is always tapped before
 * pay. The outcome is then read from the screen that gets started, and after a purchase the
 * introduction is opened again to see the state the backend now reports.
 */
package com.brinetor.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.brinetor.column.ui.acitvity.ColumnDetailActivity;
import com.brinetor.column.ui.acitvity.ColumnIntroduceActivity;
import com.brinetor.column.ui.acitvity.ConfirmorderActivity;
import com.brinetor.column.ui.acitvity.FailActivity;
import com.brinetor.column.ui.acitvity.SuccessActivity;

import org.junit.Test;

/** Buying a column (purchases by seed user 10002, so the other tests' user keeps its columns). */
public class ColumnBuyTest extends ColumnTestSupport {

    private ConfirmorderActivity order(int columnId) {
        // The empty last argument is passed as it stands.
        signIn(TOKEN_10002, "10002", "13800000002", "");
        ConfirmorderActivity order = open(ConfirmorderActivity.class, new Intent().putExtra("column_id", columnId));
        // Clicking pay before the order has loaded would test nothing, so the enabled state is
        // waited for first.
        waitFor("the order", () -> order.findViewById(R.id.tv_pay).isEnabled());
        return order;
    }

    @Test
    public void alipayAnswersUnpaidAndTheFailPageOpens() {
        ConfirmorderActivity order = order(1);
        assertEquals("19.90", text(order, R.id.tv_price));
        // Choosing Alipay first; the backend reports the order as unpaid, so the fail page is
        // expected rather than the success page.
        click(order, R.id.linear_alipay);
        click(order, R.id.tv_pay);
        waitFor("the fail page", () -> startedScreens().contains(FailActivity.class.getName()));
    }

    @Test
    public void balanceThatCoversThePriceBuysTheColumn() {
        ConfirmorderActivity order = order(1);
        // The balance row is shown with 30.00 against the 19.90 price, so paying from balance can
        // cover it.
        assertEquals(View.VISIBLE, order.findViewById(R.id.linear_yuepay).getVisibility());
        assertEquals("余额￥30.00", text(order, R.id.txt_user_money));
        click(order, R.id.linear_yuepay);
        click(order, R.id.tv_pay);
        waitFor("the success page", () -> startedScreens().contains(SuccessActivity.class.getName()));

        // Opened afresh so its label comes from the backend after the purchase, not from the order
        // screen.
        ColumnIntroduceActivity introduce = open(ColumnIntroduceActivity.class, new Intent().putExtra("column_id", 1));
        waitFor("the introduction", () -> text(introduce, R.id.tv_Subscribe).length() > 0);
        // The price label has turned into the listen label, the same one an owner of the column
        // sees.
        assertEquals("收听栏目", text(introduce, R.id.tv_Subscribe));
    }

    @Test
    public void freeColumnIsSubscribedWithoutPaying() {
        signIn(TOKEN_10002, "10002", "13800000002", "");
        ColumnIntroduceActivity introduce = open(ColumnIntroduceActivity.class, new Intent().putExtra("column_id", 2));
        waitFor("the introduction", () -> text(introduce, R.id.tv_Subscribe).length() > 0);
        assertEquals("免费订阅", text(introduce, R.id.tv_Subscribe));
        click(introduce, R.id.tv_Subscribe);
        waitFor("the column's classes", () -> startedScreens().contains(ColumnDetailActivity.class.getName()));
        // The introduction keeps its view after the column screen is started, and its label has
        // switched to listening once the free subscription went through.
        assertTrue(introduce.findViewById(R.id.tv_Subscribe) != null);
        assertEquals("收听栏目", text(introduce, R.id.tv_Subscribe));
    }
}
