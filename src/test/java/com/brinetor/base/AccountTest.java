/*
 * Drives the sign-in, registration and account screens under Robolectric. Each activity is opened
 * with Screens.open, filled and tapped through the Screens helpers, and then checked through the
 * next started activity, the shown toast and the stored preferences. Server-backed steps finish
 * asynchronously, so every check after a tap waits in Screens.waitFor. typeCode and codeScreen
 * carry the shared path in which a screen requests an SMS code and hands over to
 * SubmitPhoneCodeActivity. Several tests reuse the same seeded numbers, so a test that changes an
 * account sets it back.
 */
package com.brinetor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.model.SmsResponse;
import com.brinetor.base.utils.ApiRequestUtils;
import com.brinetor.base.view.BandPhoneActivity;
import com.brinetor.base.view.CategoryActivity;
import com.brinetor.base.view.ClipActivity;
import com.brinetor.base.view.GetWeChatMessageActivity;
import com.brinetor.base.view.ForgetPwdActivity;
import com.brinetor.base.view.LoginActivity;
import com.brinetor.base.view.LoginWithCodeActivity;
import com.brinetor.base.view.NoNetworkDialogActivity;
import com.brinetor.base.view.QRCodeLoginActivity;
import com.brinetor.base.view.RegisterActivity;
import com.brinetor.base.view.ScanQRCodeActivity;
import com.brinetor.base.view.SetNickNameDialogActivity;
import com.brinetor.base.view.SetPassWordActivity;
import com.brinetor.base.view.SubmitPhoneCodeActivity;
import com.brinetor.base.view.UnauthorizedDialogActivity;
import com.brinetor.base.view.UserAccountActivity;
import com.brinetor.iloveteacher.userInfo.activity.My_Message_Detail;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jyn.vcview.VerificationCodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** Signing in, registering and the account screens, against the stand-in's accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Each test first gets the application through Screens.app, before any screen is opened.
        Screens.app();
    }

    /** Types the code into the code boxes of the code screen, one digit a box. */
    private static void typeCode(SubmitPhoneCodeActivity screen, String code) {
        // Box i gets character i, so "5678" puts 5, 6, 7 and 8 into boxes 0 to 3; the code may be
        // no longer than the number of child boxes, or getChildAt gives null.
        VerificationCodeView boxes = screen.findViewById(R.id.verificationcodeview);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    /** The code screen that SCREEN opened after its code request. */
    private static SubmitPhoneCodeActivity codeScreen(Activity screen) throws Exception {
        // Waits until SCREEN has started some activity, and only then reads the intent, so the
        // request for the code has been answered.
        assertTrue(Screens.waitFor(() -> Screens.started(screen) != null));
        // getNextStartedActivity takes the intent off the shadow's queue, so a later call sees the
        // next one, not this one again.
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The intent is checked to target the code screen and is then reused to open it, so the
        // extras it carries reach SubmitPhoneCodeActivity.
        assertEquals(SubmitPhoneCodeActivity.class.getName(), next.getComponent().getClassName());
        return Screens.open(SubmitPhoneCodeActivity.class, next);
    }

    @Test
    public void registerWithSmsCodeRefusesAWrongCodeAndThenSetsAPassword() throws Exception {
        RegisterActivity register = Screens.open(RegisterActivity.class);
        // The number typed here decides the correct code that the code screen accepts further
        // down.
        Screens.type(register, R.id.txt_register_userName, "13912345678");
        Screens.tap(register, R.id.get_code);
        SubmitPhoneCodeActivity codeScreen = codeScreen(register);

        // A wrong code must leave the flow where it is: an error toast and no started activity.
        typeCode(codeScreen, "0000");
        Screens.tap(codeScreen, R.id.submit_code);
        assertTrue(Screens.waitFor(() -> "验证码错误".equals(Screens.toast())));
        assertNull(Screens.started(codeScreen));

        // the stand-in's code is the number's last four digits
        typeCode(codeScreen, "5678");
        // For 13912345678 the right code is 5678; it finishes registration by opening the category
        // screen and storing the number as the user name.
        Screens.tap(codeScreen, R.id.submit_code);
        assertTrue(Screens.waitFor(() -> Screens.started(codeScreen) != null));
        assertEquals(CategoryActivity.class.getName(), Screens.started(codeScreen));
        assertEquals("13912345678", AppCtx.getInstance().getPrefUtils().getUserName());

        // the new account sets its password with a fresh code
        final int[] sent = {0};
        // sendSms is called directly with type "2". The callback writes the response code, or -1
        // on error, into a one-element array, because an inner class can only capture effectively
        // final locals.
        ApiRequestUtils.sendSms(codeScreen, "13912345678", "2", new ResultCallback<SmsResponse>() {
            @Override
            public void callback(SmsResponse response) {
                sent[0] = response.getCode();
            }

            @Override
            public void onError(Exception e) {
                sent[0] = -1;
            }
        });
        // Only a response code of 200 ends the wait; an error leaves -1, so the wait does not
        // succeed.
        assertTrue(Screens.waitFor(() -> sent[0] == 200));
        // The password screen gets state 1 together with the phone and the same 5678 code as
        // extras, the values it would otherwise receive from the code flow.
        SetPassWordActivity setPassword = Screens.open(SetPassWordActivity.class, new Intent()
                .setClassName("com.brinetor.iloveteacher", SetPassWordActivity.class.getName())
                .putExtra("state", 1).putExtra("phone", "13912345678").putExtra("captcha", "5678"));
        // Both password fields get the same value, and success shows as the screen finishing.
        Screens.type(setPassword, R.id.et_bandnum, "newpass8");
        Screens.type(setPassword, R.id.et_passagain, "newpass8");
        Screens.tap(setPassword, R.id.tv_bandsure);
        assertTrue(Screens.waitFor(setPassword::isFinishing));
    }

    @Test
    public void passwordLoginWithoutExamCategoryAsksForIt() throws Exception {
        // This account has no exam category yet, so a successful password login must go on to
        // CategoryActivity, store the number as the user name and keep a non-empty token.
        LoginActivity login = Screens.open(LoginActivity.class);
        Screens.type(login, R.id.txt_login_username, "13800000002");
        Screens.type(login, R.id.txt_login_password, "student456");
        Screens.tap(login, R.id.btn_login);
        assertTrue(Screens.waitFor(() -> Screens.started(login) != null));
        assertEquals(CategoryActivity.class.getName(), Screens.started(login));
        assertEquals("13800000002", AppCtx.getInstance().getPrefUtils().getUserName());
        assertFalse(AppCtx.getInstance().getPrefUtils().getToken().isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = Screens.open(LoginActivity.class);
        // 13800000001 with a wrong password: the toast must show the server's own message text,
        // not a local one.
        Screens.type(login, R.id.txt_login_username, "13800000001");
        Screens.type(login, R.id.txt_login_password, "wrong123");
        Screens.tap(login, R.id.btn_login);
        assertTrue(Screens.waitFor(() -> "密码错误".equals(Screens.toast())));
    }

    @Test
    public void smsCodeLogin() throws Exception {
        LoginWithCodeActivity login = Screens.open(LoginWithCodeActivity.class);
        Screens.type(login, R.id.txt_login_username, "13800000002");
        Screens.tap(login, R.id.get_code);
        SubmitPhoneCodeActivity codeScreen = codeScreen(login);
        // The code for 13800000002 is 0002, its last four digits, and it leads to the category
        // screen as well.
        typeCode(codeScreen, "0002");
        Screens.tap(codeScreen, R.id.submit_code);
        assertTrue(Screens.waitFor(() -> Screens.started(codeScreen) != null));
        assertEquals(CategoryActivity.class.getName(), Screens.started(codeScreen));
    }

    @Test
    public void qrCodeLoginConfirmsTheWaitingWebPage() throws Exception {
        Screens.signIn("13800000001", "MTEkAMXap8LzKN==");
        ScanQRCodeActivity scan = Screens.open(ScanQRCodeActivity.class);
        // QRCodeReaderView keeps its camera in a private field named camera. Reflection reaches it
        // both to read the preview size and to feed in a frame.
        QRCodeReaderView reader = scan.findViewById(R.id.qrcodereader);
        Field cameraField = QRCodeReaderView.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(reader);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The payload carries a uuid and a token. It is encoded at exactly the preview size, so
        // each matrix cell maps to one frame pixel.
        BitMatrix code = new QRCodeWriter().encode("{\"uuid\":\"pc-7f3a91\",\"token\":\"qr-5521\"}",
                BarcodeFormat.QR_CODE, size.width, size.height);
        // A YUV 4:2:0 preview frame holds width*height luminance bytes followed by half as many
        // chroma bytes, hence the factor 3/2; for example, 640x480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luminance plane is written: dark modules become 0 and light ones 255,
                // while the chroma bytes stay 0.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // The frame is handed to the preview callback as the camera would hand it, which makes the
        // reader decode the code and start the confirm screen.
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(Screens.waitFor(() -> Screens.started(scan) != null));
        Intent confirm = shadowOf(scan).getNextStartedActivity();

        // The confirm screen is opened with the intent the scanner produced, so it receives the
        // decoded uuid and token.
        QRCodeLoginActivity login = Screens.open(QRCodeLoginActivity.class, confirm);
        Screens.tap(login, R.id.login);
        assertTrue(Screens.waitFor(login::isFinishing));
        assertEquals("登录成功", Screens.toast());
        // The confirmation must reach the server: what Screens.stub returns for /__stub/base has
        // to mention the uuid from the code.
        assertTrue(Screens.stub("/__stub/base").toString().contains("pc-7f3a91"));
    }

    @Test
    public void weChatLoginWithoutWeChatAndWithTheCodeWeChatSends() throws Exception {
        // The agreement check box must be ticked first, since an unticked tap starts nothing, as
        // the account-screen test below shows; with no WeChat client present, the tap only toasts.
        AppCtx app = Screens.started();
        UserAccountActivity account = Screens.open(UserAccountActivity.class);
        ((CheckBox) account.findViewById(R.id.checkbox)).setChecked(true);
        Screens.tap(account, R.id.wxlogin);
        assertEquals("您还未安装微信客户端", Screens.toast());

        // WeChat's answer (its entry screen broadcasts the code) signs in the account of that WeChat user
        account.sendBroadcast(new Intent("WXLOGIN").setPackage(account.getPackageName()).putExtra("code", "wx-10002"));
        assertTrue(Screens.waitFor(() -> Screens.started(account) != null));
        assertEquals(CategoryActivity.class.getName(), Screens.started(account));
        assertEquals("13800000002", app.getPrefUtils().getUserName());
    }

    @Test
    public void newWeChatAccountBindsAPhone() throws Exception {
        UserAccountActivity account = Screens.open(UserAccountActivity.class);
        // An unknown WeChat code does not sign in: the next screen must be BandPhoneActivity,
        // which asks for a phone.
        account.sendBroadcast(new Intent("WXLOGIN").setPackage(account.getPackageName()).putExtra("code", "wx-new-3"));
        assertTrue(Screens.waitFor(() -> Screens.started(account) != null));
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(BandPhoneActivity.class.getName(), next.getComponent().getClassName());

        BandPhoneActivity bind = Screens.open(BandPhoneActivity.class, next);
        // The phone's code, 0003, is again its last four digits; binding signs in with the bound
        // number as the user name.
        Screens.type(bind, R.id.et_bandnum, "13700000003");
        Screens.tap(bind, R.id.btn_register_mobileCode);
        Screens.type(bind, R.id.txt_register_mobileCode, "0003");
        Screens.tap(bind, R.id.tv_bandsure);
        assertTrue(Screens.waitFor(() -> Screens.started(bind) != null));
        assertEquals(CategoryActivity.class.getName(), Screens.started(bind));
        assertEquals("13700000003", AppCtx.getInstance().getPrefUtils().getUserName());
    }

    @Test
    public void unauthorizedAndNoNetworkDialogs() throws Exception {
        Screens.signIn("13800000001", "MTEkAMXap8LzKN==");
        // Opening the unauthorized dialog alone clears the login state, before any button is
        // tapped.
        UnauthorizedDialogActivity unauthorized = Screens.open(UnauthorizedDialogActivity.class);
        assertFalse(AppCtx.getInstance().getPrefUtils().isLoginState());
        // Its right button leads to the account screen to sign in again.
        Screens.tap(unauthorized, R.id.txt_unauthorized_dialog_right);
        assertEquals(UserAccountActivity.class.getName(), Screens.started(unauthorized));

        NoNetworkDialogActivity noNetwork = Screens.open(NoNetworkDialogActivity.class);
        // Cancelling the no-network dialog finishes it and sets the no-network flag in the
        // preferences.
        Screens.tap(noNetwork, R.id.txt_no_network_cancel);
        assertTrue(noNetwork.isFinishing());
        assertTrue(AppCtx.getInstance().getPrefUtils().isNoNetwork());
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        ForgetPwdActivity forget = Screens.open(ForgetPwdActivity.class);
        Screens.type(forget, R.id.txt_forget_userName, "13800000001");
        Screens.tap(forget, R.id.btn_register_mobileCode);
        // 0001 is the last four digits of 13800000001.
        Screens.type(forget, R.id.txt_forget_mobileCode, "0001");
        // the same password again, so the seed account stays as the other tests know it
        Screens.type(forget, R.id.txt_forget_newPwd, "teacher123");
        Screens.tap(forget, R.id.btn_forget_next);
        // A successful reset sends the user back to the account screen with a toast asking them to
        // sign in again.
        assertTrue(Screens.waitFor(() -> Screens.started(forget) != null));
        assertEquals(UserAccountActivity.class.getName(), Screens.started(forget));
        assertEquals("密码重置成功，请重新登录", Screens.toast());
    }

    @Test
    public void nicknameIsSetOnTheServer() throws Exception {
        Screens.signIn("13800000001", "MTEkAMXap8LzKN==");
        SetNickNameDialogActivity dialog = Screens.open(SetNickNameDialogActivity.class);
        Screens.type(dialog, R.id.et_setnickname, "王老师");
        Screens.tap(dialog, R.id.tv_submit);
        assertTrue(Screens.waitFor(dialog::isFinishing));
        // On success the dialog finishes with the result code 200, the server's status, rather
        // than RESULT_OK.
        assertEquals(200, shadowOf(dialog).getResultCode());
    }

    @Test
    public void accountScreenShowsTheGuideAndOpensRegistration() throws Exception {
        UserAccountActivity account = Screens.open(UserAccountActivity.class);
        // The guide text on the register button arrives asynchronously, so it is waited for rather
        // than read at once.
        assertTrue(Screens.waitFor(() -> "注册领取学习资料".contentEquals(
                ((android.widget.TextView) account.findViewById(R.id.register)).getText())));
        Screens.tap(account, R.id.register);
        // With the agreement unticked, tapping register starts nothing.
        assertNull(Screens.started(account));
        ((CheckBox) account.findViewById(R.id.checkbox)).setChecked(true);
        Screens.tap(account, R.id.register);
        assertEquals(RegisterActivity.class.getName(), Screens.started(account));
    }

    @Test
    public void agreementLinksOpenThePrivacyAndTermsPages() throws Exception {
        UserAccountActivity account = Screens.open(UserAccountActivity.class);
        // The links and titles are paired by index: each link shows its title in book-title marks,
        // and the started intent carries the same title.
        int[] links = {R.id.txt_protocol, R.id.txt_protocol2};
        String[] titles = {"隐私政策", "用户协议"};
        for (int i = 0; i < 2; i++) {
            TextView link = account.findViewById(links[i]);
            assertEquals("《" + titles[i] + "》", link.getText().toString());
            link.performClick();
            Intent next = shadowOf(account).getNextStartedActivity();
            assertEquals(titles[i], next.getStringExtra("title"));
            Activity detail = Screens.open(My_Message_Detail.class, next);
            String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
            // The detail screen's WebView loads the sourceid URL with a token query appended.
            assertTrue(url.startsWith(next.getStringExtra("sourceid") + "?token="));
            // The page text for that URL must contain the title as a heading.
            assertTrue(Screens.page(url).contains("<h1>" + titles[i] + "</h1>"));
        }
    }

    @Test
    public void avatarIsClippedToAFile() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        // A 400x300 solid blue PNG in the cache directory serves as the picture to clip.
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ClipActivity clip = Screens.open(ClipActivity.class, new Intent()
                .setClassName("com.brinetor.iloveteacher", ClipActivity.class.getName())
                .putExtra("path", picture.getPath()));
        Screens.tap(clip, R.id.id_action_clip);
        assertTrue(Screens.waitFor(clip::isFinishing));
        // Clipping returns RESULT_OK and a path extra that names a non-empty file.
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        assertTrue(new File(shadowOf(clip).getResultIntent().getStringExtra("path")).length() > 0);
    }

    @Test
    public void weChatMessageConsentIsSent() throws Exception {
        Screens.signIn("13800000002", "MTJcJAJxp7JsFY==");
        // Opening the screen with openId and scene 1202 is enough to send the consent; no tap
        // follows.
        Screens.open(GetWeChatMessageActivity.class, new Intent()
                .setClassName("com.brinetor.iloveteacher", GetWeChatMessageActivity.class.getName())
                .putExtra("openId", "wx-10002").putExtra("scene", 1202));
        // The wait retries while Screens.stub throws. It passes once the recorded body holds scene
        // as the string "1202", although the extra was put as an int.
        assertTrue(Screens.waitFor(() -> {
            try {
                return Screens.stub("/__stub/base").toString().contains("\"scene\":\"1202\"");
            } catch (Exception e) {
                return false;
            }
        }));
    }
}
