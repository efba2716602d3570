/*
 * Keeps the app's settings, session data, practice progress and job-search choices in one private
 * SharedPreferences file named by prefsName, behind typed getters and setters. Each getter reads
 * its key directly from preferences with a fixed default, so nothing has to be written before the
 * first read. Each setter goes through one of four private put helpers, which all write through
 * the single shared editor and commit at once. Some keys are built at call time from a base name
 * plus an id, a colon-joined key and flag, or a _test_point suffix, so one base name covers many
 * entries. setLoginState calls TorlevoAgent's initVod before it stores a true login flag, and the
 * wanted area is stored as Gson JSON.
 */
package com.brinetor.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.model.CitysModel;
import com.brinetor.base.torlevo.TorlevoAgent;
import com.google.gson.Gson;

/**
 * The string constants below are preference key names. The public ones can also be used by other
 * code that opens the same file itself. constThree is also used as a stored value: it is the
 * default returned by getUseHttpPlayClass.
 */
public class PrefUtils {
    public static final String constTwo = "2";
    public static final String constThree = "3";
    public static final String autoDeleteWrong = "auto_delete_wrong";
    public static final String isOpenClass = "isopenclass";
    public static final String useHttpPlayClass = "use_http_play_class";
    public static final String isVideoDownloading = "is_video_downloading";
    public static final String unauthorized = "Unauthorized";
    public static final String noNetwork = "no_network";
    public static final String showExerciseGuide = "is_show_exercise_guide";
    public static final String showMessageCountLimit = "is_show_message_count_limit";
    /**
     * realHost serves both as a key name and as the default value of the switchHost entry, so an
     * empty store reports "realhost" from getSwitchHost.
     */
    public static final String switchHost = "switchhost";
    public static final String realHost = "realhost";
    public static final String alphaHost = "alphahost";
    public static final String testHost = "testhost";
    public static final String showPopPraise = "show_pop_praise";
    private static final String bigClassNameClassId = "bigclassname_classid";
    private static final String bigClassNameSuccess = "bigclassname_success";
    private static final String bigClassTimeSuccess = "bigclasstime_success";
    private static final String uid = "uid";
    public static final String enterAppTimes = "enter_app_times";
    private static final String previousColumnUpdateTime = "previous_column_update_time";
    private static final String columnUpdateTime = "column_update_time";
    private static final String previousColumnReplyUpdateTime = "previous_column_reply_update_time";
    private static final String columnReplyUpdateTime = "column_reply_update_time";
    private static final String vipLastId = "vip_last_id";
    private static final String vipLastOrder = "vip_last_order";
    private static final String practiceLastId = "practice_last_id";
    private static final String practiceLastOrder = "practice_last_order";
    private static final String myVipLastId = "my_vip_last_id";
    private static final String openInstallChannel = "open_install_channel";
    private static final String subjectQuestionCount = "subject_question_count";
    private static final String subjectTestPointCount = "subject_test_point_count";
    private static final String chapterQuestionCount = "chapter_question_count";
    private static final String chapterTestPointCount = "chapter_test_point_count";
    private static final String subjectLastPracticeId = "subject_last_practice_id";
    private static final String chapterLastPracticeId = "chapter_last_practice_id";
    private static final String sectionLastPracticeId = "section_last_practice_id";
    /**
     * The constructor opens the file with this name, so every PrefUtils instance reads and writes
     * the same entries.
     */
    public static final String prefsName = "prefs";
	private static final String subjectLastPracticeFlag = "subject_last_practice_flag";
	private static final String agreeProtocols = "agree_protocols";
	private static final String autoRefresh = "auto_refresh";
	private static final String chapterLastPracticeFlag = "chapter_last_practice_flag";
	public static final String version = "version";
	private static final String sectionLastPracticeFlag = "section_last_practice_flag";
	public static final String loginState = "loginState";
	private static final String testPointLastPractice = "test_point_last_practice";
	public static final String token = "token";
	private static final String courseItemCount = "course_item_count";
	public static final String deviceToken = "device_token";
	private static final String jobUserIcon = "jobUserIcon";
	public static final String userName = "userName";
	private static final String cityPosition = "city_position";
	public static final String examType = "exam_type";
	private static final String cityGroup = "city_group";
	public static final String examLevel = "exam_level";
	private static final String cityId = "city_id";
	public static final String province = "province";
	private static final String firstWantedAreaId = "first_wanted_area_id";
	public static final String examSubject = "exam_subject";
	private static final String firstWantedAreaName = "first_wanted_area_name";
	public static final String allMobileNet = "all_mobile_net";
	private static final String wantedArea = "wanted_area";
    private static final String chooseExperiencePosition = "choose_experience_position";
    public static final String date = "date";
    private static final String chooseMonthlysalaryPosition = "choose_monthlysalary_position";
    private static final String chooseMoreCompanytypePosition = "choose_more_companytype_position";
	private static final String chooseMoreEducationPosition = "choose_more_education_position";
	public static final String firstDoMultiselect = "first_do_multiselect";
	private static final String chooseMoreQualificationPosition = "choose_more_qualification_position";
	private static final String chooseCompanytypePosition = "choose_companytype_position";
	public static final String mokaoPaperId = "mokao_paper_id";
	private static final String usrSecretPolicy = "usr_secret_policy";

	/**
	 * This is opened once per instance in the constructor, and every getter reads from it
	 * directly.
	 */
	private SharedPreferences preferences;
	/**
	 * One editor is taken in the constructor and reused by every put helper for the life of the
	 * instance, rather than a new editor being made for each write.
	 */
	private SharedPreferences.Editor editor;

    /**
     * The context is used only to open the file in MODE_PRIVATE. Nothing is loaded or checked at
     * construction time.
     */
    public PrefUtils(Context context) {
		preferences = context.getSharedPreferences(PrefUtils.prefsName, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * The four put helpers share one pattern: stage the value on the shared editor, then commit
	 * synchronously. The return value shows only whether an exception was thrown; the boolean that
	 * commit itself returns is not checked. When an exception occurs, its stack trace is printed
	 * and false is returned.
	 */
	private boolean putInt(String name, int value) {
		try {
			editor.putInt(name, value);
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private boolean putLong(String name, long value) {
		try {
			editor.putLong(name, value);
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A null value passed through here goes straight to the editor's putString. Getters whose
	 * default is null cannot tell a stored null from an absent key.
	 */
	private boolean putString(String name, String value) {
		try {
			editor.putString(name, value);
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private boolean putBoolean(String name, boolean value) {
		try {
			editor.putBoolean(name, value);
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The default is true, so before the first setNoNetwork call this reports that there is no
	 * network.
	 */
	public boolean isNoNetwork() {
        return preferences.getBoolean(noNetwork, true);
	}

	public boolean setNoNetwork(boolean isNoNetwork) {
        return putBoolean(noNetwork, isNoNetwork);
	}

	/**
	 * Like isNoNetwork, this defaults to true, so a fresh install reads as unauthorized until
	 * setUnauthorized(false) is stored.
	 */
	public boolean isUnauthorized() {
        return preferences.getBoolean(unauthorized, true);
	}

	public boolean setUnauthorized(boolean isUnauthorized) {
        return putBoolean(unauthorized, isUnauthorized);
	}

	/**
	 * When nothing has been stored, this returns the string "1". Values are kept as strings, not
	 * booleans, so callers must compare text.
	 */
	public String getIsOpenClass() {
        return preferences.getString(isOpenClass, "1");
	}

	public boolean setIsOpenClass(String isOpenclass) {
        return putString(isOpenClass, isOpenclass);
	}

	/**
	 * When unset, this falls back to constThree, which is "3".
	 */
	public String getUseHttpPlayClass() {
        return preferences.getString(useHttpPlayClass, constThree);
	}

	public boolean setUseHttpPlayClass(String _useHttpPlayClass) {
        return putString(useHttpPlayClass, _useHttpPlayClass);
	}

    public boolean isShowPopPraise() {
        return preferences.getBoolean(showPopPraise, false);
    }

    public boolean setShowPopPraise(boolean isShow) {
        return putBoolean(showPopPraise, isShow);
    }

	/**
	 * Returns null rather than an empty string when no token has been saved, so callers need a
	 * null check.
	 */
	public String getToken() {
        return preferences.getString(token, null);
	}

	public boolean setToken(String _token) {
		return putString(token, _token);
	}

	/**
	 * Returns null when no version has been stored.
	 */
	public String getVersion() {
        return preferences.getString(version, null);
	}

	public boolean setVersion(String _version) {
        return putString(version, _version);
	}

	public boolean isLoginState() {
        return preferences.getBoolean(loginState, false);
	}

	/**
	 * The TorlevoAgent initVod call happens only when logging in, and it runs before the flag is
	 * written. If initVod throws, the flag is not stored. Passing false skips the agent and only
	 * stores the flag.
	 */
	public boolean setLoginState(boolean _loginState) {
		if (_loginState) {
			TorlevoAgent torlevoAgent = TorlevoAgent.getInstance();
			torlevoAgent.initVod(AppCtx.getInstance(), false);
		}
		return putBoolean(loginState, _loginState);
	}

	/**
	 * The returned string is one of the values stored through setSwitchHost. It defaults to the
	 * text "realhost", which is the value of the realHost constant.
	 */
	public String getSwitchHost() {
        return preferences.getString(switchHost, realHost);
	}

	public boolean setSwitchHost(String _switchHost) {
		return putString(switchHost, _switchHost);
	}

	/**
	 * The result is never null. It is the stored uid, or a value derived from the user name, or ""
	 * if anything fails.
	 */
	public String getUserId() {
		try {
            String userId = preferences.getString(uid,"");
			// Fall back to the hex form of a numeric user name
			if (userId.equals("") && getUserName() != null) {
				// Example: a user name of "255" gives "ff". A negative name such as "-1" gives the
				// 16-digit two's-complement form "ffffffffffffffff". A non-numeric name makes
				// parseLong throw, which ends in the catch.
				userId = Long.toHexString(Long.parseLong(getUserName()));
			}
			return userId;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public boolean setUserId(String userId) {
		return putString(uid, userId);
	}

	/**
	 * Returns null when unset. getUserId depends on this null to skip its hex fallback.
	 */
	public String getUserName() {
		return preferences.getString(userName, null);
	}

	public boolean setUserName(String _userName) {
		return putString(userName, _userName);
	}

	public String getBigClassNameClassId() {
        return preferences.getString(bigClassNameClassId, "");
	}

	public boolean setBigClassNameClassId(String _bigclassnameclassid) {
        return putString(bigClassNameClassId, _bigclassnameclassid);
	}

	public String getBigClassNameSuccess() {
        return preferences.getString(bigClassNameSuccess, "");
	}

	public boolean setBigClassNameSuccess(String _bigclassnamesuccess) {
        return putString(bigClassNameSuccess, _bigclassnamesuccess);
	}

	public String getBigClassTimeSuccess() {
        return preferences.getString(bigClassTimeSuccess, "");
	}

	public boolean setBigClassTimeSuccess(String _bigclasstimesuccess) {
        return putString(bigClassTimeSuccess, _bigclasstimesuccess);
	}

	/**
	 * Defaults to 0. This method only reads and writes the count; any increment has to be done by
	 * the caller as a get followed by a set.
	 */
	public int getEnterAppTimes() {
        return preferences.getInt(enterAppTimes, 0);
	}

	public boolean setEnterAppTimes(int times) {
        return putInt(enterAppTimes, times);
	}

	/**
	 * The time getters here all default to 0 when the key has never been written.
	 */
	public long getPreviousColumnUpdateTime() {
        return preferences.getLong(previousColumnUpdateTime, 0);
	}

	public boolean setPreviousColumnUpdateTime(long time) {
        return putLong(previousColumnUpdateTime, time);
	}

	public long getColumnUpdateTime() {
        return preferences.getLong(columnUpdateTime, 0);
	}

	/**
	 * Stores the value under the columnUpdateTime key, which getColumnUpdateTime reads back.
	 */
	public boolean setColumnUpdateTimeLong(long _columnUpdateTime) {
        return putLong(columnUpdateTime, _columnUpdateTime);
	}

	public long getPreviousColumnReplyUpdateTime() {
        return preferences.getLong(previousColumnReplyUpdateTime, 0);
	}

	/**
	 * Despite its name, this writes the previousColumnReplyUpdateTime key, which
	 * getPreviousColumnReplyUpdateTime reads. setColumnReplyUpdateTime writes the other key.
	 */
	public boolean setColumnReplyUpdateTimeLong(long _previousColumnReplyUpdateTime) {
        return putLong(previousColumnReplyUpdateTime, _previousColumnReplyUpdateTime);
	}

	public long getColumnReplyUpdateTime() {
        return preferences.getLong(columnReplyUpdateTime, 0);
	}

	public boolean setColumnReplyUpdateTime(long _columnReplyUpdateTime) {
        return putLong(columnReplyUpdateTime, _columnReplyUpdateTime);
	}

	/**
	 * The key is the base name with eduId appended directly, with no separator. Example: eduId
	 * "12" gives "vip_last_id12". A null eduId becomes the text "null" through string
	 * concatenation.
	 */
	public String getVipLastId(String eduId) {
        return preferences.getString(vipLastId + eduId, null);
	}

	public boolean setVipLastId(String eduId, String _vipLastId) {
        return putString(vipLastId + eduId, _vipLastId);
	}

	/**
	 * Uses the same direct-append key scheme as getVipLastId and defaults to 0 per eduId.
	 */
	public int getVipLastOrder(String eduId) {
        return preferences.getInt(vipLastOrder + eduId, 0);
	}

	public boolean setVipLastOrder(String eduId, int _vipLastOrder) {
        return putInt(vipLastOrder + eduId, _vipLastOrder);
	}

	public String getPracticeLastId(String eduId) {
        return preferences.getString(practiceLastId + eduId, null);
	}

	public boolean setPracticeLastId(String eduId, String _practiceLastId) {
        return putString(practiceLastId + eduId, _practiceLastId);
	}

	public int getPracticeLastOrder(String eduId) {
        return preferences.getInt(practiceLastOrder + eduId, 0);
	}

	public boolean setPracticeLastOrder(String eduId, int _practiceLastOrder) {
        return putInt(practiceLastOrder + eduId, _practiceLastOrder);
	}

	public String getMyVipLastId(String eduId) {
        return preferences.getString(myVipLastId + eduId, null);
	}

	public boolean setMyVipLastId(String eduId, String _myVipLastId) {
        return putString(myVipLastId + eduId, _myVipLastId);
	}

	/**
	 * Defaults to false, so no download is reported until setVideoDownloading(true) is stored.
	 */
	public boolean isVideoDownloading() {
        return preferences.getBoolean(isVideoDownloading, false);
	}

	public boolean setVideoDownloading(boolean _isVideoDownloading) {
        return putBoolean(isVideoDownloading, _isVideoDownloading);
	}

	public boolean isAutoDeleteWrong() {
        return preferences.getBoolean(autoDeleteWrong, false);
	}

	public boolean setAutoDeleteWrong(boolean _autoDeleteWrong) {
        return putBoolean(autoDeleteWrong, _autoDeleteWrong);
	}

	/**
	 * The key joins three parts with colons. Example: key "math" and eduFlag "2" give
	 * "subject_question_count:math:2". Each key and flag pair has its own count, which defaults to
	 * 0.
	 */
	public int getSubjectQuestionCount(String key, String eduFlag) {
        return preferences.getInt(subjectQuestionCount + ":" + key + ":" + eduFlag, 0);
	}

	public boolean setSubjectQuestionCount(String key, String eduFlag, int _subjectQuestionCount) {
        return putInt(subjectQuestionCount + ":" + key + ":" + eduFlag, _subjectQuestionCount);
	}

	public int getSubjectTestPointCount(String key, String eduFlag) {
        return preferences.getInt(subjectTestPointCount + ":" + key + ":" + eduFlag, 0);
	}

	public boolean setSubjectTestPointCount(String key, String eduFlag, int _subjectTestPointCount) {
        return putInt(subjectTestPointCount + ":" + key + ":" + eduFlag, _subjectTestPointCount);
	}

	public int getChapterQuestionCount(String key, String eduFlag) {
        return preferences.getInt(chapterQuestionCount + ":" + key + ":" + eduFlag, 0);
	}

	public boolean setChapterQuestionCount(String key, String eduFlag, int _chapterQuestionCount) {
        return putInt(chapterQuestionCount + ":" + key + ":" + eduFlag, _chapterQuestionCount);
	}

	public int getChapterTestPointCount(String key, String eduFlag) {
        return preferences.getInt(chapterTestPointCount + ":" + key + ":" + eduFlag, 0);
	}

	public boolean setChapterTestPointCount(String key, String eduFlag, int _chapterTestPointCount) {
        return putInt(chapterTestPointCount + ":" + key + ":" + eduFlag, _chapterTestPointCount);
	}

	public String getSubjectLastPracticeId() {
        return preferences.getString(subjectLastPracticeId, "");
	}

	public boolean setSubjectLastPracticeId(String _subjectLastPracticeId) {
        return putString(subjectLastPracticeId, _subjectLastPracticeId);
	}

	/**
	 * isTestPoint selects between two separate entries by appending "_test_point" to the key.
	 * Example: true reads "chapter_last_practice_id_test_point". The setter must receive the same
	 * flag to write the entry that this getter reads.
	 */
	public String getChapterLastPracticeId(boolean isTestPoint) {
        return preferences.getString(chapterLastPracticeId + (isTestPoint ? "_test_point" : ""), "");
	}

	public boolean setChapterLastPracticeId(String _chapterLastPracticeId, boolean isTestPoint) {
        return putString(chapterLastPracticeId + (isTestPoint ? "_test_point" : ""), _chapterLastPracticeId);
	}

	public String getSectionLastPracticeId(boolean isTestPoint) {
        return preferences.getString(sectionLastPracticeId + (isTestPoint ? "_test_point" : ""), "");
	}

	public boolean setSectionLastPracticeId(String _sectionLastPracticeId, boolean isTestPoint) {
        return putString(sectionLastPracticeId + (isTestPoint ? "_test_point" : ""), _sectionLastPracticeId);
	}

	/**
	 * Uses the same _test_point suffix scheme as the chapter and section getters, with "" as the
	 * default.
	 */
	public String getTestPointLastPractice(boolean isTestPoint) {
        return preferences.getString(testPointLastPractice + (isTestPoint ? "_test_point" : ""), "");
	}

	public boolean setTestPointLastPractice(String _testPointLastPractice, boolean isTestPoint) {
        return putString(testPointLastPractice + (isTestPoint ? "_test_point" : ""), _testPointLastPractice);
	}

	public String getSubjectLastPracticeFlag(boolean isTestPoint) {
        return preferences.getString(subjectLastPracticeFlag + (isTestPoint ? "_test_point" : ""), "");
	}

	public boolean setSubjectLastPracticeFlag(String _subjectLastPracticeFlag, boolean isTestPoint) {
        return putString(subjectLastPracticeFlag + (isTestPoint ? "_test_point" : ""), _subjectLastPracticeFlag);
	}

	public String getChapterLastPracticeFlag(boolean isTestPoint) {
        return preferences.getString(chapterLastPracticeFlag + (isTestPoint ? "_test_point" : ""), "");
	}

	public boolean setChapterLastPracticeFlag(String _chapterLastPracticeFlag, boolean isTestPoint) {
        return putString(chapterLastPracticeFlag + (isTestPoint ? "_test_point" : ""), _chapterLastPracticeFlag);
	}

	public String getSectionLastPracticeFlag(boolean isTestPoint) {
        return preferences.getString(sectionLastPracticeFlag + (isTestPoint ? "_test_point" : ""), "");
	}

	public boolean setSectionLastPracticeFlag(String _sectionLastPracticeFlag, boolean isTestPoint) {
		// An empty or null flag is replaced by "1" before saving. Because of this, this entry is
		// never stored empty, unlike the other last-practice flags.
		_sectionLastPracticeFlag = TextUtils.isEmpty(_sectionLastPracticeFlag) ? "1" : _sectionLastPracticeFlag;
        return putString(sectionLastPracticeFlag + (isTestPoint ? "_test_point" : ""), _sectionLastPracticeFlag);
	}

	/**
	 * The put helper's success flag is dropped here, so callers cannot tell whether the write took
	 * effect. isAgreeProtocols reads the same key and defaults to false.
	 */
	public void setAgreeProtocols(boolean _agreeProtocols) {
        putBoolean(agreeProtocols , _agreeProtocols);
	}

	public void setAutoRefresh(boolean _autoRefresh) {
        putBoolean(autoRefresh, _autoRefresh);
	}

	public boolean isAgreeProtocols() {
        return preferences.getBoolean(agreeProtocols, false);
	}

	/**
	 * The key is the base name, a colon, then the course id, for example "course_item_count:7". It
	 * defaults to 0.
	 */
	public int getCourseItemCount(String courseId) {
        return preferences.getInt(courseItemCount + ":" + courseId, 0);
	}

	public boolean setCourseItemCount(String courseId, int _courseItemCount) {
        return putInt(courseItemCount + ":" + courseId, _courseItemCount);
	}

	/**
	 * Unlike getToken, this defaults to "" rather than null.
	 */
	public String getDeviceToken() {
        return preferences.getString(deviceToken, "");
	}

	public boolean setDeviceToken(String _deviceToken) {
        return putString(deviceToken, _deviceToken);
	}

	public String getJobUserIcon() {
        return preferences.getString(jobUserIcon, null);
	}

	public boolean setJobUserIcon(String _jobUserIcon) {
        return putString(jobUserIcon, _jobUserIcon);
	}

	/**
	 * The exam and province getters default to -1. This lets callers tell a value that was never
	 * chosen apart from a stored 0.
	 */
	public int getProvince() {
        return preferences.getInt(province, -1);
	}

	public boolean setProvince(int _province) {
		return putInt(province, _province);
	}

	public int getExamLevel() {
        return preferences.getInt(examLevel, -1);
	}

	public boolean setExamLevel(int _examLevel) {
		return putInt(examLevel, _examLevel);
	}

	public int getExamType() {
        return preferences.getInt(examType, -1);
	}

	public boolean setExamType(int _examType) {
		return putInt(examType, _examType);
	}

	public int getExamSubject() {
        return preferences.getInt(examSubject, -1);
	}

	public boolean setExamSubject(int _examSubject) {
		return putInt(examSubject, _examSubject);
	}

	public boolean isAllMobileNet() {
        return preferences.getBoolean(allMobileNet, false);
	}

	public boolean setAllMobileNet(boolean _allMobileNet) {
        return putBoolean(allMobileNet, _allMobileNet);
	}

	/**
	 * Defaults to the string "0" when no area has been picked. It is paired with
	 * getFirstWantedAreaName's own default.
	 */
	public String getFirstWantedAreaId() {
        return preferences.getString(firstWantedAreaId, "0");
	}

	public boolean setFirstWantedAreaId(String _firstWantedAreaId) {
        return putString(firstWantedAreaId, _firstWantedAreaId);
	}

	/**
	 * The default is a fixed non-empty label, so a fresh install shows a name without any stored
	 * area.
	 */
	public String getFirstWantedAreaName() {
        return preferences.getString(firstWantedAreaName, "全国");
	}

	public boolean setFirstWantedAreaName(String _firstWantedAreaName) {
        return putString(firstWantedAreaName, _firstWantedAreaName);
	}

	/**
	 * The entry is kept as JSON and parsed with a new Gson on each call. Stored JSON that is
	 * malformed, or that does not match CitysModel.Data, is caught and makes this return null.
	 */
	public CitysModel.Data getWantedArea() {
		try {
            // When nothing has been stored, this default JSON is parsed instead: an object with a
            // title string and an empty items array. A first call therefore gets a Data object
            // with no items rather than null.
            String model = preferences.getString(wantedArea, "{\"title\":\"期望地区\",\"items\":[]}");
			CitysModel.Data city = new Gson().fromJson(model, CitysModel.Data.class);
			return city;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The model is serialized with Gson as CitysModel.Data and saved as a string. getWantedArea
	 * parses that same form back.
	 */
	public boolean setWantedArea(CitysModel.Data _wantedArea) {
		try {
			// If serialization throws, the catch prints the stack trace and returns false without
			// writing anything.
			String model = new Gson().toJson(_wantedArea, CitysModel.Data.class);
            return putString(wantedArea, model);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The date is stored as plain text. Any format is set by the caller, and it defaults to "".
	 */
	public String getDate() {
        return preferences.getString(date, "");
	}

	public boolean setDate(String _date) {
        return putString(date, _date);
	}

	/**
	 * The choose*Position values default to 0, which callers receive as the first position until
	 * something else is stored.
	 */
	public int getChooseExperiencePosition() {
        return preferences.getInt(chooseExperiencePosition, 0);
	}

	public boolean setChooseExperiencePosition(int position) {
        return putInt(chooseExperiencePosition, position);
	}

	public int getChooseMonthlysalaryPosition() {
        return preferences.getInt(chooseMonthlysalaryPosition, 0);
	}

	public boolean setChooseMonthlysalaryPosition(int position) {
        return putInt(chooseMonthlysalaryPosition, position);
	}

	public int getChooseMoreCompanytypePosition() {
        return preferences.getInt(chooseMoreCompanytypePosition, 0);
	}

	public boolean setChooseMoreCompanytypePosition(int position) {
        return putInt(chooseMoreCompanytypePosition, position);
	}

	public int getChooseMoreEducationPosition() {
        return preferences.getInt(chooseMoreEducationPosition, 0);
	}

	public boolean setChooseMoreEducationPosition(int position) {
        return putInt(chooseMoreEducationPosition, position);
	}

	public int getChooseMoreQualificationPosition() {
        return preferences.getInt(chooseMoreQualificationPosition, 0);
	}

	public boolean setChooseMoreQualificationPosition(int position) {
        return putInt(chooseMoreQualificationPosition, position);
	}

	public int getChooseCompanytypePosition() {
        return preferences.getInt(chooseCompanytypePosition, 0);
	}

	public boolean setChooseCompanytypePosition(int position) {
        return putInt(chooseCompanytypePosition, position);
	}

    /**
     * Defaults to true, so the guide shows until setShowExerciseGuide(false) is stored.
     * isFirstDoMultiselect and isShowMessageCountLimit follow the same pattern.
     */
    public boolean isShowExerciseGuide() {
        return preferences.getBoolean(showExerciseGuide, true);
    }

    public boolean setShowExerciseGuide(boolean _showExerciseGuide) {
        return putBoolean(showExerciseGuide, _showExerciseGuide);
    }

    public String getMokaoPaperId() {
        return preferences.getString(mokaoPaperId, "");
    }

    public boolean setMokaoPaperId(String _mokaoPaperId) {
        return putString(mokaoPaperId, _mokaoPaperId);
    }

    public boolean isFirstDoMultiselect() {
        return preferences.getBoolean(firstDoMultiselect, true);
    }

    public boolean setFirstDoMultiselect(boolean _firstDoMultiselect) {
        return putBoolean(firstDoMultiselect, _firstDoMultiselect);
    }

    public boolean isShowMessageCountLimit() {
        return preferences.getBoolean(showMessageCountLimit, true);
    }

    public boolean setShowMessageCountLimit(boolean _showMessageCountLimit) {
        return putBoolean(showMessageCountLimit, _showMessageCountLimit);
    }

	/**
	 * Defaults to false until setUsrSecretPolicy stores true. The stored value is a boolean read
	 * from its own key, separate from agreeProtocols.
	 */
	public boolean isUsrSecretPolicy() {
		return preferences.getBoolean(usrSecretPolicy, false);
	}

	public boolean setUsrSecretPolicy(boolean _usrSecretPolicy) {
		return putBoolean(usrSecretPolicy, _usrSecretPolicy);
	}

}
