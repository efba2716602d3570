/*
 * Draws an animated circular progress ring with a large score in the center and a caption to its
 * right. Each onDraw posts frameRunnable 20 ms ahead, and that runnable advances frame and
 * invalidates until frame reaches maxFrames. This gives ten frames whose progress is eased by a
 * DecelerateInterpolator over frame / maxFrames. setPercent restarts the animation by resetting
 * frame to 0 when the view is shown. The ring sweep and a score above 1 both scale with the eased
 * value, so they grow together.
 */
package com.brinetor.base.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.text.DecimalFormat;

public class CircleBar extends View {

    private float percent;
    private int progressColor;
    private float score;
    private String text;
    private String customText;

    DecelerateInterpolator interpolator = new DecelerateInterpolator();
    /**
     * Number of animation steps; frame runs from 0 to this value, and its ratio feeds the
     * interpolator.
     */
    private int maxFrames = 10;
    private int frame = 0;
    private int fullCircle = 0;
    private Handler handler = new Handler();

    /**
     * Once frame reaches maxFrames this does nothing, so the invalidate chain started by onDraw
     * stops by itself.
     */
    private Runnable frameRunnable = new Runnable() {

        @Override
        public void run() {
            if (frame < maxFrames) {
                frame++;
                invalidate();
            }
        }

    };

    public CircleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reset();
    }

    public CircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    public CircleBar(Context context) {
        super(context);
        reset();
    }

    private void reset() {
        percent = 0;
        fullCircle = 0;

    }

    private Paint arcPaint = new Paint();
    private Paint textPaint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = this.getWidth();
        float height = this.getHeight();
        arcPaint.setStrokeWidth(12);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(0xffffffff);
        // Alpha 0 makes the base circle fully transparent, so only the progress arc drawn later is
        // visible.
        arcPaint.setAlpha(0x00);
        textPaint.setTextSize(13 + 2);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fmText = textPaint.getFontMetrics();
        // 获得文字的高度值
        float HText = fmText.bottom - fmText.top;

        float radius = Math.min(width, height) / 2 - 10;
        canvas.save();
        canvas.drawCircle(width / 2, height / 2, radius, arcPaint); // 画出圆环
        // s is an acos result in radians, and a1 subtracts twice it from 360; e.g. radius 90 and
        // text height 18 give acos(81/90) ≈ 0.45, so a1 ≈ 359.1.
        float s = (float) Math.acos((radius - HText / 2) / radius);
        float a1 = 360 - s * 2;


        float interpolation = interpolator
                .getInterpolation(frame * 1.0f / maxFrames);
        // percent is on a 0..100 scale; e.g. percent 50 at full interpolation with a1 ≈ 359.1
        // sweeps about 179.5 degrees from the top (-90).
        float s1 = (interpolation * percent * a1) / 100;
        // When s1 exceeds 359 one degree is added, so a nearly complete arc closes the ring.
        if (s1 > 359) { // add one degree once the arc is nearly full
            fullCircle = 1;
        } else
            fullCircle = 0;


        arcPaint.setColor(progressColor);
        canvas.drawArc(
                new RectF(width / 2 - radius, height / 2 - radius, width / 2
                        + radius, height / 2 + radius), -90, s1 + fullCircle,
                false, arcPaint); // 画出进度
        canvas.restore();


        textPaint.setTextSize(height * 1.f / 8);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float HT = fm.bottom - fm.top;
        // Offset from the vertical center to the baseline, so the caption is vertically centered
        // on its y position.
        float off = HT / 2 - fm.bottom;

        canvas.drawText(text, radius / 2 + width / 2 + 20, radius/6 + height/2 + off, textPaint);

        textPaint.setTextSize(70);

        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        // 保留一位小数
        if (score > 1) {
            canvas.drawText(
                    ""
                            + decimalFormat.format(score
                            * interpolator.getInterpolation(frame * 1.0f
                            / maxFrames)), width / 2, height / 2 + 45,
                    textPaint);
        } else {
            canvas.drawText("" + score, width / 2, height / 2 + 50, textPaint);
        }


        // Scheduled on every draw; each run triggers another draw only while frames remain.
        handler.postDelayed(frameRunnable, 20);
    }

    public void setCustomText(String customText) {
        this.customText = customText;
    }

    /**
     * Resets frame only when the view is shown; otherwise the new percent is drawn at the current
     * frame's progress on the next draw.
     */
    public void setPercent(float percent) {
        this.percent = percent;
        if (this.isShown()) {
            frame = 0;
            invalidate();
        }
    }

    public void setProgessColor(int progessColor) {
        this.progressColor = progessColor;
        if (this.isShown()) {
            invalidate();
        }
    }

    /**
     * Stores the score without invalidating; it appears on the next draw.
     */
    public void setfenshu(float fs) {
        this.score = fs;
    }

    public void settext(String cat) {
        this.text = cat;
    }

}
