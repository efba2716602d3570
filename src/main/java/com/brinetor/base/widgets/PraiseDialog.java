/*
 * Builds a dialog from a layout sized to the screen width and height reported by DensityUtils, and
 * exposes its like and dislike image views. A caller makes a Builder with a Context, calls
 * create() to get the CustomDialog themed with R.style.dialog, and then reads likeView and
 * dislikeView from the same builder to attach handlers.
 */
package com.brinetor.base.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinetor.base.R;
import com.brinetor.base.utils.DensityUtils;
public class PraiseDialog extends Dialog {

	
	
	public PraiseDialog(Context context, int theme) {
		super(context, theme);
	}

	public PraiseDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private View bodyView;
		public ImageView likeView;
		public ImageView dislikeView;

		/**
		 * The context is kept to reach the inflater service and to size and theme the dialog in
		 * create().
		 */
		public Builder(Context context) {
			this.context = context;
		}

		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomDialog dialog = new CustomDialog(context,
					R.style.dialog);
			View layout = inflater.inflate(R.layout.layout_tipss_dialog,
					null);
			// Width and height are read once per create(), so a dialog built before a rotation
			// keeps the old size.
			int width = DensityUtils.getScreenWidth(context);
			int height = DensityUtils.getScreenHeight(context);
			layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));

			dialog.addContentView(layout, new ViewGroup.LayoutParams(width, height));
			// The public fields are filled only here, so they are null before the first create()
			// and each further call points them at the newest dialog's views.
			likeView=(ImageView) layout.findViewById(R.id.iv_like);
			dislikeView=(ImageView) layout.findViewById(R.id.iv_dislike);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Stores the view and returns this builder so calls can be chained.
		 */
		public Builder setBodyView(View v) {
			this.bodyView = v;
			return this;
		}

		
	}
}
