/*
 * Exposes a bridge object to JavaScript running in a WebView, so that a page can open native
 * screens, close its host activity, start sharing or hand off to other apps. Almost every bridge
 * method packs its arguments into a Bundle or Intent extras and starts an activity from the host
 * activity. Some methods name the target by its class-name string through ActivityLauncher; others
 * pass an explicit class. The instance holds the host activity and a token read once at
 * construction. It also holds a share id that setShareId must set before into is called. Only the
 * methods annotated @JavascriptInterface are reachable from page script.
 */
package com.brinetor.base.javascript;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.brinetor.base.R;
import com.brinetor.base.analytics.AnalyticsAgent;
import com.brinetor.base.api.ApiUrls;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.model.ShareParams;
import com.brinetor.base.model.SharePlatform;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.nav.ActivityLauncher;
import com.brinetor.base.utils.MiniProgramUtils;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.view.AddWeChatFriendActivity;
import com.brinetor.base.view.DynamicWebViewActivity;
import com.brinetor.base.view.ShareActivity;
import com.brinetor.base.view.VIPDetailActivity;
import com.brinetor.base.view.VipRechargeActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * ClassName: JSInterface
 * Description:通用java接口，提供h5跳转功能
 */
@SuppressWarnings("unused")
public class JSInterface {

    /**
     * Host activity that every launch starts from and every close-style method finishes, so page
     * calls always act on the screen that shows the page.
     */
    private Activity mActivity;
    /**
     * Stays null until setShareId is called; into forwards it as the "id" extra.
     */
    private String shareId;
    /**
     * Snapshot taken in the constructor; getToken returns this value and does not re-read
     * preferences.
     */
    private String token;
    @SuppressWarnings("FieldCanBeLocal")
    private WebView mWebView;

    /**
     * The WebView is only stored; no method here calls it.
     */
    public JSInterface(Activity activity, WebView webView){
        mActivity = activity;
        mWebView = webView;
        token = AppCtx.getInstance().getPrefUtils().getToken();
    }

    /**
     * Finishes the host activity, which closes the page together with its screen.
     */
    @JavascriptInterface
    public void sureClickBackAction() {
        mActivity.finish();
    }

    /**
     * Logs the class-detail event, then opens the target by class name with the class id under the
     * "id" key.
     */
    @JavascriptInterface
    public void showInterviewClass(String classid) {
        AnalyticsAgent.onEventWithParam(mActivity, "newdetail","class_detail","classid", classid);
        Bundle map =new Bundle();
        map.putString("id",classid);
        ActivityLauncher.startActivityByNameWithExtras(
                mActivity, "com.brinetor.course.live.activity.ActivityMianShi",map);
    }
    /**
     * Logs the same "class_detail" event as showInterviewClass but opens a different target, with
     * the same "id" key.
     */
    @JavascriptInterface
    public void showOfflineClass(String classid) {
        AnalyticsAgent.onEventWithParam(mActivity, "newdetail","class_detail","classid", classid);
        Bundle map =new Bundle();
        map.putString("id",classid);
        ActivityLauncher.startActivityByNameWithExtras(
                mActivity, "com.brinetor.course.live.activity.DownLineClassActivity",map);
    }
    /**
     * Passes scene, title and desc by class name; showAddTeacherWechat opens the same activity by
     * explicit class with only scene.
     */
    @JavascriptInterface
    public void gotoAddWechat(int scene, String title, String desc) {
        Bundle map = new Bundle();
        map.putInt("scene", scene);
        map.putString("title",title);
        map.putString("desc",desc);
        ActivityLauncher.startActivityByNameWithExtras(mActivity, "com.brinetor.base.view.AddWeChatFriendActivity", map);
    }
    /**
     * Chooses the analytics labels from the host's class name. For example, a WebAdActivity host
     * logs category "popup" plus "IntoMockDetail_fromH5Dialog", while any host not listed logs
     * nothing. The try block keeps a failing analytics call from blocking the launch.
     */
    @JavascriptInterface
    public void showMokaoDetail(String paperId) {
        try{
            String className=mActivity.getClass().getName();
            switch (className){
                case "com.brinetor.iloveteacher.userInfo.activity.My_Message_Detail":
                    AnalyticsAgent.onEventWithParam(mActivity, "newdetail","mock_detail","classid", paperId);
                    MobclickAgent.onEvent(mActivity, "IntoMockDetail_fromMessageDetail");
                    break;
                case "com.brinetor.base.view.WebAdActivity":// 轮播广告的H5对话框跳转的
                    AnalyticsAgent.onEventWithParam(mActivity, "popup","mock_detail","classid", paperId);
                    MobclickAgent.onEvent(mActivity, "IntoMockDetail_fromH5Dialog");
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // The launch runs whatever the analytics step did.
        Bundle map = new Bundle();
        map.putString("id", paperId);
        ActivityLauncher.startActivityByNameWithExtras(mActivity,
                "com.brinetor.question.exam.MokaoDetailActivity", map);
    }

    /**
     * Uses the same host-based analytics choice as showMokaoDetail. The id reaches the target
     * under "recommendid", not "id".
     */
    @JavascriptInterface
    public void showClassDetail(String classid) {
        try{
            String className=mActivity.getClass().getName();
            switch (className){
                case "com.brinetor.iloveteacher.userInfo.activity.My_Message_Detail":
                    AnalyticsAgent.onEventWithParam(mActivity, "newdetail","class_detail","classid", classid);
                    MobclickAgent.onEvent(mActivity, "IntoClassDetail_fromMessageDetail");
                    break;
                case "com.brinetor.base.view.WebAdActivity":// 轮播广告的H5对话框跳转的
                    AnalyticsAgent.onEventWithParam(mActivity, "popup","class_detail","classid", classid);
                    MobclickAgent.onEvent(mActivity, "IntoClassDetail_fromH5Dialog");
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Bundle map = new Bundle();
        map.putString("recommendid", classid);
        ActivityLauncher.startActivityByNameWithExtras(mActivity,
                "com.brinetor.course.live.activity.DetailedActivity", map);
    }

    /**
     * Key is "job_id", matching the parameter name.
     */
    @JavascriptInterface
    public void showJobDetail(String job_id) {
        Bundle map = new Bundle();
        map.putString("job_id", job_id);
        ActivityLauncher.startActivityByNameWithExtras(mActivity,
                "com.brinetor.job.activity.JobDetailActivity", map);
    }

    @JavascriptInterface
    public void showCompanyDetail(String id) {
        Bundle map = new Bundle();
        map.putString("id", id);
        ActivityLauncher.startActivityByNameWithExtras(mActivity,
                "com.brinetor.job.activity.CompanyDetailActivity", map);
    }

    /**
     * Takes an int, so the id is stored with putInt; a target that reads it as a string would not
     * find it.
     */
    @JavascriptInterface
    public void showColumnIntroduce(int column_id) {
        Bundle map = new Bundle();
        map.putInt("column_id", column_id);
        ActivityLauncher.startActivityByNameWithExtras(mActivity,
                "com.brinetor.column.ui.acitvity.ColumnIntroduceActivity", map);
    }

    @JavascriptInterface
    public void showColumnNewsDetail(String newsid) {
        Bundle map = new Bundle();
        map.putString("newsid", newsid);
        ActivityLauncher.startActivityByNameWithExtras(mActivity,
                "com.brinetor.column.ui.acitvity.NewsDetailActivity", map);
    }

    /**
     * Also stored with putInt, under "class_id".
     */
    @JavascriptInterface
    public void showFestivalDetail(int class_id) {
        Bundle map = new Bundle();
        map.putInt("class_id", class_id);
        ActivityLauncher.startActivityByNameWithExtras(mActivity,
                "com.brinetor.column.ui.acitvity.SectionsDetailActivity" , map);
    }

    /**
     * Copies all six strings unchanged into extras; a missing argument is stored as null instead
     * of being dropped.
     */
    @JavascriptInterface
    public void showPaper(String paperid, String name, String subject, String times, String scores, String notes) {
        Bundle map = new Bundle();
        map.putString("paperid", paperid);
        map.putString("name", name);
        map.putString("subject", subject);
        map.putString("times", times);
        map.putString("scores", scores);
        map.putString("notes", notes);
        ActivityLauncher.startActivityByNameWithExtras(mActivity,
                "com.brinetor.question.exam.ExamActivity", map);
    }

    /**
     * The third argument is stored under "id", not "zx_id".
     */
    @JavascriptInterface
    public void showVipQuestionLib(String title, String type, String zx_id)    {
        Bundle map = new Bundle();
        map.putString("title", title);
        map.putString("type", type);
        map.putString("id",zx_id);
        ActivityLauncher.startActivityByNameWithExtras(mActivity,
                "com.brinetor.iloveteacher.userInfo.activity.MyVipChapterListActivity", map);
    }

    /**
     * Stores the string "2" as "type", while showVipZgzRecharge stores "1"; the receiver has to
     * read a string extra, not an int.
     */
    @JavascriptInterface
    public void showVipRecharge() {
        Intent intent=new Intent(mActivity, VipRechargeActivity.class);
        intent.putExtra("type","2");
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void showVipZgzRecharge(){
        Intent intent=new Intent(mActivity, VipRechargeActivity.class);
        intent.putExtra("type","1");
        mActivity.startActivity(intent);
    }

    /**
     * Opens the VIP detail screen with no extras.
     */
    @JavascriptInterface
    public void showVipDetail() {
        mActivity.startActivity(new Intent(mActivity, VIPDetailActivity.class));
    }


    /**
     * Takes no arguments, so the target screen opens without any extras.
     */
    @JavascriptInterface
    public void showWeeklyNewQuestion() {
        ActivityLauncher.startActivityByName(mActivity, "com.brinetor.question.exercise.NewQuestionActivity");
    }


    /**
     * Opens the VIP center without extras; the overload below adds a "type" string.
     */
    @JavascriptInterface
    public void showVipCenter() {
        ActivityLauncher.startActivityByName(mActivity, "com.brinetor.iloveteacher.userInfo.activity.MyVIPActivity");
    }

    /**
     * Same target as the no-argument overload, with the page's type passed through unchanged.
     */
    @JavascriptInterface
    public void showVipCenter(String type) {
       Bundle map=new Bundle();
        map.putString("type", type);
        ActivityLauncher.startActivityByNameWithExtras(mActivity, "com.brinetor.iloveteacher.userInfo.activity.MyVIPActivity",map);
    }



    /**
     * Scene travels as an int extra on an explicit intent.
     */
    @JavascriptInterface
    public void showAddTeacherWechat(int scene) {
        Intent intent = new Intent(mActivity, AddWeChatFriendActivity.class);
        intent.putExtra("scene", scene);
        mActivity.startActivity(intent);
    }

    /**
     * Shares only when every field except type is non-empty and both lookups succeed. An unknown
     * platType or shareType makes a lookup return null and the call does nothing. The page
     * receives no result either way. The type argument is passed through even when it is empty.
     */
    @JavascriptInterface
    public void H5JsShare(String shareTitle, String shareUrl, String shareDesc, String sharePic, String type, String shareType, String platType) {
        if(!TextUtils.isEmpty(shareTitle)&&!TextUtils.isEmpty(shareUrl)&&!TextUtils.isEmpty(shareDesc)
                &&!TextUtils.isEmpty(sharePic)&&!TextUtils.isEmpty(shareType)&&!TextUtils.isEmpty(platType)){
            SharePlatform sp = SharePlatform.getSharePlatform(platType);
            ShareType st=com.brinetor.base.model.ShareType.getShareType(shareType);
            if(sp != null&&st!=null){
                ShareParams params = new ShareParams();
                params.title=shareTitle;
                params.desc=shareDesc;
                params.url=shareUrl;
                params.pic=sharePic;
                Intent intent = ShareActivity.createShareIntentWithPlatform(mActivity,type,params, st,sp);
                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * Returns the token captured in the constructor, so a token saved later is not seen by this
     * instance.
     */
    @JavascriptInterface
    public String getToken(){
        return token;
    }

    /**
     * Behaves the same as sureClickBackAction and backToMokaoDetail.
     */
    @JavascriptInterface
    public void close_h5(){
        mActivity.finish();
    }

    /**
     * Analytics sits in its own try so that a logging failure cannot stop the navigation. The new
     * page gets the given URL plus the current shareId.
     */
    @JavascriptInterface
    public void into(String url){
        try{
            MobclickAgent.onEvent(mActivity, "home_activity");
        }catch (Exception e){
            e.printStackTrace();
        }
        Intent intent=new Intent(mActivity, DynamicWebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("id",shareId);
        mActivity.startActivity(intent);
    }

    /**
     * Always returns the constant "2", whatever the device.
     */
    @JavascriptInterface
    public String getDeviceType(){
        return "2";
    }


    /**
     * Not exposed to script; it returns this so that it can be chained onto the constructor before
     * the bridge is registered.
     */
    public JSInterface setShareId(String shareId){
        this.shareId=shareId;
        return this;
    }

    /**
     * Ignores qqgroup and uses only k. The boolean from joinQQGroup is discarded, so the page is
     * never told whether the launch worked.
     */
    @JavascriptInterface
    public void addQQGroup(String qqgroup,String k){
        joinQQGroup(k);
    }

    /****************
     * 发起添加群流程，由手Q客户端申请加群
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        // Appends the key unencoded to a fixed URI and asks the system for an app that handles its
        // scheme.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // startActivity throws when no installed app handles the URI; the catch turns that into
        // false.
        try {
            mActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * Only finishes the host; any return to a previous screen comes from the back stack.
     */
    @JavascriptInterface
    public void backToMokaoDetail(){
        mActivity.finish();
    }

    /**
     * Opens the target by class name with no extras.
     */
    @JavascriptInterface
    public void gotoMyYHQuan(){
        ActivityLauncher.startActivityByName(mActivity, "com.brinetor.course.youhuiquan.YouhuijuanActivity");
    }

    //复制微信号并打开微信
    @JavascriptInterface
    public void copyWechatAndGoto(String wxcode){
        // The order is: copy to the clipboard, show the success toast, then launch. If package
        // com.tencent.mm is absent, getLaunchIntentForPackage returns null and the start fails.
        // The catch then shows the error toast, but the code is already on the clipboard and the
        // success toast has already been shown.
        try {
            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("simple_text", wxcode));
            Toast.makeText(mActivity,mActivity.getString(R.string.wxcopy_tip_copysuccess),Toast.LENGTH_SHORT).show();
            Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            mActivity.startActivity(intent);
        }catch (Exception e){
            Toast.makeText(mActivity,mActivity.getString(R.string.wxcopy_tip_errortip),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Delegates entirely to MiniProgramUtils; nothing is returned to the page.
     */
    @JavascriptInterface
    public void openMiniProgram(String miniId,String jumpUrl){
        MiniProgramUtils.launchMiniProgram(mActivity,miniId,jumpUrl);
    }

    //修改补充信息
    @JavascriptInterface
    public void modifyExtraInfo(String s_id){
        // Builds the URL by appending the raw id to the home URL. For example, s_id "15" gives
        // home + "incorrent/examsigninfo?id=15". The state 1 and id "0" extras are fixed for every
        // call.
        Intent intent=new Intent(mActivity, DynamicWebViewActivity.class);
        intent.putExtra("url", ApiUrls.getHomeUrl()+"incorrent/examsigninfo?id="+s_id);
        intent.putExtra("state",1);
        intent.putExtra("id","0");
        mActivity.startActivity(intent);
    }


    @JavascriptInterface
    public void jumpToChildClassList(){
        // Reads the class id, name and time last stored in preferences, using the same extra keys
        // that seeMyClassDeatil gets from the page.
        PrefUtils prefUtils=new PrefUtils(mActivity);
        Bundle map = new Bundle();
        map.putString("classid", prefUtils.getBigClassNameClassId());
        map.putString("bigclassname", prefUtils.getBigClassNameSuccess());
        map.putString("bigclasstime", prefUtils.getBigClassTimeSuccess());
        ActivityLauncher.startActivityByNameWithExtras(mActivity,
                "com.brinetor.course.purchased.MyCourseDetailActivity", map);
    }

    //点击某个录播课程
    @JavascriptInterface
    public void jumpToChildClassPlayList(String classid)   {
        // Opens the playback list for one class, passed under "classid".
        Bundle map = new Bundle();
        map.putString("classid", classid);
        ActivityLauncher.startActivityByNameWithExtras(mActivity,
                "com.brinetor.course.playback.PlaybackListActivity", map);
    }

    //打开我的课程列表
    @JavascriptInterface
    public void jumpToMyClassList()   {
        // Opens the course list with no extras.
        ActivityLauncher.startActivityByName(mActivity, "com.brinetor.course.live.activity.My_Class");
    }

    //点击某个课程去课程详情
    @JavascriptInterface
    public void seeMyClassDeatil(String classid,String bigclassname,String bitclasstime)   {
        // The bitclasstime parameter is stored under the key "bigclasstime", so both paths into
        // this target share the same keys.
        Bundle map = new Bundle();
        map.putString("classid", classid);
        map.putString("bigclassname", bigclassname);
        map.putString("bigclasstime", bitclasstime);
        ActivityLauncher.startActivityByNameWithExtras(mActivity,
                "com.brinetor.course.purchased.MyCourseDetailActivity", map);
    }



}
