/*
 * Copies a login reply into local preferences. saveLoginInfo stores identity, token and profile
 * fields and records the sign-in with Umeng analytics; saveExamInfo checks and stores the user's
 * exam settings. Both write through the PrefUtils taken from AppCtx. saveLoginInfo also writes
 * nickname, avatar and user type through PrefsHelper using this object's context.
 */
package com.brinetor.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.model.LoginResponse;
import com.brinetor.base.model.LoginResponseData;
import com.umeng.analytics.MobclickAgent;

public class UserLoginCheckUtil {
    private Context context;
    private PrefUtils prefUtils;

    public UserLoginCheckUtil(Context context) {
        this.context = context;
        prefUtils = AppCtx.getInstance().getPrefUtils();
    }

    /**
     * Parses type, level, province and, when needed, subject as integers, and stores them only
     * when they pass the checks, so a failed check writes nothing. Level 1 needs a positive type
     * and province. Type 1 with level 2 needs only a positive province. Any other pair needs a
     * non-empty subject and all four values positive. For example, "2","1","5" saves three values
     * and ignores subject, while "3","2","5" with an empty subject returns false.
     */
    public boolean saveExamInfo(LoginResponseData loginData) {
        try {
            String examType = loginData.getExam_type();// 考试类型
            String examLevel = loginData.getExam_level();// 考试级别
            String area = loginData.getProvince();// 地区

            String subject = loginData.getExam_subject();

            if (!TextUtils.isEmpty(examType) && !TextUtils.isEmpty(examLevel) && !TextUtils.isEmpty(area)) {
                int etype = Integer.valueOf(examType);
                int elevel = Integer.valueOf(examLevel);
                int careers_locate = Integer.valueOf(area);
                if (elevel == 1) {
                    // 此级别不需要学科
                    if (etype <= 0 || careers_locate <= 0) {
                        return false;
                    } else {
                        prefUtils.setExamType(etype);
                        prefUtils.setExamLevel(elevel);
                        prefUtils.setProvince(careers_locate);
                        return true;
                    }
                } else if (etype == 1 && elevel == 2) {
                    // 此类型与级别不需要学科
                    if (careers_locate <= 0) {
                        return false;
                    } else {
                        prefUtils.setExamType(etype);
                        prefUtils.setExamLevel(elevel);
                        prefUtils.setProvince(careers_locate);
                        return true;
                    }
                } else if (!TextUtils.isEmpty(subject)) {
                    // 其它需要验证
                    int subjectID = Integer.valueOf(subject);
                    if (etype <= 0 || elevel <= 0 || subjectID <= 0 || careers_locate <= 0) {
                        return false;
                    } else {
                        prefUtils.setExamType(etype);
                        prefUtils.setExamLevel(elevel);
                        prefUtils.setProvince(careers_locate);
                        prefUtils.setExamSubject(subjectID);
                        return true;
                    }

                } else {
                    return false;
                }
            } else {
                return false;
            }

        } catch (Exception ignored) {
        }
        // Reached only when something in the try throws, such as a non-numeric field in
        // Integer.valueOf.
        return false;
    }

    /**
     * Saves the login name, not the nickname, as the PrefUtils user name, along with the token and
     * account id. It then saves the profile fields and signs the profile in to analytics under the
     * same login name.
     */
    public void saveLoginInfo(LoginResponse result, String username) {
        LoginResponseData data = result.getData();
        prefUtils.setUserName(username);
        prefUtils.setToken(data.getToken());
        prefUtils.setUserId(data.getAccount_id());
        try {
            // Only the exact string "1" turns auto-delete on. A null flag makes equals throw; the
            // catch leaves the stored setting unchanged, and the rest of the login is still saved.
            boolean isdeleteerrorquestion = data.getIsdeleteerrorquestion().equals("1");
            prefUtils.setAutoDeleteWrong(isdeleteerrorquestion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        prefUtils.setIsOpenClass(data.getIsopenclass());
        // An empty or null nickname is saved as "", so the "username" key is always overwritten
        // and never keeps a previous user's nickname.
        if (TextUtils.isEmpty(data.getNickname())) {
            PrefsHelper.putString(context, "username", "");
        } else {
            PrefsHelper.putString(context, "username", data.getNickname());
        }

        PrefsHelper.putString(context, "image", data.getHeadimgurl());
        PrefsHelper.putInt(context, "usertype", data.getUser_type());
        MobclickAgent.onProfileSignIn(username);
    }

}
