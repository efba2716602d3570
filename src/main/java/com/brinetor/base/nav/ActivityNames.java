/*
 * Holds fully qualified activity class names as string constants, in the form ActivityLauncher's
 * ByName methods take and load with Class.forName. Naming a screen by string lets a caller open it
 * without importing its class. A typo or a renamed or moved class then shows up only at runtime,
 * when ActivityLauncher rethrows the ClassNotFoundException as a RuntimeException. Each value must
 * match the target's package and class name exactly, including case and underscores.
 */
package com.brinetor.base.nav;

public class ActivityNames {

	public static final String SPLASH_ACTIVITY = "com.brinetor.iloveteacher.index.SplashActivity";

	public static final String MAIN_ACTIVITY = "com.brinetor.iloveteacher.home.MainActivity";

	/**
	 * Underscores and case in the class name are part of the string that Class.forName must match.
	 */
	public static final String MY_CLASS_ACTIVITY = "com.brinetor.course.live.activity.My_Class";

	public static final String DETAILED_ACTIVITY = "com.brinetor.course.live.activity.DetailedActivity";

	public static final String MIAN_SHI_ACTIVITY = "com.brinetor.course.live.activity.ActivityMianShi";

	public static final String DOWN_LINE_CLASS_ACTIVITY = "com.brinetor.course.live.activity.DownLineClassActivity";

	public static final String YOUHUIJUAN_ACTIVITY = "com.brinetor.course.youhuiquan.YouhuijuanActivity";

	public static final String USE_YOUHUIQUAN_ACTIVITY = "com.brinetor.course.youhuiquan.UseYouhuiquanActivity";

	/**
	 * HOMEWORK_LIST_ACTIVITY and MEDIA_HOMEWORK_LIST_ACTIVITY share this package, so moving it
	 * means editing both strings.
	 */
	public static final String HOMEWORK_LIST_ACTIVITY = "com.brinetor.question.homework.HomeworkListActivity";

	/**
	 * These four constants share one package path, so moving those classes means editing all four
	 * strings.
	 */
	public static final String COLUMN_INTRODUCE_ACTIVITY = "com.brinetor.column.ui.acitvity.ColumnIntroduceActivity";

	public static final String COLUMN_LIST_ACTIVITY = "com.brinetor.column.ui.acitvity.ColumnListActivity";

	public static final String SECTIONS_DETAIL_ACTIVITY = "com.brinetor.column.ui.acitvity.SectionsDetailActivity";

	public static final String NEWS_DETAIL_ACTIVITY = "com.brinetor.column.ui.acitvity.NewsDetailActivity";

	public static final String MY_MESSAGE_DETAIL_ACTIVITY = "com.brinetor.iloveteacher.userInfo.activity.My_Message_Detail";

	public static final String NEW_QUESTION_ACTIVITY = "com.brinetor.question.exercise.NewQuestionActivity";

	public static final String MEDIA_HOMEWORK_LIST_ACTIVITY = "com.brinetor.question.homework.MediaHomeworkListActivity";

	public static final String VIDEO_PLAYBACK_ACTIVITY = "com.brinetor.iloveteacher.home.activity.VideoPlaybackActivity";

	public static final String PLAYBACK_LIST_ACTIVITY = "com.brinetor.course.playback.PlaybackListActivity";

	public static final String MY_VIP_ACTIVITY = "com.brinetor.iloveteacher.userInfo.activity.MyVIPActivity";

	public static final String MY_VIP_CHAPTER_LIST_ACTIVITY = "com.brinetor.iloveteacher.userInfo.activity.MyVipChapterListActivity";

	public static final String INSERT_ADS_ACTIVITY = "com.brinetor.iloveteacher.index.InsertAdsActivity";

	public static final String MY_COURSE_DETAIL_ACTIVITY = "com.brinetor.course.purchased.MyCourseDetailActivity";

	public static final String LIVE_DETAIL_ACTIVITY = "com.brinetor.iloveteacher.home.activity.LiveDetailActivity";

	// question
	public static final String EXAM_ACTIVITY = "com.brinetor.question.exam.ExamActivity";

	public static final String MOKAO_DETAIL_ACTIVITY = "com.brinetor.question.exam.MokaoDetailActivity";

	public static final String JOB_DETAIL_ACTIVITY = "com.brinetor.job.activity.JobDetailActivity";

	public static final String COMPANY_DETAIL_ACTIVITY = "com.brinetor.job.activity.CompanyDetailActivity";

	/**
	 * The only constant that points inside com.brinetor.base. Every other one names a class
	 * outside it.
	 */
	public static final String ADD_WECHAT_FRIEND_ACTIVITY = "com.brinetor.base.view.AddWeChatFriendActivity";

}
