/*
 * An empty-state view: a LinearLayout that inflates an icon and a message from view_custom_empty
 * into itself. It fills them from the 'text' and 'img' XML attributes and has setters to change
 * them later.
 */
package com.brinetor.iloveteacher.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;

public class CustomBlankView extends LinearLayout {

  private ImageView icon;
  private TextView textView;

  public CustomBlankView(Context context) {
    this(context, null);
  }

  public CustomBlankView(Context context, AttributeSet attrs) {
    super(context, attrs);

    LayoutInflater.from(context).inflate(R.layout.view_custom_empty, this, true);
    icon = (ImageView) findViewById(R.id.image);
    textView = (TextView) findViewById(R.id.text);

    // The layout's text is kept unless the 'text' attribute is given. The image falls back to
    // R.drawable.empty when 'img' is absent, which also covers the one-argument constructor
    // passing null attrs.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomBlankView);
    CharSequence ss = typedArray.getText(R.styleable.CustomBlankView_text);
    if (ss != null) {
      textView.setText(ss);
    }
    icon.setImageResource(typedArray.getResourceId(R.styleable.CustomBlankView_img, R.drawable.empty));

    typedArray.recycle();
  }


  /**
   * Ids of 0 or below are ignored, so the current image stays.
   */
  public void setImageRes(int res) {
    if (res > 0) {
      icon.setImageResource(res);
    }
  }

  /**
   * Ids of 0 or below are ignored. A valid id is resolved to its string and sent through
   * setText(String).
   */
  public void setText(int res) {
    if (res > 0) {
      setText(getResources().getString(res));
    }
  }

  /**
   * null is shown as an empty string, which clears the message.
   */
  public void setText(String name) {
    if (name == null) {
      name = "";
    }
    textView.setText(name);
  }
}
