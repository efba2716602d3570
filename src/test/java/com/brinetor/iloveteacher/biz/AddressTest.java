/*
 * Exercises the delivery-address screens against seeded data using a second seed token. An address
 * is added through the area wheel popup and the input fields, then seen in the list screen and
 * deleted there. Device supplies sign-in, screen opening, polling for asynchronous answers and row
 * access, and any dialogs left open are closed after each test. The list screen stays in one
 * controller and is driven back through its lifecycle, so it reloads after the add screen finishes
 * and after a delete.
 */
package com.brinetor.iloveteacher.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brinetor.base.widgets.wheel.WheelView;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.Live.activity.Add_Address_Activity;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_Address;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The delivery addresses of seed user 10002 (who has none): add one, see it listed, delete it. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Before
    public void setUp() throws Exception {
        Device.signIn("MTAwMDIgc2VlZA==");
    }

    @After
    public void tearDown() {
        Device.closeDialogs();
    }

    /**
     * Sets the text straight on the EditText, with no key events involved.
     */
    private static void type(Add_Address_Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void anotherProvincePickedOnTheWheelsShowsTheFirstDistrictOfItsCity() {
        Add_Address_Activity add = Device.open(Add_Address_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Add_Address_Activity.class));
        add.findViewById(R.id.area_layout).performClick();
        // The area picker is a PopupWindow, read from the shadow application as the latest popup
        // shown.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) popup.findViewById(R.id.province)).setCurrentItem(1);
        popup.findViewById(R.id.popup_confirm).performClick();
        assertEquals("上海市 上海市 黄浦区", Device.text(add.getWindow().getDecorView(), R.id.area_display));
    }

    @Test
    public void anAddressAddedWithItsAreaIsListedAndDeletedAndAWrongPhoneIsNotSent() throws Exception {
        ActivityController<My_Address> controller = Robolectric.buildActivity(My_Address.class,
                new Intent(RuntimeEnvironment.getApplication(), My_Address.class)).setup();
        My_Address addresses = controller.get();
        ListView list = addresses.findViewById(R.id.lv_my_address);
        // The list has no adapter until the address query answers, and rows would read 0 before
        // then.
        assertTrue(Device.waitFor(() -> list.getAdapter() != null));
        // Kept as a baseline, so the checks hold whatever addresses the user already has.
        int before = Device.rows(list);

        addresses.findViewById(R.id.rl_add).performClick();
        // The add screen is built from the very intent the list screen started, so its extras
        // match a real tap.
        Add_Address_Activity add = Device.open(Add_Address_Activity.class, Device.started(addresses));
        add.findViewById(R.id.area_layout).performClick();
        // Confirming without moving any wheel keeps the first entry of each wheel.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_confirm).performClick();
        assertEquals("北京市 北京市 东城区", Device.text(add.getWindow().getDecorView(), R.id.area_display));
        type(add, R.id.receiver_name_input, "李四");
        type(add, R.id.receiver_address_input, "学院路 3 号");
        type(add, R.id.receiver_phone_input, "12345");
        add.findViewById(R.id.right_button).performClick();
        // With a five-digit phone, the save button stays enabled after the tap; that is what the
        // test reads as nothing having been sent.
        assertTrue("a wrong phone is not sent", add.findViewById(R.id.right_button).isEnabled());
        type(add, R.id.receiver_phone_input, "13800000002");
        add.findViewById(R.id.right_button).performClick();
        // Once the phone is valid, the save goes through and the screen finishes after the answer
        // arrives.
        assertTrue(Device.waitFor(add::isFinishing));

        // Pausing through to resuming on the same controller makes the list screen fetch again.
        // The list reference stays valid because the activity is not recreated.
        controller.pause().stop().restart().start().resume();
        assertTrue(Device.waitFor(() -> Device.rows(list) == before + 1));
        // The new address is expected right after the existing rows; with no earlier addresses it
        // is row 0.
        int added = before;
        assertEquals("北京市 北京市 东城区 学院路 3 号", Device.text(Device.row(list, added), R.id.address_text));

        Device.row(list, added).findViewById(R.id.address_delete).performClick();
        // The delete first asks for confirmation, and the confirm button is tapped by its text.
        Device.tapInDialog("确定");
        assertTrue(Device.waitFor(() -> Device.rows(list) == before));
        // The adapter shown after the delete is kept. The reload below is accepted only once a
        // different adapter is set, so the count comes from a fresh answer rather than the local
        // removal.
        Object shown = list.getAdapter();
        controller.pause().stop().restart().start().resume();
        assertTrue("the stand-in no longer holds it", Device.waitFor(() -> list.getAdapter() != shown && Device.rows(list) == before));
    }
}
