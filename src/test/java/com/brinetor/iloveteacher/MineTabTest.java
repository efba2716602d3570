package com.brinetor.iloveteacher;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.brinetor.iloveteacher.userInfo.activity.MyVIPActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 5: the mine tab, the user centre and the VIP centre. */
public class MineTabTest extends AppTestBase {

    private static MyVIPActivity openVip(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyVIPActivity.class).putExtra("type", type);
        MyVIPActivity activity = Robolectric.buildActivity(MyVIPActivity.class, intent).setup().visible().get();
        waitUntil(() -> activity.findViewById(R.id.buy_vip) != null);
        return activity;
    }

    @Test
    public void vipCentreShowsTheUsersVip() {
        signIn();
        MyVIPActivity activity = openVip("1");
        assertEquals("教师资格证笔试VIP", ((TextView) activity.findViewById(R.id.vip_actionbar_main_title)).getText().toString());
        assertEquals("有效期至：2026年06月30日到期", ((TextView) activity.findViewById(R.id.date)).getText().toString());
        assertEquals("立即续费", ((TextView) activity.findViewById(R.id.buy_vip)).getText().toString());
    }

    @Test
    public void vipCentreOffersAVipTheUserLacks() {
        signIn();
        MyVIPActivity activity = openVip("2");
        assertEquals("立即开通", ((TextView) activity.findViewById(R.id.buy_vip)).getText().toString());
    }
}
