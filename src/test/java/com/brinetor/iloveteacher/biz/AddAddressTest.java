package com.brinetor.iloveteacher.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.course.live.bean.Address_Bean;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.Live.activity.Add_Address_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Adding a delivery address, as the course's address screens open it (seed user 10002 has none). */
@RunWith(RobolectricTestRunner.class)
public class AddAddressTest {

    @Before
    public void setUp() throws Exception {
        Device.signIn("MTAwMDIgc2VlZA==");
    }

    private static void type(Add_Address_Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void anAreaPickedOnTheWheelsAndTheFieldsAreSavedAndAWrongPhoneIsNot() throws Exception {
        Add_Address_Activity screen = Device.open(Add_Address_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Add_Address_Activity.class));
        screen.findViewById(R.id.area_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_confirm).performClick();
        assertEquals("北京市 北京市 东城区", Device.text(screen.getWindow().getDecorView(), R.id.area_display));
        type(screen, R.id.receiver_name_input, "李四");
        type(screen, R.id.receiver_address_input, "学院路 3 号");

        type(screen, R.id.receiver_phone_input, "12345");
        screen.findViewById(R.id.right_button).performClick();
        assertTrue("a wrong phone is not sent", screen.findViewById(R.id.right_button).isEnabled());

        type(screen, R.id.receiver_phone_input, "13800000002");
        screen.findViewById(R.id.right_button).performClick();
        assertTrue(Device.waitFor(screen::isFinishing));

        List<Address_Bean> got = new ArrayList<>();
        new HttpRequest(ApiEndpoints.liveListAddressUrl).get(screen.getApplication(), Address_Bean.class, null,
                new ResultCallback<Address_Bean>() {
                    @Override
                    public void callback(Address_Bean bean) {
                        got.add(bean);
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
        assertTrue(Device.waitFor(() -> !got.isEmpty()));
        Address_Bean.Data saved = got.get(0).data.get(0);
        assertEquals("李四", saved.linkname);
        assertEquals("东城区", saved.postdist);
        assertFalse(got.get(0).data.size() > 1);
    }
}
