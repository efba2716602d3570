package com.brinetor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import static org.junit.Assert.assertTrue;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.view.CategoryActivity;
import com.brinetor.base.view.LoginActivity;
import com.brinetor.base.view.RegisterActivity;
import com.brinetor.base.view.SubmitPhoneCodeActivity;
import com.jyn.vcview.VerificationCodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signing in, registering and the account screens, against the stand-in's accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        Screens.app();
    }

    @Test
    public void passwordLoginWithoutExamCategoryAsksForIt() throws Exception {
        LoginActivity login = Screens.open(LoginActivity.class);
        Screens.type(login, R.id.txt_login_username, "13800000002");
        Screens.type(login, R.id.txt_login_password, "student456");
        Screens.tap(login, R.id.btn_login);
        assertTrue(Screens.waitFor(() -> Screens.started(login) != null));
        assertEquals(CategoryActivity.class.getName(), Screens.started(login));
        assertEquals("13800000002", AppCtx.getInstance().getPrefUtils().getUserName());
        assertFalse(AppCtx.getInstance().getPrefUtils().getToken().isEmpty());
    }

    /** Types the code into the code boxes of the code screen, one digit a box. */
    private static void typeCode(SubmitPhoneCodeActivity screen, String code) {
        VerificationCodeView boxes = screen.findViewById(R.id.verificationcodeview);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void registerWithSmsCodeRefusesAWrongCodeAndTakesTheRightOne() throws Exception {
        RegisterActivity register = Screens.open(RegisterActivity.class);
        Screens.type(register, R.id.txt_register_userName, "13912345678");
        Screens.tap(register, R.id.get_code);
        assertTrue(Screens.waitFor(() -> Screens.started(register) != null));
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(SubmitPhoneCodeActivity.class.getName(), next.getComponent().getClassName());

        SubmitPhoneCodeActivity codeScreen = Screens.open(SubmitPhoneCodeActivity.class, next);
        typeCode(codeScreen, "0000");
        Screens.tap(codeScreen, R.id.submit_code);
        assertTrue(Screens.waitFor(() -> "验证码错误".equals(Screens.toast())));
        assertNull(Screens.started(codeScreen));

        // the stand-in's code is the number's last four digits
        typeCode(codeScreen, "5678");
        Screens.tap(codeScreen, R.id.submit_code);
        assertTrue(Screens.waitFor(() -> Screens.started(codeScreen) != null));
        assertEquals(CategoryActivity.class.getName(), Screens.started(codeScreen));
        assertEquals("13912345678", AppCtx.getInstance().getPrefUtils().getUserName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = Screens.open(LoginActivity.class);
        Screens.type(login, R.id.txt_login_username, "13800000001");
        Screens.type(login, R.id.txt_login_password, "wrong123");
        Screens.tap(login, R.id.btn_login);
        assertTrue(Screens.waitFor(() -> "密码错误".equals(Screens.toast())));
    }
}
