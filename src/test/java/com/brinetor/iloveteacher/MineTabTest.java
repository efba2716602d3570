/*
 * Covers the mine tab, the VIP centre and its modules, the user centre's avatar flow and the
 * column shortcuts, driving real activities through Robolectric and following each click to the
 * activity it starts. openVip and openModule supply the common steps: one opens the VIP centre for
 * a given type and waits for its buy button, the other finds a module by its visible title and
 * builds the activity that the module's row starts. The avatar tests join several activities
 * together by hand, passing pick, camera and clip results back with receiveResult or
 * onActivityResult. The clipped image must then reach the upload and be stored.
 */
package com.brinetor.iloveteacher;

import com.brinetor.base.Screens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.view.ClipActivity;
import com.brinetor.base.view.VIPDetailActivity;
import com.brinetor.column.ui.acitvity.MyAccountActivity;
import com.brinetor.column.ui.acitvity.MyColumnActivity;
import com.brinetor.column.ui.acitvity.MyDownloadedActivity;
import com.brinetor.iloveteacher.home.MainActivity;
import com.brinetor.iloveteacher.userInfo.activity.MyColumnInAppActivity;
import com.brinetor.iloveteacher.userInfo.activity.MyVIPActivity;
import com.brinetor.iloveteacher.userInfo.activity.MyVipBrowseQuestionActivity;
import com.brinetor.iloveteacher.userInfo.activity.MyVipChapterListActivity;
import com.brinetor.iloveteacher.userInfo.activity.MyVipH5Activity;
import com.brinetor.iloveteacher.userInfo.activity.MyVipKnowledgeListActivity;
import com.brinetor.iloveteacher.userInfo.activity.MyVipKnowledgeSimpleListActivity;
import com.brinetor.iloveteacher.userInfo.activity.My_Center;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The mine tab, the user centre and the VIP centre. */
public class MineTabTest extends AppTestBase {

    /**
     * The "type" extra chooses which VIP the centre shows. The tests use "1" and "2".
     */
    private static MyVIPActivity openVip(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyVIPActivity.class).putExtra("type", type);
        MyVIPActivity activity = Robolectric.buildActivity(MyVIPActivity.class, intent).setup().visible().get();
        // Returns only once the buy_vip view exists, so callers can read the centre's texts
        // straight away.
        waitUntil(() -> activity.findViewById(R.id.buy_vip) != null);
        return activity;
    }

    @Test
    public void mineTabShowsTheUserAndOpensTheVipCentreByHolding() {
        PrefUtils prefs = signIn();
        // Province 11, exam type 1 and exam level 2 together yield the "浙江教资-小学" label asserted
        // below, and the username comes from the stored "username" string.
        prefs.setProvince(11);
        prefs.setExamType(1);
        prefs.setExamLevel(2);
        PrefsHelper.putString2(RuntimeEnvironment.getApplication(), "username", "王老师");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.rb_mine).performClick();
        // Idling the main looper lets the tab switch and its view binding finish before the texts
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王老师", ((TextView) main.findViewById(R.id.username)).getText().toString());
        assertEquals("浙江教资-小学", ((TextView) main.findViewById(R.id.tv_typename)).getText().toString());

        main.findViewById(R.id.jiaozi_vip).performClick();
        // A one-element array lets the lambdas store the found intent, because a local assigned
        // inside a lambda must be effectively final.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = started(main, MyVIPActivity.class)) != null);
        // The jiaozi_vip row opens MyVIPActivity with type "1". The my_vip row below opens
        // VIPDetailActivity with type "2".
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

    @Test
    public void avatarIsPickedClippedAndUploadedFromTheUserCentre() throws Exception {
        signInNewUser("13900000009");
        // Granting camera and storage up front lets the photo popup act without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_mycenter).performClick();
        // The centre is built from the intent the mine tab started, so it receives whatever extras
        // that row passes.
        My_Center center = Robolectric.buildActivity(My_Center.class, started(main, My_Center.class)).setup().visible().get();
        center.findViewById(R.id.ll_usericon).performClick();
        // The avatar row opens a popup window. Its albums entry starts the pick intent checked
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.albums).performClick();
        Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 300 by 200 green PNG in the cache directory stands in for the chosen gallery picture.
        File picture = new File(center.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // peek leaves the clip intent queued, so started() on the next line can still find it to
        // build ClipActivity.
        Intent clipIntent = shadowOf(center).peekNextStartedActivityForResult().intent;
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, started(center, ClipActivity.class)).setup().get();
        clip.findViewById(R.id.id_action_clip).performClick();
        waitUntil(clip::isFinishing);
        // The clip activity's own result code and intent are handed back to the centre as the
        // answer to the clip request.
        shadowOf(center).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // Success means the uploaded avatar's address has been stored under "image". The wait
        // covers the asynchronous upload.
        waitUntil(() -> PrefsHelper.getString(center, "image", "").startsWith("http://files.example/uploads/avatar/"));
    }

    /** Taps the VIP centre's module titled TITLE and opens the screen it starts. */
    private static <T extends android.app.Activity> T openModule(MyVIPActivity vip, String title, Class<T> type) {
        // find locates the view showing the title. Walking up through the parents to the view with
        // id root reaches the clickable module row. This only ends if such an ancestor exists.
        View row = find(vip.getWindow().getDecorView(), title);
        while (row.getId() != R.id.root) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The started intent is used to build the module's activity, which then gets the extras
        // the VIP centre set.
        return Robolectric.buildActivity(type, started(vip, type)).setup().visible().get();
    }

    @Test
    public void aPhotoTakenWhileTheUserCentreWasRecreatedIsClippedFromItsOwnFile() {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<My_Center> controller = Robolectric.buildActivity(My_Center.class).setup().visible();
        controller.get().findViewById(R.id.ll_usericon).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photograph).performClick();
        // The camera intent's EXTRA_OUTPUT is the file the photo should be written to. The test
        // compares against it after recreation.
        Uri output = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Recreation discards the activity instance. The returned centre must still know the
        // output file when the camera result arrives.
        My_Center center = controller.recreate().get();
        // A null data intent matches a camera that writes only to EXTRA_OUTPUT. The centre has to
        // use the path it kept itself.
        center.onActivityResult(My_Center.REQUEST_CAMERA, Activity.RESULT_OK, null);
        String path = started(center, ClipActivity.class).getStringExtra("path");
        // Only the file names are compared, because the clip path may sit in another directory
        // form than the content Uri.
        assertEquals(output.getLastPathSegment(), new File(path).getName());
    }

    @Test
    public void vipModulesOpenTheirSubjectsTestPointsPageSpecialSubjectsAndQuestions() throws Exception {
        signIn();
        MyVIPActivity vip = openVip("1");
        MyVipKnowledgeListActivity subjects = openModule(vip, "精讲课程", MyVipKnowledgeListActivity.class);
        RecyclerView list = subjects.findViewById(R.id.recycler);
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals("精讲课程", ((TextView) subjects.findViewById(R.id.txt_actionbar_main_title)).getText().toString());
        assertEquals("教育知识与能力", ((TextView) list.getChildAt(0).findViewById(R.id.subject_name)).getText().toString());

        MyVipKnowledgeSimpleListActivity points = openModule(vip, "考点背诵", MyVipKnowledgeSimpleListActivity.class);
        ExpandableListView groups = points.findViewById(R.id.expandable_listview);
        waitUntil(() -> groups.getExpandableListAdapter() != null);
        // The test-points list must show 3 groups, and one entry must read "教育的概念" once loaded.
        assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
        waitUntil(() -> find(points.getWindow().getDecorView(), "教育的概念") != null);

        MyVipH5Activity page = openModule(vip, "备考指南", MyVipH5Activity.class);
        WebView web = page.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The guide page's URL starts with the VIP H5 endpoint, module id 5, the token and
        // from=android.
        assertTrue(url, url.startsWith(ApiEndpoints.adsVipH5Url + "?id=5&token=" + TOKEN + "&from=android"));
        // Screens.page fetches the page, so this also checks the served content and not only the
        // URL.
        assertTrue(Screens.page(url).contains("<h3>备考指南</h3>"));
        // the guide's links on its own site open in the page, others in the browser
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ApiEndpoints.adsVipH5Url + "?id=6"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://online.example/"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());

        MyVipChapterListActivity special = openModule(vip, "专项训练", MyVipChapterListActivity.class);
        RecyclerView rows = special.findViewById(R.id.recycler);
        // The special-training list must hold exactly 2 rows. The second is titled "综合素质".
        waitUntil(() -> rows.getChildCount() == 2);
        assertEquals("综合素质", ((TextView) rows.getChildAt(1).findViewById(R.id.txt_subject_title)).getText().toString());

        MyVipBrowseQuestionActivity questions = openModule(vip, "精选好题", MyVipBrowseQuestionActivity.class);
        waitUntil(() -> find(questions.getWindow().getDecorView(), "(单项选择题)教育的本质属性是（  ）") != null);
        // txt_count shows the question total, 5 here, once the first question's text has appeared.
        assertEquals("5", ((TextView) questions.findViewById(R.id.txt_count)).getText().toString());
    }

    @Test
    public void myColumnsOpensDownloadsPurchasesAndAccount() {
        // No sign-in is done here, and each click is checked only by the activity it starts.
        MyColumnInAppActivity activity = Robolectric.setupActivity(MyColumnInAppActivity.class);
        activity.findViewById(R.id.my_column_download).performClick();
        assertNotNull(started(activity, MyDownloadedActivity.class));
        activity.findViewById(R.id.my_column_buy).performClick();
        assertNotNull(started(activity, MyColumnActivity.class));
        activity.findViewById(R.id.my_account).performClick();
        assertNotNull(started(activity, MyAccountActivity.class));
    }
}
