/*
 * Draws its image as a center-cropped circle through a bitmap shader, with an optional ring around
 * it and an optional caption band across the bottom. Each image setter turns the content into a
 * Bitmap and calls updateShader. updateShader rebuilds paints, bounds and radii from the current
 * size and border width, then calls updateMatrix to scale and center the bitmap; changes to size
 * and border width take the same path. onDraw only paints with the state prepared there. An update
 * that arrives before init has run is remembered and replayed by init.
 */
package com.brinetor.iloveteacher.biz.Live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.widget.ImageView;

public class CircleImageViewForLive extends ImageView {


  /**
   * The only scale type accepted; onDraw never calls super, so the crop itself comes from
   * updateMatrix.
   */
  private static final ScaleType defaultScaleType = ScaleType.CENTER_CROP;
  private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
  private static final int flagColor = Color.parseColor("#55FFFFFF");

  /**
   * innerBounds is the view inset by borderWidth on every side and holds the image; viewBounds is
   * the whole view and frames the caption arc.
   */
  private final RectF innerBounds = new RectF();
  private final RectF viewBounds = new RectF();
  private final Matrix shaderMatrix = new Matrix();
  private final Paint bitmapPaint = new Paint();
  private final Paint borderPaint = new Paint();

  private int borderColor = flagColor;
  private int borderWidth = 0;

  private final Paint flagArcPaint = new Paint();
  private final TextPaint flagTextPaint = new TextPaint();
  private boolean showFlag = false;
  private String flagText;
  private Rect textBounds = new Rect();


  private Bitmap bitmap;
  private BitmapShader shader;
  private int bitmapWidth;
  private int bitmapHeight;

  private float innerRadius;
  private float borderRadius;

  /**
   * The ImageView constructor can call the overridden image setters before init runs; updateShader
   * then sets pendingSetup, and init replays the update.
   */
  private boolean initialized;
  private boolean pendingSetup;

  public CircleImageViewForLive(Context context) {
    super(context);
    init();
  }

  public CircleImageViewForLive(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircleImageViewForLive(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    init();

  }

  private void init() {
    // super is called because this class's setScaleType only validates and never stores the value.
    super.setScaleType(defaultScaleType);
    initialized = true;

    if (pendingSetup) {
      updateShader();
      pendingSetup = false;
    }
  }

  @Override
  public ScaleType getScaleType() {
    return defaultScaleType;
  }

  @Override
  public void setScaleType(ScaleType scaleType) {
    // Any other scale type fails at once, and getScaleType always reports CENTER_CROP.
    if (scaleType != defaultScaleType) {
      throw new IllegalArgumentException(
          String.format("ScaleType %s not supported.", scaleType)
      );
    }
  }

  @Override
  public void setAdjustViewBounds(boolean adjustViewBounds) {
    if (adjustViewBounds) {
      throw new IllegalArgumentException("adjustViewBounds not supported.");
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Nothing is drawn without a drawable; the image circle uses innerRadius and the shader set up
    // in updateShader.
    if (getDrawable() == null) {
      return;
    }
    canvas.drawCircle((float) (this.getWidth() / 2), (float) (this.getHeight() / 2), this.innerRadius, this.bitmapPaint);

    if (borderWidth != 0) {
      canvas.save();
      // Rotating a circle about its center only turns where the sweep gradient starts; save and
      // restore keep the rotation off the caption drawn next.
      canvas.rotate(20,getWidth()/2,getHeight()/2);
      canvas.drawCircle((float) (this.getWidth() / 2), (float) (this.getHeight() / 2), this.borderRadius, this.borderPaint);

      canvas.restore();
    }
    if (showFlag && flagText != null) {
      // Angles start at three o'clock and run clockwise, so 40° to 140° spans the bottom; with
      // useCenter false the filled shape is the segment between the arc and its chord.
      canvas.drawArc(viewBounds, 40.0F, 100.0F, false, flagArcPaint);
      flagTextPaint.getTextBounds(flagText, 0, flagText.length(), textBounds);
      // The baseline sits halfway between the chord and the bottom edge, lowered by a third of the
      // text height. Example for height 100: the chord is at 50 + 50·cos 50° ≈ 82.1, and (3 +
      // 0.643)·100/4 ≈ 91.1 is the midpoint.
      canvas.drawText(flagText,(float)(getWidth()/2),(3.0F+FloatMath.cos((float)Math.toRadians(50)))*getHeight()/4.0F+textBounds.height()/3, flagTextPaint);

    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Bounds and radii depend on the view size, so they are rebuilt on every size change.
    updateShader();
  }

  public int getBorderColor() {
    return borderColor;
  }

  public void setBorderColor(int borderColor) {
    // Only the paint color changes, so a redraw is enough, whereas a width change rebuilds the
    // bounds and radii.
    if (borderColor == this.borderColor) {
      return;
    }

    this.borderColor = borderColor;
    borderPaint.setColor(this.borderColor);
    invalidate();
  }

  public int getBorderWidth() {
    return borderWidth;
  }

  public void setBorderWidth(int borderWidth) {
    if (borderWidth == this.borderWidth) {
      return;
    }

    this.borderWidth = borderWidth;
    updateShader();
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    super.setImageBitmap(bm);
    bitmap = bm;
    updateShader();
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    bitmap = toBitmap(drawable);
    updateShader();
  }

  @Override
  public void setImageResource(int resId) {
    super.setImageResource(resId);
    bitmap = toBitmap(getDrawable());
    updateShader();
  }

  @Override
  public void setImageURI(Uri uri) {
    super.setImageURI(uri);
    bitmap = toBitmap(getDrawable());
    updateShader();
  }

  /**
   * A BitmapDrawable's own bitmap is used as is. A ColorDrawable is rendered into a 2×2 bitmap
   * that updateMatrix scales up to fill the circle. Other drawables are drawn at their intrinsic
   * size. A failed allocation, or an intrinsic size that createBitmap rejects, such as -1, yields
   * null.
   */
  private Bitmap toBitmap(Drawable drawable) {
    if (drawable == null) {
      return null;
    } else if (drawable instanceof BitmapDrawable) {
      return ((BitmapDrawable) drawable).getBitmap();
    }

    try {
      Bitmap bitmap;

      if (drawable instanceof ColorDrawable) {
        bitmap = Bitmap.createBitmap(2, 2, bitmapConfig);
      } else {
        bitmap = Bitmap.createBitmap(
            drawable.getIntrinsicWidth(),
            drawable.getIntrinsicHeight(),
            bitmapConfig
        );
      }

      Canvas canvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
      return bitmap;
    } catch (OutOfMemoryError e) {
      return null;
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  private void updateShader() {
    if (!initialized) {
      // not initialized yet
      pendingSetup = true;
      return;
    }

    // Without a bitmap, the previous shader, bounds and radii stay as they were.
    if (bitmap == null) {
      return;
    }

    shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

    bitmapPaint.setAntiAlias(true);
    bitmapPaint.setShader(shader);

    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setAntiAlias(true);
    borderPaint.setColor(borderColor);
    borderPaint.setStrokeWidth(borderWidth);

    bitmapHeight = bitmap.getHeight();
    bitmapWidth = bitmap.getWidth();

    viewBounds.set(0, 0, getWidth(), getHeight());
    // The stroke is centered on its path, so subtracting borderWidth keeps the ring inside the
    // view. Example: a 100×100 view with borderWidth 4 gives borderRadius 48 and a stroke from 46
    // to 50; innerBounds is 4 to 96 and innerRadius is 46, so the image meets the ring's inner
    // edge.
    borderRadius = Math.min(
        (viewBounds.height() - borderWidth) / 2.0f,
        (viewBounds.width() - borderWidth) / 2.0f
    );

    innerBounds.set(
        borderWidth,
        borderWidth,
        viewBounds.width() - borderWidth,
        viewBounds.height() - borderWidth
    );
    innerRadius = Math.min(innerBounds.height() / 2.0f, innerBounds.width() / 2.0f);
    flagArcPaint.setColor(0x66000000);
    flagArcPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

    flagTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    flagTextPaint.setTextAlign(Paint.Align.CENTER);
    flagTextPaint.setColor(Color.WHITE);
    // 18 density-independent pixels converted to pixels.
    flagTextPaint.setTextSize(18 * getResources().getDisplayMetrics().density);
    // Both gradient stops are the same color, so the ring draws as one solid color.
    sweepShader = new SweepGradient(this.getWidth() / 2, this.getHeight() / 2,
        new int[]{Color.rgb(235,235,235), Color.rgb(235,235,235)}, null);
    borderPaint.setShader(sweepShader);

    updateMatrix();
    invalidate();
  }

  /**
   * Created in updateShader and set on borderPaint.
   */
  Shader sweepShader = null;

  private void updateMatrix() {
    float scale;
    float dx = 0;
    float dy = 0;

    shaderMatrix.set(null);

    // A cross-multiplied aspect test: a bitmap that is relatively wider than innerBounds is scaled
    // to its height and centered horizontally, otherwise it is scaled to its width and centered
    // vertically, so it always covers the circle.
    if (bitmapWidth * innerBounds.height() > innerBounds.width() * bitmapHeight) {
      scale = innerBounds.height() / (float) bitmapHeight;
      dx = (innerBounds.width() - bitmapWidth * scale) * 0.5f;
    } else {
      scale = innerBounds.width() / (float) bitmapWidth;
      dy = (innerBounds.height() - bitmapHeight * scale) * 0.5f;
    }

    shaderMatrix.setScale(scale, scale);
    // Offsets are cast to int after adding 0.5 and shifted by borderWidth into innerBounds.
    // Example: a 200×100 bitmap in 92×92 bounds scales by 0.92 to 184 wide, so dx = -46,
    // (int)(-45.5) = -45, and adding the border of 4 gives -41.
    shaderMatrix.postTranslate(
        (int) (dx + 0.5f) + borderWidth,
        (int) (dy + 0.5f) + borderWidth
    );
    shader.setLocalMatrix(shaderMatrix);
  }

  /**
   * The caption is drawn only while this is true and flagText is non-null.
   */
  public void setShowFlag(boolean showFlag) {
    this.showFlag = showFlag;
    this.invalidate();
  }

  public void setFlagText(String flagText) {
    this.flagText = flagText;
    this.invalidate();
  }
}
