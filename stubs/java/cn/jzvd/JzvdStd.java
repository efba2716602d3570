// Stand-in for JZVD's standard player: the thumbnail, and back, start and full-screen buttons
// (words, since there is no art) over the video; the start button shows what it will do next.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class JzvdStd extends Jzvd {

    public ImageView thumbImageView;
    public TextView backButton;
    public TextView startButton;
    public TextView fullscreenButton;
    protected final LinearLayout bottomContainer;

    public JzvdStd(Context context) {
        this(context, null);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bottomContainer = new LinearLayout(context);
        bottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        backButton = button("返回");
        startButton = button("播放");
        fullscreenButton = button("全屏");
        backButton.setOnClickListener(v -> clickBack());
        startButton.setOnClickListener(v -> clickStart());
        fullscreenButton.setOnClickListener(v -> clickFullscreen());
        addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    protected TextView button(String word) {
        TextView button = new TextView(getContext());
        button.setText(word);
        button.setPadding(24, 12, 24, 12);
        bottomContainer.addView(button);
        return button;
    }

    @Override
    protected void setState(int state) {
        super.setState(state);
        startButton.setText(state == STATE_PLAYING ? "暂停" : state == STATE_PREPARING ? "加载中" : state == STATE_ERROR ? "重试" : "播放");
        thumbImageView.setVisibility(state == STATE_NORMAL ? VISIBLE : INVISIBLE);
    }
}
