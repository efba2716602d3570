/*
 * Creates and shows the app's custom dialogs and keeps each modal one on a shared static stack, so
 * any caller can later close the most recent still-visible dialog without holding a reference to
 * it. Each show method builds a widget through its Builder, wires the caller's listener interfaces
 * to the dialog's buttons, shows it and pushes it. The dismiss and loading aliases all funnel into
 * dismissTopDialog and showLoadingDialog. The two toast methods are not pushed and instead cancel
 * themselves after two seconds.
 */
package com.brinetor.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.view.View;

import com.brinetor.base.widgets.ColumnDialog;
import com.brinetor.base.widgets.CustomDialog;
import com.brinetor.base.widgets.LoadingDialog;
import com.brinetor.base.widgets.PraiseDialog;
import com.brinetor.base.widgets.SaveClassDialog;
import com.brinetor.base.widgets.Toast_Dialog;
import com.brinetor.base.widgets.Toast_Success_Dialog;

import java.util.Stack;

public class DialogUtil {
	/**
	 * Shared by every pushing show method and holds dialogs in show order. Entries closed by other
	 * means stay here until dismissTopDialog skips past them.
	 */
	private static Stack<Dialog> dialogStack = new Stack<Dialog>();

	/**
	 * Drops dialogs that are no longer showing, then pops and dismisses the most recent one that is.
	 * Does nothing when the stack is empty.
	 */
	public static void dismissTopDialog() {
		while (dialogStack.size() > 0 && !dialogStack.peek().isShowing())
			dialogStack.pop();
		if (dialogStack.size() > 0)
			dialogStack.pop().dismiss();
	}

	/**
	 * Alias of dismissTopDialog, as are the five dismiss methods below; each closes at most one
	 * dialog per call.
	 */
	public static void dismiss() {
		dismissTopDialog();
	}

	public static void dismissDialog() {
		dismissTopDialog();
	}

	public static void dismissLoading() {
		dismissTopDialog();
	}

	public static void dismissLoadingDialog() {
		dismissTopDialog();
	}

	public static void dismissProgress() {
		dismissTopDialog();
	}

	public static void dismissProgressDialog() {
		dismissTopDialog();
	}

	/**
	 * showLoading, showProgress and showProgressDialog all delegate to showLoadingDialog with the
	 * same message.
	 */
	public static void showLoading(Context context, String message) {
		showLoadingDialog(context, message);
	}

	public static void showProgress(Context context, String message) {
		showLoadingDialog(context, message);
	}

	public static void showProgressDialog(Context context, String message) {
		showLoadingDialog(context, message);
	}

	/**
	 * Reports whether the stack is non-empty. This can be true after a pushed dialog was closed
	 * without going through dismissTopDialog, because only dismissTopDialog removes entries.
	 */
	public static boolean hasOpenDialog() {
		return dialogStack.size() > 0;
	}

	/**
	 * The listener arguments must be non-null, since each button handler calls its listener
	 * directly; the title string is set as the dialog's message.
	 */
	public static void showColumnDialog(Context context, String title,
			String left, String right,
			final OnClickLeftListener listenerLeft,
			final OnClickRightListener listenerRight,
			final TopClickListener listenerTop) {
		ColumnDialog.Builder builder = new ColumnDialog.Builder(context);
		builder.setMessage(title);
		builder.setLeftButton(left, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listenerLeft.onClickLeft();
			}
		});
		builder.setRightButton(right, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listenerRight.onClickRight();
			}
		});
		builder.setOnTopClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listenerTop.onTopClick();
			}
		});
		// Pushed only after show() returns, so a dialog whose show() throws is never recorded.
		Dialog d = builder.create();
		d.show();
		dialogStack.push(d);
	}

	public static void showPraiseDialog(final Context context,
			final TopClickListener listenerTop,
			final OnClickLeftListener listenerLeft,
			final OnClickRightListener listenerRight) {
		PraiseDialog.Builder builder = new PraiseDialog.Builder(context);
		Dialog d = builder.create();
		// The like and dislike views are fields read from the builder after create(), and they
		// take view click listeners rather than dialog button listeners.
		builder.dislikeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listenerLeft.onClickLeft();
			}
		});
		
		builder.likeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listenerRight.onClickRight();
			}
		});
		
		// Any dismissal, including one through dismissTopDialog, resets the enter-app count in
		// PrefUtils to 1.
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				new PrefUtils(context).setEnterAppTimes(1);
			}
		});
		d.show();
		dialogStack.push(d);
	}

	public static void showLoadingDialog(Context context, String message) {
		// Pads and suffixes the text, so "Loading" is shown as "   Loading..."; a null message
		// becomes "   null...".
		message = "   " + message + "...";
		LoadingDialog.Builder builder = new LoadingDialog.Builder(context);
		builder.setMessage(message);
		Dialog d = builder.create();
		d.show();
		dialogStack.push(d);
	}

	/**
	 * Resolves the three string resource ids through the context's Resources and forwards them to
	 * showCustomDialog; an unknown id makes getString throw Resources.NotFoundException.
	 */
	public static void showCustomDialogByResId(Context context,
			int msgResId, int leftTextResId, int rightTextResId,
			OnClickLeftListener listenerLeft,
			OnClickRightListener listenerRight) {
		Resources res = context.getResources();
		showCustomDialog(context, res.getString(msgResId),
				res.getString(leftTextResId),
				res.getString(rightTextResId), listenerLeft, listenerRight);
	}

	public static void showCustomDialog(Context context, String message,
			String left, String right,
			final OnClickLeftListener listenerLeft,
			final OnClickRightListener listenerRight) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(message);
		builder.setLeftButton(left, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listenerLeft.onClickLeft();
			}
		});
		builder.setRightButton(right, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listenerRight.onClickRight();
			}
		});
		Dialog d = builder.create();
		d.show();
		dialogStack.push(d);
	}

	/**
	 * The set label goes to the top button and listenerTop, top goes to the middle button and
	 * listenerLeft, and cancel goes to the bottom button and listenerRight. A fixed share label
	 * goes to shareListener, and share and delete are passed straight to the builder.
	 */
	public static void showSaveClassDialog(Context context,int share,int delete, String set,
			final TopClickListener listenerTop, String top,
			final OnClickLeftListener listenerLeft,String cancel,
			final OnClickRightListener listenerRight,final ShareListener shareListener) 
	{
		SaveClassDialog.Builder builder = new SaveClassDialog.Builder(context,share,delete);
		builder.setTopButton(set, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listenerTop.onTopClick();
			}
		});
		builder.setMiddleButton(top, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listenerLeft.onClickLeft();
			}
		});
		builder.setBottomButton(cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listenerRight.onClickRight();
			}
		});
		builder.setShareButton("分享课程", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				shareListener.onShare();
			}
		});
		Dialog d = builder.create();
		d.show();
		dialogStack.push(d);
	}

	/**
	 * Not pushed on the stack, so dismissTopDialog never closes it. The CountDownTimer runs 2000
	 * ms with empty 1000 ms ticks and cancels the dialog in onFinish.
	 */
	public static void showSuccessToast(Context context, String message) {
		Toast_Success_Dialog.Toast toast = new Toast_Success_Dialog.Toast(
				context);
		toast.setMessage(message);
		final Dialog d = toast.create();
		d.show();
		new CountDownTimer(2000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
				d.cancel();
			}
		}.start();
	}

	/**
	 * Same CustomDialog as showCustomDialog, but only the right button is set.
	 */
	public static void showSingleButtonDialog(Context context, String message, String buttonText,
			 final OnClickRightListener listenerRight) 
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(message);
		builder.setRightButton(buttonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listenerRight.onClickRight();
			}
		});
		
		Dialog d = builder.create();
		d.show();
		dialogStack.push(d);
	}
	
	
	/**
	 * Same two-second self-cancelling pattern as showSuccessToast, using the plain Toast_Dialog
	 * layout.
	 */
	public static void showToast(Context context, String message) {
		Toast_Dialog.Toast toast = new Toast_Dialog.Toast(context);
		toast.setMessage(message);
		final Dialog d = toast.create();
		d.show();
		new CountDownTimer(2000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				d.cancel();
			}
		}.start();
	}
	
	
	/**
	 * Callback interfaces the show methods attach to buttons; each has one no-argument method
	 * called on click.
	 */
	public interface ShareListener {
		void onShare();
	}
	
	public interface TopClickListener {
		void onTopClick();
	}

	public interface OnClickLeftListener {
		void onClickLeft();
	}

	public interface OnClickRightListener {
		void onClickRight();
	}

	/**
	 * Identical to showCustomDialog except for the fixed booking-success title set on the builder.
	 */
	public static void showBookingSuccessDialog(Context context,
			String message, String left, String right,
			final OnClickLeftListener listenerLeft,
			final OnClickRightListener listenerRight) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle("预约成功");
		builder.setLeftButton(left, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listenerLeft.onClickLeft();
			}
		});
		builder.setRightButton(right, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listenerRight.onClickRight();
			}
		});
		Dialog d = builder.create();
		d.show();
		dialogStack.push(d);
	}

	
	/**
	 * Single right-button variant of the booking-success dialog.
	 */
	public static void showBookingSuccessSingleButton(Context context,String message, String text,
			final OnClickRightListener listenerRight)
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle("预约成功");
		builder.setRightButton(text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listenerRight.onClickRight();
			}
		});
		Dialog d = builder.create();
		d.show();
		dialogStack.push(d);
	}
	
}
