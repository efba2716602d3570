/*
 * Opens the old user centre's message and order screens with no extras and checks the rows they
 * load. There is no setUp: each test signs in itself because the two need different accounts, and
 * tearDown closes any dialog left open.
 */
package com.brinetor.iloveteacher.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_Message;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_Orderinfomation;
import com.brinetor.iloveteacher.userInfo.activity.My_Message_Detail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old user centre's messages and orders, as the old home opened them (no extras). */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    @After
    public void tearDown() {
        Device.closeDialogs();
    }

    @Test
    public void messagesAreListedAndANoticeOpensItsMessage() throws Exception {
        // The token form of signIn selects the account whose message seed the counts below rely
        // on.
        Device.signIn("MTAwMDIgc2VlZA==");   // user 10002, who deletes none (seed: data/app.json)
        My_Message screen = Device.open(My_Message.class, new Intent(RuntimeEnvironment.getApplication(), My_Message.class));
        ListView messages = screen.findViewById(R.id.refreshList);
        // Three rows on the first tab before any tab is switched; the first is the mock-exam
        // sign-up message.
        assertTrue(Device.waitFor(() -> messages != null && Device.rows(messages) == 3));
        assertEquals("6月模考报名开始", Device.text(Device.row(messages, 0), R.id.message_title));

        // The notice tab shows a different list, theme_listView, which loads on its own and so is
        // waited for.
        screen.findViewById(R.id.tab_notice).performClick();
        ListView notices = screen.findViewById(R.id.theme_listView);
        assertTrue(Device.waitFor(() -> Device.rows(notices) == 1));
        // Here the row view itself is clicked, not performItemClick, so it is the row's own click
        // listener that must open the detail.
        Device.row(notices, 0).performClick();
        Intent opened = Device.started(screen);
        assertEquals(My_Message_Detail.class.getName(), opened.getComponent().getClassName());
        // The message id is passed as a String extra.
        assertEquals("9001", opened.getStringExtra("messageid"));
    }

    @Test
    public void theOrdersOfAllStatesAreListed() throws Exception {
        // The no-argument signIn uses a different account from the first test, so this screen sees
        // its order seed.
        Device.signIn();   // user 10001, whose paid order o-1002 is of class 101 (seed: data/course.json)
        My_Orderinfomation screen = Device.open(My_Orderinfomation.class,
                new Intent(RuntimeEnvironment.getApplication(), My_Orderinfomation.class));
        ListView orders = screen.findViewById(R.id.order_listview);
        // Exactly one row, since all order states are listed and this account has one order.
        assertTrue(Device.waitFor(() -> Device.rows(orders) == 1));
        View order = Device.row(orders, 0);
        assertEquals("教师资格证笔试·综合素质精讲班", Device.text(order, R.id.order_names));
        // The price is expected with the full-width yen sign and two decimals.
        assertEquals("￥199.00", Device.text(order, R.id.order_money));
    }
}
