/*
 * Exercises the message screens with Robolectric: each test signs in, starts a message activity,
 * waits for its list adapter to be filled and then checks titles, counts and the intents the
 * screen starts. The centre is checked both for its list and for its class-notice row, which leads
 * into the notice list. The delete tests each sign in a new numbered user and use
 * messageCentreList, which hands back the list only after the centre's second load, because
 * deletes act on that load's adapter. The detail test checks that the loaded URL carries the
 * signed-in token, and which links the page's web client keeps and which it hands on.
 */
package com.brinetor.iloveteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.iloveteacher.userInfo.activity.My_Message_Detail;
import com.brinetor.iloveteacher.userInfo.activity.My_messageCenter;
import com.brinetor.iloveteacher.userInfo.activity.My_messageList;
import com.brinetor.iloveteacher.userInfo.adapter.MyListViewAdapter;
import com.brinetor.iloveteacher.userInfo.bean.My_Message_Bean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The message centre, notice lists and message pages. */
public class MessagesTest extends AppTestBase {

    @Test
    public void messageCentreListsMessagesAndNotices() {
        signIn();
        My_messageCenter activity = Robolectric.setupActivity(My_messageCenter.class);
        ListView list = activity.findViewById(R.id.refresh_message);
        // The adapter is filled asynchronously. Waiting for a count of 3 first means item 0 exists
        // before it is cast to My_Message_Bean.Data.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("6月模考报名开始", ((My_Message_Bean.Data) list.getAdapter().getItem(0)).title);
        assertEquals("教育学高频考点精讲 今晚20:00开课",
                ((TextView) activity.findViewById(R.id.txt_message_class_detail)).getText().toString());

        activity.findViewById(R.id.linear_message_class).performClick();
        // Under Robolectric the click only records the intent. Building My_messageList from that
        // intent gives it the same extras the centre passed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        My_messageList notices = Robolectric.buildActivity(My_messageList.class, next).setup().get();
        ListView noticeList = notices.findViewById(R.id.refresh_message_list);
        waitUntil(() -> noticeList.getAdapter() != null);
        assertEquals("上课通知", ((TextView) notices.findViewById(R.id.txt_actionbar_main_title)).getText().toString());
        assertEquals(1, noticeList.getAdapter().getCount());
    }

    @Test
    public void deletedMessageLeavesTheList() throws Exception {
        signInNewUser("13900000005");
        ListView list = messageCentreList();
        ((MyListViewAdapter) list.getAdapter()).confirmDelete("9001", 2);
        // confirmDelete only opens a dialog. The delete starts once its "确定" button is clicked.
        clickInDialog("确定");
        waitUntil(() -> list.getAdapter().getCount() == 2);

        // A freshly created centre loads from the backend again. Seeing 2 items there shows the
        // delete was stored, not only dropped from the old adapter.
        My_messageCenter again = Robolectric.setupActivity(My_messageCenter.class);
        ListView reloaded = again.findViewById(R.id.refresh_message);
        waitUntil(() -> reloaded.getAdapter() != null && reloaded.getAdapter().getCount() == 2);
    }

    @Test
    public void twoDeletesConfirmedTogetherRemoveBothMessages() throws Exception {
        signInNewUser("13900000004");
        ListView list = messageCentreList();
        MyListViewAdapter adapter = (MyListViewAdapter) list.getAdapter();
        // The list holds 9003, 9002 and 9001 at positions 0 to 2. Both deletes pass their original
        // positions because no reload is awaited between them.
        adapter.confirmDelete("9003", 0);
        clickInDialog("确定");
        adapter.confirmDelete("9002", 1);
        clickInDialog("确定");
        // After both deletes, 3 − 2 leaves 1 row, and the assertion below requires that row to be
        // 9001.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("9001", ((My_Message_Bean.Data) list.getAdapter().getItem(0)).id);
    }

    /** Opens the message centre and returns its list once the second of its two loads is in. */
    private static ListView messageCentreList() {
        // The centre loads its list on create and again on resume: deletes go to the second.
        ActivityController<My_messageCenter> controller = Robolectric.buildActivity(My_messageCenter.class).create();
        ListView list = controller.get().findViewById(R.id.refresh_message);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Both loads show 3 rows. Keeping the first adapter lets the next wait tell the resume
        // load apart by identity.
        ListAdapter created = list.getAdapter();
        // Running the remaining lifecycle steps through resume starts the second load.
        controller.start().postCreate(null).resume().visible();
        waitUntil(() -> list.getAdapter() != created && list.getAdapter().getCount() == 3);
        return list;
    }

    @Test
    public void messagePageCarriesTheSignedInToken() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), My_Message_Detail.class).putExtra("messageid", "9002");
        My_Message_Detail activity = Robolectric.buildActivity(My_Message_Detail.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only a prefix is compared, so parameters after from=android do not fail the test. The id
        // comes from the "messageid" extra.
        assertTrue(url, url.startsWith("https://api.learning.example/Home/App/newsdetail?id=9002&token=" + TOKEN + "&from=android"));
        // a link on the message's own site opens in the page, one to another site in the browser
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://api.learning.example/Home/App/newsdetail?id=9001"));
        // True means the client handled the link itself. The assertion below shows it did so by
        // starting an ACTION_VIEW intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://online.example/"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
