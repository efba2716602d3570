// Stand-in for the app's speed player on JZVD (a JzvdStd with a speed button that steps through
// 1.0, 1.25, 1.5, 2.0 and 0.75 and hands the speed to the engine).
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class JzvdStdSpeed extends JzvdStd {

    private static final float[] SPEEDS = {1.0f, 1.25f, 1.5f, 2.0f, 0.75f};

    public TextView speedButton;
    private int speedIndex;

    public JzvdStdSpeed(Context context) {
        this(context, null);
    }

    public JzvdStdSpeed(Context context, AttributeSet attrs) {
        super(context, attrs);
        speedButton = button("1.0X");
        speedButton.setOnClickListener(v -> {
            speedIndex = (speedIndex + 1) % SPEEDS.length;
            speedButton.setText(SPEEDS[speedIndex] + "X");
            if (mediaInterface != null) {
                mediaInterface.setSpeed(SPEEDS[speedIndex]);
            }
        });
    }
}
