/*
 * Draws the image clipped to a circle, with an optional ring and an optional text label across the
 * bottom. Each of the four image setters stores a bitmap, converting drawables first, and calls
 * setupShader. setupShader builds a clamped BitmapShader, derives the ring and image radii from
 * the view size and border width, and fits the bitmap through updateShaderMatrix; onSizeChanged
 * reruns it once the real size is known. onDraw then paints a shaded circle, a rotated ring when
 * the border width is non-zero, and the label when showFlag and flagText are both set. The scale
 * type is fixed to center crop.
 */
package com.brinetor.course.live;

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
import android.widget.ImageView;

/** 
 * 
 * 圆形
 * 
*/
public class CircleImageViewForLive extends ImageView {

	private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
	private static final int DEFAULT_BORDER_COLOR = Color.parseColor("#55FFFFFF");
    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int PLACEHOLDER_SIZE = 2;	// Side of the bitmap used for a ColorDrawable

    private final RectF drawableRect = new RectF();
    private final RectF borderRect = new RectF();

    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();

    /**
     * Rebuilt on every setupShader call and set on borderPaint; both of its colors are the same
     * light gray.
     */
    Shader sweepGradient = null;
    private BitmapShader shader;
    private int borderColor = DEFAULT_BORDER_COLOR;	//边框颜色
    private int borderWidth = DEFAULT_BORDER_WIDTH;	//边框宽度

	private Bitmap imageBitmap;	//图像

    private int imageWidth;
    private int imageHeight;

    private float radius;
    private float borderRadius;
    
    private final Paint flagBackgroundPaint = new Paint();
    private final TextPaint flagTextPaint = new TextPaint();

    private boolean showFlag = false;

    private String flagText;
    
    private Rect textBounds = new Rect();

    /**
     * init sets ready at the end of construction; setupShader calls that arrive earlier, such as
     * during the superclass constructor, only raise pendingInit and are replayed by init.
     */
    private boolean ready;
    private boolean pendingInit;
    
    public CircleImageViewForLive(Context context) {
        super(context);

        init();
    }

    public CircleImageViewForLive(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageViewForLive(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }
    
    /**
     * A BitmapDrawable yields its own bitmap directly, a ColorDrawable is rendered into a 2x2
     * bitmap that the shader matrix later stretches, and any other drawable is rendered at its
     * intrinsic size. Returns null for a null drawable or when allocation fails.
     */
    private Bitmap createBitmapFromDrawable(Drawable drawable) {
        if(drawable == null) {
            return null;
        }
            
        if(drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
            
        try {
        	Bitmap bitmap;
            if(drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE, BITMAP_CONFIG);
            } else {
                // A drawable reporting -1 as its intrinsic size makes createBitmap throw
                // IllegalArgumentException, which is caught below and yields null.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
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

    private void init() {
    	// Calls super here because the override below never forwards to ImageView, so calling it
    	// would leave the scale type unset.
    	super.setScaleType(DEFAULT_SCALE_TYPE);	//居中显示
        ready = true;

        if(pendingInit) {
        	setupShader();
            pendingInit = false;
        }
    }
    
    //为显示图像设置shader（着色器）
    private void setupShader() {
        if(!ready) {
            pendingInit = true;
            return;
        }

        // There is nothing to shade yet; a later image setter calls this method again.
        if(null == imageBitmap) {
            return;
        }
        
        shader = new BitmapShader(imageBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        
        imageHeight = imageBitmap.getHeight();
        imageWidth = imageBitmap.getWidth();

        // Before layout, getWidth and getHeight are 0, so these values only become correct when
        // onSizeChanged calls this again. For a 100x100 view with borderWidth 4, borderRadius is
        // (100-4)/2 = 48, so the stroke spans 46 to 50 and stays inside the view. drawableRect
        // runs from 4 to 96, giving radius 46, so the image meets the inner edge of the ring.
        borderRect.set(0, 0, getWidth(), getHeight());
        borderRadius = Math.min((borderRect.height() - borderWidth) / 2.0f, (borderRect.width() - borderWidth) / 2.0f);

        drawableRect.set(borderWidth, borderWidth, borderRect.width() - borderWidth, borderRect.height() - borderWidth);
        radius = Math.min(drawableRect.height() / 2.0f, drawableRect.width() / 2.0f);
        
        flagBackgroundPaint.setColor(0x66000000);
        flagBackgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        flagTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        flagTextPaint.setTextAlign(Paint.Align.CENTER);
        flagTextPaint.setColor(0xffffffff);
        // 18 density-independent pixels converted to pixels by the screen density, for example 54
        // px at density 3.
        flagTextPaint.setTextSize(18 * getResources().getDisplayMetrics().density);
        
        int[] colors = new int[] { Color.rgb(235, 235, 235),
                Color.rgb(235, 235, 235)
        };
        sweepGradient=new SweepGradient(getWidth()/2,getHeight()/2,
        	     colors, null);
        borderPaint.setShader(sweepGradient);
        
        updateShaderMatrix();
        invalidate();
    }

    //设置shader矩阵参数，这是为了缩放矩形图像,以适应间隆在椭圆视图
    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;
        
        shaderMatrix.set(null);

        // Compares aspect ratios by cross-multiplying. A wider image than the target is scaled to
        // the target height and centered horizontally; otherwise it is scaled to the width and
        // centered vertically. For example, 200x100 into 100x100 gives scale 1 and dx -50,
        // shifting the image left by half its overflow.
        if(imageWidth * drawableRect.height() > drawableRect.width() * imageHeight) {
            scale = drawableRect.height() / imageHeight;
            dx = (drawableRect.width() - imageWidth * scale) * 0.5f;
        } else {
            scale = drawableRect.width() / imageWidth;
            dy = (drawableRect.height() - imageHeight * scale) * 0.5f;
        }
            
        shaderMatrix.setScale(scale, scale);
        // Adds 0.5 and truncates to whole pixels, then shifts by borderWidth so the image starts
        // at drawableRect's corner rather than at the view's corner.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        // imagePaint holds this same shader object, so changing only its matrix is enough for
        // onDraw to see the new fit.
        shader.setLocalMatrix(shaderMatrix);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if(getDrawable() == null) {
            return;
        }
        
        // The center uses integer division, so on odd sizes it sits half a pixel left of and above
        // the true center.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, imagePaint);
        // A zero border skips the ring entirely; the rotation below only turns the sweep gradient
        // and leaves the circle's shape unchanged.
        if(borderWidth != 0) {
        	//画布在同一个图层保存的状态。在移动此图层之前，每次调用save()都需要做相应的匹配调用restore()。
        	canvas.save();
        	//rotate()函数 作用：画布顺时针旋转...
        	canvas.rotate(20, getWidth() / 2, getHeight()/2);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
            //使该图层合并回来，该图层在调用save()之后引入所完成绘制。
            canvas.restore();
        }
        
        // The arc uses useCenter false and flagBackgroundPaint's default fill style, so it fills
        // the segment between the 40 and 140 degree points at the bottom, behind the label.
        if(showFlag && flagText != null) {
        	//绘制起始角度为40，扫过100度的圆弧作为标签背景。
        	canvas.drawArc(borderRect, 40, 100, false, flagBackgroundPaint);
        	// For a square view, cos 50° equals sin 40°, so (cos 50° + 3) / 4 × height is the
        	// midpoint between the arc's chord at h/2 + (h/2)·sin 40° and the bottom edge. At h =
        	// 100 that is about 91.1; adding a third of the measured text height moves the
        	// baseline down so the text sits near the middle of that band.
        	flagTextPaint.getTextBounds(flagText, 0, flagText.length(), textBounds);
        	//0.8726646304130554 约为50度（弧度）
        	canvas.drawText(flagText, getWidth() / 2, ((float) Math.cos(0.8726646304130554) + 3.0f) * getHeight() / 4.0f + textBounds.height() / 3, flagTextPaint);
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The first point where the real size is known, so geometry computed during construction
        // or earlier image changes is redone here.
        setupShader();
    }

	@Override
	public ScaleType getScaleType() {
		return DEFAULT_SCALE_TYPE;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Any other scale type is rejected, because updateShaderMatrix always fits the image the
		// center-crop way.
		if (scaleType != DEFAULT_SCALE_TYPE) {
			throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
		}
	}

	@Override
	public void setAdjustViewBounds(boolean adjustViewBounds) {
		// Only enabling is rejected; false is accepted and ignored, never reaching ImageView.
		if (adjustViewBounds) {
			throw new IllegalArgumentException("adjustViewBounds not supported.");
		}
	}

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        // Only the paint color changes; the geometry does not depend on it, so setupShader is not
        // needed.
        if(borderColor == this.borderColor) {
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
        // The width changes both the ring and image radii, so the full setupShader runs instead of
        // a plain invalidate.
        if(borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        setupShader();
    }

    /**
     * Label changes only affect onDraw, so invalidate is enough; the label appears only when
     * showFlag is true and the text is non-null.
     */
    public void setShowFlag(boolean showFlag) {
    	this.showFlag = showFlag;
    	
    	invalidate();
    }

    public void setFlagText(String flagText) {
    	this.flagText = flagText;
    	
    	invalidate();
    }
    
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        this.imageBitmap = bm;
        setupShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        this.imageBitmap = createBitmapFromDrawable(drawable);
        setupShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

        // Resource and URI loading go through getDrawable, because ImageView first resolves them
        // to a drawable, which is then copied into the bitmap the shader uses.
        this.imageBitmap = createBitmapFromDrawable(getDrawable());
        setupShader();
    }
    
    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);

        this.imageBitmap = createBitmapFromDrawable(getDrawable());
        setupShader();
    }
}
