/*
 * Builds and shows the app's custom dialogs. Each show method inflates a layout, wires its
 * controls to the caller's listeners, creates an AlertDialog, shows it and then clears the window
 * background. Most of them also size the dialog to a 215dp square. All of them store the created
 * dialog in one static field, so dismissDialog closes only the most recently shown dialog. Except
 * in the input dialog, no click handler closes the dialog itself; the caller does that through
 * dismissDialog.
 */
package com.brinetor.iloveteacher.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.AppCtx;

public class DialogUtil {
	/**
	 * Shared by every show method and by dismissDialog. Each show overwrites it, so only the
	 * latest dialog can be reached through it.
	 */
	private static AlertDialog dialog;
	/**
	 * Callback for a dialog's left or return control. The click handlers call it without a null
	 * check, so a listener must be passed for every dialog that shows that control.
	 */
	public interface OnClickLeftListener{
		public void onClickLeft();
	}
	/**
	 * Callback for a dialog's right or confirm control. As with the left callback, it is called
	 * without a null check.
	 */
	public interface OnClickRightListener{
		public void onClickRight();
	}
	/**
	 * Resolves the three string resource ids through the context's resources and then delegates to
	 * showTwoButtonDialog. An unknown id therefore fails here, before any dialog is built.
	 */
	public static void showTwoButtonDialogRes(Context context,int title,int left,int right,OnClickLeftListener onClickLeftListener,OnClickRightListener onClickRightListener){
		Resources res=context.getResources();
		showTwoButtonDialog(context, res.getString(title), res.getString(left), res.getString(right), onClickLeftListener, onClickRightListener);
	}
	/**
	 * 两按钮对话框
	 * @param context
	 * @param title
	 * @param left
	 * @param right
	 * @param leftListener
	 * @param rightListener
	 */
	public static void showTwoButtonDialog(final Context context, String title, String left, String right,
			final OnClickLeftListener leftListener, final OnClickRightListener rightListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A blank title skips the custom layout entirely. The result is an AlertDialog with no
		// content and no buttons, which is still shown and sized below.
		if (!isBlank(title)) {
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_double_text, null);
			((TextView) layout.findViewById(R.id.dialog_double_text_tv_title)).setText(title);
			TextView leftTv=(TextView)layout.findViewById(R.id.dialog_double_text_tv_left);
			leftTv.setText(left);
			leftTv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					leftListener.onClickLeft();
				}
			});
			TextView rightTv=(TextView)layout.findViewById(R.id.dialog_double_text_tv_right);
			rightTv.setText(right);
			rightTv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					rightListener.onClickRight();
					
				}
			});
			builder.setView(layout);
		}
		dialog = builder.create();
		dialog.show();
		// The size is applied after show(), once the dialog window has been set up. 215dp on both
		// sides, converted to pixels for the device density, gives a square dialog.
		dialog.getWindow().setLayout(DensityUtil.dpToPx(context,215),
				DensityUtil.dpToPx(context,215));
		// Clearing the default window background leaves the inflated layout's own background as
		// the only visible frame.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
	}
	/**
	 * 单按钮对话框
	 * @param context
	 * @param text
	 * @param right
	 * @param rightListener
	 */
	public static  void showSingleButtonDialog(final Context context, String text, String right,
			final OnClickRightListener rightListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Same rule as the two-button dialog: blank text means no layout is inflated and an empty
		// dialog is shown.
		if (!isBlank(text)) {
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_single_text, null);
			((TextView) layout.findViewById(R.id.dialog_single_text_tv_title)).setText(text);
			TextView rightTv=(TextView)layout.findViewById(R.id.dialog_single_text_tv_right);
			rightTv.setText(right);
			rightTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					rightListener.onClickRight();
					
				}
			});
			builder.setView(layout);
		}
		dialog = builder.create();
		dialog.show();
		dialog.getWindow().setLayout(DensityUtil.dpToPx(context,215),
				DensityUtil.dpToPx(context,215));
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	/**
	 * 显示数字选择器
	 */
	static int toggleLevel;
	/**
	 * Shows a three-digit level chooser and a toggle image, both prefilled from the session. The
	 * confirm tap hands the digits and the toggle state to the listener but does not close the
	 * dialog. toggleLevel is static so the anonymous listeners can read and change it after this
	 * method returns. It is reloaded from the session on every call.
	 */
	public static void showLevelPickerDialog(final Context context,final LevelPickListener levelPickListener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_level_picker, null);
		final NumberPicker hundredPicker=(NumberPicker)layout.findViewById(R.id.dialog_level_picker_hundred);
		final NumberPicker tenPicker=(NumberPicker)layout.findViewById(R.id.dialog_level_picker_ten);
		final NumberPicker onePicker=(NumberPicker)layout.findViewById(R.id.dialog_level_picker_one);
		UserSession userSession=AppCtx.getInstance().getUserSession();
		toggleLevel=userSession.getLevelFlag();
		int hundred,ten,one,level=userSession.getLevel();
		// Splits the stored level into decimal digits. For example, 357 gives hundred 3, ten 5 and
		// one 7.
		hundred=level/100;ten=(level%100)/10;one=(level%10);
		setupPicker(hundredPicker, hundred);
		setupPicker(tenPicker, ten);
		setupPicker(onePicker, one);
		final ImageView levelImage=(ImageView)layout.findViewById(R.id.dialog_level_picker_iv_level);
		levelImage.setImageLevel(toggleLevel);
		levelImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any positive flag switches to 0 and anything else switches to 1. After one tap
				// the value is therefore 0 or 1, even if the session held another number.
				if(toggleLevel>0){
					toggleLevel=0;
					levelImage.setImageLevel(toggleLevel);
				}else{
					toggleLevel=1;
					levelImage.setImageLevel(toggleLevel);
				}
			}
		});
		TextView confirm=(TextView)layout.findViewById(R.id.dialog_level_picker_tv_confirm);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The digits are passed separately, so the listener is the one that recombines
				// them into a level.
				levelPickListener.onLevelPick(hundredPicker.getValue(),tenPicker.getValue(),onePicker.getValue(),toggleLevel);
			}
		});
		builder.setView(layout);
		dialog = builder.create();
		dialog.show();
		// There is no setLayout call here, so this dialog keeps the size its content gives it.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
	}
	public static void showInputDialog(final Context context,final InputListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_input_question, null);
		final EditText input=(EditText)layout.findViewById(R.id.dialog_input_question_et_input);
		TextView confirm=(TextView)layout.findViewById(R.id.dialog_input_question_tv_confirm);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input yields id "0". Otherwise the typed number is parsed and lowered by
				// one, so "3" becomes "2" and "1" also gives "0".
				String inputString=input.getText().toString();
				String id="0";
				if(inputString.length()<1){
				}else{
					int index=Integer.valueOf(inputString);
					id=String.valueOf(index-1);
				}
				// Dismissing before the listener runs matters. If the listener shows another
				// dialog, that dialog replaces the shared field, and dismissing afterwards would
				// close the new dialog instead of this one.
				dismissDialog();
				listener.onInput(id);
			}
		});
		builder.setView(layout);
		dialog = builder.create();
		dialog.show();
		dialog.getWindow().setLayout(DensityUtil.dpToPx(context,215),
				DensityUtil.dpToPx(context,215));
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	/**
	 * Each digit wheel covers 0 to 9 and formats its values with LevelFormatter. Blocking
	 * descendant focus keeps the wheel's inner edit field from taking focus, so values change by
	 * scrolling.
	 */
	private static void setupPicker(NumberPicker picker,int value){
		picker.setFormatter(new LevelFormatter());
		picker.setMaxValue(9);
		picker.setMinValue(0);
		picker.setValue(value);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}
	public static void showLoadingDialog(Context context,String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_loading_data, null);
		// Pads the message with three leading spaces and a trailing ellipsis. For example,
		// "Loading" becomes "   Loading...".
		msg="   "+msg+"...";
		((TextView)layout.findViewById(R.id.tv_msg)).setText(msg);
		builder.setView(layout);
		dialog = builder.create();
		// Touches outside the dialog do not close it, so it normally stays until dismissDialog is
		// called.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	public static void dismissDialog(){
		// The field is null only before the first dialog is shown. After that it keeps referring
		// to the last created dialog, even once that dialog has been closed.
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	/**
	 * 单图片对话框
	 * @param context
	 * @param rightListener
	 */
	public static void showSingleImageDialog(final Context context, final OnClickRightListener rightListener) {
		// Unlike the text dialogs there is no blank check here. The image layout is always
		// inflated, and its single image forwards clicks to the right listener.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_single_image, null);
			((ImageView)layout.findViewById(R.id.dialog_single_text_tv_right)).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rightListener.onClickRight();;
				}
			});
			builder.setView(layout);
		dialog = builder.create();
		dialog.show();
		dialog.getWindow().setLayout(DensityUtil.dpToPx(context,215),
				DensityUtil.dpToPx(context,215));
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
	}
	/**
	 * Adapts a view click to the OnClickLeftListener held in its listener field. That field must
	 * be set before a click arrives.
	 */
	private static final class LeftClickListener implements View.OnClickListener{
		OnClickLeftListener listener;
		@Override
		public void onClick(View v) {
			listener.onClickLeft();
		}
	}
	/**
	 * Right-hand counterpart of LeftClickListener. Its listener field must also be set before a
	 * click arrives.
	 */
	private static final class RightClickListener implements View.OnClickListener{
		OnClickRightListener listener;
		@Override
		public void onClick(View v) {
			listener.onClickRight();
		}
	}
	/**
	 * Returns true for null, for an empty string, or for one made only of characters that
	 * Character.isWhitespace accepts. For example, three spaces count as blank and " a " does not.
	 * The first non-whitespace character ends the scan.
	 */
	public static boolean isBlank(String str){
		int length;
		// The null test comes first, so length() is never called on null. The length is captured
		// in the same condition so the loop below can reuse it.
		if((str==null)||((length=str.length())==0)){
			return true;
		}
		for(int i=0;i<length;i++){
			if(!Character.isWhitespace(str.charAt(i))){
				return false;
			}
		}
		return true;
	}
	/**
	 * 三按钮对话框
	 * @param context
	 * @param imgListener
	 * @param leftListener
	 * @param rightListener
	 */
	public static void showThreeImageDialog(final Context context,ImageActionListener imgListener,final OnClickLeftListener leftListener,final OnClickRightListener rightListener) {
		// Always inflates the three-image layout. The first image calls imgListener, the second
		// calls the left listener and the third calls the right listener.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_three_imgbtn, null);
			ImageView one=(ImageView)layout.findViewById(R.id.dialog_three_img_one);
			ImageView two=(ImageView)layout.findViewById(R.id.dialog_three_img_two);
			ImageView three=(ImageView)layout.findViewById(R.id.dialog_three_img_three);
			one.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imgListener.onAction();;
				}
			});
			two.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					leftListener.onClickLeft();;
				}
			});
			three.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rightListener.onClickRight();;
				}
			});
			builder.setView(layout);
		dialog = builder.create();
		dialog.show();
		dialog.getWindow().setLayout(DensityUtil.dpToPx(context,215),
				DensityUtil.dpToPx(context,215));
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	/**
	 * 未答题目对话框
	 * @param context
	 * @param leftText
	 * @param left
	 * @param right
	 */
	public static void showUnansweredDialog(final Context context, String leftText, final OnClickLeftListener left,
			final OnClickRightListener right) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A blank count skips the layout, so an empty dialog is shown.
		if (!isBlank(leftText)) {
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_unanswered, null);
			// Wraps the count in a fixed Chinese prompt that asks whether to submit with that many
			// questions unanswered. For example, "3" puts the number 3 into the sentence.
			leftText="您还有  "+leftText+"  题未答，确定要提交吗？";
			((TextView) layout.findViewById(R.id.dialog_double_text_tv_title)).setText(leftText);
			ImageView leftTv=(ImageView)layout.findViewById(R.id.dialog_iv_return);
			leftTv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					left.onClickLeft();;
				}
			});
			ImageView rightTv=(ImageView)layout.findViewById(R.id.dialog_iv_sumbit);
			rightTv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					right.onClickRight();;
					
				}
			});
			builder.setView(layout);
		}
		dialog = builder.create();
		dialog.show();
		dialog.getWindow().setLayout(DensityUtil.dpToPx(context,215),
				DensityUtil.dpToPx(context,215));
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	/**
	 * 带有两个ImageButton的对话框
	 * @param context
	 * @param text
	 * @param left
	 * @param right
	 */
	public static void showImageButtonDialog(final Context context, String text,final OnClickLeftListener left,
			final OnClickRightListener right) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Here the text only decides whether the layout is inflated; it is not displayed anywhere
		// in this dialog.
		if (!isBlank(text)) {
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_imagebutton, null);
			ImageView leftTv=(ImageView)layout.findViewById(R.id.dialog_imagebutton_tv_left);
			leftTv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					left.onClickLeft();;
				}
			});
			ImageView rightTv=(ImageView)layout.findViewById(R.id.dialog_imagebutton_tv_right);
			rightTv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					right.onClickRight();;
					
				}
			});
			builder.setView(layout);
		}
		dialog = builder.create();
		dialog.show();
		dialog.getWindow().setLayout(DensityUtil.dpToPx(context,215),
				DensityUtil.dpToPx(context,215));
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
}
