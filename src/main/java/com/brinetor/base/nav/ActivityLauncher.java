/*
 * Static helpers that start activities in three ways: by Class through an explicit Intent, by
 * action string through an implicit Intent, or by fully qualified class name loaded with
 * Class.forName. Each start method builds its Intent with the matching create method and passes it
 * to context.startActivity. Flags are OR'd in with addFlags, and extras are copied with putExtras.
 * A name that cannot be loaded surfaces as an unchecked RuntimeException that wraps the
 * ClassNotFoundException.
 */
package com.brinetor.base.nav;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityLauncher {
	public static Intent createIntent(Context context, Class activity) {
		return new Intent(context, activity);
	}

	public static Intent createIntentWithFlags(Context context,
			Class activity, int flag1, int flag2) {
		// Applies both flags with addFlags, so passing 0 for either one adds nothing.
		return createIntent(context, activity).addFlags(flag1).addFlags(flag2);
	}

	public static Intent createIntentWithFlagsAndExtras(Context context,
			Class activity, int flag1, Bundle extras) {
		return createIntent(context, activity).addFlags(flag1).putExtras(
				extras);
	}

	public static Intent createIntentWithExtras(Context context,
			Class activity, Bundle extras) {
		return createIntent(context, activity).putExtras(extras);
	}

	// activity
	public static void startActivity(Context context, Class activity) {
		context.startActivity(createIntent(context, activity));
	}

	public static void startActivityWithFlags(Context context, Class activity,
			int flag1, int flag2) {
		context.startActivity(createIntentWithFlags(context, activity, flag1,
				flag2));
	}

	// activity with extras
	public static void startActivityWithFlagsAndExtras(Context context,
			Class activity, int flag, Bundle extras) {
		context.startActivity(createIntentWithFlagsAndExtras(context, activity,
				flag, extras));
	}

	public static void startActivityWithExtras(Context context,
			Class activity, Bundle extras) {
		context.startActivity(createIntentWithExtras(context, activity, extras));
	}

	// action
	public static void startActivityByAction(Context context, String action) {
		// No component is set, so the system resolves the action, and startActivity throws
		// ActivityNotFoundException when nothing matches.
		context.startActivity(new Intent(action));
	}

	public static void startActivityByActionWithExtras(Context context,
			String action, Bundle extras) {
		Intent intent = new Intent(action);
		// The only helper here that checks extras for null. The others pass extras straight to
		// putExtras.
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	// name
	public static void startActivityByName(Context context,
			String activityName) {
		try {
			startActivity(context, Class.forName(activityName));
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public static void startActivityByNameWithFlags(Context context,
			String activityName, int flag1, int flag2) {
		try {
			startActivityWithFlags(context, Class.forName(activityName), flag1,
					flag2);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public static void startActivityByNameWithExtras(Context context,
			String activityName, Bundle extras) {
		try {
			startActivityWithExtras(context, Class.forName(activityName),
					extras);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public static void startActivityByNameWithFlagsAndExtras(Context context,
			String activityName, Bundle extras, int flag) {
		try {
			// This method takes extras before flag, the reverse of the method it calls, so the two
			// arguments are swapped on the way through.
			startActivityWithFlagsAndExtras(context, Class
					.forName(activityName), flag, extras);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
