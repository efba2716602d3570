/*
 * Opens the detail of a shipped order and checks the waybill number and the receiver once they
 * have loaded, then checks that tapping the waybill puts the number on the clipboard and opens a
 * dialog. setUp signs in with the default account, and tearDown closes the dialog the tap leaves
 * open.
 */
package com.brinetor.iloveteacher.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brinetor.base.utils.DialogUtil;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.userInfo.activity.OrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An order's detail (seed: data/course.json, user 10001's shipped order o-1002). */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    @Before
    public void setUp() throws Exception {
        Device.signIn();
    }

    @After
    public void tearDown() {
        Device.closeDialogs();
    }

    @Test
    public void orderShowsItsReceiverAndTheWaybillNumberIsCopiedOnATap() throws Exception {
        // The order id and the product type are both passed as String extras, and the screen loads
        // the detail from them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderId", "o-1002").putExtra("product_type", "class");
        OrderDetailActivity detail = Device.open(OrderDetailActivity.class, intent);
        TextView waybill = detail.findViewById(R.id.activity_orderdetail_content_bookinfo_orderNumber);
        // The number arrives asynchronously, so the test waits for any text before comparing the
        // value.
        assertTrue(Device.waitFor(() -> waybill.getText().length() > 0));
        assertEquals("SF1234567890", waybill.getText().toString());
        // The receiver is read from the decor view through Device.text rather than through a held
        // view.
        assertEquals("王小明", Device.text(detail.getWindow().getDecorView(), R.id.activity_orderdetail_content_bookinfo_receiver));

        waybill.performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard service comes from the same activity context, and the copied text is item
        // 0 of its primary clip.
        assertEquals("SF1234567890", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The tap also opens a dialog, which tearDown closes.
        assertTrue(DialogUtil.hasOpenDialog());
    }
}
