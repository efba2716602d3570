/*
 * Robolectric tests of the course module's address book and choosers, run against the account that
 * CourseTestSupport signs in. Each test builds a screen with Robolectric.buildActivity, builds the
 * next screen from the intent the previous one recorded, and polls with waitFor until
 * server-backed content or a toast appears. After a change the book is built afresh and read
 * again, so a check covers what the server kept and not only the list already on screen. One test
 * follows the level chooser for an exchanged class, which returns its choice through a result
 * intent.
 */
package com.brinetor.course;

import static com.brinetor.course.CourseTestSupport.shows;
import static com.brinetor.course.CourseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brinetor.course.live.activity.Activity_ChooseXueDuan;
import com.brinetor.course.live.activity.Activity_ControlAddress;
import com.brinetor.course.live.activity.ChooseAddressActivity;
import com.brinetor.course.live.activity.Confirmation_order;
import com.brinetor.course.live.activity.ExchangeClassActivity;
import com.brinetor.course.live.activity.ExchangeClassConfirmActivity;
import com.brinetor.course.live.activity.UpdataAddress;
import com.brinetor.iloveteacher.biz.Live.activity.Add_Address_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The address book; another address made the default, then deleted (the first is the default again); an address chosen for an order. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    @Test
    public void addressMadeDefaultThenDeleted() throws Exception {
        CourseTestSupport.signIn();
        // At the start the book lists two addresses, and "设为默认" shows that one of them is not the
        // default.
        Activity_ControlAddress book = Robolectric.buildActivity(Activity_ControlAddress.class).setup().get();
        waitFor(() -> shows(book, "学院路 1 号") && shows(book, "漕溪北路 2 号") && shows(book, "设为默认"));

        ListView list = book.findViewById(R.id.lv_chooseaddress);
        // Tapping the choose icon on row 1 makes the second address the default.
        list.getChildAt(1).findViewById(R.id.iv_choose).performClick();
        waitFor(() -> "设置默认地址成功!".equals(ShadowToast.getTextOfLatestToast()));

        // The second address is deleted while it is the default.
        list.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()) && !shows(book, "漕溪北路 2 号"));

        // A freshly built book reloads the list, so this check covers what the server stored.
        Activity_ControlAddress again = Robolectric.buildActivity(Activity_ControlAddress.class).setup().get();
        waitFor(() -> shows(again, "学院路 1 号") && shows(again, "默认地址") && !shows(again, "漕溪北路 2 号"));
    }

    @Test
    public void addressAddedFromTheBookThenEdited() throws Exception {
        CourseTestSupport.signIn();
        Activity_ControlAddress book = Robolectric.buildActivity(Activity_ControlAddress.class).setup().get();
        waitFor(() -> shows(book, "学院路 1 号"));
        book.findViewById(R.id.tv_add_address).performClick();
        // Robolectric records the start of the add screen without running it, so the screen is
        // built from the recorded intent.
        Add_Address_Activity add = Robolectric.buildActivity(Add_Address_Activity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.area_layout).performClick();
        // The area field opens a popup window; confirming it without choosing anything keeps its
        // first entry, which the edit screen later shows as "北京市 北京市 东城区".
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_confirm).performClick();
        ((EditText) add.findViewById(R.id.receiver_name_input)).setText("赵六");
        ((EditText) add.findViewById(R.id.receiver_phone_input)).setText("13800000009");
        ((EditText) add.findViewById(R.id.receiver_address_input)).setText("长安街 9 号");
        // Saving is judged by the add screen finishing.
        add.findViewById(R.id.right_button).performClick();
        waitFor(add::isFinishing);

        Activity_ControlAddress listed = Robolectric.buildActivity(Activity_ControlAddress.class).setup().get();
        waitFor(() -> shows(listed, "长安街 9 号"));
        ListView list = listed.findViewById(R.id.lv_chooseaddress);
        // The new address is listed after the existing ones, so the last row is the one to edit;
        // the edit screen is expected to show "赵六".
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_updata).performClick();
        UpdataAddress edit = Robolectric.buildActivity(UpdataAddress.class, shadowOf(listed).getNextStartedActivity()).setup().get();
        assertTrue(shows(edit, "赵六") && shows(edit, "北京市 北京市 东城区"));
        // a leading 0 passes the screen's own check and the server refuses it: the screen stays, with the server's word
        ((EditText) edit.findViewById(R.id.et_pho)).setText("013800000009");
        edit.findViewById(R.id.txt_actionbar_main_setting).performClick();
        waitFor(() -> "请填写正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        // After the server's refusal the save control must be enabled again, so the user can
        // correct the number and retry.
        assertTrue(!edit.isFinishing() && edit.findViewById(R.id.txt_actionbar_main_setting).isEnabled());
        ((EditText) edit.findViewById(R.id.et_pho)).setText("13800000009");
        ((EditText) edit.findViewById(R.id.et_addr)).setText("长安街 10 号");
        edit.findViewById(R.id.txt_actionbar_main_setting).performClick();
        // The second save, with the number fixed and a new street, closes the edit screen.
        waitFor(edit::isFinishing);

        Activity_ControlAddress again = Robolectric.buildActivity(Activity_ControlAddress.class).setup().get();
        // The edit replaces the address instead of adding one, so "长安街 9 号" must be gone.
        waitFor(() -> shows(again, "长安街 10 号") && !shows(again, "长安街 9 号"));
    }

    @Test
    public void levelChosenForAnExchangedClass() throws Exception {
        // This test signs in as a different account, one that has the exchange code used below.
        CourseTestSupport.signIn("13800000002", "student456", "10002");
        Activity entry = Robolectric.buildActivity(ExchangeClassActivity.class).setup().get();
        ((EditText) entry.findViewById(R.id.edit_code)).setText("EX2025A1");
        entry.findViewById(R.id.submit).performClick();
        // The code is checked through the server, so the test waits until the confirm screen's
        // start is recorded.
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        ExchangeClassConfirmActivity confirm = Robolectric.buildActivity(ExchangeClassConfirmActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        confirm.findViewById(R.id.ll_xueduan).performClick();
        // The chooser is started for a result, and its intent is kept so the answer can be
        // delivered back against the same request.
        Intent chooser = shadowOf(confirm).getNextStartedActivityForResult().intent;

        Activity_ChooseXueDuan levels = Robolectric.buildActivity(Activity_ChooseXueDuan.class, chooser).setup().get();
        assertTrue(shows(levels, "幼儿园") && shows(levels, "高中"));
        ((ListView) levels.findViewById(R.id.lv_choosexueduan)).getChildAt(2).performClick();
        // Row 2 returns the id "3", and the confirm screen then shows "初中" for it.
        assertEquals("3", shadowOf(levels).getResultIntent().getStringExtra("xueduanid"));
        // Robolectric does not return results between screens by itself; receiveResult hands the
        // chooser's code and intent to the confirm screen.
        shadowOf(confirm).receiveResult(chooser, shadowOf(levels).getResultCode(), shadowOf(levels).getResultIntent());
        assertTrue(shows(confirm, "初中"));
    }

    /** Only the old version's detail page (kept out) opens this chooser; opened with the extras it gives. */
    @Test
    public void addressChosenBeforeTheOrder() throws Exception {
        CourseTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseAddressActivity.class)
                .putExtra("recommendid1", "101").putExtra("recommendname1", "教师资格证笔试·综合素质精讲班")
                .putExtra("recommendprice1", "199.00").putExtra("examlevel", 0);
        ChooseAddressActivity chooser = Robolectric.buildActivity(ChooseAddressActivity.class, intent).setup().get();
        waitFor(() -> shows(chooser, "学院路 1 号"));
        // Submitting before an address is chosen only shows a toast and starts nothing.
        chooser.findViewById(R.id.bt_submit).performClick();
        assertEquals("请先选择一个地址！", ShadowToast.getTextOfLatestToast());

        ((ListView) chooser.findViewById(R.id.lv_selectaddress)).getChildAt(0).findViewById(R.id.iv_choose).performClick();
        // Submit is clicked again on each poll until a start is recorded, so the test does not
        // depend on when the tapped choice takes effect.
        waitFor(() -> {
            chooser.findViewById(R.id.bt_submit).performClick();
            return shadowOf(chooser).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(chooser).getNextStartedActivity();
        // The order screen gets the chosen address's receiver and id, and the course id passed in
        // as "recommendid1" comes out as "recommendid2".
        assertEquals(Confirmation_order.class.getName(), next.getComponent().getClassName());
        assertEquals("王小明", next.getStringExtra("username"));
        assertEquals("a1", next.getStringExtra("addressid"));
        assertEquals("101", next.getStringExtra("recommendid2"));
    }
}
