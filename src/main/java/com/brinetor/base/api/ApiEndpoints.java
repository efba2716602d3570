/*
 * Holds, as static string constants, the full request URLs the app calls. Each one is built from a
 * host base chosen by the saved host preference, then a segment, then a fixed path. Most fields go
 * through ApiUrls.getHomeUrl(), which ends with "Home/". The group from the banner index onward
 * goes through ApiUrls.getApiUrl(), which ends with "Api/". Every field is a static final computed
 * once, when the class is first initialized, so each URL keeps the host that was selected at that
 * moment; switching the host preference later does not change these values while the class stays
 * loaded. A few constants end with "/", "?id=" or "?uid=" and are only prefixes.
 */
package com.brinetor.base.api;

/**
 * Endpoint URLs under the Home and Api segments.
 */
public final class ApiEndpoints {

	// region Auth / Account
	public static final String sendSmsUrl = ApiUrls.getHomeUrl() + "App/smsnew";
	/**
	 * Each field joins the Home base with a fixed path, so with "realhost" selected this one is
	 * the real host base followed by "Home/App/register". The path text goes into the URL exactly
	 * as written, letter case included.
	 */
	public static final String registerUrl = ApiUrls.getHomeUrl() + "App/register";
	public static final String loginUrl = ApiUrls.getHomeUrl() + "App/login";
	/**
	 * "App/dregister" and "App/dlogin" are different strings from "App/register" and "App/login"
	 * above, so each pair gives two distinct URLs, not aliases.
	 */
	public static final String dRegisterUrl = ApiUrls.getHomeUrl() + "App/dregister";
	public static final String dLoginUrl = ApiUrls.getHomeUrl() + "App/dlogin";
	/**
	 * The three wx* constants share the "App/wx" path prefix. Each field calls getHomeUrl on its
	 * own, so each one resolves the host separately during class initialization.
	 */
	public static final String wxLoginUrl = ApiUrls.getHomeUrl() + "App/wxlogin";
	public static final String wxBindUrl = ApiUrls.getHomeUrl() + "App/wxbind";
	public static final String wxSetPasswordUrl = ApiUrls.getHomeUrl() + "App/wxsetpwd";
	public static final String resetPasswordUrl = ApiUrls.getHomeUrl() + "App/resetpassword";
	// endregion

	// region App settings / device
	public static final String settingsUrl = ApiUrls.getHomeUrl() + "App/settings";
	/**
	 * Every initializer calls ApiUrls.getHomeUrl() again, and that call reads the host preference
	 * through AppCtx each time. The first access to any field of this class therefore runs one
	 * such read per field.
	 */
	public static final String myInfoUrl = ApiUrls.getHomeUrl() + "App/myinfo";
	/**
	 * From here some paths start with lowercase "app/" while others use "App/". Concatenation
	 * keeps either form unchanged, so the two spellings give different request URLs.
	 */
	public static final String deviceTokenUrl = ApiUrls.getHomeUrl() + "app/devicetoken";
	public static final String torlevoUrl = ApiUrls.getHomeUrl() + "app/torlevo";
	public static final String logoutUrl = ApiUrls.getHomeUrl() + "app/logout";

	// endregion

	// region Discount
	public static final String discountMyUsedUrl = ApiUrls.getHomeUrl() + "Discount/myUsedDiscount";
	/**
	 * Mixed-case path names such as "discountClass" and "Invite_Friends" are kept verbatim.
	 * Nothing in these constants normalizes letter case.
	 */
	public static final String discountClassUrl = ApiUrls.getHomeUrl() + "Discount/discountClass";
	public static final String discountInviteFriendsUrl = ApiUrls.getHomeUrl() + "Discount/Invite_Friends";

	// endregion 

    // live 直播课程
    public static final String liveRecommendUrl = ApiUrls.getHomeUrl() + "Live/recommend_v4";
    /**
     * Both paths carry a "_v4" suffix as part of the path text itself, not as a query parameter.
     */
    public static final String liveTagsUrl = ApiUrls.getHomeUrl() + "Live/tags_v4";
    /**
     * Unlike the two "Live/" paths just above, these four use lowercase "live/". Each string is
     * sent as written.
     */
    public static final String liveOfflistUrl = ApiUrls.getHomeUrl() + "live/offlist";
    public static final String liveChildClassListUrl = ApiUrls.getHomeUrl() + "live/childclasslist";
    public static final String liveCancelPayUrl = ApiUrls.getHomeUrl() + "live/cancelpay";
    public static final String livePaySuccessUrl = ApiUrls.getHomeUrl() + "live/pay_success_h5";

    // My course / learning
    public static final String liveMineUrl = ApiUrls.getHomeUrl() + "Live/mine_new";
    /**
     * The address paths (listAddress, addAddress, updAddress, delAddress, and setdefaultAddress
     * further down) all sit under "Live/" with their camel-cased names kept exactly.
     */
    public static final String liveListAddressUrl = ApiUrls.getHomeUrl() + "Live/listAddress";
    public static final String liveMyClassUrl = ApiUrls.getHomeUrl() + "Live/myclass";
    public static final String liveAddAddressUrl = ApiUrls.getHomeUrl() + "Live/addAddress";
    public static final String liveUpdAddressUrl = ApiUrls.getHomeUrl() + "Live/updAddress";
    public static final String liveDelAddressUrl = ApiUrls.getHomeUrl() + "Live/delAddress";
    public static final String liveAlipayUrl = ApiUrls.getHomeUrl() + "Live/alipay";
    /**
     * courseGroupAlipayUrl uses the "Course/" segment and weeklyGroupWxpayUrl the "Weekly/"
     * segment even though they sit among the Live payment URLs. The order of declarations here
     * does not follow the path prefix.
     */
    public static final String courseGroupAlipayUrl = ApiUrls.getHomeUrl() + "Course/group_alipay";
    public static final String liveWxpayUrl = ApiUrls.getHomeUrl() + "Live/wxpay";
    public static final String weeklyGroupWxpayUrl = ApiUrls.getHomeUrl() + "Weekly/group_wxpay";
    /**
     * Setting and cancelling top use two separate path strings, "Live/settop" and
     * "Live/canceltop".
     */
    public static final String liveSetTopUrl = ApiUrls.getHomeUrl() + "Live/settop";
    public static final String liveCancelTopUrl = ApiUrls.getHomeUrl() + "Live/canceltop";
    public static final String liveJoinUrl = ApiUrls.getHomeUrl() + "Live/join";
    public static final String liveChapterPlayInfoUrl = ApiUrls.getHomeUrl() + "Live/chapter_play_info";
    /**
     * courseChapterListUrl is listed with the Live URLs but resolves under "Course/chapterlist".
     */
    public static final String courseChapterListUrl = ApiUrls.getHomeUrl() + "Course/chapterlist";
    public static final String liveTeacherChaptersUrl = ApiUrls.getHomeUrl() + "Live/teacherchapters";
    public static final String liveSetDefaultAddressUrl = ApiUrls.getHomeUrl() + "Live/setdefaultAddress";
    public static final String liveCourseCalendarUrl = ApiUrls.getHomeUrl() + "Live/coursecalendar";

    // Course lists, teachers, following, rooms and playback of the course screens
    public static final String liveCourseListUrl = ApiUrls.getHomeUrl() + "Live/courselist";
    /**
     * The teacher info, teacher classes and follow URLs are complete paths with no trailing
     * separator or query start.
     */
    public static final String liveTeacherInfoUrl = ApiUrls.getHomeUrl() + "Live/teacherinfo";
    public static final String liveTeacherClassesUrl = ApiUrls.getHomeUrl() + "Live/teacherclasses";
    public static final String liveFollowUrl = ApiUrls.getHomeUrl() + "Live/follow";
    /**
     * Ends with "/" so callers append the class id to the path.
     */
    public static final String liveDetailUrl = ApiUrls.getHomeUrl() + "Live/detail/";
    /**
     * Unlike liveDetailUrl just above, livePackageStatusUrl and liveRoomTypeUrl are full paths and
     * need nothing appended.
     */
    public static final String livePackageStatusUrl = ApiUrls.getHomeUrl() + "Live/packagestatus";
    public static final String liveRoomTypeUrl = ApiUrls.getHomeUrl() + "Live/roomtype";
    /**
     * A web page; ends with "?uid=" so callers append the user id and further "&" parameters.
     */
    public static final String livePlaybackUrl = ApiUrls.getHomeUrl() + "Live/playback?uid=";
    /**
     * practiceNewQuestionsUrl sits in the course group but resolves under the "Practice/" segment.
     */
    public static final String practiceNewQuestionsUrl = ApiUrls.getHomeUrl() + "Practice/new_questions";

    // Screens of the older version: favourite classes, news months, free classes, evaluations, tips
    public static final String appFavoriteClassUrl = ApiUrls.getHomeUrl() + "App/favoriteclass";
    /**
     * The three favourite-class URLs differ only in their final word, "favoriteclass",
     * "favoriteclasslist" and "favoriteclassscreen", so each is its own address.
     */
    public static final String appFavoriteClassListUrl = ApiUrls.getHomeUrl() + "App/favoriteclasslist";
    public static final String appFavoriteClassScreenUrl = ApiUrls.getHomeUrl() + "App/favoriteclassscreen";
    public static final String favNewsListUrl = ApiUrls.getHomeUrl() + "App/favnewslist";
    /**
     * The news of one month (the old version's news screen); App/newslist answers the messages.
     */
    public static final String monthNewsListUrl = ApiUrls.getHomeUrl() + "App/monthnewslist";
    /**
     * "App/newsmonthlist" here and "App/monthnewslist" in monthNewsListUrl above differ only in
     * word order. They are distinct paths, so pick the constant by its path text.
     */
    public static final String newsMonthListUrl = ApiUrls.getHomeUrl() + "App/newsmonthlist";
    /**
     * favNewsMonthListUrl adds a "fav" prefix to the path of newsMonthListUrl, giving a separate
     * address.
     */
    public static final String favNewsMonthListUrl = ApiUrls.getHomeUrl() + "App/favnewsmonthlist";
    public static final String liveFreeClassListUrl = ApiUrls.getHomeUrl() + "Live/freeclasslist";
    /**
     * A web page; ends with "?id=" so callers append the class id.
     */
    public static final String liveFreeDetailUrl = ApiUrls.getHomeUrl() + "Live/freedetail?id=";
    /**
     * In this older-screen group, only liveFreeDetailUrl and liveCommentListUrl are prefixes.
     * liveIsPlayedUrl and the evaluation URLs below are complete paths.
     */
    public static final String liveIsPlayedUrl = ApiUrls.getHomeUrl() + "Live/isplayed";
    /**
     * Ends with "/": callers append the class id and "/all/1/page/" with the page number.
     */
    public static final String liveCommentListUrl = ApiUrls.getHomeUrl() + "Live/commentlist/";
    /**
     * "Live/evaluatelist" and "Live/evaluate" are two separate paths.
     */
    public static final String liveEvaluateListUrl = ApiUrls.getHomeUrl() + "Live/evaluatelist";
    public static final String liveEvaluateUrl = ApiUrls.getHomeUrl() + "Live/evaluate";
    /**
     * These three use the "Practice/" segment while sharing the group with App and Live paths.
     */
    public static final String practiceMessageRedUrl = ApiUrls.getHomeUrl() + "Practice/message_red";
    public static final String practiceTipsUrl = ApiUrls.getHomeUrl() + "Practice/tips";
    public static final String practicePreviewQuestionsUrl = ApiUrls.getHomeUrl() + "Practice/preview_questions";

    // UserInfo
    public static final String usernameUrl = ApiUrls.getHomeUrl() + "App/username";
    /**
     * "App/reset" here and "App/resetpassword" near the top are different paths, so resetUrl and
     * resetPasswordUrl are not interchangeable.
     */
    public static final String resetUrl = ApiUrls.getHomeUrl() + "App/reset";
    public static final String headImgUrl = ApiUrls.getHomeUrl() + "App/headimgurl";
    public static final String qiniuTokenUrl = ApiUrls.getHomeUrl() + "App/qiniuToken";

    // Practice history / detail
    public static final String practiceHistoryUrl = ApiUrls.getHomeUrl() + "Practice/practice_history";
    /**
     * The practice history and detail paths use snake_case names ("practice_history",
     * "practice_detail"), kept exactly as written.
     */
    public static final String practiceDetailUrl = ApiUrls.getHomeUrl() + "Practice/practice_detail";
    public static final String practiceAdvUrl = ApiUrls.getHomeUrl() + "Practice/adv";
    public static final String practiceShareTemplateUrl = ApiUrls.getHomeUrl() + "Practice/sharetemplate";
    public static final String practiceParsingVideoUrl = ApiUrls.getHomeUrl() + "Practice/parsing_video";

    // Notice
    public static final String noticeMessageUrl = ApiUrls.getHomeUrl() + "App/notice_message";
    public static final String noticeMessageListUrl = ApiUrls.getHomeUrl() + "App/notice_message_list";
    /**
     * readNoticeMessageAltUrl further down builds this identical string, so both constants hold
     * the same URL.
     */
    public static final String readNoticeMessageUrl = ApiUrls.getHomeUrl() + "App/read_notice_message";

    // News
    public static final String newsListUrl = ApiUrls.getHomeUrl() + "App/newslist";
    /**
     * Ends with "?id=", so this is a prefix. Appending news id 305 gives a URL ending in
     * "App/newsdetail?id=305".
     */
    public static final String newsDetailUrl = ApiUrls.getHomeUrl() + "App/newsdetail?id=";
    /**
     * This is the path of favRecordsUrl in the Favorites group plus "?id=". Appending id 9 gives a
     * URL ending in "App/favRecords?id=9", while favRecordsUrl stays the bare path.
     */
    public static final String favRecordsByIdUrl = ApiUrls.getHomeUrl() + "App/favRecords?id=";

    // Practice
    public static final String deleteFavUrl = ApiUrls.getHomeUrl() + "App/deleteFav";
    public static final String practiceInterfaceUrl = ApiUrls.getHomeUrl() + "Practice/practice_interface";
    public static final String practiceChapterUrl = ApiUrls.getHomeUrl() + "Practice/practice_chapter";
    public static final String newPracticeUrl = ApiUrls.getHomeUrl() + "Practice/new_practice";
    public static final String practiceRecordUrl = ApiUrls.getHomeUrl() + "Practice/practice_record";
    public static final String practiceNewMessageUrl = ApiUrls.getHomeUrl() + "Practice/new_message";
    /**
     * trueExamUrl is a plain path under "Practice/", like the other URLs in this group.
     */
    public static final String trueExamUrl = ApiUrls.getHomeUrl() + "Practice/trueexam";

    // Incorrect (错题本)
    public static final String incorrectExamListUrl = ApiUrls.getHomeUrl() + "Incorrent/examlistnew";
    /**
     * paperQuestionsUrl and questionUrl use the "Practice/" segment although they are grouped with
     * the "Incorrent/" paths.
     */
    public static final String paperQuestionsUrl = ApiUrls.getHomeUrl() + "Practice/paperquestions";
    public static final String questionUrl = ApiUrls.getHomeUrl() + "Practice/question";
    /**
     * This group spells the segment "Incorrent/" with a capital letter, while the exam URLs
     * further down use lowercase "incorrent/". Each form is used verbatim.
     */
    public static final String incorrectMineUrl = ApiUrls.getHomeUrl() + "Incorrent/mine";
    public static final String incorrectMineDetailUrl = ApiUrls.getHomeUrl() + "Incorrent/mineDetail";
    public static final String incorrectRecommendUrl = ApiUrls.getHomeUrl() + "Incorrent/recommend";
    /**
     * watchLearnUrl uses lowercase "practice/" where its neighbours use "Practice/".
     */
    public static final String watchLearnUrl = ApiUrls.getHomeUrl() + "practice/watchLearn";

    // Favorites
    public static final String favoritesUrl = ApiUrls.getHomeUrl() + "App/favorites";
    public static final String addFavUrl = ApiUrls.getHomeUrl() + "App/addFav";
    /**
     * Holds the same string as deleteFavUrl, so either constant reaches the same address.
     */
    public static final String deleteFavAltUrl = ApiUrls.getHomeUrl() + "App/deleteFav";
    public static final String favEdusUrl = ApiUrls.getHomeUrl() + "App/favEdus";
    public static final String favRecordsUrl = ApiUrls.getHomeUrl() + "App/favRecords";

    // Feedback
    public static final String feedbackUrl = ApiUrls.getHomeUrl() + "App/feedback";

    /**
     * These five base URLs are read below to build the MOKAO_* prefixes. Java rejects a static
     * initializer that reads a later-declared field by simple name, so these fields must stay
     * above those constants.
     */
    public static final String incorrectExamDetailUrl = ApiUrls.getHomeUrl() + "incorrent/examdetail";
    public static final String incorrectExamReportUrl = ApiUrls.getHomeUrl() + "incorrent/examreport";
    public static final String incorrectExamStateUrl = ApiUrls.getHomeUrl() + "incorrent/examstate";
    public static final String incorrectExamSignupUrl = ApiUrls.getHomeUrl() + "incorrent/examsignup";
    public static final String incorrectExamResultUrl = ApiUrls.getHomeUrl() + "incorrent/examresult";
    /**
     * The mock-exam pages and calls of one paper: each ends with "?id=" so callers append the paper id.
     */
    public static final String MOKAO_DETAIL_BEFORE = incorrectExamDetailUrl + "?id=";
    /**
     * With "testhost" selected, MOKAO_DETAIL_AFTER is the test host base followed by
     * "Home/incorrent/examreport?id=". Appending paper id 15 gives a URL ending in
     * "examreport?id=15".
     */
    public static final String MOKAO_DETAIL_AFTER = incorrectExamReportUrl + "?id=";
    public static final String MOKAO_STATE = incorrectExamStateUrl + "?id=";
    public static final String MOKAO_SIGN_UP = incorrectExamSignupUrl + "?id=";
    public static final String MOKAO_RESULT = incorrectExamResultUrl + "?id=";
    /**
     * "deleteonehistory" and "deletehistorys" are two separate paths under "Practice/".
     */
    public static final String deleteOneHistoryUrl = ApiUrls.getHomeUrl() + "Practice/deleteonehistory";
    public static final String deleteHistorysUrl = ApiUrls.getHomeUrl() + "Practice/deletehistorys";
    /**
     * Deleting one incorrect item and deleting a chapter use the two paths "Incorrent/deleteone"
     * and "Incorrent/deletechapter".
     */
    public static final String incorrectDeleteOneUrl = ApiUrls.getHomeUrl() + "Incorrent/deleteone";
    public static final String incorrectDeleteChapterUrl = ApiUrls.getHomeUrl() + "Incorrent/deletechapter";
    public static final String isDeleteUrl = ApiUrls.getHomeUrl() + "App/isdelete";
    public static final String deleteChapterFavoriteUrl = ApiUrls.getHomeUrl() + "App/deletechapterfavorite";

    // Homework
    public static final String homeworkClassListUrl = ApiUrls.getHomeUrl() + "Homework/AppClassList";
    /**
     * The first four Homework paths carry an "App" prefix in their names ("AppClassList",
     * "AppTasksList", "AppJobStatus", "AppJobSubmit"), while most later ones use snake_case. Both
     * forms are kept as written.
     */
    public static final String homeworkTasksListUrl = ApiUrls.getHomeUrl() + "Homework/AppTasksList";
    public static final String homeworkJobStatusUrl = ApiUrls.getHomeUrl() + "Homework/AppJobStatus";
    public static final String homeworkJobSubmitUrl = ApiUrls.getHomeUrl() + "Homework/AppJobSubmit";
    public static final String homeworkWorkQuestionsUrl = ApiUrls.getHomeUrl() + "Homework/WorkQuestions";
    public static final String homeworkQuestionsUrl = ApiUrls.getHomeUrl() + "Homework/Questions";
    public static final String homeworkPracticeUrl = ApiUrls.getHomeUrl() + "Homework/Practice";
    public static final String homeworkResultUrl = ApiUrls.getHomeUrl() + "Homework/HomeworkResult";
    public static final String homeworkJobListUrl = ApiUrls.getHomeUrl() + "Homework/job_list";
    public static final String homeworkJobDetailUrl = ApiUrls.getHomeUrl() + "Homework/job_detail";
    /**
     * "job_detail40" is a different path string from "job_detail", not a query parameter added to
     * it.
     */
    public static final String homeworkJobDetail40Url = ApiUrls.getHomeUrl() + "Homework/job_detail40";
    public static final String homeworkSubmitJobUrl = ApiUrls.getHomeUrl() + "Homework/submit_job";
    public static final String homeworkUploadTokenUrl = ApiUrls.getHomeUrl() + "Homework/upload_token";
    public static final String homeworkJobScoreTitlesUrl = ApiUrls.getHomeUrl() + "Homework/job_score_titles";
    /**
     * homeworkJobMessageListUrl returns to the "App" prefix form of the first Homework paths.
     */
    public static final String homeworkJobMessageListUrl = ApiUrls.getHomeUrl() + "Homework/AppJobMessageList";

    // More Notice/Discount
    public static final String readNoticeMessageAltUrl = ApiUrls.getHomeUrl() + "App/read_notice_message";
    /**
     * "Discount/myDiscount" here and "Discount/myUsedDiscount" near the top are different paths.
     */
    public static final String discountMyUrl = ApiUrls.getHomeUrl() + "Discount/myDiscount";
    public static final String discountJobClassUrl = ApiUrls.getHomeUrl() + "Discount/jobClass";
    /**
     * practiceShareCallbackUrl is declared in this group but resolves under "Practice/".
     */
    public static final String practiceShareCallbackUrl = ApiUrls.getHomeUrl() + "Practice/share_callback";

    // Open class
    public static final String isOpenClassUrl = ApiUrls.getHomeUrl() + "App/isopenclass";

    // Help / Usage
    public static final String liveHowToUseUrl = ApiUrls.getHomeUrl() + "Live/How_to_use";

    // Newsdelete
    public static final String newsDeleteUrl = ApiUrls.getHomeUrl() + "App/newsdelete";

    // Course order
    public static final String orderUrl = ApiUrls.getHomeUrl() + "Order/order";
    /**
     * orderUrl and updateOrderUrl are the only two URLs in this file on the "Order/" segment.
     */
    public static final String updateOrderUrl = ApiUrls.getHomeUrl() + "Order/updateorder";

    // Course agreement
    public static final String courseAgreementUrl = ApiUrls.getHomeUrl() + "course/agreement";

    // Zero-price class
    public static final String liveDeleteZeroClassUrl = ApiUrls.getHomeUrl() + "Live/delete_zero_class";

    // Subjective practice
    public static final String practiceSubjectiveUrl = ApiUrls.getHomeUrl() + "Practice/practice_subjective";

    // Delete score
    public static final String practiceDeleteScoreUrl = ApiUrls.getHomeUrl() + "Practice/delete_score";

    /**
     * liveClassAppointmentUrl is a plain path under "Live/", with no trailing separator.
     */
    public static final String liveClassAppointmentUrl = ApiUrls.getHomeUrl() + "Live/class_appointment";

    // Incorrect exam description
    public static final String incorrectExamDescriptionUrl = ApiUrls.getHomeUrl() + "Incorrent/exam_description";

    // App open notice
    public static final String appOpenNoticeUrl = ApiUrls.getHomeUrl() + "App/app_open_notice";

    // Course order
    public static final String courseOrderUrl = ApiUrls.getHomeUrl() + "Course/order";

    // Course group order
    public static final String courseGroupOrderUrl = ApiUrls.getHomeUrl() + "Course/group_order";

    // Pay check
    public static final String coursePayCheckUrl = ApiUrls.getHomeUrl() + "Course/isPay";

    // Course detail
    public static final String courseDetailUrl = ApiUrls.getHomeUrl() + "Course/detail";

    // Course teacher list
    public static final String courseTeacherListUrl = ApiUrls.getHomeUrl() + "Course/teacherlist";

    // My group
    public static final String courseMyGroupUrl = ApiUrls.getHomeUrl() + "Course/my_group";

    // Share group
    public static final String courseShareGroupUrl = ApiUrls.getHomeUrl() + "Course/share_group";

    // Pay group success
    public static final String coursePayGroupSuccessUrl = ApiUrls.getHomeUrl() + "Course/paygroup_success";

    // Group detail
    public static final String courseGroupDetailUrl = ApiUrls.getHomeUrl() + "Course/group_detail";

    // Group rule
    public static final String courseGroupRuleUrl = ApiUrls.getHomeUrl() + "Course/group_rule";

    // Recommend class list
    public static final String courseRecClassUrl = ApiUrls.getHomeUrl() + "Course/rec_class";

    // Invite create
    public static final String courseInviteCreateUrl = ApiUrls.getHomeUrl() + "Course/invite_create";

    // Invite state
    public static final String courseInviteStateUrl = ApiUrls.getHomeUrl() + "Course/invite_state";

    // Invite detail
    public static final String phoneInviteDetailUrl = ApiUrls.getHomeUrl() + "Phone/invite_detail";

    // Invite alipay
    public static final String courseInvAlipayUrl = ApiUrls.getHomeUrl() + "Course/inv_alipay";

    // Invite wxpay
    public static final String courseInvWxpayUrl = ApiUrls.getHomeUrl() + "Course/inv_wxpay";

    // Invite zero price
    public static final String courseInvZeroUrl = ApiUrls.getHomeUrl() + "Course/inv_zero";

    // Weekly home
    public static final String weeklyHomeInfoUrl = ApiUrls.getHomeUrl() + "Weekly/homeinfo";
    /**
     * The Weekly URLs use "Weekly/" up to weeklyGuideInfoUrl, whose path starts with lowercase
     * "weekly/".
     */
    public static final String weeklyCorrectionUrl = ApiUrls.getHomeUrl() + "Weekly/correction";
    public static final String weeklyCouponUrl = ApiUrls.getHomeUrl() + "Weekly/coupon";
    public static final String weeklyCancellationUrl = ApiUrls.getHomeUrl() + "Weekly/cancellation";
    public static final String weeklyAllArticlesUrl = ApiUrls.getHomeUrl() + "Weekly/all_articles";
    public static final String weeklyLiveChapterInfoUrl = ApiUrls.getHomeUrl() + "Weekly/live_chapter_info";
    public static final String weeklyLiveChapterOrderUrl = ApiUrls.getHomeUrl() + "Weekly/live_chapter_order";
    public static final String weeklyQueryActiveCodeUrl = ApiUrls.getHomeUrl() + "Weekly/query_active_code";
    public static final String weeklyConfirmActiveCodeUrl = ApiUrls.getHomeUrl() + "Weekly/confirm_active_code";
    /**
     * The lowercase "weekly/" here gives a different URL text from the "Weekly/" form above.
     */
    public static final String weeklyGuideInfoUrl = ApiUrls.getHomeUrl() + "weekly/guide_info";

    // Jiucuo articles
    public static final String jiucuoArticleDetailUrl = ApiUrls.getHomeUrl() + "ApiJiucuo/article_detail";
    /**
     * phoneArticleDetailWebUrl uses the "Phone/" segment even though the rest of this group uses
     * "ApiJiucuo/".
     */
    public static final String phoneArticleDetailWebUrl = ApiUrls.getHomeUrl() + "Phone/article_detail_web";
    public static final String jiucuoArticleCommentsUrl = ApiUrls.getHomeUrl() + "ApiJiucuo/article_comments";
    public static final String jiucuoArticleLikeAddUrl = ApiUrls.getHomeUrl() + "ApiJiucuo/article_like_add";
    public static final String jiucuoArticleLikeDelUrl = ApiUrls.getHomeUrl() + "ApiJiucuo/article_like_del";
    public static final String jiucuoArticleAddCommentUrl = ApiUrls.getHomeUrl() + "ApiJiucuo/article_add_comment";
    public static final String jiucuoArticleDelCommentUrl = ApiUrls.getHomeUrl() + "ApiJiucuo/article_del_comment";
    public static final String jiucuoArticleReportTypesUrl = ApiUrls.getHomeUrl() + "ApiJiucuo/article_report_types";
    /**
     * The report-types and report-comment paths are the last two of the "ApiJiucuo/" group.
     */
    public static final String jiucuoArticleReportCommentUrl = ApiUrls.getHomeUrl() + "ApiJiucuo/article_report_comment";


    // Recommended classes
    public static final String practiceRecommendClassListUrl = ApiUrls.getHomeUrl() + "Practice/recommend_classlist";

    //升级
    public static final String courseUpgradeUrl = ApiUrls.getHomeUrl() +"Course/upgrate";

    // VIP module
    public static final String adsMyVipUrl = ApiUrls.getHomeUrl() +"ads/myvip";
    /**
     * This group mixes "ads/", "Ads/", "live/" and "Practice/" segments. Each constant keeps its
     * own casing.
     */
    public static final String liveVipDetailUrl = ApiUrls.getHomeUrl() +"live/vipdetail";
    /**
     * The four card URLs use capitalized "Ads/", while the vip_zx URLs below use lowercase "ads/".
     */
    public static final String adsCardOrderUrl = ApiUrls.getHomeUrl() +"Ads/card_order";
    public static final String adsCardViewUrl = ApiUrls.getHomeUrl() +"Ads/cardview";
    public static final String adsCardViewZgzUrl = ApiUrls.getHomeUrl() +"Ads/cardview_zgz";
    public static final String adsCardAlipayUrl = ApiUrls.getHomeUrl() +"Ads/card_alipay";
    public static final String adsCardWxpayUrl = ApiUrls.getHomeUrl() +"Ads/card_wxpay";
    public static final String adsVipZxChaptersUrl = ApiUrls.getHomeUrl() +"ads/vip_zx_chapters";
    public static final String adsVipZxStepbyUrl = ApiUrls.getHomeUrl() +"ads/vip_zx_stepby";
    public static final String adsVipZxPracticeUrl = ApiUrls.getHomeUrl() +"ads/vip_zx_practice";
    public static final String adsVipZxRecordUrl = ApiUrls.getHomeUrl() +"ads/vip_zx_record";
    public static final String adsVipZxBrowseUrl = ApiUrls.getHomeUrl() +"ads/vip_zx_browse";
    /**
     * practiceVipQuestionsUrl ("Practice/vip_questions") and adsVipQuestionsUrl
     * ("ads/vip_questions") share a final name but sit on different segments.
     */
    public static final String practiceVipQuestionsUrl = ApiUrls.getHomeUrl() +"Practice/vip_questions";
    public static final String adsVipZxQuestionsUrl = ApiUrls.getHomeUrl() +"ads/vip_zx_questions";
    public static final String practiceBrowseUrl = ApiUrls.getHomeUrl() +"Practice/browse";
    public static final String practiceBrowseQuestionsUrl = ApiUrls.getHomeUrl() +"Practice/browse_questions";
    public static final String adsVipQuestionsUrl = ApiUrls.getHomeUrl() +"ads/vip_questions";
    public static final String adsVipH5Url = ApiUrls.getHomeUrl() +"ads/viph5";
    public static final String adsVipZxSubjectsUrl = ApiUrls.getHomeUrl() +"ads/vip_zx_subjects";
    /**
     * The field name says "Knowledge" but the path text is "vip_knowleage". Only the path string
     * reaches the URL.
     */
    public static final String adsVipKnowledgeUrl = ApiUrls.getHomeUrl() +"ads/vip_knowleage";

    /**
     * liveChapterVideoDetailUrl uses lowercase "live/" and a snake_case path.
     */
    public static final String liveChapterVideoDetailUrl = ApiUrls.getHomeUrl() + "live/chapter_video_detail";



    //课程-点播课 直播定制课
    public static final String coursePlaysheetUrl = ApiUrls.getHomeUrl() +"course/playsheet";

    //课程-答疑
    public static final String courseAnswersUrl = ApiUrls.getHomeUrl() +"Course/answers";




    // 手机端二维码扫码登陆
    public static final String qrLoginUrl = ApiUrls.getHomeUrl()+ "app/qrlogin";

    // 手机端，课程消息通知订阅
    public static final String subscribeMsgUrl = ApiUrls.getHomeUrl()+ "app/subscribe_msg";

    /**
     * The answer URLs below, from adding an answer to adding a comment, all sit under "Course/"
     * with snake_case names.
     */
    public static final String courseAnswerAddUrl = ApiUrls.getHomeUrl() + "Course/answer_add";
    /**
     * Holds the same string as courseAnswersUrl above, so both resolve to one address.
     */
    public static final String courseAnswersAltUrl = ApiUrls.getHomeUrl() + "Course/answers";
    public static final String courseAnswerLikeAddUrl = ApiUrls.getHomeUrl() + "Course/answer_like_add";
    public static final String courseAnswerLikeDelUrl = ApiUrls.getHomeUrl() + "Course/answer_like_del";
    public static final String courseAnswerCommentsUrl = ApiUrls.getHomeUrl() + "Course/answer_comments";
    public static final String courseAnswerCommentAddUrl = ApiUrls.getHomeUrl() + "Course/answer_comment_add";

    //知识单元
    public static final String practiceChapterKnowledgeUrl = ApiUrls.getHomeUrl() + "practice/chapter_knowleage";
    /**
     * The path text in this group uses both "knowleage" and "konwleage", for example
     * "practice/konwleage_practice" for practiceKnowledgePracticeUrl. Copy the exact path when
     * adding or changing one, since field names play no part in the URL.
     */
    public static final String practiceKnowledgeUrl = ApiUrls.getHomeUrl() + "practice/knowleage";
    public static final String practiceKnowledgePracticeUrl = ApiUrls.getHomeUrl() + "practice/konwleage_practice";
    public static final String practiceKnowledgeDiagnoseUrl = ApiUrls.getHomeUrl() + "practice/konwleage_diagnose";
    public static final String practiceKnowledgeDiagnoseSubUrl = ApiUrls.getHomeUrl() + "practice/konwleage_diagnose_sub";
    /**
     * liveQqGroupAllUrl uses lowercase "live/" inside a group of "practice/" paths.
     */
    public static final String liveQqGroupAllUrl = ApiUrls.getHomeUrl() + "live/qqgroupall";
    public static final String practiceFavKnowledgeAddUrl = ApiUrls.getHomeUrl() + "practice/fav_knowleage_add";
    public static final String practiceFavKnowledgeDelUrl = ApiUrls.getHomeUrl() + "practice/fav_knowleage_del";
    public static final String practiceFavKnowledgeListUrl = ApiUrls.getHomeUrl() + "practice/fav_knowleage_list";
    public static final String practiceKnowledgeDiagnosePassUrl = ApiUrls.getHomeUrl() + "practice/konwleage_diagnose_pass";
    /**
     * The two "_gongji" paths add that suffix to the names of practiceInterfaceUrl and
     * practiceChapterUrl, giving separate addresses.
     */
    public static final String practiceInterfaceGongjiUrl = ApiUrls.getHomeUrl() + "practice/practice_interface_gongji";
    public static final String practiceChapterGongjiUrl = ApiUrls.getHomeUrl() + "practice/practice_chapter_gongji";

    /**
     * From here on the constants use ApiUrls.getApiUrl(), so they fall under the "Api/" segment of
     * the same selected host. With "realhost" this one is the real host base followed by
     * "Api/Banner/index".
     */
    public static final String bannerIndexUrl = ApiUrls.getApiUrl() + "Banner/index"; //首页轮播图

    /**
     * The five Init URLs share the capitalized "Init/" segment.
     */
    public static final String initClassifyUrl = ApiUrls.getApiUrl() + "Init/classify_init"; //招聘职位分类
    public static final String initCitysUrl = ApiUrls.getApiUrl() + "Init/citys_init"; //所在地的城市分类
    public static final String initConfUrl = ApiUrls.getApiUrl() + "Init/get_conf";
    public static final String initAreaUrl = ApiUrls.getApiUrl() + "Init/area_init";
    public static final String initWantedAreaUrl = ApiUrls.getApiUrl() + "Init/wanted_area_init";

    /**
     * boardSearchUrl and boardDetailUrl use the "Board/" segment of the Api base.
     */
    public static final String boardSearchUrl = ApiUrls.getApiUrl() + "Board/search"; //职位搜索首页
    public static final String boardDetailUrl = ApiUrls.getApiUrl() + "Board/detail"; //搜索左侧列表详情

    /**
     * These three use lowercase "index/", while indexIndexUrl and indexDetailUrl below use
     * "Index/". The text is sent verbatim in both cases.
     */
    public static final String indexHotKeywordUrl = ApiUrls.getApiUrl() + "index/hot_keyword"; //热点推荐
    public static final String indexGetKeywordUrl = ApiUrls.getApiUrl() + "index/get_keyword"; //对于联想关键词
    public static final String indexSearchUrl = ApiUrls.getApiUrl() + "index/search"; //关键词搜索

    /**
     * "Index/index" and "Index/detail" are complete paths with no "?id=" suffix, unlike
     * newsDetailUrl in the Home group.
     */
    public static final String indexIndexUrl = ApiUrls.getApiUrl() + "Index/index"; //首页列表

    public static final String indexDetailUrl = ApiUrls.getApiUrl() + "Index/detail"; //职位详情

    /**
     * Each User profile part (education, experience, honor) has separate paths for its list, a
     * single item, edit, add and delete.
     */
    public static final String userPostHistoryUrl = ApiUrls.getApiUrl() + "User/post_history";
    public static final String userResumeUrl = ApiUrls.getApiUrl() + "User/resume";
    public static final String userInfoUrl = ApiUrls.getApiUrl() + "User/info";
    public static final String userEditInfoUrl = ApiUrls.getApiUrl() + "User/edit_info";
    public static final String userStateUrl = ApiUrls.getApiUrl() + "User/state";
    public static final String userEditStateUrl = ApiUrls.getApiUrl() + "User/edit_state";
    public static final String userWantedUrl = ApiUrls.getApiUrl() + "User/wanted";
    public static final String userEditWantedUrl = ApiUrls.getApiUrl() + "User/edit_wanted";
    public static final String userEducationListUrl = ApiUrls.getApiUrl() + "User/education_list";
    public static final String userEducationUrl = ApiUrls.getApiUrl() + "User/education";
    public static final String userEditEducationUrl = ApiUrls.getApiUrl() + "User/edit_education";
    public static final String userAddEducationUrl = ApiUrls.getApiUrl() + "User/add_education";
    public static final String userDelEducationUrl = ApiUrls.getApiUrl() + "User/del_education";
    public static final String userExperienceListUrl = ApiUrls.getApiUrl() + "User/experience_list";
    public static final String userExperienceUrl = ApiUrls.getApiUrl() + "User/experience";
    public static final String userEditExperienceUrl = ApiUrls.getApiUrl() + "User/edit_experience";
    public static final String userAddExperienceUrl = ApiUrls.getApiUrl() + "User/add_experience";
    public static final String userDelExperienceUrl = ApiUrls.getApiUrl() + "User/del_experience";
    public static final String userHonorUrl = ApiUrls.getApiUrl() + "User/honor";
    public static final String userHonorListUrl = ApiUrls.getApiUrl() + "User/honor_list";
    public static final String userEditHonorUrl = ApiUrls.getApiUrl() + "User/edit_honor";
    public static final String userAddHonorUrl = ApiUrls.getApiUrl() + "User/add_honor";
    public static final String userDelHonorUrl = ApiUrls.getApiUrl() + "User/del_honor";
    public static final String userQiniuUploadTokenUrl = ApiUrls.getApiUrl() + "/User/get_qiniu_upload_token";
    public static final String userPictureUrl = ApiUrls.getApiUrl() + "/User/picture";
    public static final String userAddFeedbackUrl = ApiUrls.getApiUrl() + "/User/add_feedback";

    /**
     * userDeliveryUrl sits under the same "User/" segment of the Api base as the profile URLs
     * above.
     */
    public static final String userDeliveryUrl = ApiUrls.getApiUrl() + "User/delivery";

    /**
     * The last two URLs use the "Org/" segment of the Api base.
     */
    public static final String orgDetailUrl = ApiUrls.getApiUrl() + "Org/detail";
    public static final String orgSearchUrl = ApiUrls.getApiUrl() + "Org/search";

}
