package com.brinetor.iloveteacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.view.VIPDetailActivity;
import com.brinetor.iloveteacher.home.MainActivity;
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
    public void mineTabShowsTheUserAndOpensTheVipCentreByHolding() {
        PrefUtils prefs = signIn();
        prefs.setProvince(11);
        prefs.setExamType(1);
        prefs.setExamLevel(2);
        PrefsHelper.putString2(RuntimeEnvironment.getApplication(), "username", "王老师");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王老师", ((TextView) main.findViewById(R.id.username)).getText().toString());
        assertEquals("浙江教资-小学", ((TextView) main.findViewById(R.id.tv_typename)).getText().toString());

        main.findViewById(R.id.jiaozi_vip).performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = started(main, MyVIPActivity.class)) != null);
        assertEquals("1", next[0].getStringExtra("type"));
        main.findViewById(R.id.my_vip).performClick();
        waitUntil(() -> (next[0] = started(main, VIPDetailActivity.class)) != null);
        assertEquals("2", next[0].getStringExtra("type"));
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
