/*
 * Shows a custom dialog at most once per calendar month asking the user to enable notifications,
 * and only while they are disabled. The right button opens this app's system settings page.
 */
package com.brinetor.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.text.SimpleDateFormat;

public class NoticationUtil {
	public static void showMonthlyNotificationReminder(final Context context) {

		if (NotificationUtils.isNotificationEnabled(context)) {
			return;
		}
		long currentTime = System.currentTimeMillis();
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM");
		String dateString = simpleDate.format(currentTime);
		boolean isSameEveryMonth = false;
		PrefUtils p = new PrefUtils(context);
		// Months are compared as yyyy-MM strings against PrefUtils. The new month is stored before
		// the dialog shows, so choosing cancel still suppresses the prompt until the month
		// changes.
		isSameEveryMonth = dateString.equals(p.getDate());

		// 判断同一个月
		if (!isSameEveryMonth) {
			p.setDate(dateString);
			DialogUtil.showCustomDialog(context,"打开通知上课消息就不会错过啦!", "取消", "去开启",
					new DialogUtil.OnClickLeftListener() {
						@Override
						public void onClickLeft() {
							DialogUtil.dismissTopDialog();
						}
					}, new DialogUtil.OnClickRightListener() {
						@Override
						public void onClickRight() {
							DialogUtil.dismissTopDialog();
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts(
									"package", context.getPackageName(), null);
							intent.setData(uri);
							context.startActivity(intent);
						}
					});
		}
	}

}
