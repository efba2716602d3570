/*
 * Builds the form parameters for the SMS, login, registration, password-reset and exam-setting
 * requests and posts them. Each public request method creates an HttpRequest for one ApiEndpoints
 * URL and asks a private builder for a String[rows][2] array of key/value pairs. It then posts
 * that array with a response class and the caller's ResultCallback, so results come back through
 * the callback rather than as a return value. The builders that send device details read the
 * stored device token through PrefUtils and the analytics channel, which is why they need a
 * Context. The class also holds standalone input checks, an MD5 hex helper and a reflective
 * serial-number lookup.
 */
package com.brinetor.base.utils;

import android.content.Context;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.ForgetPwdResponse;
import com.brinetor.base.model.LoginResponse;
import com.brinetor.base.model.RegisterResponse;
import com.brinetor.base.model.SmsResponse;
import com.umeng.analytics.AnalyticsConfig;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class ApiRequestUtils {

    /**
     * Form field names shared by several builders; changing one changes the key the server
     * receives in every request that uses it.
     */
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_TYPE = "type";
    /**
     * Values a caller may pass as the type argument of sendSms; nothing in this class chooses
     * among them.
     */
    public static final String TYPE_1 = "1";
    public static final String TYPE_2 = "2";
    public static final String TYPE_3 = "3";
    public static final String KEY_CODE = "code";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_MOBILE_CODE = "mobile_code";
    public static final String KEY_DEVICE_TYPE = "devicetype";
    public static final String KEY_DEVICE_TOKEN = "devicetoken";
    public static final String KEY_EXAM_TYPE = "exam_type";
    public static final String KEY_EXAM_LEVEL = "exam_level";
    public static final String KEY_PROVINCE = "province";
    public static final String KEY_SUBJECT = "subject";
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_CREATED = 201;

    /**
     * The type is passed through unchanged, and no input is checked here; isValidMobile is a
     * separate call the caller makes first.
     */
    public static void sendSms(Context context, String mobile, String type,
                               ResultCallback<SmsResponse> appCallback) {
        HttpRequest hr = new HttpRequest(ApiEndpoints.sendSmsUrl);
        String[][] datas = buildSmsParams(mobile, type);
        hr.post(context, SmsResponse.class, datas, appCallback);
    }

    /**
     * Only the length is checked, so any four characters pass, letters included; a null code
     * throws NullPointerException.
     */
    public static boolean isValidCode(String code) {
        return code.length() == 4;
    }

    /**
     * Any six or more characters pass, with no upper limit and no character classes; null throws.
     */
    public static boolean isValidPassword(String pwd) {
        return pwd.length() >= 6;
    }

    public static boolean isValidMobile(String mobile) {
        return matchesMobilePattern(mobile);
    }

    /**
     * Signs in with an SMS code; password login is loginByPassword, which uses a different
     * endpoint and builder.
     */
    public static void loginByCode(Context context, String mobile, String smsCode,
                                   ResultCallback<LoginResponse> appCallback) {
        HttpRequest hr = new HttpRequest(ApiEndpoints.dLoginUrl);
        String[][] datas = buildLoginByCodeParams(context, mobile, smsCode);
        hr.post(context, LoginResponse.class, datas, appCallback);
    }

    public static void register(Context context, String mobile, String smsCode,
                                ResultCallback<RegisterResponse> appCallback) {
        HttpRequest hr = new HttpRequest(ApiEndpoints.dRegisterUrl);
        String[][] datas = buildRegisterParams(context, mobile, smsCode);
        hr.post(context, RegisterResponse.class, datas, appCallback);
    }

    public static void resetPassword(Context context, String mobile, String password,
                                     String smsCode, ResultCallback<ForgetPwdResponse> appCallback) {
        HttpRequest hr = new HttpRequest(ApiEndpoints.resetPasswordUrl);
        String[][] datas = buildResetPasswordParams(mobile, password, smsCode);
        hr.post(context, ForgetPwdResponse.class, datas, appCallback);
    }

    /**
     * Pairs are sent in array order, and row 0 carries the mobile number under KEY_CODE. Device
     * type is always "2", and the token and channel are read fresh from storage and analytics
     * config on every call.
     */
    private static String[][] buildLoginByCodeParams(Context context, String mobile, String smsCode) {
        PrefUtils prefs = new PrefUtils(context);
        String[][] data = new String[5][2];
        data[0][0] = KEY_CODE;
        data[0][1] = mobile;
        data[1][0] = KEY_MOBILE_CODE;
        data[1][1] = smsCode;
        data[2][0] = KEY_DEVICE_TYPE;
        data[2][1] = "2";
        data[3][0] = KEY_DEVICE_TOKEN;
        data[3][1] = prefs.getDeviceToken();
        data[4][0] = "channel";
        data[4][1] = AnalyticsConfig.getChannel(context);
        return data;
    }

    /**
     * Fills the same five pairs as the code-login builder; only the endpoint that register posts
     * to differs.
     */
    private static String[][] buildRegisterParams(Context context, String mobile, String smsCode) {
        PrefUtils prefs = new PrefUtils(context);
        String[][] data = new String[6][2];
        data[0][0] = KEY_CODE;
        data[0][1] = mobile;
        data[1][0] = KEY_MOBILE_CODE;
        data[1][1] = smsCode;
        data[2][0] = KEY_DEVICE_TYPE;
        data[2][1] = "2";
        data[3][0] = KEY_DEVICE_TOKEN;
        data[3][1] = prefs.getDeviceToken();
        data[4][0] = "channel";
        data[4][1] = AnalyticsConfig.getChannel(context);
        return data;
    }

    /**
     * Needs no Context because a reset sends no device token or channel, only the mobile number,
     * the new password and the SMS code.
     */
    private static String[][] buildResetPasswordParams(String mobile, String pwd, String smsCode) {
        String[][] data = new String[3][2];
        data[0][0] = KEY_CODE;
        data[0][1] = mobile;
        data[1][0] = KEY_PASSWORD;
        data[1][1] = pwd;
        data[2][0] = KEY_MOBILE_CODE;
        data[2][1] = smsCode;
        return data;
    }

    /**
     * Mirrors the code-login builder but sends the password in row 1 where that builder sends the
     * SMS code.
     */
    private static String[][] buildLoginByPasswordParams(Context context, String mobile, String pwd) {
        PrefUtils prefs = new PrefUtils(context);
        String[][] data = new String[5][2];
        data[0][0] = KEY_CODE;
        data[0][1] = mobile;
        data[1][0] = KEY_PASSWORD;
        data[1][1] = pwd;
        data[2][0] = KEY_DEVICE_TYPE;
        data[2][1] = "2";
        data[3][0] = KEY_DEVICE_TOKEN;
        data[3][1] = prefs.getDeviceToken();
        data[4][0] = "channel";
        data[4][1] = AnalyticsConfig.getChannel(context);
        return data;
    }

    /**
     * Sends both the password and the SMS code, followed by the same three device fields, giving
     * six pairs in all.
     */
    private static String[][] buildRegisterWithPasswordParams(Context context, String mobile,
                                                              String pwd, String smsCode) {
        PrefUtils prefs = new PrefUtils(context);
        String[][] data = new String[6][2];
        data[0][0] = KEY_CODE;
        data[0][1] = mobile;
        data[1][0] = KEY_PASSWORD;
        data[1][1] = pwd;
        data[2][0] = KEY_MOBILE_CODE;
        data[2][1] = smsCode;
        data[3][0] = KEY_DEVICE_TYPE;
        data[3][1] = "2";
        data[4][0] = KEY_DEVICE_TOKEN;
        data[4][1] = prefs.getDeviceToken();
        data[5][0] = "channel";
        data[5][1] = AnalyticsConfig.getChannel(context);
        return data;
    }

    /**
     * Reads the ro.serialno system property through reflection, because
     * android.os.SystemProperties is not part of the public SDK.
     */
    public static String getSerialNumber() {
        String serialNumber = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // SystemProperties.get is static, so the Class passed as the receiver is ignored by
            // invoke.
            serialNumber = (String) get.invoke(c, "ro.serialno");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Every reflection failure is printed and swallowed, so callers get null instead of an
        // exception and must handle that.
        return serialNumber;
    }

    private static String[][] buildSmsParams(String mobile, String type) {
        String[][] data = new String[3][2];
        data[0][0] = KEY_MOBILE;
        data[0][1] = mobile;
        data[1][0] = KEY_TYPE;
        data[1][1] = type;
        // The token is computed from the mobile number alone, so the same number always yields the
        // same token.
        data[2][0] = "token";
        data[2][1] = new EncryptUtil().encryptByMD5(mobile);
        return data;
    }

    /**
     * Four plain pairs with no device fields; null arguments are stored as null values.
     */
    private static String[][] buildExamParams(String examType, String examLevel,
                                              String province, String subject) {
        String[][] data = new String[4][2];
        data[0][0] = KEY_EXAM_TYPE;
        data[0][1] = examType;
        data[1][0] = KEY_EXAM_LEVEL;
        data[1][1] = examLevel;
        data[2][0] = KEY_PROVINCE;
        data[2][1] = province;
        data[3][0] = KEY_SUBJECT;
        data[3][1] = subject;
        return data;
    }

    private static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }

    /**
     * The pattern allows an optional leading 0, then 1, then exactly ten digits. For example,
     * "13800000000" and "013800000000" match, while "23800000000" and a ten-digit number do not. A
     * null argument throws.
     */
    public static boolean matchesMobilePattern(String str) {
        String pattern = "^0?1\\d{10}$";
        return Pattern.compile(pattern).matcher(str).matches();
    }

    public static void loginByPassword(Context context, String mobile, String pwd,
                                       ResultCallback<LoginResponse> appCallback) {
        HttpRequest hr = new HttpRequest(ApiEndpoints.loginUrl);
        String[][] datas = buildLoginByPasswordParams(context, mobile, pwd);
        hr.post(context, LoginResponse.class, datas, appCallback);
    }

    /**
     * Returns a 32-character lowercase hex MD5 of the UTF-8 bytes; an empty string hashes
     * normally.
     */
    public static String md5(String str) {
        byte[] result;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            result = md.digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(result.length * 2);
        for (byte b : result) {
            // Integer.toHexString drops leading zeros, so a byte like 0x0A would come out as "a";
            // the padding makes it "0a" and keeps every byte at two characters. Masking with 0xFF
            // turns negative bytes such as -1 into 255, which gives "ff".
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }

    public static void registerWithPassword(Context context, String mobile, String pwd,
                                            String smsCode, ResultCallback<RegisterResponse> appCallback) {
        HttpRequest hr = new HttpRequest(ApiEndpoints.registerUrl);
        String[][] datas = buildRegisterWithPasswordParams(context, mobile, pwd, smsCode);
        hr.post(context, RegisterResponse.class, datas, appCallback);
    }

    /**
     * The reply is parsed into ForgetPwdResponse, the same class the password reset uses.
     */
    public static void getExamInfo(Context context, String examType, String examLevel,
                                   String province, String subject, ResultCallback<ForgetPwdResponse> appCallback) {
        HttpRequest hr = new HttpRequest(ApiEndpoints.settingsUrl);
        String[][] datas = buildExamParams(examType, examLevel, province, subject);
        hr.post(context, ForgetPwdResponse.class, datas, appCallback);
    }
}
