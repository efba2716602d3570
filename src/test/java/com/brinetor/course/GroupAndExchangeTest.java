/*
 * Covers the second seed user's group buys and exchange codes. Each test signs in as user 10002,
 * opens a screen, waits for the server's answer through waitFor and follows started Intents into
 * the next screen. The exchange test also answers the level chooser's result by hand, then submits
 * and waits for the activation toast.
 */
package com.brinetor.course;

import static com.brinetor.course.CourseTestSupport.shows;
import static com.brinetor.course.CourseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brinetor.course.live.activity.ExchangeClassActivity;
import com.brinetor.course.live.activity.ExchangeClassConfirmActivity;
import com.brinetor.course.live.activity.GroupBuyDetailActivity;
import com.brinetor.course.live.activity.MyGroupBuyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A group buy the user joined, and a class taken with an exchange code (seed user 10002). */
@RunWith(RobolectricTestRunner.class)
public class GroupAndExchangeTest {

    @Test
    public void joinedGroupIsListedAndLeadsToItsDetail() throws Exception {
        // The second seed user is the one who joined the group and holds the exchange code.
        CourseTestSupport.signIn("13800000002", "student456", "10002");
        Activity groups = Robolectric.buildActivity(MyGroupBuyActivity.class).setup().get();

        waitFor(() -> shows(groups, "拼课进行中") && shows(groups, "邀请好友拼课"));
        // find returns the text view itself, so this click works only if that view handles the
        // tap.
        CourseTestSupport.find(groups.getWindow().getDecorView(), "邀请好友拼课").performClick();
        Intent next = shadowOf(groups).getNextStartedActivity();
        assertEquals(GroupBuyDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(GroupBuyDetailActivity.class, next).setup().get();
        waitFor(() -> shows(detail, "教师资格证笔试·综合素质精讲班"));
    }

    /** The stand-in's group has a whole day left: the timer counts it down from 24 hours. */
    @Test
    public void groupCountdownShowsTheDayLeft() throws Exception {
        CourseTestSupport.signIn("13800000002", "student456", "10002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupBuyDetailActivity.class).putExtra("groupid", "g1");
        Activity detail = Robolectric.buildActivity(GroupBuyDetailActivity.class, intent).setup().get();
        // The hour-tens digit is looked up inside the countdown widget; any time left from 20 to
        // 24 hours shows 2 there.
        TextView hourTens = detail.findViewById(R.id.timer_countdown).findViewById(R.id.tv_hour_decade);
        waitFor(() -> "2".equals(hourTens.getText().toString()));
    }

    @Test
    public void exchangeCodeOpensTheClass() throws Exception {
        CourseTestSupport.signIn("13800000002", "student456", "10002");
        Activity entry = Robolectric.buildActivity(ExchangeClassActivity.class).setup().get();
        ((EditText) entry.findViewById(R.id.edit_code)).setText("EX2025A1");
        entry.findViewById(R.id.submit).performClick();
        // The code is checked with the server before the confirmation screen opens, hence the
        // wait.
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);

        Intent next = shadowOf(entry).getNextStartedActivity();
        ExchangeClassConfirmActivity confirm = Robolectric.buildActivity(ExchangeClassConfirmActivity.class, next).setup().get();
        // The confirmation screen shows the code that was entered.
        assertEquals(true, shows(confirm, "EX2025A1"));
        // the level chosen on Activity_ChooseXueDuan comes back as its result
        confirm.findViewById(R.id.ll_xueduan).performClick();
        // receiveResult hands the level name and id to the screen as the chooser would on a
        // successful return.
        Intent chooser = shadowOf(confirm).getNextStartedActivityForResult().intent;
        shadowOf(confirm).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("xueduan", "初中").putExtra("xueduanid", "3"));
        // Submitting with both the code and the level must end in the activation toast.
        confirm.findViewById(R.id.submit).performClick();

        waitFor(() -> "激活成功，请在我的课程查看".equals(ShadowToast.getTextOfLatestToast()));
    }
}
