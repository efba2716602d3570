/*
 * Runs the login screen. The login button reads both fields, checks them locally, shows a loading
 * dialog and passes the credentials to AccountApi.login with a LoginCallback bound to this
 * activity. The register and forgot-password links only open those screens with a slide animation.
 * saveUserInfo, loadFavNews and loadCollection are package-visible. They copy the exam choice from
 * a login response into UserSession, request all favourite news with a FavNewsCallback, and load
 * collections with a CollectionCallback. toast and userSettings are set in initData, so initData
 * must run before any click reaches login.
 */
package com.brinetor.iloveteacher.biz.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.collection.api.CollectionApi;
import com.brinetor.iloveteacher.biz.login.model.LoginResponseData;
import com.brinetor.iloveteacher.biz.news.bean.AllFavNewsResponse;
import com.brinetor.iloveteacher.biz.register.RegisterActivity;
import com.brinetor.iloveteacher.biz.reset.ForgetPwdActivity;
import com.brinetor.iloveteacher.common.utils.AccountApi;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.ToastUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;
    private TextView registerLink;
    private TextView forgetPwdLink;

    /**
     * Set in initData from the application context. saveUserInfo writes the exam choice into it.
     */
    UserSession userSettings;
    ToastUtil toast;
    AnswerStore favoriteDb;


    boolean loggedIn;
    /**
     * Holds the account text last read by login, so the value survives later edits to the input
     * field.
     */
    String account;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initData();
        addListener();
        // On API 19 and above, the root layout gets top padding equal to the status bar height.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            setview();
        }

    }

    @Override
    public void setview(){
        LinearLayout ll = (LinearLayout) findViewById(R.id.layout_main);
        ll.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initView() {
        accountInput = (EditText) findViewById(R.id.id_input_account);
        passwordInput = (EditText) findViewById(R.id.id_input_password);
        loginButton = (Button) findViewById(R.id.id_btn_login);
        registerLink = (TextView) findViewById(R.id.id_register_link);
        forgetPwdLink = (TextView)findViewById(R.id.id_forget_link);

        ((ImageView) findViewById(R.id.back_top_left)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.title_text)).setText(getString(R.string.account_login));
    }

    @Override
    public void initData() {
        toast = AppCtx.getInstance().getToastUtil();
        userSettings = AppCtx.getInstance().getUserSession();
    }



    @Override
    public void addListener() {
        loginButton.setOnClickListener(this);
        registerLink.setOnClickListener(this);
        forgetPwdLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.id_btn_login:
                // login may return without sending anything when validation fails.
                login();
                break;
            case R.id.id_register_link:
                intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_rightleft_in, R.anim.push_rightleft_out);
                break;
            case R.id.id_forget_link:
                intent = new Intent(this, ForgetPwdActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_rightleft_in, R.anim.push_rightleft_out);
            default:
                break;

        }
    }



    /**
     * The account is checked before the password, so at most one hint is shown. For example, a bad
     * account with a good password toasts input_name_hint and returns false.
     */
    private boolean validateInput(String account, String password) {
        boolean pass = false;
        boolean validAccount = AccountApi.isValidAccount(account);
        boolean validPass = AccountApi.isValidPassword(password);
        if (!validAccount) {
            toast.show(R.string.input_name_hint, Toast.LENGTH_LONG);
            return pass;
        }

        if (!validPass) {
            toast.show(R.string.input_password_hint, Toast.LENGTH_LONG);
            return pass;
        }
        pass = true;
        return pass;
    }

    private void login() {
        account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (!validateInput(account, password)) {
            return;
        }
        // The dialog appears only after validation passes, so invalid input never opens it.
        DialogUtil.showLoadingDialog(this, "努力登录中");
        AccountApi.login(this, account, password, new LoginCallback(this));
    }

    /**
     * Returns true only when the response carries a complete exam choice, and writes to
     * userSettings only in that case; every false path writes nothing. Any numeric string that is
     * not a plain integer makes Integer.valueOf throw NumberFormatException out of this method.
     */
    final boolean saveUserInfo(LoginResponseData response){
        boolean allowInfoSet = true;
        String strExamtype = response.getExam_type();
        String strExamsub = response.getExam_level();
        String strprovince = response.getProvince();
        String strsubject = response.getExam_subject();
        if (TextUtils.isEmpty(strExamtype) || TextUtils.isEmpty(strExamsub) || TextUtils.isEmpty(strprovince)) {
            allowInfoSet = false;
        } else {
            int province = Integer.valueOf(strprovince);
            int exam_sub_id = Integer.valueOf(strExamsub);
            int exam_type_id = Integer.valueOf(strExamtype);
            // Level 1 needs a positive type and province but ignores the subject. For example,
            // type 3, level 1 and province 11 store those three values and return true even with
            // an empty subject.
            if (exam_sub_id == 1) {
                if (exam_type_id > 0 && province > 0) {
                    userSettings.setExamType(exam_type_id);
                    userSettings.setExamLevel(exam_sub_id);
                    userSettings.setProvince(province);
                } else {
                    allowInfoSet = false;
                }
            } else if (exam_type_id == 1 && exam_sub_id == 2) {
                if (province > 0) {
                    userSettings.setExamType(exam_type_id);
                    userSettings.setExamLevel(exam_sub_id);
                    userSettings.setProvince(province);
                } else {
                    allowInfoSet = false;
                }
            } else if (TextUtils.isEmpty(strsubject)) {
                allowInfoSet = false;
            } else {
                int exam_subject = Integer.valueOf(strsubject);
                // All four values must be positive. A single zero or negative value, such as
                // province 0, rejects the whole set.
                if (exam_type_id > 0 && exam_sub_id > 0 && province > 0 && exam_subject > 0) {
                    userSettings.setExamType(exam_type_id);
                    userSettings.setExamLevel(exam_sub_id);
                    userSettings.setProvince(province);
                    userSettings.setExamSubject(exam_subject);
                } else {
                    allowInfoSet = false;
                }
            }
        }
        return allowInfoSet;
    }

    final void loadFavNews(){
        // favoriteDb is assigned before the request goes out, so it exists by the time the
        // response callback can run.
        favoriteDb = new AnswerStore(this);
        HttpRequest request = new HttpRequest(ApiUrls.ALL_FAV_NEWS);
        request.send(this, AllFavNewsResponse.class, null, new FavNewsCallback(this));
    }

    final void loadCollection(){
        // The callback is bound to this activity, which it receives as its only argument.
        CollectionApi.loadCollections(this, new CollectionCallback(this));
    }




    @Override
    public void onResume() {
        super.onResume();
        // Only page timing is reported here, under the same name used in onPause.
        MobclickAgent.onPageStart("LoginActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginActivity");
    }
}
